/*
 * Stand-in for the servers the app talks to in the world (the kiosk / store server and the Fanga API),
 * which can't be had here. One small JDK HTTP server on loopback; every answer is computed from the
 * request and from the data files beside it (stubs/data). Not part of the app: compiled with the tests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** The app's one server setting (read by the app on each request). */
    public static final String SERVER_URL_PROPERTY = "ralvavan.server.url";

    /** One part of the server: answers the paths it knows, null for the others. */
    interface Api {
        Answer answer(String method, String path, Map<String, String> query, byte[] body) throws Exception;
    }

    static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer json(String json) {
            return new Answer(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Answer text(int status, String text) {
            return new Answer(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static HttpServer server;
    private static final List<Api> APIS = new ArrayList<>();

    private StubServer() {
    }

    /** Starts the server once on a free loopback port and points the app's setting at it; returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            APIS.clear();
            // each part of the server registers here
            APIS.add(new KioskApi());
            APIS.add(new FangaApi());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            // One thread per exchange: a client that stops reading a download must not hold up the others.
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(SERVER_URL_PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            answer = null;
            for (String value : query.values()) {
                if (value.startsWith("fail")) {
                    answer = Answer.text(500, "forced failure " + value);
                }
            }
            for (String part : path.split("/")) {
                if (part.startsWith("fail")) {
                    answer = Answer.text(500, "forced failure " + part);
                }
            }
            List<Api> apis;
            synchronized (StubServer.class) {
                apis = new ArrayList<>(APIS);
            }
            for (int i = 0; answer == null && i < apis.size(); i++) {
                answer = apis.get(i).answer(exchange.getRequestMethod(), path, query, body);
            }
            if (answer == null) {
                answer = Answer.text(404, "unknown path " + path);
            }
        } catch (Exception e) {
            answer = Answer.text(400, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A data file of stubs/data, as text. */
    public static String data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }
}
