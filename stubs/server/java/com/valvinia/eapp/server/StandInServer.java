// Stand-in for the app's backend (the real service cannot be had): serves the app's API on
// 127.0.0.1 ports 80 and 443 for the api.*.example hosts, computed from seed.json and what the app sent;
// also Google's Places autocomplete (maps.googleapis.com), which can't be had here either.
package com.valvinia.eapp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** Folder of seed.json, img/ and server.p12; relative paths resolve against the working directory. */
    public static Path dir = Paths.get(System.getProperty("standin.dir", "stubs/server"));
    /** Each "mail" the server sends is one line appended here. */
    public static Path outbox = Paths.get(System.getProperty("standin.outbox", dir.resolve("outbox.txt").toString()));
    /** The loopback address that the hosts file maps the API names to. */
    static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
    private static final String KEYSTORE_PASSWORD = "standin";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile Store store;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    /** For tests: an answer to a request whose address holds this text waits a second, as on a slow network. */
    public static volatile String slow = "";
    /** For tests: a request whose address holds this text gets an HTML error page with brokenStatus (200: a body that is no JSON). */
    public static volatile String broken = "";
    public static volatile int brokenStatus = 500;

    private StandInServer() {
    }

    /** Starts the servers (once) and loads the seed fresh; the outbox is emptied. */
    public static synchronized void start() throws Exception {
        store = new Store(dir.resolve("seed.json"));
        slow = "";
        broken = "";
        brokenStatus = 500;
        Files.deleteIfExists(outbox);
        listen();
    }

    /** Listens again after stop(), keeping the state. */
    public static synchronized void listen() throws Exception {
        if (http != null) return;
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StandInServer::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }

    /** A loaded record, live: "apps" or "events" by id, "users" by e-mail; a test changes it to set up its case. */
    public static JsonObject record(String kind, String key) {
        synchronized (store) {
            return "users".equals(kind) ? store.userByEmail(key) : ("apps".equals(kind) ? store.apps : store.events).get(key);
        }
    }

    /** For tests: the reminder a user keeps on a session ({alertTime, setBefore}), or null. */
    public static JsonObject follow(String userId, String sessionId) {
        synchronized (store) {
            return store.follows.get(userId + "|" + sessionId);
        }
    }

    /** For tests: a test-time event (attendees, sessions) added to the state and the app's event list. */
    public static void addEvent(JsonObject e) {
        synchronized (store) {
            store.addEvent(e);
            store.apps.values().iterator().next().getAsJsonArray("events").add(Store.s(e, "id"));
        }
    }

    /** For tests: a user's attendance of an event ({checkIn, checkInTime, atLocation}), or null. */
    public static JsonObject attendance(String eventId, String userId) {
        synchronized (store) {
            return store.attendance.get(eventId).get(userId);
        }
    }

    /** For tests: the stored requests of one kind (meeting, stall, enquiry, device). */
    public static List<JsonObject> records(String kind) {
        synchronized (store) {
            return new ArrayList<>(store.records.getOrDefault(kind, new ArrayList<>()));
        }
    }

    /** For tests: the live (else last) connection between two users, or null. */
    public static JsonObject connection(String userA, String userB) {
        synchronized (store) {
            return store.connectionBetween(userA, userB);
        }
    }

    /** For tests: whether a user keeps a bookmark of kind "s" (speaker) or "x" (exhibitor) on an id. */
    public static boolean bookmarked(String userId, String kind, String id) {
        synchronized (store) {
            return store.bookmarks.contains(userId + "|" + kind + "|" + id);
        }
    }

    /** For tests: a test-time user added to the state. */
    public static void addUser(JsonObject user) {
        synchronized (store) {
            store.users.put(Store.s(user, "id"), user);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1:80 and :443, outbox " + outbox.toAbsolutePath());
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            if (!slow.isEmpty() && ex.getRequestURI().toString().contains(slow)) Thread.sleep(1000);
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/index\\.php", "").replaceAll("/+$", "");
            Store st = store;
            Object out;
            if (!broken.isEmpty() && ex.getRequestURI().toString().contains(broken)) {
                code = brokenStatus;
                out = "<html><body>Server error</body></html>";
            } else synchronized (st) {
                out = Api.route(st, ex.getRequestMethod().toUpperCase(), path, p);
            }
            if (out == null) {
                code = 404;
                body = GSON.toJson(Store.o("status", "0", "message", "Not found")).getBytes(StandardCharsets.UTF_8);
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
                type = "image/png";
            } else if (out instanceof String) {
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = GSON.toJson(Store.o("status", "0", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query or form pairs; a repeated name keeps its last value, a value may hold '='. */
    static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!k.isEmpty()) into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A grey-scale PNG of a grid of modules (true = black), each module scale pixels wide and tall. */
    static byte[] png(boolean[][] grid, int scaleX, int scaleY) throws IOException {
        int w = grid[0].length * scaleX, h = grid.length * scaleY;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(grid[y / scaleY][x / scaleX] ? 0 : 255);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 0, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.write(t);
        out.write(data);
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** The badge images: "qr" is a 25x25 module pattern from the badge id's hash, "bar" its bits as bars. */
    static byte[] badgeImage(String badgeId, String kind) throws Exception {
        // The image holds bits of the id's SHA-256 hash rather than an encoding of the id, so,
        // unlike a real QR code, no reader can recover the badge id from it.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(badgeId.getBytes(StandardCharsets.UTF_8));
        if ("qr".equals(kind)) {
            boolean[][] g = new boolean[25][25];
            for (int y = 2; y < 23; y++)
                for (int x = 2; x < 23; x++) {
                    int cx = x < 12 ? 5 : 19, cy = y < 12 ? 5 : 19, d = Math.max(Math.abs(x - cx), Math.abs(y - cy));
                    int bit = (y * 21 + x) % 256;
                    boolean finder = !(cx == 19 && cy == 19) && d <= 4;
                    g[y][x] = finder ? d <= 3 && d != 2 : ((hash[bit / 8] >> (bit % 8)) & 1) == 1;
                }
            return png(g, 8, 8);
        }
        byte[] id = badgeId.getBytes(StandardCharsets.UTF_8);
        boolean[][] g = new boolean[1][id.length * 8 * 3 + 20];
        int x = 10;
        for (byte b : id)
            for (int i = 7; i >= 0; i--) {
                g[0][x] = true;
                if (((b >> i) & 1) == 1) g[0][x + 1] = true;
                x += 3;
            }
        return png(g, 2, 80);
    }

    static String resetPage(String token, String message) {
        return "<html><head><title>Reset password</title></head><body><h3>Reset password</h3>"
                + (message != null ? "<p>" + message + "</p>" : "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\""
                + token + "\"><input type=\"password\" name=\"password\" placeholder=\"New password\"> <button>Save</button></form>")
                + "</body></html>";
    }
}
