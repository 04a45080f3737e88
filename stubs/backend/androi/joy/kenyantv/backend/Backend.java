// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers the app's
// protocol (see /work/shared/PLAN.md, "The backend stand-in") from stubs/backend/catalogue.json
// and serves the files of stubs/backend/media.
package androi.joy.kenyantv.backend;

import androi.joy.kenyantv.oldVersionFiles.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
    private static final String KEY = "YOUR_SECRET_KEY";
    private static final Path HOME = Path.of("stubs/backend");

    private final List<Item> items = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, Sub> subsByDevice = new HashMap<>();
    private final Map<Integer, Sub> subsById = new HashMap<>();
    private volatile boolean paymentsThrough;
    private int port;
    private HttpServer server;
    private ExecutorService pool;

    /** A catalogue item; the media name is never sent except as a gecl link. */
    private record Item(int id, String name, String thumb, String status, String description,
                        String subsections, String viewStatus, String cat, String media) {}

    private record Sub(int id, LocalDate end) {}

    /** Thrown by a handler to answer with an error status. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private Backend() throws Exception {
        JSONObject catalogue = new JSONObject(Files.readString(HOME.resolve("catalogue.json")));
        JSONObject s = catalogue.getJSONObject("settings");
        for (String key : s.keySet()) settings.put(key, s.getString(key));
        JSONArray all = catalogue.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            items.add(new Item(o.getInt("id"), o.getString("name"), o.getString("thumbnail_url"), o.getString("status"),
                    o.getString("description"), o.getString("subsections"), o.getString("view_status"),
                    o.getString("cat"), o.getString("media")));
        }
    }

    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.listen(0);
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public String url() { return "http://127.0.0.1:" + port; }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public synchronized void restart() {
        if (server != null) return;
        try {
            listen(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not restart on port " + port, e);
        }
    }

    public synchronized void subscribe(String deviceId) { addDays(deviceId, 30); }

    public void letPaymentsThrough() { paymentsThrough = true; }

    public synchronized void setSetting(String key, String value) { settings.put(key, value); }

    private synchronized void listen(int wanted) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = segments(ex.getRequestURI().getRawPath());
            if (seg.length == 2 && seg[0].equals("media")) {
                media(ex, seg[1]);
                return;
            }
            if (seg.length < 2 || !seg[0].equals("mctv")) throw new Fail(404, "no such path");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) throw new Fail(401, "missing bearer token");
            String method = ex.getRequestMethod();
            String route = seg[1] + "/" + seg.length;
            Object answer = switch (route) {
                case "settings/2" -> expect(method, "GET", this::settingsJson);
                case "home/2" -> expect(method, "GET", this::home);
                case "cat/3" -> expect(method, "GET", () -> list(it -> it.cat().equals(seg[2])));
                case "search/3" -> expect(method, "GET", () -> list(it -> it.name().toLowerCase().contains(seg[2].toLowerCase())));
                case "subsec/3" -> expect(method, "GET", () -> subsec(seg[2], query(ex)));
                case "gecl/2" -> expect(method, "POST", () -> gecl(request(ex)));
                case "csub/2" -> expect(method, "POST", () -> csub(request(ex)));
                case "pay/2" -> expect(method, "POST", () -> pay(request(ex)));
                case "dc/4" -> seg[2].equals("dc1") ? expect(method, "POST", () -> daysLeft(seg[3], ex)) : null;
                default -> null;
            };
            if (answer == null) throw new Fail(404, "no such path");
            send(ex, 200, answer.toString());
        } catch (Fail f) {
            send(ex, f.code, "{\"error\": " + JSONObject.quote(f.getMessage()) + "}");
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\": " + JSONObject.quote(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private interface Answer { Object get() throws Exception; }

    private static Object expect(String method, String wanted, Answer answer) {
        if (!method.equals(wanted)) throw new Fail(405, "use " + wanted);
        try {
            return answer.get();
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(400, "bad request: " + e.getMessage());
        }
    }

    // ---- catalogue answers ----

    private synchronized JSONObject settingsJson() { return new JSONObject(settings); }

    private JSONArray home() throws Exception {
        Map<String, JSONArray> byCat = new LinkedHashMap<>();
        for (Item it : items) byCat.computeIfAbsent(it.cat(), c -> new JSONArray()).put(view(it));
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONArray> row : byCat.entrySet()) {
            rows.put(new JSONObject().put("name", row.getKey()).put("items", row.getValue()));
        }
        return rows;
    }

    private JSONArray list(Predicate<Item> wanted) throws Exception {
        JSONArray out = new JSONArray();
        for (Item it : items) if (wanted.test(it)) out.put(view(it));
        return out;
    }

    private JSONObject subsec(String key, Map<String, String> query) throws Exception {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "16"));
        if (page < 1 || size < 1) throw new Fail(400, "page and size must be positive");
        JSONArray all = list(it -> it.subsections().equals(key));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) pageItems.put(all.get(i));
        return new JSONObject().put("items", pageItems).put("pages", (all.length() + size - 1) / size);
    }

    /** The ITEM the app sees: the catalogue item without its media name, thumbnail made absolute. */
    private JSONObject view(Item it) throws Exception {
        return new JSONObject().put("id", it.id()).put("name", it.name()).put("thumbnail_url", url() + it.thumb())
                .put("status", it.status()).put("description", it.description()).put("subsections", it.subsections())
                .put("view_status", it.viewStatus()).put("cat", it.cat());
    }

    // ---- encrypted answers ----

    private JSONObject gecl(JSONObject req) throws Exception {
        int id = req.getInt("id");
        Item it = items.stream().filter(i -> i.id() == id).findFirst().orElseThrow(() -> new Fail(404, "no item " + id));
        boolean locked = it.viewStatus().equals("1") && !"1".equals(req.optString("ispaid"));
        return message(locked ? "1" : url() + "/media/" + it.media());
    }

    private synchronized JSONObject csub(JSONObject req) throws Exception {
        return subMessage(subsByDevice.get(req.getString("device_id")));
    }

    private synchronized JSONObject pay(JSONObject req) throws Exception {
        String device = req.getString("device_id");
        int days = switch (req.getString("plan")) {
            case "day" -> 1;
            case "week" -> 7;
            case "month" -> 30;
            default -> throw new Fail(400, "unknown plan");
        };
        return subMessage(paymentsThrough ? addDays(device, days) : null);
    }

    private synchronized JSONObject daysLeft(String rawId, HttpExchange ex) throws Exception {
        request(ex);
        Sub sub = subsById.get(Integer.parseInt(rawId));
        long left = sub == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), sub.end()));
        return message(new JSONObject().put("status", String.valueOf(left)).toString());
    }

    private JSONObject subMessage(Sub sub) throws Exception {
        boolean active = sub != null && !sub.end().isBefore(LocalDate.now());
        JSONObject m = new JSONObject().put("status", active ? sub.end().toString() : "no").put("id", active ? sub.id() : 0);
        return message(m.toString());
    }

    /** Subscribes the device for some more days (from today, or from the end of its running subscription). */
    private synchronized Sub addDays(String deviceId, int days) {
        Sub old = subsByDevice.get(deviceId);
        LocalDate from = old == null || old.end().isBefore(LocalDate.now()) ? LocalDate.now() : old.end();
        Sub sub = new Sub(subsById.size() + 1, from.plusDays(days));
        subsByDevice.put(deviceId, sub);
        subsById.put(sub.id(), sub);
        return sub;
    }

    private static JSONObject message(String text) throws Exception {
        return new JSONObject().put("message", EncryptUtils.encrypt(text, KEY));
    }

    /** Reads {"data": enc(text)}; answers the decrypted JSON object, or {"text": text} when it is not one. */
    private static JSONObject request(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String text = EncryptUtils.decrypt(new JSONObject(body).getString("data"), KEY);
        return text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject().put("text", text);
    }

    // ---- media ----

    private void media(HttpExchange ex, String name) throws IOException {
        String method = ex.getRequestMethod();
        if (!method.equals("GET") && !method.equals("HEAD")) throw new Fail(405, "use GET");
        Path dir = HOME.resolve("media").toAbsolutePath().normalize();
        Path file = dir.resolve(name).normalize();
        if (!file.getParent().equals(dir) || !Files.isRegularFile(file)) throw new Fail(404, "no media " + name);
        long total = Files.size(file), from = 0, to = total - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            try {
                from = Long.parseLong(r[0].trim());
                if (r.length > 1 && !r[1].isBlank()) to = Math.min(to, Long.parseLong(r[1].trim()));
            } catch (NumberFormatException e) {
                throw new Fail(416, "bad range " + range);
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                throw new Fail(416, "range outside the file");
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        long length = to - from + 1;
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int code = range != null ? 206 : 200;
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length);
        try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(from);
            byte[] buf = new byte[8192];
            for (long left = length; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    // ---- plumbing ----

    private static String[] segments(String rawPath) {
        return Arrays.stream(rawPath.split("/")).filter(s -> !s.isEmpty()).map(Backend::decode).toArray(String[]::new);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "bad escape in " + s);
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
