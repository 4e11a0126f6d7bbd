/*
 * Runs the app's network services end to end under Robolectric against one LocalBackend shared by
 * the whole class, with remote_config.showAds set to true before any test. Robolectric builds a
 * new App for each test, and its onCreate clears five singletons before CalculatorUpApplication
 * starts, so each test starts like a new process with new manager, crypto, auth, config and
 * preferences instances. @Before then waits until the handshake made during that start has
 * completed. Results arrive through callbacks, are kept in AtomicReferences and are polled with
 * LocalBackend.await, which also runs the main looper so callbacks posted there are delivered.
 */
package com.torlanix.app.calculatorup.services;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.config.RemoteConfig;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;
import com.torlanix.app.calculatorup.services.base.SessionExpiredHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The service jobs through the app's own classes, against the local server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesJobsTest.App.class)
public class ServicesJobsTest {
    static LocalBackend backend;

    /** The app as it starts in a new process: no singletons left from an earlier test. */
    public static class App extends CalculatorUpApplication {
        @Override
        public void onCreate() {
            try {
                // Cleared before super.onCreate so the start builds new instances instead of
                // reusing those left by the previous test. Every class listed must have a static
                // instance field.
                LocalBackend.resetSingletons("com.torlanix.app.calculatorup.services.base.NetworkServiceManager",
                        "com.torlanix.app.calculatorup.services.base.CryptoManager",
                        "com.torlanix.app.calculatorup.services.base.AuthStateManager",
                        "com.torlanix.app.calculatorup.config.RemoteConfig",
                        "com.torlanix.app.calculatorup.config.PreferencesManager");
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so a reflection failure is rethrown
                // unchecked and stops the app from starting.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        backend = new LocalBackend();
        // Written before any test's app starts, so the config the app fetches at start already has
        // showAds set to true.
        backend.set("remote_config", "showAds", true);
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Before
    public void handshakeDone() throws Exception {
        // Every test starts from a completed handshake; if none completes within about 10 s, the
        // await fails.
        LocalBackend.await(() -> NetworkServiceManager.getInstance().getSecureHttp().isHandshakeCompleted());
    }

    @Test
    public void remoteConfigFollowsTheServerFromTheStart() throws Exception {
        // Polled because the config is fetched and applied asynchronously after the app starts.
        LocalBackend.await(() -> RemoteConfig.getInstance().shouldShowAds());
    }

    @Test
    public void aDownloadWithNoSessionWaitsForTheHandshakeThenWritesTheFile() throws Exception {
        UpdateService updates = NetworkServiceManager.getInstance().getUpdateService();
        SecureHttp http = NetworkServiceManager.getInstance().getSecureHttp();
        String url = backend.server.baseUrl() + "/app/v1.0/download/calculatorup-1.1.0.apk";
        byte[] expected = Files.readAllBytes(new File(backend.dir, "files/calculatorup-1.1.0.apk").toPath());
        String dir = CalculatorUpApplication.getAppContext().getCacheDir().getPath();
        AtomicReference<Object> duringHandshake = new AtomicReference<>();
        AtomicReference<Object> noSession = new AtomicReference<>();
        // Two cases in turn: first a handshake is already running when the download starts, then
        // there is no session and no handshake running. Both must still write the whole file, and
        // the second must leave a completed handshake behind.
        http.resetHandshakeState();
        http.performHandshake(null); // as the start does; the download comes while it is under way
        updates.downloadApkWithResume(url, dir, "during.apk", callback(duringHandshake));
        LocalBackend.await(() -> duringHandshake.get() != null);
        http.resetHandshakeState(); // no session and none under way
        updates.downloadApkWithoutResume(url, dir, "nosession.apk", callback(noSession));
        LocalBackend.await(() -> noSession.get() != null);
        // Each callback stores a File on success or an Exception on error, so an error makes this
        // cast throw and fails the test.
        assertArrayEquals(expected, Files.readAllBytes(((File) duringHandshake.get()).toPath()));
        assertArrayEquals(expected, Files.readAllBytes(((File) noSession.get()).toPath()));
        assertTrue(http.isHandshakeCompleted());
    }

    @Test
    public void downloadsFetchTheFileAndResumeOverAStalePartial() throws Exception {
        UpdateService updates = NetworkServiceManager.getInstance().getUpdateService();
        String url = backend.server.baseUrl() + "/app/v1.0/download/calculatorup-1.1.0.apk";
        byte[] expected = Files.readAllBytes(new File(backend.dir, "files/calculatorup-1.1.0.apk").toPath());
        File dir = CalculatorUpApplication.getAppContext().getCacheDir();
        // The partial file is the first 5000 real bytes followed by expected.length zero bytes, so
        // it is 5000 + expected.length long.
        try (RandomAccessFile partial = new RandomAccessFile(new File(dir, "resumed.apk"), "rw")) {
            partial.write(Arrays.copyOf(expected, 5000));
            partial.write(new byte[expected.length]); // a stale tail past the recorded progress and the served length
        }
        // The progress file reads "downloaded,total": 5000 and the full length. To pass, the
        // resumed download must overwrite the zeros and cut the file to exactly expected.length
        // bytes.
        Files.write(new File(dir, "resumed.apk.progress").toPath(), ("5000," + expected.length).getBytes());
        AtomicReference<Object> resumed = new AtomicReference<>();
        AtomicReference<Object> whole = new AtomicReference<>();
        updates.downloadApkWithResume(url, dir.getPath(), "resumed.apk", callback(resumed));
        // Both downloads start before the wait and run at the same time; the wait needs both
        // results.
        updates.downloadApkWithoutResume(url, dir.getPath(), "whole.apk", callback(whole));
        LocalBackend.await(() -> resumed.get() != null && whole.get() != null);
        assertArrayEquals(expected, Files.readAllBytes(((File) resumed.get()).toPath()));
        assertArrayEquals(expected, Files.readAllBytes(((File) whole.get()).toPath()));
    }

    /**
     * Keeps the File or the Exception in result; progress and start are ignored.
     */
    private static UpdateService.DownloadCallback callback(AtomicReference<Object> result) {
        return new UpdateService.DownloadCallback() {
            public void onProgress(float progress, long totalBytes) {}
            public void onSuccess(File file) { result.set(file); }
            public void onError(Exception e) { result.set(e); }
            public void onStart() {}
        };
    }

    @Test
    public void signInStoresTheTokenAndSignOutClearsIt() throws Exception {
        AuthService auth = NetworkServiceManager.getInstance().getAuthService();
        AtomicReference<String> result = new AtomicReference<>();
        auth.login(new AuthService.LoginCallback() {
            public void onSuccess() { result.set("in"); }
            public void onFailure(String error) { result.set(error); }
        });
        LocalBackend.await(() -> result.get() != null);
        assertEquals("in", result.get());
        assertTrue(auth.isLoggedIn());
        // The stored token is 32 characters long.
        assertEquals(32, auth.getAuthToken().length());
        // Cleared so the next wait ends on the logout callback rather than the earlier "in".
        result.set(null);
        auth.logout(new AuthService.LogoutCallback() {
            public void onSuccess() { result.set("out"); }
            public void onFailure(String error) { result.set(error); }
        });
        LocalBackend.await(() -> result.get() != null);
        assertFalse(auth.isLoggedIn());
        // Logging out leaves no token and the user logged out; the text given to the logout
        // callback is not checked.
        assertNull(auth.getAuthToken());
    }

    @Test
    public void anExpiredSessionLeadsToANewHandshakeAndTheRequestIsRetried() throws Exception {
        // The server treats the current session as expired. The test expects post to recover
        // through a new handshake and to pass a success reply to its callback.
        backend.server.expireSessions();
        AtomicReference<Object> result = new AtomicReference<>();
        NetworkServiceManager.getInstance().getSecureHttp().post(
                "https://api.update-host.example/app/v1.0/api/update/appstoreUpdate/checkNewVersion", new JSONObject(),
                new SecureHttp.NetworkCallback() {
                    public void onSuccess(JSONObject response) { result.set(response); }
                    public void onFailure(String error) { result.set(error); }
                });
        LocalBackend.await(() -> result.get() != null);
        assertEquals("success", ((JSONObject) result.get()).getString("status"));
    }

    @Test
    public void aNetworkErrorReachesTheCallerAsItself() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        // The test expects the connection exception's own text to reach onFailure, which begins
        // with "Failed to connect".
        NetworkServiceManager.getInstance().getSecureHttp().post("http://127.0.0.1:1/app/v1.0/api/remoteconfig/query", // nothing listens there
                new JSONObject(), new SecureHttp.NetworkCallback() {
                    public void onSuccess(JSONObject response) { error.set("success"); }
                    public void onFailure(String message) { error.set(message); }
                });
        LocalBackend.await(() -> error.get() != null);
        assertTrue(error.get(), error.get().startsWith("Failed to connect"));
    }

    @Test
    public void sessionExpiryIsReadFromEachFormTheServerMayUse() {
        // The handler is built over the app context and the running SecureHttp; isSessionExpired
        // only inspects the JSON it is given.
        SessionExpiredHandler handler = new SessionExpiredHandler(CalculatorUpApplication.getAppContext(),
                NetworkServiceManager.getInstance().getSecureHttp());
        // Expiry is recognised from errorCode 4010001, from a userMessage text alone, or from
        // message SESSION_EXPIRED. The last case, errorCode 4000001 with another userMessage, is
        // not expiry.
        assertTrue(handler.isSessionExpired(JSONObject.parseObject("{\"status\":\"error\",\"errorCode\":4010001}")));
        assertTrue(handler.isSessionExpired(JSONObject.parseObject("{\"userMessage\":\"会话已过期\"}")));
        assertTrue(handler.isSessionExpired(JSONObject.parseObject("{\"message\":\"SESSION_EXPIRED\"}")));
        assertFalse(handler.isSessionExpired(JSONObject.parseObject("{\"status\":\"error\",\"errorCode\":4000001,\"userMessage\":\"签名校验失败\"}")));
    }

    @Test
    public void feedbackIntervalCountsFromTheLastAcceptedSubmission() {
        FeedbackService feedback = NetworkServiceManager.getInstance().getFeedbackService();
        // With no stored submission time the check passes.
        assertTrue(feedback.checkFeedbackInterval());
        // commit writes synchronously, so the next check sees a last submission from 125 s ago.
        CalculatorUpApplication.getAppContext().getSharedPreferences("feedback_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_feedback_time", System.currentTimeMillis() - 125_000).commit();
        assertFalse(feedback.checkFeedbackInterval());
        // With 125 s elapsed, the test expects 2 whole minutes left and at least 54 remaining
        // seconds.
        assertEquals(2, feedback.getRemainingMinutes());
        assertTrue(feedback.getRemainingSeconds() >= 54);
    }
}
