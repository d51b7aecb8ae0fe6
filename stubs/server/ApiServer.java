/*
 * Stand-in for the servers the app calls and that cannot be had here: the app's web API
 * (<protocol>://<host>/ditalix/api/v1.1/..., core.utils.ApiConfig) with its content files, the
 * AlphaCoders proxy under it, and the ColourLovers pattern API (/api/patterns). It works on the
 * data it holds: the items of stubs/server/seed.json and the images of stubs/server/files at the
 * start, then whatever is uploaded, rated, published or deleted while it runs (kept in memory).
 * Signed requests carry a token of the sign-in stand-in (GoogleAuthUtil); others are refused
 * with 400; the admin routes (admin/...) only for the accounts of ADMINS, others get 403. Start it
 * as the README says; tests call ApiServer.start(0).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private static final String API = "/ditalix/api/v1.1/";
    private static final int AC_PAGE = 30;
    /** The accounts with admin rights: -Dditalix.admins (comma-separated), admin@example.com by default. */
    private static final List<String> ADMINS = Arrays.asList(System.getProperty("ditalix.admins", "admin@example.com").split(","));

    private final ObjectMapper json = new ObjectMapper();
    private final File files;
    private final HttpServer http;
    /** themes, shapes, backgrounds, acCategories, acWallpapers, patterns */
    private final ObjectNode data;
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** account/kind/id to the account's vote */
    private final Map<String, Integer> votes = new HashMap<>();
    private int nextId = 1;

    private ApiServer(File root, int port) throws IOException {
        files = new File(root, "files");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String seed = new String(Files.readAllBytes(new File(root, "seed.json").toPath()), UTF_8);
        data = (ObjectNode) json.readTree(seed.replace("{base}", "http://127.0.0.1:" + port()));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) with the data under stubs/server. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(new File("stubs/server"), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + " (API under "
                + API + ", files under /files/, ColourLovers under /api/patterns)");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (path.equals("/api/patterns")) {
                send(ex, 200, patterns(params(ex)));
            } else if (path.startsWith(API)) {
                api(ex, path.substring(API.length()).split("/"));
            } else {
                send(ex, 404, error("no such route"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(e.toString()));
        }
    }

    private void api(HttpExchange ex, String[] r) throws IOException {
        String route = String.join("/", r);
        if (route.equals("themes/upload")) {
            upload(ex);
            return;
        }
        Map<String, List<String>> p = params(ex);
        String kind = r[0], op = r.length > 1 ? r[1] : "", id = get(p, "id", "");
        ObjectNode item = find(kind.equals("admin") ? "themes" : kind, id);
        if (route.equals("backgrounds/alphacoders/categories")) {
            send(ex, 200, data.get("acCategories"));
        } else if (route.equals("alphacoders/api1.0/get.php")) {
            send(ex, 200, json.createObjectNode().set("wallpapers", wallpapers(p)));
        } else if (isKind(kind) && (op.equals("list") || op.equals("search"))) {
            send(ex, 200, list(kind, p, false));
        } else if (isKind(kind) && op.equals("get")) {
            send(ex, item != null ? 200 : 404, item != null ? item : error("no such item"));
        } else if (isKind(kind) && op.equals("download")) {
            if (item != null) item.put("downloads", item.path("downloads").asLong() + 1);
            send(ex, item != null ? 200 : 404, json.createObjectNode());
        } else if (account(p) == null) {
            send(ex, 400, error("invalid token"));
        } else if (isKind(kind) && op.equals("rate") && item != null) {
            rate(kind, item, account(p), Integer.parseInt(get(p, "rating", "0")));
            send(ex, 200, json.createObjectNode());
        } else if (r.length == 3 && kind.equals("user") && op.equals("ratings") && isKind(r[2])) {
            send(ex, 200, ratings(account(p), r[2]));
        } else if (route.equals("themes/publish") && item != null && account(p).equals(item.path("author").asText())) {
            item.put("published", true).put("updated", System.currentTimeMillis());
            send(ex, 200, json.createObjectNode());
        } else if (kind.equals("admin") && !ADMINS.contains(account(p))) {
            send(ex, 403, error("not an admin"));
        } else if (route.equals("admin/themes/list")) {
            send(ex, 200, list("themes", p, true));
        } else if (route.startsWith("admin/themes/") && item != null) {
            if (route.endsWith("/delete")) ((ArrayNode) data.get("themes")).remove(indexOf("themes", item));
            else if (route.endsWith("/approve")) item.put("approved", Boolean.parseBoolean(get(p, "approved", "")));
            else if (route.endsWith("/publish")) item.put("published", Boolean.parseBoolean(get(p, "published", "")));
            send(ex, 200, json.createObjectNode());
        } else {
            send(ex, 404, error("no such route or item"));
        }
    }

    /** Filters by source, author, featured flag, search term (and the admin flags), sorts, pages. */
    private ArrayNode list(String kind, Map<String, List<String>> p, boolean admin) {
        String source = get(p, "source", "All"), author = get(p, "author", "");
        String term = get(p, "term", "").toLowerCase();
        List<String> featured = p.getOrDefault("featured", new ArrayList<>());
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : data.get(kind)) {
            boolean visible = !admin ? !kind.equals("themes") || item.path("published").asBoolean()
                    : flag(item, p, "published") && flag(item, p, "approved") && flag(item, p, "sane");
            if (visible && (source.equals("All") || source.equals(item.path("from").path("name").asText()))
                    && (author.isEmpty() || author.equals(item.path("author").asText()))
                    && !(featured.contains("1") && item.path("featured").asInt() == 0)
                    && !(featured.contains("0") && item.path("featured").asInt() != 0)
                    && item.path("name").asText().toLowerCase().contains(term))
                items.add(item);
        }
        String sort = get(p, "sort", "updated");
        Comparator<JsonNode> order = sort.equals("name")
                ? Comparator.comparing(i -> i.path("name").asText().toLowerCase())
                : Comparator.comparingDouble(i -> i.path(sort).asDouble());
        items.sort(Integer.parseInt(get(p, "direction", "1")) < 0 ? order.reversed() : order);
        return page(items, Integer.parseInt(get(p, "from", "0")), Integer.parseInt(get(p, "count", "50")));
    }

    private static boolean flag(JsonNode item, Map<String, List<String>> p, String name) {
        return item.path(name).asBoolean() == Boolean.parseBoolean(get(p, name, "true"));
    }

    /** Multipart "data" (ThemeData), "thumbnail" (PNG), "access_token"; checks the name first. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        String account = GoogleAuthUtil.accountOf(new String(parts.getOrDefault("access_token", new byte[0]), UTF_8));
        if (account == null || !parts.containsKey("data") || !parts.containsKey("thumbnail")) {
            send(ex, 400, error("invalid token or missing part"));
            return;
        }
        ObjectNode theme = (ObjectNode) json.readTree(new String(parts.get("data"), UTF_8));
        String name = theme.path("name").asText("").trim(), id = theme.path("id").asText("");
        ObjectNode own = find("themes", id);
        if (own == null || !account.equals(own.path("author").asText())) own = null;
        for (JsonNode other : data.get("themes"))
            if (other != own && other.path("name").asText().equalsIgnoreCase(name)) {
                send(ex, 409, json.createObjectNode().put("code", 100)); // name taken
                return;
            }
        if (name.isEmpty() || name.length() > 40) {
            send(ex, 422, json.createObjectNode().put("code", 101)); // no name or too long
            return;
        }
        id = own != null ? id : "u" + nextId++;
        uploads.put("uploads/" + id + ".png", parts.get("thumbnail"));
        theme.put("id", id).put("name", name).put("author", account).put("thumbnail", "files/uploads/" + id + ".png")
                .put("published", false).put("approved", false).put("sane", true)
                .put("updated", System.currentTimeMillis()).put("featured", 0)
                .set("from", json.createObjectNode().put("name", "Users").putNull("url"));
        theme.put("downloads", own != null ? own.path("downloads").asLong() : 0);
        theme.put("rating", own != null ? own.path("rating").asDouble() : 0);
        theme.put("ratingCount", own != null ? own.path("ratingCount").asLong() : 0);
        if (own != null) ((ArrayNode) data.get("themes")).remove(indexOf("themes", own));
        ((ArrayNode) data.get("themes")).add(theme);
        send(ex, 200, json.createObjectNode().put("error", false).put("errorMsgId", 0).putNull("rawErrorMsg")
                .put("uploadId", id));
    }

    /** Stores the account's vote (a new one replaces the old) in the item's mean rating. */
    private void rate(String kind, ObjectNode item, String account, int rating) {
        Integer old = votes.put(account + "/" + kind + "/" + item.path("id").asText(), rating);
        long count = item.path("ratingCount").asLong();
        double sum = item.path("rating").asDouble() * count + rating - (old != null ? old : 0);
        count += old != null ? 0 : 1;
        item.put("rating", (float) (sum / count)).put("ratingCount", count);
    }

    private ArrayNode ratings(String account, String kind) {
        ArrayNode result = json.createArrayNode();
        String prefix = account + "/" + kind + "/";
        for (Map.Entry<String, Integer> vote : votes.entrySet())
            if (vote.getKey().startsWith(prefix))
                result.addObject().put("rating", vote.getValue()).put("target", vote.getKey().substring(prefix.length()));
        return result;
    }

    /** AlphaCoders: one page of 30 (page counts from 1), by category, best rated or newest first. */
    private ArrayNode wallpapers(Map<String, List<String>> p) {
        String category = get(p, "category_id", "");
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode w : data.get("acWallpapers"))
            if (category.isEmpty() || category.equals(w.path("category").asText())) items.add(w);
        String key = get(p, "sort", "rating").equals("newest") ? "id" : "rating";
        items.sort(Comparator.comparingDouble((JsonNode w) -> w.path(key).asDouble()).reversed());
        return page(items, (Integer.parseInt(get(p, "page", "1")) - 1) * AC_PAGE, AC_PAGE);
    }

    /** ColourLovers: patterns whose title holds the keywords, ordered by orderCol and sortBy. */
    private ArrayNode patterns(Map<String, List<String>> p) {
        // The stub always answers with a JSON array and never reads a format parameter, unlike the
        // ColourLovers API, which answers in XML unless format=json is asked for.
        String keywords = get(p, "keywords", "").toLowerCase(), column = get(p, "orderCol", "dateCreated");
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode pattern : data.get("patterns"))
            if (pattern.path("title").asText().toLowerCase().contains(keywords)) items.add(pattern);
        Comparator<JsonNode> order = column.equals("numVotes") || column.equals("numViews") || column.equals("score")
                ? Comparator.comparingInt(i -> i.path(column.equals("score") ? "numVotes" : column).asInt())
                : Comparator.comparing(i -> i.path(column.equals("name") ? "title" : "dateCreated").asText());
        items.sort(get(p, "sortBy", "DESC").equals("ASC") ? order : order.reversed());
        // numResults has no upper bound here, unlike ColourLovers, which returns at most 100
        // results a call.
        return page(items, Integer.parseInt(get(p, "resultOffset", "0")), Integer.parseInt(get(p, "numResults", "20")));
    }

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        File file = new File(files, path);
        if (bytes == null && !path.contains("..") && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        if (bytes == null) {
            send(ex, 404, error("no such file"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length); // sets Content-Length
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private ArrayNode page(List<JsonNode> items, int from, int count) {
        ArrayNode result = json.createArrayNode();
        result.addAll(items.subList(Math.min(from, items.size()), Math.min(from + count, items.size())));
        return result;
    }

    private boolean isKind(String kind) {
        return kind.equals("themes") || kind.equals("shapes") || kind.equals("backgrounds");
    }

    private ObjectNode find(String kind, String id) {
        if (isKind(kind))
            for (JsonNode item : data.get(kind))
                if (item.path("id").asText().equals(id)) return (ObjectNode) item;
        return null;
    }

    private int indexOf(String kind, JsonNode item) {
        int i = 0;
        for (Iterator<JsonNode> it = data.get(kind).elements(); it.next() != item; i++) ;
        return i;
    }

    private static String account(Map<String, List<String>> p) {
        return GoogleAuthUtil.accountOf(get(p, "access_token", ""));
    }

    private static String get(Map<String, List<String>> p, String name, String def) {
        List<String> values = p.get(name);
        return values == null ? def : values.get(0);
    }

    private ObjectNode error(String message) {
        return json.createObjectNode().put("error", message);
    }

    /** Query parameters, plus the fields of a url-encoded form body. */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            query = (query == null ? "" : query + "&") + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, List<String>> p = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), UTF_8), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return p;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1); // one char per byte
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head)
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
        }
        return parts;
    }

    private void send(HttpExchange ex, int code, JsonNode body) throws IOException {
        byte[] bytes = json.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
