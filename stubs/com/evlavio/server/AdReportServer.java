// Stand-in for the Turbo ad report and parameter server behind com.evlavio.main.DeviceUtils: a small HTTP server
// on 127.0.0.1 that records every request (path and body) and answers the parameter requests from its own
// settings. Point the app at it with the system property turbo.server.url = getBaseUrl().
// Settings (each also read from the system property "adserver.<name>"): gap, expire (seconds), count (sent only
// when set), splash.init, splash.pid, splash.activity, splash.gap, reward.init, reward.way, reward.pid,
// reward.gap, turn.
package com.evlavio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AdReportServer {
    private final Properties settings = new Properties();
    private final List<String[]> requests = new ArrayList<>();
    private HttpServer server;

    public AdReportServer() {
        settings.setProperty("gap", "0");
        settings.setProperty("expire", "3600");
        settings.setProperty("splash.init", "0");
        settings.setProperty("splash.pid", "");
        settings.setProperty("splash.activity", "MainActivity");
        settings.setProperty("splash.gap", "1");
        settings.setProperty("reward.init", "0");
        settings.setProperty("reward.way", "1");
        settings.setProperty("reward.pid", "");
        settings.setProperty("reward.gap", "1");
        settings.setProperty("turn", "100");
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("adserver.")) {
                settings.setProperty(name.substring("adserver.".length()), System.getProperty(name));
            }
        }
    }

    public void set(String name, String value) {
        settings.setProperty(name, value);
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public AdReportServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/", this::handle);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies of the requests made to this path so far (an empty body for a GET). */
    public synchronized List<String> requests(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] request : requests) {
            if (request[0].equals(path)) {
                bodies.add(request[1]);
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        synchronized (this) {
            requests.add(new String[]{path, body});
        }
        String answer = "{\"code\":0}";
        if (path.startsWith("/ad/interstitial/gap/")) {
            answer = data("\"gap\":" + number("gap") + ",\"expire\":" + number("expire")
                    + (settings.containsKey("count") ? ",\"count\":" + number("count") : ""));
        } else if (path.startsWith("/ad/splash/interstitial/")) {
            answer = data("\"init\":" + number("splash.init") + ",\"pid\":" + text("splash.pid")
                    + ",\"activity\":" + text("splash.activity") + ",\"gap\":" + number("splash.gap"));
        } else if (path.startsWith("/ad/reward/interstitial/")) {
            answer = data("\"init\":" + number("reward.init") + ",\"way\":" + number("reward.way")
                    + ",\"pid\":" + text("reward.pid") + ",\"gap\":" + number("reward.gap"));
        } else if (path.equals("/ad/sdk/params")) {
            answer = "{\"code\":0,\"turn\":" + text("turn") + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String data(String fields) {
        return "{\"code\":0,\"data\":{" + fields + "}}";
    }

    private String number(String name) {
        return String.valueOf(Long.parseLong(settings.getProperty(name).trim()));
    }

    private String text(String name) {
        return "\"" + settings.getProperty(name).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
