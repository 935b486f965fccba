// Stand-in for the school's data-center server: a small stateful HTTP server on 127.0.0.1 that the
// app talks to in runs and tests (transport: bare JSON on 200, {"code","msg"} on 400).
package com.xh.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String BUSINESS = "105007";

    interface Handler { Object handle(Req r); }

    /** A business error: answered with HTTP 400 and {"code": 105007xxxxx, "msg": ...}. */
    static final class ApiError extends RuntimeException {
        final long code;
        ApiError(String suffix, String msg) { super(msg); code = Long.parseLong(BUSINESS + suffix); }
    }

    private static final class Route {
        final String method; final Pattern pattern; final Handler handler;
        Route(String method, String regex, Handler handler) { this.method = method; this.pattern = Pattern.compile(regex); this.handler = handler; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final List<Route> routes = new ArrayList<>();
    final SampleFiles files;
    final Store store;
    /** Tokens the temp-URL exchange issued: "file name token" -> expiry (ms). */
    final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private StubServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        files = new SampleFiles(base);
        String seed;
        if (seedPath == null || seedPath.isEmpty()) {
            try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        }
        store = new Store(seed, files);
        UserRoutes.register(this);
        TeacherRoutes.register(this);
        StudentRoutes.register(this);
        SearchLabelRoutes.register(this);
        ShareBookRoutes.register(this);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the seed that the settings name, else the bundled one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, setting("datacenter.server.seed", "DATACENTER_SERVER_SEED"));
    }

    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        String p = setting("datacenter.server.port", "DATACENTER_SERVER_PORT");
        StubServer s = start(p == null || p.isEmpty() ? 0 : Integer.parseInt(p.trim()));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    static String setting(String property, String env) {
        String v = System.getProperty(property);
        return v != null ? v : System.getenv(env);
    }

    void on(String method, String regex, Handler h) { routes.add(new Route(method, regex, h)); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String sample = path.startsWith("/files/") ? path.substring(7) : store.samplePaths.get(path);
            if (sample != null && (method.equals("GET") || method.equals("HEAD"))) {
                // private files (the "?!" URLs) only with an unexpired token from the exchange
                Long until = tokens.get(sample + " " + parseQuery(ex.getRequestURI().getRawQuery()).get("token"));
                if (sample.startsWith("private/") && (until == null || until < System.currentTimeMillis())) throw new ApiError("20403", "无权访问该文件");
                byte[] data = files.get(sample);
                if (data == null) throw new NotFound();
                send(ex, 200, SampleFiles.type(sample), data, method.equals("HEAD"));
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonElement body = null;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try { body = JsonParser.parseString(text); } catch (RuntimeException e) { throw new ApiError("20002", "请求参数格式错误"); }
            }
            for (Route route : routes) {
                if (!route.method.equals(method)) continue;
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) continue;
                Object result;
                synchronized (store) {
                    result = route.handler.handle(new Req(m, query, body));
                }
                String out = result instanceof JsonElement ? GSON.toJson((JsonElement) result) : String.valueOf(result);
                send(ex, 200, result instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                        out.replace(SampleFiles.BASE, base).getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            throw new NotFound();
        } catch (ApiError e) {
            error(ex, 400, e.code, e.getMessage());
        } catch (NotFound e) {
            error(ex, 404, Long.parseLong(BUSINESS + "20404"), "接口不存在");
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(ex, 500, Long.parseLong(BUSINESS + "29999"), "服务器内部错误：" + e);
        } finally {
            ex.close();
        }
    }

    private static final class NotFound extends RuntimeException { }

    private static void error(HttpExchange ex, int status, long code, String msg) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, boolean headOnly) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headOnly) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** One request: path groups, query parameters and the JSON body; named values are read from the body, then the query. */
    static final class Req {
        final Matcher m; final Map<String, String> query; final JsonElement body;

        Req(Matcher m, Map<String, String> query, JsonElement body) { this.m = m; this.query = query; this.body = body; }

        String p(int i) { return m.group(i); }

        long pl(int i) {
            try { return Long.parseLong(m.group(i)); } catch (NumberFormatException e) { throw new ApiError("20003", "用户不存在"); }
        }

        JsonElement get(String name) {
            if (body != null && body.isJsonObject()) {
                JsonElement e = body.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) return e;
            }
            return query.containsKey(name) ? new JsonPrimitive(query.get(name)) : null;
        }

        String s(String name) {
            JsonElement e = get(name);
            if (e == null) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        Long l(String name) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) return null;
            try { return (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw new ApiError("20002", "参数错误：" + name); }
        }

        Integer i(String name) {
            Long v = l(name);
            return v == null ? null : v.intValue();
        }

        int i(int def, String name) {
            Integer v = i(name);
            return v == null ? def : v;
        }

        /** A list of strings from a JSON array or a comma-joined text; objects in an array give their classId. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            JsonElement e = get(name);
            if (e == null) return out;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    if (x.isJsonPrimitive()) out.add(x.getAsString());
                    else if (x.isJsonObject() && x.getAsJsonObject().has("classId")) out.add(x.getAsJsonObject().get("classId").getAsString());
                }
            } else if (e.isJsonPrimitive()) {
                for (String v : e.getAsString().split(",")) if (!v.trim().isEmpty()) out.add(v.trim());
            }
            return out;
        }

        JsonArray arr(String name) {
            JsonElement e = get(name);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }
}
