package com.zentenia.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loopback proxy that the app can be pointed at instead of the server stand-in. It passes every
 * request on to the stand-in unchanged and records which endpoints were called, so a test can tell
 * that the app sent nothing; it can also make one endpoint fail (HTTP 500, or a dropped
 * connection) to try the app's error paths.
 */
final class RecordingProxy {
    enum Fault { HTTP_500, DROP }

    /**
     * There is one latch for every held endpoint. release() frees all of them at once, and any
     * request held after that no longer waits.
     */
    private final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
    private final java.util.Set<String> holding = new java.util.HashSet<>();

    private final String target;
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Fault> faults = new HashMap<>();
    private final Map<String, String> lastBodies = new HashMap<>();
    private final HttpServer http;

    RecordingProxy(String targetBaseUrl) {
        // The trailing "/" is dropped because the forwarded path already starts with "/".
        this.target = targetBaseUrl.endsWith("/") ? targetBaseUrl.substring(0, targetBaseUrl.length() - 1) : targetBaseUrl;
        try {
            // Port 0 lets the system pick a free port, and the server binds to loopback only.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // No executor is set, so requests are handled one at a time. While a held request waits,
        // later requests queue behind it.
        http.createContext("/", this::handle);
        http.start();
    }

    /** Without the trailing "/", as a person would type it. */
    String baseUrlWithoutSlash() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * A fault stays in place for the endpoint until the proxy stops.
     */
    synchronized void fail(String endpoint, Fault fault) {
        faults.put(endpoint, fault);
    }

    /** Keeps the replies of that endpoint back until {@link #release()}, as a slow network would. */
    synchronized void hold(String endpoint) {
        holding.add(endpoint);
    }

    void release() {
        held.countDown();
    }

    /** The endpoints called so far (the last path segment, e.g. "send_login_otp"), in order. */
    synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The form body of the last request to that endpoint, decoded (e.g. "mobile=98...&referral_code=..."). */
    synchronized String lastBody(String endpoint) {
        return lastBodies.get(endpoint);
    }

    synchronized int count(String endpoint) {
        int n = 0;
        for (String c : calls) {
            if (c.equals(endpoint)) n++;
        }
        return n;
    }

    /**
     * Held requests are released first, so a waiting handler does not sit out its 10 s wait.
     */
    void stop() {
        release();
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            // The endpoint name is only the last path segment, so the same name under different
            // paths counts as one endpoint.
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            Fault fault;
            boolean wait;
            // The call is recorded before any hold or fault, so calls() and count() include held
            // and failed requests.
            synchronized (this) {
                wait = holding.contains(endpoint);
                calls.add(endpoint);
                // The body is decoded as a form, so "+" becomes a space and %-escapes are
                // resolved.
                lastBodies.put(endpoint, URLDecoder.decode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                fault = faults.get(endpoint);
            }
            if (wait) {
                try {
                    // After 10 s the request goes on even without release().
                    held.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (fault == Fault.DROP) {
                return; // closed below without any response: the client sees a broken connection
            }
            if (fault == Fault.HTTP_500) {
                reply(ex, 500, "application/json", "{\"status\":\"error\",\"message\":\"Internal error\"}".getBytes());
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            HttpURLConnection c = (HttpURLConnection) new URL(target + path + (query == null ? "" : "?" + query)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Only these two request headers are passed on.
            for (String h : new String[] {"Content-Type", "token"}) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null) c.setRequestProperty(h, v);
            }
            if (body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            byte[] answer;
            // 4xx and 5xx bodies come from the error stream, which can be null, and then the reply
            // is empty.
            try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
                answer = in == null ? new byte[0] : in.readAllBytes();
            }
            reply(ex, code, c.getContentType(), answer);
        } finally {
            // The exchange is closed on every path. With DROP, no headers were sent, so the client
            // sees a broken connection.
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        // -1 means no body is sent, whereas 0 would mean a chunked body.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
