// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers the app's
// protocol from stubs/backend/catalogue.json
// and serves the files of stubs/backend/media. Its billing answers unpaid unless a test's own
// call (subscribe, letPaymentsThrough) says otherwise.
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
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
    private static final String KEY = "YOUR_SECRET_KEY";
    private static final Path HOME = Path.of("stubs/backend");

    // Catalogue items as in the file, each with its "media" name, which only gecl links reveal.
    private final List<JSONObject> items = new ArrayList<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, Sub> subsByDevice = new HashMap<>();
    private final Map<Integer, Sub> subsById = new HashMap<>();
    private volatile boolean paymentsThrough;
    private int port;
    private HttpServer server;

    private record Sub(int id, LocalDate end) {}

    /** Thrown by a handler to answer with an error status. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Backend() throws Exception {
        JSONObject catalogue = new JSONObject(Files.readString(HOME.resolve("catalogue.json")));
        JSONObject s = catalogue.getJSONObject("settings");
        for (String key : s.keySet()) settings.put(key, s.getString(key));
        JSONArray all = catalogue.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) items.add(all.getJSONObject(i));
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

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** Starts again on the same port after stop(). */
    public synchronized void restart() {
        try {
            listen(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void subscribe(String deviceId) {
        addDays(deviceId, 30);
    }

    public void letPaymentsThrough() {
        paymentsThrough = true;
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    private void listen(int wanted) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String[] seg = Arrays.stream(ex.getRequestURI().getRawPath().split("/")).filter(s -> !s.isEmpty())
                    .map(s -> URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8)).toArray(String[]::new);
            if (seg.length == 2 && seg[0].equals("media")) {
                media(ex, seg[1]);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) throw new Fail(401, "missing bearer token");
            String route = seg.length > 1 && seg[0].equals("mctv") ? seg[1] + "/" + seg.length : "";
            body = String.valueOf(switch (route) {
                case "settings/2" -> settingsJson();
                case "home/2" -> home();
                case "cat/3" -> list(it -> it.optString("cat").equals(seg[2]));
                case "search/3" -> list(it -> it.optString("name").toLowerCase().contains(seg[2].toLowerCase()));
                case "subsec/3" -> subsec(seg[2], ex.getRequestURI().getRawQuery());
                case "gecl/2" -> gecl(request(ex));
                case "csub/2" -> subMessage(subFor(request(ex).getString("device_id")));
                case "pay/2" -> pay(request(ex));
                case "dc/4" -> daysLeft(seg[3], ex);
                default -> throw new Fail(404, "no such path");
            });
        } catch (Fail f) {
            code = f.code;
            body = "{\"error\": " + JSONObject.quote(f.getMessage()) + "}";
        } catch (Exception e) {
            code = 400;
            body = "{\"error\": " + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private synchronized JSONObject settingsJson() {
        return new JSONObject(settings);
    }

    private JSONArray home() throws Exception {
        Map<String, JSONArray> byCat = new LinkedHashMap<>();
        for (JSONObject it : items) byCat.computeIfAbsent(it.optString("cat"), c -> new JSONArray()).put(view(it));
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONArray> row : byCat.entrySet()) {
            rows.put(new JSONObject().put("name", row.getKey()).put("items", row.getValue()));
        }
        return rows;
    }

    private JSONArray list(Predicate<JSONObject> wanted) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject it : items) if (wanted.test(it)) out.put(view(it));
        return out;
    }

    /** Page P (from 1) of size N of the items whose subsections is key, and the number of pages. */
    private JSONObject subsec(String key, String query) throws Exception {
        Map<String, Integer> q = new HashMap<>(Map.of("page", 1, "size", 16));
        if (query != null) for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], Integer.parseInt(kv[1]));
        }
        int page = q.get("page"), size = q.get("size");
        if (page < 1 || size < 1) throw new Fail(400, "page and size must be positive");
        JSONArray all = list(it -> it.optString("subsections").equals(key));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) pageItems.put(all.get(i));
        return new JSONObject().put("items", pageItems).put("pages", (all.length() + size - 1) / size);
    }

    /** The ITEM the app sees: without its media name, the thumbnail made absolute. */
    private JSONObject view(JSONObject it) throws Exception {
        JSONObject view = new JSONObject(it.toString());
        view.remove("media");
        return view.put("thumbnail_url", url() + it.getString("thumbnail_url"));
    }

    private JSONObject gecl(JSONObject req) throws Exception {
        int id = req.getInt("id");
        JSONObject it = items.stream().filter(i -> i.optInt("id") == id).findFirst()
                .orElseThrow(() -> new Fail(404, "no item " + id));
        boolean locked = it.getString("view_status").equals("1") && !"1".equals(req.optString("ispaid"));
        return message(locked ? "1" : url() + "/media/" + it.getString("media"));
    }

    private synchronized Sub subFor(String deviceId) {
        return subsByDevice.get(deviceId);
    }

    private synchronized JSONObject pay(JSONObject req) throws Exception {
        int days = switch (req.getString("plan")) {
            case "day" -> 1;
            case "week" -> 7;
            case "month" -> 30;
            default -> throw new Fail(400, "unknown plan");
        };
        return subMessage(paymentsThrough ? addDays(req.getString("device_id"), days) : null);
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

    /** Reads {"data": enc(text)}: the decrypted JSON object, or {"text": text} when it is not one. */
    private static JSONObject request(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String text = EncryptUtils.decrypt(new JSONObject(body).getString("data"), KEY);
        return text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject().put("text", text);
    }

    /** The bytes of a media file; "Range: bytes=N-" gets the rest from N (206), so downloads can resume. */
    private void media(HttpExchange ex, String name) throws IOException {
        Path dir = HOME.resolve("media").toAbsolutePath();
        Path file = dir.resolve(name).normalize();
        if (!file.getParent().equals(dir) || !Files.isRegularFile(file)) throw new Fail(404, "no media " + name);
        long total = Files.size(file), from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(total, Long.parseLong(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, total - from);
        try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(from);
            in.transferTo(out);
        }
    }
}
