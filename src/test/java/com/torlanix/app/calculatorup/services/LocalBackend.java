/*
 * Runs LocalBackendServer on a private copy of the stub config and APK in a fresh temporary
 * folder, so tests can change the config without touching stubs/. The app is pointed at it through
 * the SETTING system property until stop(). The static helpers clear singletons and wait for
 * conditions while running the main looper.
 */
package com.torlanix.app.calculatorup.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import localserver.LocalBackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local server of stubs/ on a copy of its config in a temporary folder, with the app's setting pointing at it. */
public class LocalBackend {
    public final File dir;
    public final LocalBackendServer server;

    public LocalBackend() throws Exception {
        dir = Files.createTempDirectory("backend").toFile();
        // files/ is made before the APK copy because Files.copy does not create missing parent
        // folders.
        new File(dir, "files").mkdir();
        Files.copy(Paths.get("stubs/localserver/backend-config.json"), dir.toPath().resolve("backend-config.json"));
        Files.copy(Paths.get("stubs/localserver/files/calculatorup-1.1.0.apk"), dir.toPath().resolve("files/calculatorup-1.1.0.apk"));
        // Port 0 picks a free port, and setting() then gives the value the app reads to find this
        // server.
        server = new LocalBackendServer(new File(dir, "backend-config.json"), 0).start();
        System.setProperty(LocalBackendServer.SETTING, server.setting());
    }

    /** Sets one value of the server's config, e.g. set("release", "minVersion", 2). */
    public void set(String section, String key, Object value) throws Exception {
        File file = new File(dir, "backend-config.json");
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        (section == null ? config : config.getJSONObject(section)).put(key, value);
        Files.write(file.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop();
        System.clearProperty(LocalBackendServer.SETTING);
    }

    /** Drops the app's process-wide singletons, as a new process would start without them. */
    public static void resetSingletons(String... classNames) throws Exception {
        for (String name : classNames) {
            // Each named class must declare a static field called instance, or this throws
            // NoSuchFieldException. Setting it to null clears the one stored there.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of main-looper idling and a 20 ms sleep, about 10 s. Unlike
        // TurboAdManagerTest.await, it runs the main looper, so callbacks posted there are
        // delivered while it waits.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
