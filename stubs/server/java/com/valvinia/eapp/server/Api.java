// Stand-in for the app's backend: routes a request by path and answers the listing (GET) calls.
package com.valvinia.eapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valvinia.eapp.server.Store.arr;
import static com.valvinia.eapp.server.Store.o;
import static com.valvinia.eapp.server.Store.s;

final class Api {
    /** A refusal; answered as status "0" (status.code 0 on /v1) with error.invalidData [{what, why}]. */
    static final class ApiError extends RuntimeException {
        final String what;

        ApiError(String what, String why) {
            super(why);
            this.what = what;
        }
    }

    private Api() {
    }

    static Object route(Store st, String method, String path, Map<String, String> p) throws Exception {
        String[] seg = path.split("/");
        try {
            if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                Path f = StandInServer.dir.resolve("img").resolve(seg[2]);
                return Files.exists(f) ? Files.readAllBytes(f) : null;
            }
            if (path.matches("/photo/[0-9]+-[0-9]+\\.jpg")) return st.photos.get(seg[2]);
            if (path.equals("/maps/api/place/autocomplete/json")) return places(st, p);
            if (path.matches("/badge/[A-Za-z0-9-]+/(qr|bar)\\.png")) {
                for (JsonObject b : st.badges.values())
                    if (s(b, "badge_id").equals(seg[2])) return StandInServer.badgeImage(seg[2], seg[3].replace(".png", ""));
                return null;
            }
            switch (path) {
                case "/v2/auth":
                    return "POST".equals(method) ? Auth.handle(st, p) : null;
                case "/v2/reset":
                    return reset(st, method, p);
                case "/v2/app_events":
                    return appEvents(st, p);
                case "/v2/get":
                    return get(st, p);
                case "/v2/listing":
                    return listing(st, p);
                case "/v2/conversation":
                    return conversation(st, p);
                case "/listing/organizer_contacts":
                    return contacts(st, p);
                case "/listing/products":
                    return productListing(st, p);
                case "/listing/exhibitors":
                case "/listing/event_exhibitors":
                    return exhibitorListing(st, p, path.endsWith("event_exhibitors"));
                default:
            }
            if (seg.length == 5 && seg[1].equals("v1")) {
                app(st, seg[4]);
                switch (seg[2] + "/" + seg[3]) {
                    case "event/detail":
                        return detail(st, p);
                    case "event/visitors":
                        return visitors(st, p);
                    case "event/exhibitors":
                        return exhibitors(st, p);
                    case "event/speakers":
                        return speakers(st, p);
                    case "user/bookmarks":
                        return bookmarks(st, p);
                    case "others/userDevices":
                        st.records.computeIfAbsent("device", k -> new ArrayList<>()).removeIf(d -> s(d, "deviceId").equals(p.get("deviceId")));
                        JsonObject device = new JsonObject();
                        p.forEach(device::addProperty);
                        st.record("device", device);
                        return o("status", "1");
                    default:
                }
            }
        } catch (ApiError e) {
            JsonObject err = o("invalidData", Collections.singletonList(o("what", e.what, "why", e.getMessage())));
            return o("status", path.startsWith("/v1/event") || path.startsWith("/v1/user") ? o("code", 0) : "0",
                    "message", e.getMessage(), "error", err);
        }
        return null;
    }

    /** Stand-in for Google's Places autocomplete: the seed places with a word starting with the input. */
    static Object places(Store st, Map<String, String> p) {
        // Any non-empty key passes here, while Google's Places service also answers REQUEST_DENIED
        // for a key it does not accept.
        if (p.getOrDefault("key", "").isEmpty()) return o("status", "REQUEST_DENIED", "predictions", new JsonArray());
        String in = p.getOrDefault("input", "").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject place : st.places.values()) {
            String d = s(place, "description").toLowerCase();
            // Each prediction carries only description and place_id, where Google's also give
            // terms, matched substrings, types and structured formatting.
            if (!in.isEmpty() && (d.startsWith(in) || d.contains(" " + in))) out.add(copy(place, "description", "place_id"));
        }
        return o("status", out.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", out);
    }

    // ---- shared checks ----

    static JsonObject app(Store st, String key) {
        for (JsonObject a : st.apps.values()) if (s(a, "api_key").equals(key)) return a;
        throw new ApiError("key", "Invalid api key");
    }

    static String key(Map<String, String> p) {
        for (String k : new String[]{"key", "appkey", "authkey"}) if (p.containsKey(k)) return p.get(k);
        return "";
    }

    /** The user a GET acts for: a ctoken, when sent, must belong to that user; required calls need one. */
    static String viewer(Store st, Map<String, String> p, String userId, boolean required) {
        String uid = userId == null || userId.isEmpty() ? p.getOrDefault("user_id", "") : userId;
        String token = p.containsKey("ctoken") ? p.get("ctoken") : p.get("user_token");
        if (token != null && !token.isEmpty()) {
            if (!uid.equals(st.tokens.get(token)) || !uid.equals(p.getOrDefault("user_id", uid))) throw new ApiError("user", "Not Permitted");
            return uid;
        }
        if (required) throw new ApiError("user", "Not Permitted");
        return st.users.containsKey(uid) ? uid : "";
    }

    static JsonObject event(Store st, String id) {
        JsonObject e = st.events.get(id == null ? "" : id);
        if (e == null) throw new ApiError("event", "Unknown event");
        return e;
    }

    static int num(String v, int def) {
        String d = v == null ? "" : v.replaceAll("^(\\d*).*$", "$1");
        return d.isEmpty() ? def : Integer.parseInt(d);
    }

    static <T> List<T> page(List<T> rows, Map<String, String> p, String maxKey) {
        int max = Math.max(1, num(p.get(maxKey), 30)), from = (Math.max(1, num(p.get("page"), 1)) - 1) * max;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + max)));
    }

    static boolean hasNext(List<?> rows, Map<String, String> p, String maxKey) {
        return Math.max(1, num(p.get("page"), 1)) * Math.max(1, num(p.get(maxKey), 30)) < rows.size();
    }

    /** Every word of q (spaces or '+' between words) occurs in one of the texts, ignoring case. */
    static boolean matches(String q, String... texts) {
        String hay = String.join(" ", texts).toLowerCase();
        for (String w : (q == null ? "" : q).toLowerCase().split("[\\s+]+")) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    /** sortBy like "name_asc" or "checkInTime_desc,atLocation_asc" over the rows' own fields. */
    static void sort(List<JsonObject> rows, String sortBy) {
        Comparator<JsonObject> c = null;
        for (String spec : (sortBy == null ? "" : sortBy).split(",")) {
            int i = spec.lastIndexOf('_');
            if (i < 1) continue;
            String field = spec.substring(0, i);
            Comparator<JsonObject> one = Comparator.comparing(r -> s(r, field), String.CASE_INSENSITIVE_ORDER);
            if (spec.endsWith("_desc")) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        if (c != null) rows.sort(c);
    }

    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) j.add(k, src != null && src.has(k) && !src.get(k).isJsonNull() ? src.get(k) : Store.el(""));
        return j;
    }

    static JsonObject loc(JsonObject src) {
        return o("cityName", s(src, "cityName"), "countryName", s(src, "countryName"));
    }

    static JsonArray delegates(Store st, JsonObject session) {
        JsonArray a = new JsonArray();
        for (JsonElement id : arr(session, "delegates")) {
            JsonObject sp = st.speakers.get(id.getAsString());
            if (sp != null) a.add(o("id", s(sp, "id"), "name", s(sp, "name"), "image", s(sp, "profilePicture"), "title", s(sp, "title"),
                    "location", o("city", s(sp, "cityName"), "country", s(sp, "countryName"))));
        }
        return a;
    }

    // ---- GET calls ----

    static Object appEvents(Store st, Map<String, String> p) {
        JsonObject app = st.apps.get(p.getOrDefault("appid", ""));
        if (app == null) throw new ApiError("appid", "Unknown app");
        if (!s(app, "api_key").equals(p.get("appkey"))) throw new ApiError("key", "Invalid api key");
        JsonArray events = new JsonArray();
        for (JsonElement id : arr(app, "events")) {
            JsonObject e = st.events.get(id.getAsString()), l = e.getAsJsonObject("location");
            events.add(o("event_id", s(e, "id"), "event_name", s(e, "name"), "event_privacy", s(e, "privacy"), "edition_id", s(e, "edition_id"),
                    "event_city", s(l, "cityName"), "event_country", s(l, "countryName"), "wrapper_two_by_one", s(e, "wrapper_two_by_one"),
                    "event_wrapper_image", s(e, "wrapper"), "event_start_date", s(e, "startDate"), "event_end_date", s(e, "endDate")));
        }
        return o("status", "1", "app_privacy", s(app, "app_privacy"), "tabs", app.get("tabs"), "events", events);
    }

    static Object detail(Store st, Map<String, String> p) {
        JsonObject e = st.events.get(p.getOrDefault("id", ""));
        if (e == null) return o("status", o("code", 1), "data", JsonNull.INSTANCE);
        String id = s(e, "id"), me = viewer(st, p, p.get("user"), false);
        Set<String> inc = new HashSet<>(Arrays.asList(p.getOrDefault("include", "").split(",")));
        Map<String, JsonObject> att = st.attendance.get(id);
        JsonObject mine = att.get(me), org = st.organizers.get(s(e, "organizer"));
        JsonObject data = o("basic", copy(e, "id", "name", "shortName", "eventEdition", "url", "badgeEnabled", "startDate", "endDate",
                "description", "wrapper", "wrapper_two_by_one", "logo", "status", "pricing"),
                "location", e.getAsJsonObject("location").deepCopy(),
                "organizer", copy(org, "id", "name", "address", "cityName", "countryName", "logo"));
        List<JsonObject> reviews = new ArrayList<>();
        for (Map.Entry<String, JsonObject> f : st.feedback.entrySet()) if (f.getKey().endsWith("|" + id)) reviews.add(f.getValue());
        int seedReviews = num(s(e, "reviews"), 0), total = seedReviews + reviews.size();
        double sum = num(s(e, "rating"), 0) * seedReviews;
        for (JsonObject r : reviews) sum += num(s(r, "rating"), 0);
        String count = String.valueOf(att.size());
        data.add("stats", o("exhibitor", o("total_count", arr(e, "exhibitors").size()), "speaker", o("total_count", arr(e, "speakers").size()),
                "area", o("total_area", s(e, "area")), "visitor", o("total_count", count),
                "rating", total == 0 ? "" : String.valueOf(Math.round(sum / total)), "reviews", String.valueOf(total),
                "exhibitors", String.valueOf(arr(e, "exhibitors").size()), "speakers", String.valueOf(arr(e, "speakers").size()),
                "visitors", count, "media", s(e, "media"), "followers", count, "atLocation", mine == null ? "0" : s(mine, "atLocation"),
                "userAction", me.isEmpty() ? "" : mine != null ? "Attend" : "Register", "userCheckInStatus", mine == null ? "0" : s(mine, "checkIn")));
        if (inc.contains("schedule")) {
            JsonArray a = new JsonArray();
            for (JsonElement x : arr(e, "schedule")) {
                JsonObject sn = x.getAsJsonObject(), f = st.follows.get(me + "|" + s(sn, "id"));
                JsonObject row = copy(sn, "id", "title", "description", "tab", "hall", "type", "color", "days", "Start_time", "end_time");
                row.add("follow", o("status", f == null ? "0" : "1", "alertTime", s(f, "alertTime"), "setBefore", s(f, "setBefore"), "rating", ""));
                if (sn.has("delegates")) row.add("delegate", delegates(st, sn));
                a.add(row);
            }
            data.add("schedule", a);
        }
        if (inc.contains("visitors")) {
            JsonArray a = new JsonArray();
            for (String uid : att.keySet()) a.add(o("id", uid, "profilePicture", s(st.users.get(uid), "picture")));
            data.add("visitors", a);
        }
        for (String k : new String[]{"timing", "pastEditions", "floorPlan"}) if (inc.contains(k)) data.add(k, arr(e, k));
        if (inc.contains("feedback")) {
            JsonObject f = st.feedback.get(me + "|" + id);
            data.add("feedback", o("userFeedback", f == null ? Collections.emptyList() : Collections.singletonList(f)));
        }
        return o("status", o("code", 1), "data", data);
    }

    static JsonObject visitorRow(Store st, String eventId, String uid, String me) {
        JsonObject u = st.users.get(uid), a = st.attendance.get(eventId).get(uid);
        String status = "", cid = "";
        if (uid.equals(me)) status = "Self";
        else if (!me.isEmpty()) {
            JsonObject c = st.connectionBetween(me, uid);
            String cs = s(c, "status");
            if (cs.equals("1")) status = "friend";
            else if (cs.equals("0")) status = s(c, "from").equals(me) ? "pending" : "approval";
            if (!status.isEmpty()) cid = s(c, "id");
        }
        return o("userId", uid, "name", s(u, "name"), "title", s(u, "company"), "designation", s(u, "designation"),
                "profilePicture", s(u, "picture"), "location", loc(u), "checkIn", s(a, "checkIn"), "checkInTime", s(a, "checkInTime"),
                "atLocation", s(a, "atLocation"), "connectStatus", status, "connectionId", cid);
    }

    static Object visitors(Store st, Map<String, String> p) {
        String ev = s(event(st, p.get("id")), "id"), me = viewer(st, p, p.get("user"), false);
        List<JsonObject> rows = new ArrayList<>();
        for (String uid : st.attendance.get(ev).keySet()) {
            JsonObject u = st.users.get(uid);
            if (matches(p.get("q"), s(u, "name"), s(u, "company"), s(u, "designation"), s(u, "cityName"), s(u, "countryName")))
                rows.add(visitorRow(st, ev, uid, me));
        }
        sort(rows, p.get("sortBy"));
        return o("status", o("code", "1"), "data", page(rows, p, "max"));
    }

    static Object exhibitors(Store st, Map<String, String> p) {
        JsonObject e = event(st, p.get("id"));
        String me = viewer(st, p, p.get("user"), false);
        boolean onlyMine = "true".equals(p.get("bookmarkedOnly"));
        if (onlyMine && me.isEmpty()) throw new ApiError("user", "Not Permitted");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement x : arr(e, "exhibitors")) {
            JsonObject ex = x.getAsJsonObject();
            boolean marked = st.bookmarks.contains(me + "|x|" + s(ex, "id"));
            String products = products(ex);
            if (onlyMine && !marked || !matches(p.get("q"), s(ex, "name"), s(ex, "boothNo"), products, s(ex, "cityName"), s(ex, "countryName"))) continue;
            JsonObject row = copy(ex, "id", "name", "website", "boothNo", "logo");
            row.addProperty("connectStatus", marked ? "1" : "0");
            row.add("location", loc(ex));
            row.addProperty("products", products);
            rows.add(row);
        }
        sort(rows, p.get("sortBy"));
        return o("status", o("code", "1"), "data", page(rows, p, "max"));
    }

    static String products(JsonObject exhibitor) {
        List<String> names = new ArrayList<>();
        for (JsonElement pr : arr(exhibitor, "products")) names.add(s(pr.getAsJsonObject(), "name"));
        return String.join(", ", names);
    }

    static JsonObject speakerRow(JsonObject sp, boolean following) {
        JsonObject row = copy(sp, "id", "name", "about", "title", "website", "profilePicture", "linkedinProfile", "facebookProfile");
        row.addProperty("isFollowing", following ? "1" : "0");
        row.add("location", loc(sp));
        return row;
    }

    static Object speakers(Store st, Map<String, String> p) {
        JsonObject e = event(st, p.get("id"));
        String me = viewer(st, p, p.get("user"), false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : arr(e, "speakers")) {
            JsonObject sp = st.speakers.get(id.getAsString());
            if (sp != null && matches(p.get("q"), s(sp, "name"), s(sp, "title"))) rows.add(speakerRow(sp, st.bookmarks.contains(me + "|s|" + s(sp, "id"))));
        }
        String next = hasNext(rows, p, "max") ? String.valueOf(Math.max(1, num(p.get("page"), 1)) + 1) : "";
        return o("status", o("code", "1"), "data", o("speakers", page(rows, p, "max"), "stats", o("nextPage", next)));
    }

    static Object bookmarks(Store st, Map<String, String> p) {
        String me = viewer(st, p, p.get("id"), true);
        JsonObject e = event(st, p.get("event"));
        String inc = p.getOrDefault("include", "agenda,exhibitors,speakers");
        JsonArray agenda = new JsonArray(), exhibitors = new JsonArray(), speakers = new JsonArray();
        for (JsonElement x : arr(e, "schedule")) {
            JsonObject sn = x.getAsJsonObject(), f = st.follows.get(me + "|" + s(sn, "id"));
            if (f == null) continue;
            JsonObject row = copy(sn, "id", "title", "description", "hall", "type", "color", "days");
            row.addProperty("startTime", s(sn, "Start_time"));
            row.addProperty("endTime", s(sn, "end_time"));
            row.addProperty("alertTime", s(f, "alertTime"));
            row.addProperty("setBefore", s(f, "setBefore"));
            if (sn.has("delegates")) row.add("deligate", delegates(st, sn));
            agenda.add(row);
        }
        for (JsonElement x : arr(e, "exhibitors")) {
            JsonObject ex = x.getAsJsonObject();
            if (!st.bookmarks.contains(me + "|x|" + s(ex, "id"))) continue;
            JsonObject row = copy(ex, "id", "logo", "name", "boothNo", "website");
            row.add("location", loc(ex));
            exhibitors.add(row);
        }
        for (JsonElement id : arr(e, "speakers"))
            if (st.bookmarks.contains(me + "|s|" + id.getAsString())) speakers.add(speakerRow(st.speakers.get(id.getAsString()), true));
        JsonObject data = new JsonObject();
        if (inc.contains("agenda")) data.add("agenda", agenda);
        if (inc.contains("exhibitors")) data.add("exhibitors", exhibitors);
        if (inc.contains("speakers")) data.add("speakers", speakers);
        return o("status", o("code", "1"), "data", data);
    }

    static boolean isOrganizer(Store st, String uid) {
        for (JsonObject org : st.organizers.values()) if (s(org, "user").equals(uid)) return true;
        return false;
    }

    /** /v2/get?type=user: the user's badges (badge=true) or connections (connect=friends|pending). */
    static Object get(Store st, Map<String, String> p) {
        app(st, key(p));
        if (!"user".equals(p.get("type"))) throw new ApiError("type", "Unknown type");
        String me = viewer(st, p, p.get("id"), true), ev = p.getOrDefault("event_id", "");
        if ("true".equals(p.get("badge"))) {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonObject> b : st.badges.entrySet())
                if (b.getKey().startsWith(me + "|") && (ev.isEmpty() || b.getKey().endsWith("|" + ev))) a.add(b.getValue());
            return o("status", "1", "data", o("badge_detail", a));
        }
        String kind = p.getOrDefault("connect", "friends");
        if (!kind.equals("friends") && !kind.equals("pending")) throw new ApiError("connect", "Unknown list");
        JsonObject support = st.events.containsKey(ev) ? st.organizerUser(st.events.get(ev)) : null;
        if (support != null && !s(support, "id").equals(me) && st.connectionBetween(me, s(support, "id")) == null) {
            JsonObject c = o("id", st.nextId(), "from", s(support, "id"), "to", me, "event", ev, "status", "1", "created", Store.now());
            c.add("messages", Store.el(Collections.singletonList(o("from", s(support, "id"), "date", Store.now(), "isPrivate", "0", "seen", false,
                    "msg", "Welcome to " + s(st.events.get(ev), "name") + "! Write to us here whenever you need help."))));
            st.connections.put(s(c, "id"), c);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.connections.values()) {
            boolean mine = s(c, "from").equals(me) || s(c, "to").equals(me);
            if (!mine || !(kind.equals("friends") ? s(c, "status").equals("1") : s(c, "status").equals("0") && s(c, "to").equals(me))) continue;
            String uid = Store.other(c, me);
            JsonObject u = st.users.get(uid), last = null;
            int unseen = 0;
            for (JsonElement m : arr(c, "messages")) {
                JsonObject msg = m.getAsJsonObject();
                boolean own = s(msg, "from").equals(me);
                if (!own && s(msg, "isPrivate").equals("1")) continue;
                last = msg;
                if (!own && !msg.get("seen").getAsBoolean()) unseen++;
            }
            rows.add(o("id", uid, "name", s(u, "name"), "title", s(u, "designation"), "last_message", s(last, "msg"),
                    "last_message_date", last == null ? s(c, "created") : s(last, "date"), "connect_id", s(c, "id"),
                    "unseen_message", String.valueOf(unseen), "profile_picture", s(u, "picture"),
                    "isAppContact", isOrganizer(st, uid) ? 1 : 0));
        }
        sort(rows, "last_message_date_desc");
        String next = hasNext(rows, p, "max_result") ? String.valueOf(Math.max(1, num(p.get("page"), 1)) + 1) : "";
        return o("status", "1", "data", o("status", "true", "connections", o(kind, o("next_page", next, "detail", page(rows, p, "max_result")))));
    }

    static JsonObject listingEvent(Store st, Map<String, String> p, String param) {
        String id = p.getOrDefault(param, "");
        if (id.isEmpty()) id = arr(app(st, key(p)), "events").get(0).getAsString();
        return event(st, id);
    }

    /** /v2/listing?type=feed|sponsor for the event of the signed-in user. */
    static Object listing(Store st, Map<String, String> p) {
        app(st, key(p));
        viewer(st, p, null, false);
        JsonObject e = listingEvent(st, p, "event_id");
        if ("sponsor".equals(p.get("type"))) return o("status", "1", "data", arr(e, "sponsors"));
        if (!"feed".equals(p.get("type"))) throw new ApiError("type", "Unknown type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement f : arr(e, "feeds")) rows.add(f.getAsJsonObject());
        sort(rows, "date_desc");
        String next = hasNext(rows, p, "max_result") ? String.valueOf(Math.max(1, num(p.get("page"), 1)) + 1) : "";
        return o("status", "1", "next_page", next, "data", page(rows, p, "max_result"));
    }

    static Object contacts(Store st, Map<String, String> p) {
        app(st, key(p));
        viewer(st, p, null, false);
        JsonObject org = st.organizers.get(s(listingEvent(st, p, "event"), "organizer"));
        return o("status", "1", "organizer", s(org, "name"), "contacts", arr(org, "contacts"));
    }

    /** /listing/exhibitors (by product) and /listing/event_exhibitors (by search text). */
    static Object exhibitorListing(Store st, Map<String, String> p, boolean search) {
        app(st, key(p));
        String me = viewer(st, p, null, false), product = p.getOrDefault("product_id", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement x : arr(listingEvent(st, p, "event"), "exhibitors")) {
            JsonObject ex = x.getAsJsonObject();
            boolean hasProduct = product.isEmpty();
            for (JsonElement pr : arr(ex, "products")) hasProduct |= s(pr.getAsJsonObject(), "id").equals(product);
            String marked = st.bookmarks.contains(me + "|x|" + s(ex, "id")) ? "1" : "0";
            if (search && matches(p.get("search"), s(ex, "name"), s(ex, "boothNo"), products(ex)))
                rows.add(o("exhibitor_id", s(ex, "id"), "exhibitor_website", s(ex, "website"), "exhibitor_name", s(ex, "name"),
                        "exhibitor_city", s(ex, "cityName"), "exhibitor_booth_no", s(ex, "boothNo"), "exhibitor_country", s(ex, "countryName"),
                        "exhibitor_logo", s(ex, "logo"), "connect_status", marked));
            else if (!search && hasProduct)
                rows.add(o("exbId", s(ex, "id"), "companyWebsite", s(ex, "website"), "companyName", s(ex, "name"), "cityName", s(ex, "cityName"),
                        "boothNmbr", s(ex, "boothNo"), "countryName", s(ex, "countryName"), "exhibitorLogo", s(ex, "logo"),
                        "connect_status", marked, "products", products(ex)));
        }
        return o("status", "1", "data", search ? rows : page(rows, p, "max_result"));
    }

    /** /listing/products: each product the event's exhibitors offer, once, in the order first offered. */
    static Object productListing(Store st, Map<String, String> p) {
        app(st, key(p));
        viewer(st, p, null, false);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonElement x : arr(listingEvent(st, p, "event"), "exhibitors"))
            for (JsonElement pr : arr(x.getAsJsonObject(), "products"))
                rows.putIfAbsent(s(pr.getAsJsonObject(), "id"), o("product_id", s(pr.getAsJsonObject(), "id"), "product_name", s(pr.getAsJsonObject(), "name")));
        return o("status", "1", "data", new ArrayList<>(rows.values()));
    }

    /** A chat, newest message first; private notes only for their writer. Read messages are marked seen. */
    static Object conversation(Store st, Map<String, String> p) {
        app(st, key(p));
        JsonObject c = st.connections.get(p.getOrDefault("connect_id", ""));
        if (c == null) throw new ApiError("connection", "Unknown connection");
        boolean signed = p.containsKey("ctoken");
        String me = signed ? viewer(st, p, null, true) : "";
        if (signed && !s(c, "from").equals(me) && !s(c, "to").equals(me)) throw new ApiError("user", "Not Permitted");
        String uid = signed ? Store.other(c, me) : s(c, "to");
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonElement m : arr(c, "messages")) {
            JsonObject msg = m.getAsJsonObject();
            if (s(msg, "isPrivate").equals("1") && !s(msg, "from").equals(me)) continue;
            msgs.add(0, msg);
            if (signed && !s(msg, "from").equals(me)) msg.addProperty("seen", true);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : page(msgs, p, "max_result"))
            rows.add(o("id", s(m, "from"), "date", s(m, "date"), "msg", s(m, "msg"), "isPrivate", s(m, "isPrivate")));
        if (rows.isEmpty() && num(p.get("page"), 1) > 1) return new JsonObject();
        JsonObject u = st.users.get(uid);
        boolean connected = signed && s(c, "status").equals("1");
        JsonObject user = copy(u, "id", "name", "company", "about", "facebookId", "linkedinId");
        user.addProperty("title", s(u, "designation"));
        user.addProperty("city", s(u, "cityName"));
        user.addProperty("country", s(u, "countryName"));
        user.addProperty("profile_picture", s(u, "picture"));
        user.addProperty("phone", connected ? s(u, "phone") : "");
        user.addProperty("email", connected ? s(u, "email") : "");
        return o("status", "1", "data", o("user", user, "connect_status", s(c, "status").equals("1") ? "1" : "0", "connection_status", s(c, "status"),
                "conversation", o("total", msgs.size(), "detail", rows)));
    }

    static Object reset(Store st, String method, Map<String, String> p) {
        String token = p.getOrDefault("token", ""), email = st.resets.get(token);
        if (email == null) return StandInServer.resetPage(token, "This link is no longer valid.");
        String pw = p.getOrDefault("password", "");
        if (!"POST".equals(method) || pw.isEmpty()) return StandInServer.resetPage(token, null);
        st.userByEmail(email).addProperty("password", pw);
        st.resets.remove(token);
        st.mail(email, "Your password was changed", "Your Event App password was changed. Sign in with the new one.");
        return StandInServer.resetPage(token, "Your password has been changed. You can sign in now.");
    }
}
