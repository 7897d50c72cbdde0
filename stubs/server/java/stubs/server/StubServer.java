// Stand-in server for this app's web services (test code, not shipped): one local HTTP server on
// 127.0.0.1 that answers, from the app's own calls, for the news web service (/news), the Auth0
// sign-in service (/auth0), the ChargeBee billing service (/chargebee), and records every other
// request, as the analytics collectors (Piano, Gemius) would receive them.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Start it with {@link #main(String[])} (it then runs until the process is
 * killed) or, from tests, with {@link #start()}; {@link #stop()} ends it.
 * <p>
 * System properties: {@code stub.port} (default 18089) and {@code stub.data}, the folder of the
 * data files (default {@code stubs/server/data}, relative to the working directory). The app's
 * settings in src/main/res/values/conf_hosts.xml point at port 18089, and so do the picture URLs in
 * the news data.
 * <p>
 * Routes: {@code /news/...} ({@link NewsService}), {@code /auth0/...} ({@link Auth0Service}),
 * {@code /chargebee/...} ({@link ChargeBeeService}); any other path is recorded in
 * {@link #recorded()} and answered 204. Users and ChargeBee customers live in memory: a
 * {@link #stop()} then {@link #start()} begins again from the data files.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 18089;

    /**
     * The running server, so that start() is idempotent within one JVM.
     */
    private static StubServer sInstance;

    /**
     * Requests that no service route claims: the analytics hits.
     */
    private static final List<RecordedRequest> sRecorded = new CopyOnWriteArrayList<>();

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor;
    private final NewsService mNews;
    private final Auth0Service mAuth0;
    private final ChargeBeeService mChargeBee;

    private StubServer(int port, Path dataDir) throws IOException {
        mNews = new NewsService(dataDir.resolve("news"));
        mAuth0 = new Auth0Service(dataDir.resolve("auth0.json"));
        mChargeBee = new ChargeBeeService(dataDir.resolve("chargebee.json"));
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttpServer.createContext("/", this::handle);
        mExecutor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        mHttpServer.setExecutor(mExecutor);
        mHttpServer.start();
    }

    /**
     * Start command: runs the server until the process ends.
     */
    public static void main(String[] args) throws IOException {
        StubServer server = start();
        System.out.println("Stub server listening on http://127.0.0.1:" + server.getPort()
                + "/ (data: " + dataDir().toAbsolutePath() + ")");
    }

    /**
     * Starts the server, or returns the one already running in this JVM.
     */
    public static synchronized StubServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer(Integer.getInteger("stub.port", DEFAULT_PORT), dataDir());
        }
        return sInstance;
    }

    /**
     * Stops this server; a later {@link #start()} makes a new one with fresh in-memory state.
     */
    public void stop() {
        synchronized (StubServer.class) {
            mHttpServer.stop(0);
            mExecutor.shutdownNow();
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public int getPort() {
        return mHttpServer.getAddress().getPort();
    }

    /**
     * Tests only: the requests that reached no service route (Piano collect, Gemius hits), oldest
     * first. The list is live: tests may read it at any time and {@code clear()} it.
     */
    public static List<RecordedRequest> recorded() {
        return sRecorded;
    }

    /**
     * Tests only: gives the Auth0 user {@code email} the entitlement {@code access} (e.g.
     * "web-access", which the app reads as a full subscription) in its user_metadata
     * {@code entitlements.<appKey>} list, as the app reads it at /userinfo. {@code appKey} is the
     * app's name lower-cased without spaces (Auth0SSOImpl builds it from R.string.app_name).
     *
     * @throws IllegalStateException when the server is not running
     * @throws IllegalArgumentException when no user has this email
     */
    public static void addEntitlement(String email, String appKey, String access) {
        running().mAuth0.addEntitlement(email, appKey, access);
    }

    /**
     * Tests only: copies of the ChargeBee customers created so far, oldest first, each with the
     * plan ids of its subscriptions under "plan_ids".
     *
     * @throws IllegalStateException when the server is not running
     */
    public static List<Map<String, Object>> chargeBeeCustomers() {
        return running().mChargeBee.customers();
    }

    private static synchronized StubServer running() {
        if (sInstance == null) {
            throw new IllegalStateException("stub server not started");
        }
        return sInstance;
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/news/")) {
                mNews.handle(exchange, path.substring("/news".length()));
            } else if (path.startsWith("/auth0/")) {
                mAuth0.handle(exchange, path.substring("/auth0".length()), body);
            } else if (path.startsWith("/chargebee/")) {
                mChargeBee.handle(exchange, path.substring("/chargebee".length()), body);
            } else {
                sRecorded.add(new RecordedRequest(exchange.getRequestMethod(), path,
                        exchange.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8)));
                send(exchange, 204, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    //region Helpers for the services

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || body.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A JSON object built from name/value pairs, in order.
     */
    static Map<String, Object> object(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The request's parameters: a JSON object body when the content type says JSON, otherwise the
     * form fields of the body (application/x-www-form-urlencoded, as Volley sends them).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> params(HttpExchange exchange, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("json")) {
            Object json = text.isEmpty() ? null : Json.parse(text);
            return json instanceof Map ? (Map<String, Object>) json : new LinkedHashMap<>();
        }
        return decodeForm(text);
    }

    /**
     * Decodes "a=1&b=x+y" (a form body or a raw query) into a map; null gives an empty map.
     */
    static Map<String, Object> decodeForm(String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String string(Map<String, Object> map, String name) {
        Object value = map.get(name);
        return value == null ? null : String.valueOf(value);
    }

    //endregion

    /**
     * One request recorded for tests: method, path, raw query (null when absent) and body text.
     */
    public static final class RecordedRequest {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        RecordedRequest(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /**
         * The decoded query parameters.
         */
        public Map<String, Object> queryParams() {
            return decodeForm(query);
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " " + body);
        }
    }
}
