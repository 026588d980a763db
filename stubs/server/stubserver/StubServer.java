// Stand-in server: the app's backend (agreements, update config, feedback) and the five image-processing endpoints, on 127.0.0.1.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

public class StubServer {
    /** Settable by tests: versionId (null: update.json's), the data file (null: found from . or ..), the feedback file. */
    public static volatile String versionId, updateFile, feedbackFile = "target/feedback.txt";

    private static final Gson GSON = new Gson();
    private static final AtomicLong LOG_ID = new AtomicLong(1000); // never 18
    private HttpServer http;
    private ExecutorService pool;

    public int port() { return http.getAddress().getPort(); }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        HttpServer h = s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        for (String op : new String[]{"style_trans", "selfie_anime", "colourize", "dehaze", "contrast_enhance"}) h.createContext("/rest/2.0/image-process/v1/" + op, ex -> s.image(ex, op));
        h.createContext("/api/agreement/list", ex -> s.json(ex, 200, s.agreements()));
        h.createContext("/api/config/update", s::update);
        h.createContext("/api/feedback", s::feedback);
        h.createContext("/agreement/", ex -> send(ex, 200, "text/html; charset=utf-8",
                ("<html><body><h1>" + ex.getRequestURI().getPath().substring(11) + " agreement</h1><p>Stand-in text.</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        h.setExecutor(s.pool);
        h.start();
        return s;
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] a) throws IOException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    // ---- image endpoints: POST form image (Base64), [option], access_token -> {log_id, image}
    private void image(HttpExchange ex, String op) throws IOException {
        // The access_token field is parsed but never checked, so any token or none passes, while
        // the real service rejects a missing or invalid token with an error code.
        Map<String, String> f = new HashMap<>();
        for (String kv : body(ex).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        BufferedImage in = null;
        try { in = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(f.getOrDefault("image", "")))); } catch (Exception ignored) { }
        if (in == null) { json(ex, 400, obj("error_code", 216201, "error_msg", "image format error")); return; }
        int w = in.getWidth(), h = in.getHeight();
        int[] p = in.getRGB(0, 0, w, h, null, 0, w);
        // Each operation here is a fixed pixel filter, not the real service's processing, and an
        // option field such as a style name is ignored, so every request for one operation
        // transforms a given image the same way.
        switch (op) {
            case "selfie_anime": saturate(p); posterise(p, 5); break;
            case "colourize": for (int i = 0; i < p.length; i++) { int y = luma(p[i]); p[i] = rgb(y * 1.1 + 25, y * 0.95 + 8, y * 0.75); } break;
            case "dehaze": stretch(p); break;
            case "contrast_enhance": equalise(p); break;
            default: posterise(p, 4);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, p, 0, w);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bo);
        long id = LOG_ID.incrementAndGet();
        if (id == 18) id = LOG_ID.incrementAndGet();
        json(ex, 200, obj("log_id", id, "image", Base64.getEncoder().encodeToString(bo.toByteArray())));
    }

    private static int ch(int c, int s) { return (c >> s) & 255; }
    private static int luma(int c) { return (ch(c, 16) * 299 + ch(c, 8) * 587 + ch(c, 0) * 114) / 1000; }
    private static int cl(double v) { return (int) Math.max(0, Math.min(255, Math.round(v))); }
    private static int rgb(double r, double g, double b) { return cl(r) << 16 | cl(g) << 8 | cl(b); }

    /** Maps each channel through a table made from its histogram. */
    private static void lut(int[] p, java.util.function.Function<long[], int[]> f) {
        for (int s = 0; s <= 16; s += 8) {
            long[] hist = new long[256];
            for (int c : p) hist[ch(c, s)]++;
            int[] t = f.apply(hist);
            for (int i = 0; i < p.length; i++) p[i] = p[i] & ~(255 << s) | t[ch(p[i], s)] << s;
        }
    }
    private static int[] table(java.util.function.IntUnaryOperator op) { int[] t = new int[256]; for (int v = 0; v < 256; v++) t[v] = cl(op.applyAsInt(v)); return t; }
    private static void posterise(int[] p, int n) { lut(p, h -> table(v -> (int) Math.round(Math.round(v * (n - 1) / 255.0) * 255.0 / (n - 1)))); }
    private static void stretch(int[] p) {
        lut(p, h -> { int lo = 0, hi = 255; while (lo < 255 && h[lo] == 0) lo++; while (hi > lo && h[hi] == 0) hi--; int l = lo, d = Math.max(1, hi - lo); return table(v -> (v - l) * 255 / d); });
    }
    private static void equalise(int[] p) {
        lut(p, h -> { long[] c = new long[256]; long run = 0, min = -1; for (int v = 0; v < 256; v++) { run += h[v]; c[v] = run; if (min < 0 && run > 0) min = run; }
            long m = min, n = Math.max(1, p.length - min); return table(v -> (int) ((c[v] - m) * 255 / n)); });
    }
    private static void saturate(int[] p) {
        for (int i = 0; i < p.length; i++) {
            float[] hsb = java.awt.Color.RGBtoHSB(ch(p[i], 16), ch(p[i], 8), ch(p[i], 0), null);
            p[i] = java.awt.Color.HSBtoRGB(hsb[0], Math.min(1f, hsb[1] * 1.6f), hsb[2]) & 0xffffff;
        }
    }

    // ---- backend
    private JsonObject agreements() {
        JsonArray a = new JsonArray();
        for (Object[] e : new Object[][]{{1, "privacy"}, {2, "user"}, {7, "sdk"}, {8, "detail"}}) a.add(obj("protocolType", e[0], "protocolUrl", "http://127.0.0.1:" + port() + "/agreement/" + e[1]));
        return obj("code", 200, "data", a);
    }

    private void update(HttpExchange ex) throws IOException {
        JsonObject q = parse(body(ex));
        String src = str(q, "appSource"), chn = str(q, "channelName"), key = str(q, "configKey");
        JsonObject hit = null;
        Path p = Paths.get(updateFile != null ? updateFile : "stubs/server/stubserver/update.json");
        if (updateFile == null && !Files.exists(p)) p = Paths.get("..").resolve(p); // tests run in app/
        for (JsonElement e : GSON.fromJson(new String(Files.readAllBytes(p), StandardCharsets.UTF_8), JsonArray.class)) {
            JsonObject o = e.getAsJsonObject();
            String c = str(o, "channelName");
            if (str(o, "appSource").equals(src) && str(o, "configKey").equals(key) && (c.equals(chn) || c.equals("*"))
                    && (hit == null || c.equals(chn))) hit = o;
        }
        if (hit == null) { json(ex, 200, obj("code", 404, "msg", "config not found")); return; }
        JsonObject v = obj("versionId", versionId != null ? versionId : str(hit, "versionId"), "versionBody", str(hit, "versionBody"),
                "downloadUrl", str(hit, "downloadUrl"), "mustUpdate", hit.has("mustUpdate") && hit.get("mustUpdate").getAsBoolean());
        json(ex, 200, obj("code", 200, "data", obj("configValue", GSON.toJson(v), "status", 1)));
    }

    private void feedback(HttpExchange ex) throws IOException {
        JsonObject q = parse(body(ex));
        if (str(q, "content").trim().isEmpty()) { json(ex, 200, obj("code", 400, "msg", "content is empty")); return; }
        Path f = Paths.get(feedbackFile).toAbsolutePath();
        synchronized (StubServer.class) {
            Files.createDirectories(f.getParent());
            Files.write(f, (GSON.toJson(obj("content", str(q, "content"), "contact", str(q, "contact"))) + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        json(ex, 200, obj("code", 200, "data", "ok"));
    }

    // ---- helpers
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
    private static JsonObject parse(String s) {
        try { JsonObject o = GSON.fromJson(s, JsonObject.class); return o != null ? o : new JsonObject(); }
        catch (JsonParseException e) { return new JsonObject(); }
    }
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }
    private void json(HttpExchange ex, int status, JsonElement o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
