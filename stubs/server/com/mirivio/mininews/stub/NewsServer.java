// Stand-in for the app's news backend, the PHP endpoints named in webservices/DataAPI.java, which
// cannot be had here. It serves them on 127.0.0.1 under webservice/ from news.json beside this class,
// computing each answer from that data and the request, keeps the devices and reads it is told in
// memory, and serves the uploads/ folder beside this class (news and topic pictures) by name.
package com.mirivio.mininews.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.function.Predicate;

public final class NewsServer {

    private static final int PER_PAGE = 5; // AppConst.per_page_data
    private static final String API = "webservice/"; // AppConst.MAIN below the backend's root

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonObject data;
    private final List<String> requests = new ArrayList<>();
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, List<String>> reads = new HashMap<>();

    private NewsServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on the given port of 127.0.0.1, or on a free one for 0. */
    public static NewsServer start(int port) {
        try (Reader in = new InputStreamReader(NewsServer.class.getResourceAsStream("news.json"), StandardCharsets.UTF_8)) {
            NewsServer s = new NewsServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                    new Gson().fromJson(in, JsonObject.class));
            s.http.createContext("/", s::handle);
            s.http.createContext("/uploads/", NewsServer::upload);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The backend's root, which AppConst.Server_url takes from the setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Requests to the API seen, in order, as "name.php?name=value&..." (decoded), or "name.php" with
     * no parameters; pages too, uploads not.
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The user id given to a registered device, or null. */
    public synchronized String userId(String deviceId) {
        for (Map<String, String> u : users) {
            if (Objects.equals(u.get("device_id"), deviceId)) {
                return u.get("id");
            }
        }
        return null;
    }

    /** News ids reported read by a user, in order, or null for an unknown user. */
    public synchronized List<String> reads(String userId) {
        List<String> r = reads.get(userId);
        return r == null ? null : new ArrayList<>(r);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        boolean api = path.startsWith(API);
        path = api ? path.substring(API.length()) : path;
        String form = "POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        Map<String, String> p = new LinkedHashMap<>();
        StringJoiner seen = new StringJoiner("&", path + "?", "").setEmptyValue(path);
        for (String kv : form == null ? new String[0] : form.split("&")) {
            if (!kv.isEmpty()) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                p.put(k, v);
                seen.add(k + "=" + v);
            }
        }
        requests.add(seen.toString());
        JsonObject pages = data.getAsJsonObject("pages");
        String page = !api && path.endsWith(".html") ? path.substring(0, path.length() - 5) : null;
        if (page != null && pages.has(page)) {
            send(ex, 200, "text/html", pages.get(page).getAsString());
            return;
        }
        JsonElement answer = api ? answer(path, p) : null;
        if (answer == null) {
            send(ex, 404, "text/plain", "Not found: " + path);
        } else {
            send(ex, 200, "application/json", answer.toString());
        }
    }

    private JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "my_feed.php":
            case "top_stories.php":
            case "trending.php":
                String feed = path.substring(0, path.length() - 4);
                return news(p, n -> n.getAsJsonArray("feeds").contains(new JsonPrimitive(feed)));
            case "all_news.php":
                return news(p, n -> true);
            case "news_by_category.php":
                return news(p, n -> n.get("category_id").getAsString().equals(p.get("category_id")));
            case "search_news.php":
                String text = p.getOrDefault("search_text", "").toLowerCase(Locale.ROOT);
                return news(p, n -> n.get("main_title").getAsString().toLowerCase(Locale.ROOT).contains(text)
                        || n.get("short_description").getAsString().toLowerCase(Locale.ROOT).contains(text));
            case "get_category_list.php":
                JsonElement topics = data.getAsJsonObject("topics").get(String.valueOf(p.get("language_id")));
                return topics == null ? new JsonArray() : topics;
            case "get_language_list.php":
                return data.get("languages");
            case "add_user.php":
                return addUser(p);
            case "user_news_read.php":
                List<String> r = reads.get(p.get("user_id"));
                if (r == null) {
                    return status("0", "Unknown user");
                }
                for (String id : p.getOrDefault("news_id", "").split(",")) {
                    if (!id.isBlank()) {
                        r.add(id.trim());
                    }
                }
                return status("1", "Read news saved");
            case "get_url.php":
                JsonObject url = new JsonObject();
                String tag = p.get("tag");
                url.addProperty("url", tag != null && data.getAsJsonObject("pages").has(tag) ? baseUrl() + tag + ".html" : "");
                return url;
            default:
                return null;
        }
    }

    /**
     * The items of the language that pass the filter and, when last_date_time is given, were
     * updated after it; oldest update first, PER_PAGE a page, page_no counting from 1.
     */
    private JsonArray news(Map<String, String> p, Predicate<JsonObject> keep) {
        String since = p.get("last_date_time");
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page_no", "1")));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("language_id").getAsString().equals(p.get("language_id"))
                    && (since == null || since.isEmpty() || n.get("updated_at").getAsString().compareTo(since) > 0)
                    && keep.test(n)) {
                hits.add(n);
            }
        }
        hits.sort(Comparator.comparing((JsonObject n) -> n.get("updated_at").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject n : hits.subList(Math.min(hits.size(), (page - 1) * PER_PAGE), Math.min(hits.size(), page * PER_PAGE))) {
            JsonObject item = n.deepCopy();
            item.remove("feeds");
            out.add(item);
        }
        return out;
    }

    /** Registers the device, or updates the one with the same device_id. */
    private JsonObject addUser(Map<String, String> p) {
        String id = userId(p.get("device_id"));
        boolean added = id == null;
        Map<String, String> user = new LinkedHashMap<>();
        if (added) {
            id = String.valueOf(users.size() + 1);
            users.add(user);
            reads.put(id, new ArrayList<>());
        } else {
            user = users.get(Integer.parseInt(id) - 1);
        }
        user.put("id", id);
        user.put("device_id", p.get("device_id"));
        user.put("device_type", p.get("device_type"));
        user.put("fcm_id", p.get("fcm_id"));
        user.put("language_id", p.get("language_id"));
        JsonObject o = status("1", added ? "User added" : "User updated");
        o.add("user_arr", gson.toJsonTree(user));
        return o;
    }

    private static JsonObject status(String success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    /** A file of uploads/news/ or uploads/category/ by name, with the type of its content; 404 for any other. */
    private static void upload(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        try (InputStream in = name.matches("uploads/(news|category)/[^/]+\\.\\w+") ? NewsServer.class.getResourceAsStream(name) : null) {
            if (in == null) {
                send(ex, 404, "text/plain", "Not found: " + name);
                return;
            }
            byte[] b = in.readAllBytes();
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            send(ex, 200, type == null ? "application/octet-stream" : type, b);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
