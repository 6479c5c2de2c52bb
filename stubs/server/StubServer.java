// Stand-in for the app's backend (the real server can't be had): a small local HTTP server on
// loopback, JDK only, answering the endpoints the app calls from what it stores in memory.
// Each area of the app registers its endpoints from its own *Api class (see register below).
package server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one request: a JsonElement or a String (sent as it is). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Chooses among the handlers of one path by the request (its m= or its parameter set). */
    public interface When {
        boolean test(Req r);
    }

    private static final class Route {
        final When when;
        final Handler handler;

        Route(When when, Handler handler) {
            this.when = when;
            this.handler = handler;
        }
    }

    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, List<Route>> routes = new LinkedHashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        on("/files/", r -> store.file(r.path));
        on("/file/uploadpicture", r -> {
            Req.Upload u = r.files.values().iterator().next();
            String url = r.keep(u);
            return Json.ok(Json.obj("name", url.substring(url.indexOf("/files/") + 7), "path", url));
        });
        UserApi.register(this);
        TaskApi.register(this);
        CarApi.register(this);
        ImApi.register(this);
        WalletApi.register(this);
        OrderApi.register(this);
        ArticleApi.register(this);
        MineApi.register(this);
        http.start();
    }

    /** The server of this class loader, started on a free port the first time. */
    public static synchronized StubServer get() throws IOException {
        if (running == null) {
            running = new StubServer(0);
        }
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets everything users did: back to the seed data. */
    public synchronized void reset() {
        store.reset();
    }

    public void on(String path, Handler h) {
        on(path, r -> true, h);
    }

    public void on(String path, When when, Handler h) {
        routes.computeIfAbsent(path, k -> new ArrayList<>()).add(new Route(when, h));
    }

    /** /web/common/{op} calls, told apart by m=. */
    public void common(String op, final String m, Handler h) {
        on("/web/common/" + op, r -> m.equals(r.p("m")), h);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI(),
                    ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()), this);
            Object answer = null;
            Route route = find(r);
            if (route == null) {
                status = 404;
                answer = Json.fail("no such endpoint: " + r.path);
            } else {
                synchronized (this) {
                    answer = route.handler.handle(r);
                }
            }
            if (answer instanceof Store.Stored) {
                type = ((Store.Stored) answer).type;
                out = ((Store.Stored) answer).bytes;
            } else {
                out = (answer instanceof JsonElement ? answer.toString() : String.valueOf(answer))
                        .getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[stub] " + r.method + " " + r.path + (r.p("m") != null ? " m=" + r.p("m") : "")
                    + " -> " + (out.length > 300 ? new String(out, 0, 300, StandardCharsets.UTF_8) + "..." : new String(out, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Json.fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Route find(Req r) {
        for (Map.Entry<String, List<Route>> e : routes.entrySet()) {
            boolean prefix = e.getKey().endsWith("/");
            if (prefix ? r.path.startsWith(e.getKey()) : r.path.equals(e.getKey())) {
                for (Route route : e.getValue()) {
                    if (route.when.test(r)) {
                        return route;
                    }
                }
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url());
    }
}
