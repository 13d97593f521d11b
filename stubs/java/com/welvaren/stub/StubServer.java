package com.welvaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's server (the game's sign-in server, not rebuilt here): a small HTTP
 * server on 127.0.0.1 at an ephemeral port. Requests are form-encoded POST or GET query; JSON
 * routes answer with the envelope {"code","msg","data"} (success "1"), raw routes send bytes and
 * honour a "Range: bytes=a-b" request. Every request's parameters are recorded per path.
 */
public class StubServer {

    public interface Route {
        Object handle(Map<String, String> params) throws Exception;
    }

    /** Returns the whole file, or null for 404. */
    public interface RawRoute {
        byte[] handle(Map<String, String> params) throws Exception;
    }

    /** Recorded with a request's parameters when it carried a Range header. */
    public static final String RANGE_KEY = "_range";

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, RawRoute> rawRoutes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public static StubServer startAll() throws IOException {
        StubServer s = new StubServer();
        AccountRoutes.install(s);
        PluginRoutes.install(s);
        return s.start();
    }

    public static JSONObject ok(Object data) {
        return envelope("1", "success", data);
    }

    public static JSONObject fail(String code, String msg) {
        return envelope(code, msg, null);
    }

    private static JSONObject envelope(String code, String msg, Object data) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("code", code);
            jo.put("msg", msg);
            if (data != null) {
                jo.put("data", data);
            }
            return jo;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void route(String path, Route r) {
        routes.put(path, r);
    }

    public synchronized void routeRaw(String path, RawRoute r) {
        rawRoutes.put(path, r);
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    public List<Map<String, String>> received(String path) {
        synchronized (received) {
            List<Map<String, String>> list = received.get(path);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), "utf-8"), params);
            String range = ex.getRequestHeaders().getFirst("Range");
            Map<String, String> record = new LinkedHashMap<>(params);
            if (range != null) {
                record.put(RANGE_KEY, range);
            }
            synchronized (received) {
                List<Map<String, String>> list = received.get(path);
                if (list == null) {
                    list = new ArrayList<>();
                    received.put(path, list);
                }
                list.add(record);
            }
            Route route;
            RawRoute raw;
            synchronized (this) {
                route = routes.get(path);
                raw = rawRoutes.get(path);
            }
            if (route != null) {
                Object answer = route.handle(params);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, String.valueOf(answer).getBytes("utf-8"));
            } else if (raw != null) {
                sendRaw(ex, raw.handle(params), range);
            } else {
                send(ex, 404, ("no route " + path).getBytes("utf-8"));
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes("utf-8"));
        }
    }

    private static void sendRaw(HttpExchange ex, byte[] file, String range) throws IOException {
        if (file == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends.length > 1 && ends[1].trim().length() > 0
                    ? Math.min(Integer.parseInt(ends[1].trim()), file.length - 1) : file.length - 1;
            if (from >= file.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(ex, 416, new byte[0]);
                return;
            }
            byte[] part = new byte[to - from + 1];
            System.arraycopy(file, from, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            send(ex, 206, part);
            return;
        }
        send(ex, 200, file);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "utf-8"), URLDecoder.decode(value, "utf-8"));
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
