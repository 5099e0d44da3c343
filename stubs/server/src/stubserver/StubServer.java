/*
 * Stand-in for the app's backend (every *.example host in the code), for local runs and tests.
 * A JDK HTTP server that routes on the request path alone (the app's OkHttpClient sends every call
 * here when the system property prasso.server is set) and answers from the data in Store, seeded
 * from stubs/server/data.json and changed by the app's calls. Each area of the backend registers its
 * paths: Accounts, Dashboards, Quizzes, Readings, Worksheets, Practice. A path listed in section
 * "gateway" ("path", "held", "status", "body") is answered as a slow or failing proxy in front of
 * the backend would: not while its entry is "held" (until the entry leaves the section), and with
 * that status and page when it has them.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one call; throws to answer 500. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            Call call = new Call(exchange, store);
            try {
                Handler handler = route(exchange.getRequestURI().getPath());
                JsonObject gateway = store.find("gateway", "path", exchange.getRequestURI().getPath());
                while (gateway != null && gateway.has("held")) {
                    Thread.sleep(20);
                    gateway = store.find("gateway", "path", exchange.getRequestURI().getPath());
                }
                if (gateway != null && gateway.has("status")) {
                    call.send(gateway.get("status").getAsInt(), "text/html; charset=utf-8",
                            gateway.get("body").getAsString().getBytes(StandardCharsets.UTF_8));
                } else if (handler == null) {
                    call.status(404, "no such path");
                } else {
                    handler.handle(call);
                }
            } catch (Exception e) {
                e.printStackTrace();
                call.status(500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        Accounts.register(this);
        Dashboards.register(this);
        Quizzes.register(this);
        Readings.register(this);
        Worksheets.register(this);
        Practice.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 takes a free one) with a fresh copy of the seed data. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, Store.load());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for one exact path. */
    public void on(String path, Handler handler) {
        exact.put(path, handler);
    }

    /** Registers a handler for every path that starts with the prefix (ids at the end of the path). */
    public void onPrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    private Handler route(String path) {
        Handler handler = exact.get(path);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + server.url());
    }
}
