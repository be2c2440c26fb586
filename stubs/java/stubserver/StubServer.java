/*
 * Stand-in for the app's server (https://api.example/api/), which is not served anywhere reachable
 * from here. A small local HTTP server (JDK com.sun.net.httpserver + Gson) that answers every path of
 * app.api.service by working on the data it keeps: users loaded from a JSON data file
 * (stubs/server-data.json), tokens it issues at login, step records and registration ids it is sent.
 * It also serves tiny HTML pages under /web/ for the app-web URLs it hands out.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Data file used when none is given: system property "stubserver.data", else stubs/server-data.json. */
    public static final String DATA_PROPERTY = "stubserver.data";
    private static final DateTimeFormatter NEWS_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String root; // http://127.0.0.1:PORT

    // What the server holds.
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // username -> {password, profile}
    private final List<JsonObject> news = new ArrayList<>();
    private final JsonObject config;
    private final JsonArray whitelist;
    private final JsonArray appWebs;
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> username
    private final Map<String, Map<String, StepRecord>> steps = new ConcurrentHashMap<>(); // username -> date -> record
    private final Map<String, String> registrationIds = new ConcurrentHashMap<>(); // username -> id

    private static final class StepRecord {
        final int steps;
        final String device;

        StepRecord(int steps, String device) {
            this.steps = steps;
            this.device = device;
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final String body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private StubServer(int port, Path dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", root);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.getAsJsonObject("profile").get("username").getAsString(), user);
        }
        for (JsonElement n : data.getAsJsonArray("news")) news.add(n.getAsJsonObject());
        config = data.getAsJsonObject("config");
        whitelist = data.getAsJsonArray("whitelist");
        appWebs = data.getAsJsonArray("appWebs");

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        return start(port, Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server-data.json")));
    }

    public static StubServer start(int port, Path dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /** The API base the app's ApiClient should use, e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return root + "/api/";
    }

    /** The server's root, e.g. http://127.0.0.1:PORT/ (web pages live under web/). */
    public String rootUrl() {
        return root + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- getters for tests: what the server holds ----

    /** Steps the user uploaded for a date (yyyy-MM-dd), or null when none. */
    public Integer steps(String username, String date) {
        StepRecord r = steps.getOrDefault(username, Map.of()).get(date);
        return r == null ? null : r.steps;
    }

    /** The device string sent with the user's record for a date, or null. */
    public String stepDevice(String username, String date) {
        StepRecord r = steps.getOrDefault(username, Map.of()).get(date);
        return r == null ? null : r.device;
    }

    /** All of the user's step records, date -> steps, oldest first. */
    public Map<String, Integer> stepsOf(String username) {
        Map<String, Integer> out = new TreeMap<>();
        steps.getOrDefault(username, Map.of()).forEach((d, r) -> out.put(d, r.steps));
        return out;
    }

    /** The registration id last uploaded for the user, or null. */
    public String registrationId(String username) {
        return registrationIds.get(username);
    }

    /** The user a token was issued to, or null for an unknown token. */
    public String usernameForToken(String token) {
        return token == null ? null : tokens.get(stripBearer(token));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                reply = api(ex, ex.getRequestMethod(), path.substring("/api/".length()));
            } else if (path.startsWith("/web/") && path.endsWith(".html")) {
                reply = webPage(path.substring("/web/".length(), path.length() - ".html".length()), query(ex));
            } else {
                reply = error(404, "NOT_FOUND", "找不到頁面");
            }
        } catch (RuntimeException e) {
            reply = error(400, "BAD_REQUEST", "請求無效: " + e.getMessage());
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply api(HttpExchange ex, String method, String route) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (method + " " + route) {
            case "POST login":
                return login(parseForm(body));
            case "POST public/api/v1/info/news/list":
                return newsPage(query(ex), body);
            case "GET public/api/v1/base/config":
                return json(200, config);
            case "GET public/api/v1/miniApp/whiteUrl/list":
                return json(200, whitelist);
            case "GET public/api/v1/miniApp/url/list":
                return json(200, appWebs);
            default:
                break;
        }
        // Private paths and the user's own paths act for the user the token was issued to.
        String user = usernameForToken(ex.getRequestHeaders().getFirst("Authorization"));
        boolean needsUser = route.startsWith("private/") || route.startsWith("public/api/v1/users/");
        if (needsUser && user == null) return error(401, "UNAUTHORIZED", "登入已失效，請重新登入");
        switch (method + " " + route) {
            case "GET public/api/v1/users/profile":
                return new Reply(200, "application/json;charset=UTF-8", gson.toJson(users.get(user).get("profile")));
            case "PUT public/api/v1/users/setRegistrationId": {
                String id = query(ex).get("registrationId");
                if (id == null || id.isBlank()) return error(400, "INVALID_PARAMETER", "缺少 registrationId");
                registrationIds.put(user, id);
                return ok();
            }
            case "POST private/api/v1/elderly/step/day": {
                Map<String, String> form = parseForm(body);
                return putSteps(user, form.get("stepDate"), form.get("steps"), form.get("device")) ? ok()
                        : error(400, "INVALID_PARAMETER", "步數資料無效");
            }
            case "POST private/api/v1/elderly/step": {
                JsonArray list = JsonParser.parseString(body).getAsJsonArray();
                for (JsonElement e : list) { // validate all before keeping any
                    JsonObject o = e.getAsJsonObject();
                    if (!validSteps(str(o, "stepDate"), str(o, "step"))) return error(400, "INVALID_PARAMETER", "步數資料無效");
                }
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    putSteps(user, str(o, "stepDate"), str(o, "step"), str(o, "device"));
                }
                return ok();
            }
            default:
                return error(404, "NOT_FOUND", "找不到路徑: " + method + " " + route);
        }
    }

    private Reply login(Map<String, String> form) {
        String username = form.get("username");
        String password = form.get("password");
        if (username == null || username.isBlank() || password == null || password.isBlank()) {
            return error(400, "INVALID_PARAMETER", "請輸入用戶名及密碼");
        }
        JsonObject user = users.get(username);
        if (user == null || !password.equals(user.get("password").getAsString())) {
            return error(401, "INVALID_CREDENTIALS", "用戶名或密碼錯誤");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        Reply reply = json(200, body);
        reply.headers.put("authorization", token);
        return reply;
    }

    /** Published news, newest issueDate first, cut to the page asked for (page counts from 0). */
    private Reply newsPage(Map<String, String> query, String body) {
        JsonObject criteria = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        int page = Integer.parseInt(query.getOrDefault("page", criteria.has("page") ? criteria.get("page").getAsString() : "0"));
        int size = Integer.parseInt(query.getOrDefault("size", criteria.has("size") ? criteria.get("size").getAsString() : "30"));
        if (page < 0 || size < 1) return error(400, "INVALID_PARAMETER", "分頁參數無效");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject n : news) if (n.has("published") && n.get("published").getAsBoolean()) shown.add(n);
        shown.sort(Comparator.comparing((JsonObject n) -> OffsetDateTime.parse(n.get("issueDate").getAsString(), NEWS_DATE)).reversed());
        int from = (int) Math.min((long) page * size, shown.size());
        int to = Math.min(from + size, shown.size());
        JsonArray content = new JsonArray();
        shown.subList(from, to).forEach(content::add);
        int totalPages = (shown.size() + size - 1) / size;
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.addProperty("number", page);
        out.addProperty("size", size);
        out.addProperty("numberOfElements", content.size());
        out.addProperty("totalElements", shown.size());
        out.addProperty("totalPages", totalPages);
        out.addProperty("first", page == 0);
        out.addProperty("last", page >= totalPages - 1);
        out.addProperty("empty", content.size() == 0);
        return json(200, out);
    }

    /** A tiny page for an app-web code, titled with the name the server holds for it. */
    private Reply webPage(String code, Map<String, String> query) {
        for (JsonElement e : appWebs) {
            JsonObject w = e.getAsJsonObject();
            if (code.equals(str(w, "code"))) {
                String name = "pt".equals(query.get("lang")) ? str(w, "nameEn") : str(w, "nameCn");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                        + "<body><h1>" + name + "</h1><p id=\"code\">" + code + "</p></body></html>";
                return new Reply(200, "text/html;charset=UTF-8", html);
            }
        }
        return new Reply(404, "text/html;charset=UTF-8", "<html><body>404 " + code + "</body></html>");
    }

    // ---- helpers ----

    private boolean putSteps(String user, String date, String stepsText, String device) {
        if (!validSteps(date, stepsText)) return false;
        steps.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .put(date, new StepRecord(Integer.parseInt(stepsText), device == null ? "" : device));
        return true;
    }

    private static boolean validSteps(String date, String stepsText) {
        try {
            LocalDate.parse(date); // yyyy-MM-dd
            return Integer.parseInt(stepsText) >= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String stripBearer(String token) {
        String t = token.trim();
        return t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parseForm(ex.getRequestURI().getRawQuery());
    }

    /** Parses a=b&c=d (form body or raw query), URL-decoded as UTF-8. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json;charset=UTF-8", gson.toJson(body));
    }

    private Reply ok() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return json(200, body);
    }

    private Reply error(int status, String errorCode, String errorMsg) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("errorCode", errorCode);
        body.addProperty("errorMsg", errorMsg);
        return json(status, body);
    }

    /** java stubserver.StubServer [port] [data-file]: starts the server and prints its API base URL. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join(); // serve until killed
    }
}
