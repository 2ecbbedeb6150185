// Stand-in for the app's backend: the in-memory state of StandInServer, loaded fresh from seed.json.
package com.valvinia.eapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Store {
    static final String BASE = "https://api.eventapp.example/index.php/";

    final Map<String, JsonObject> apps = new LinkedHashMap<>(), users = new LinkedHashMap<>(), events = new LinkedHashMap<>(),
            speakers = new LinkedHashMap<>(), organizers = new LinkedHashMap<>(), exhibitors = new LinkedHashMap<>(),
            sessions = new LinkedHashMap<>(), connections = new LinkedHashMap<>();
    /** event id -> user id -> {checkIn, checkInTime, atLocation} */
    final Map<String, Map<String, JsonObject>> attendance = new HashMap<>();
    /** "user|kind|id" for bookmarked exhibitors (x) and followed speakers (s) */
    final Set<String> bookmarks = new HashSet<>();
    /** "user|sessionId" -> {alertTime, setBefore}; "user|eventId" -> badge or feedback */
    final Map<String, JsonObject> follows = new LinkedHashMap<>(), badges = new HashMap<>(), feedback = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), otps = new HashMap<>(), resets = new HashMap<>();
    /** stored requests by kind: meeting, stall, enquiry, device */
    final Map<String, List<JsonObject>> records = new HashMap<>();
    final Map<String, Integer> daily = new HashMap<>();
    /** uploaded profile photos by file name; the places the Google Places stand-in suggests */
    final Map<String, byte[]> photos = new HashMap<>();
    /**
     * Only the places loaded from seed.json are suggested here, unlike Google Places autocomplete,
     * which suggests from Google's own place data.
     */
    final Map<String, JsonObject> places = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 20000;

    Store(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        index(seed, "apps", "app_id", apps);
        index(seed, "users", "id", users);
        index(seed, "speakers", "id", speakers);
        index(seed, "organizers", "id", organizers);
        for (JsonElement e : arr(seed, "events")) addEvent(e.getAsJsonObject());
        index(seed, "connections", "id", connections);
        index(seed, "places", "place_id", places);
        for (JsonObject c : connections.values()) {
            for (JsonElement m : arr(c, "messages")) {
                JsonObject msg = m.getAsJsonObject();
                if (!msg.has("isPrivate")) msg.addProperty("isPrivate", "0");
                msg.addProperty("seen", true);
            }
        }
    }

    /** An event with its attendees, exhibitors and sessions. */
    void addEvent(JsonObject e) {
        events.put(s(e, "id"), e);
        Map<String, JsonObject> att = new LinkedHashMap<>();
        for (JsonElement u : arr(e, "attendees")) att.put(u.getAsString(), newAttendance());
        attendance.put(s(e, "id"), att);
        for (JsonElement x : arr(e, "exhibitors")) exhibitors.put(s(x.getAsJsonObject(), "id"), x.getAsJsonObject());
        for (JsonElement x : arr(e, "schedule")) sessions.put(s(x.getAsJsonObject(), "id"), x.getAsJsonObject());
    }

    static JsonObject newAttendance() {
        return o("checkIn", "0", "checkInTime", "", "atLocation", "0");
    }

    private static void index(JsonObject seed, String key, String id, Map<String, JsonObject> into) {
        for (JsonElement e : arr(seed, key)) into.put(s(e.getAsJsonObject(), id), e.getAsJsonObject());
    }

    // ---- small JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Times the app reads are Asia/Kolkata times. */
    static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return f;
    }

    // ---- lookups and state changes ----

    String nextId() {
        return String.valueOf(++seq);
    }

    String newToken() {
        return String.format("%016x", random.nextLong());
    }

    String newOtp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    JsonObject createUser(String email, String name) {
        int max = 0;
        for (String id : users.keySet()) max = Math.max(max, Integer.parseInt(id));
        String id = String.valueOf(max + 1);
        JsonObject u = o("id", id, "email", email.trim(), "name", name, "picture", BASE + "img/grey.png");
        users.put(id, u);
        return u;
    }

    String login(JsonObject user) {
        String token = newToken();
        tokens.put(token, s(user, "id"));
        return token;
    }

    JsonObject organizerUser(JsonObject event) {
        JsonObject org = organizers.get(s(event, "organizer"));
        return org == null ? null : users.get(s(org, "user"));
    }

    boolean attending(String eventId, String userId) {
        Map<String, JsonObject> att = attendance.get(eventId);
        return att != null && att.containsKey(userId);
    }

    /** The live connection (pending or accepted) between two users, else the last one of any state. */
    JsonObject connectionBetween(String a, String b) {
        JsonObject found = null;
        for (JsonObject c : connections.values()) {
            boolean pair = s(c, "from").equals(a) && s(c, "to").equals(b) || s(c, "from").equals(b) && s(c, "to").equals(a);
            if (pair && (found == null || !s(c, "status").startsWith("-") || s(found, "status").startsWith("-"))) found = c;
        }
        return found;
    }

    static String other(JsonObject connection, String me) {
        return s(connection, "from").equals(me) ? s(connection, "to") : s(connection, "from");
    }

    /** Counts one more request of the user today; false once the app's daily limit is used up. */
    boolean withinLimit(String userId) {
        String key = userId + "|" + fmt("yyyy-MM-dd").format(new Date());
        int n = daily.getOrDefault(key, 0);
        JsonElement limit = apps.values().iterator().next().get("daily_limit");
        if (limit != null && n >= limit.getAsInt()) return false;
        daily.put(key, n + 1);
        return true;
    }

    void record(String kind, JsonObject entry) {
        entry.addProperty("created", now());
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    /** "Sends" a mail: one line appended to the outbox file. */
    void mail(String to, String subject, String body) {
        String line = now() + " To: " + to + " | Subject: " + subject + " | " + body.replace('\n', ' ') + "\n";
        try {
            Path out = StandInServer.outbox;
            if (out.getParent() != null) Files.createDirectories(out.getParent());
            Files.write(out, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
