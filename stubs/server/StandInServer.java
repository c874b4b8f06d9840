// Stand-in for the company HTTP servers (push, upgrade, zmas, park location, h5 cache, RN bundles, file upload).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with one route table; the Host header picks the
 * virtual host. The JVM reaches it under the code's own host names through the hosts file and the
 * keystore that scripts/prepare-build.sh writes (surefire's argLine passes both); HTTPS serves the
 * keystore named by javax.net.ssl.trustStore. Endpoints are added with {@link #route}; a route
 * answers from what it was sent. Unknown routes answer 404.
 * <p>
 * Robolectric loads this class once per sandbox, but the ports are bound once per JVM: the
 * listeners are kept in the system properties and call the route table of the class whose
 * {@link #start()} ran last.
 */
public final class StandInServer {

    /** What a client sent. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        /** Raw query string, or null. */
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** First value of a header (name in any case), or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a route answers. */
    public static final class Response {
        public final int status;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, byte[] body) {
            this.status = status;
            this.body = body == null ? new byte[0] : body;
        }

        public static Response text(int status, String body) {
            return new Response(status, body.getBytes(StandardCharsets.UTF_8)).header("Content-Type", "text/plain; charset=utf-8");
        }

        public static Response json(String body) {
            return new Response(200, body.getBytes(StandardCharsets.UTF_8)).header("Content-Type", "application/json; charset=utf-8");
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final String KEY = "server.StandInServer";
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final Map<String, List<Request>> received = new ConcurrentHashMap<>();
    private static final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private static final HttpHandler dispatcher = StandInServer::dispatch;

    private StandInServer() {
    }

    /** Binds both ports once per JVM (later calls only make this route table the live one). */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        Object[] shared = (Object[]) System.getProperties().get(KEY);
        if (shared == null) {
            HttpServer http = null;
            try {
                SSLContext ssl = sslContext();
                InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
                AtomicReference<HttpHandler> live = new AtomicReference<>();
                HttpHandler front = exchange -> live.get().handle(exchange);
                http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", front);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stand-in server");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
                shared = new Object[]{http, https, live};
                System.getProperties().put(KEY, shared);
            } catch (Exception e) {
                if (http != null) {
                    http.stop(0);
                }
                throw new IllegalStateException("stand-in server did not start (ports 80/443 need root; "
                        + "its keystore is javax.net.ssl.trustStore)", e);
            }
        }
        ((AtomicReference<HttpHandler>) shared[2]).set(dispatcher);
        CatEndpoints.install();
        FeedbackEndpoints.install();
        PackageEndpoints.install();
        LogEndpoints.install();
        PushEndpoints.install();
        UpgradeEndpoints.install();
        H5CacheEndpoints.install();
        RnEndpoints.install();
        ParkEndpoints.install();
        UploadEndpoints.install();
    }

    /** Closes both listeners, if open. */
    public static synchronized void stop() {
        Object[] shared = (Object[]) System.getProperties().remove(KEY);
        if (shared != null) {
            ((HttpServer) shared[0]).stop(0);
            ((HttpServer) shared[1]).stop(0);
        }
    }

    /** Serves host + path (exact, any method) with the handler, replacing an earlier one. */
    public static void route(String host, String path, Handler handler) {
        routes.put(key(host, path), handler);
    }

    /** Requests received for host + path so far, oldest first (also those answered 404 or failed). */
    public static List<Request> requests(String host, String path) {
        List<Request> list = received.get(key(host, path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Makes host + path answer the status with an empty body; 0 lets the route answer again. */
    public static void fail(String host, String path, int status) {
        if (status == 0) {
            failing.remove(key(host, path));
        } else {
            failing.put(key(host, path), status);
        }
    }

    /** Forgets the received requests and the failure switches; routes stay. */
    public static void reset() {
        received.clear();
        failing.clear();
    }

    private static String key(String host, String path) {
        return host.toLowerCase(Locale.ROOT) + path;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, List<String>> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, new ArrayList<>(v)));
            Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, body);
            String key = key(host, request.path);
            received.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(request);
            Handler handler = routes.get(key);
            Integer fail = failing.get(key);
            if (fail != null) {
                response = new Response(fail, null);
            } else if (handler == null) {
                response = Response.text(404, "no route " + key);
            } else {
                response = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, String.valueOf(e));
        }
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        boolean empty = response.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, empty ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!empty) {
                out.write(response.body);
            }
        }
    }

    /** The stand-in keystore as a TLS server context (PushBroker serves it too). */
    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, password);
        // Under Robolectric Conscrypt is the first provider, and the JDK's own TLS then fails to
        // initialise (its EC parameters come from Conscrypt), so Conscrypt serves when present.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
