// Stand-in for the app's backend: the POST /index.php/v2/auth/ actions (sign-up, sign-in, attend, connect, chat...).
package com.valvinia.eapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static com.valvinia.eapp.server.Api.ApiError;
import static com.valvinia.eapp.server.Store.arr;
import static com.valvinia.eapp.server.Store.o;
import static com.valvinia.eapp.server.Store.s;

final class Auth {
    private Auth() {
    }

    static JsonObject handle(Store st, Map<String, String> p) {
        Api.app(st, p.get("key"));
        String action = p.getOrDefault("action", ""), user = p.getOrDefault("user", "");
        if (action.isEmpty() && p.containsKey("metadata")) action = "signup";
        if (action.equals("signup")) return signup(st, p);
        if (action.equals("getPassword")) {
            JsonObject u = st.userByEmail(email(user));
            if (u == null) throw new ApiError("Email", "Unknown email id");
            String token = st.newToken();
            st.resets.put(token, s(u, "email"));
            st.mail(s(u, "email"), "Reset your password", "Open " + Store.BASE + "v2/reset?token=" + token + " to choose a new password.");
            return o("status", "1", "message", "Password reset link is sent to your email id");
        }
        if (action.equals("attend") && (user.startsWith("em_") || p.containsKey("metadata"))) return registeredLogin(st, p);
        JsonObject me = caller(st, user);
        String uid = s(me, "id");
        switch (action) {
            case "attend":
                return attend(st, p, me);
            case "updateAttend": {
                JsonObject a = st.attendance.get(s(Api.event(st, p.get("event_id")), "id")).get(uid);
                if (a == null) throw new ApiError("user", "You are not attending this event");
                if ("1".equals(p.get("checkIn")) && !"1".equals(s(a, "checkIn"))) {
                    a.addProperty("checkIn", "1");
                    a.addProperty("checkInTime", Store.now());
                }
                if (p.containsKey("atLocation")) a.addProperty("atLocation", "1".equals(p.get("atLocation")) ? "1" : "0");
                return o("status", "1", "checkIn", s(a, "checkIn"), "atLocation", s(a, "atLocation"));
            }
            case "conversation":
                return sendMessage(st, p, uid);
            case "connect":
                return connect(st, p, me);
            case "connect_response":
                return respond(st, p, me);
            case "exhibitorconnect":
                return exhibitor(st, p, me);
            case "speaker": {
                if (!st.speakers.containsKey(p.getOrDefault("speaker_id", ""))) throw new ApiError("speaker", "Unknown speaker");
                if ("2".equals(p.get("status"))) st.bookmarks.remove(uid + "|s|" + p.get("speaker_id"));
                else st.bookmarks.add(uid + "|s|" + p.get("speaker_id"));
                return o("status", "1");
            }
            case "agenda_follow":
                return agendaFollow(st, p, uid);
            case "enquiry":
                return enquiry(st, p, me);
            case "feedback": {
                JsonObject e = Api.event(st, p.get("event_id"));
                if (!st.attending(s(e, "id"), uid)) throw new ApiError("user", "You are not attending this event");
                int rating = Api.num(p.get("rating"), 0);
                if (rating < 1 || rating > 5) throw new ApiError("rating", "Please give 1 to 5 stars");
                st.feedback.put(uid + "|" + s(e, "id"), o("rating", String.valueOf(rating), "feedback", p.getOrDefault("feedback", "").trim()));
                return o("status", "1");
            }
            default:
                throw new ApiError("action", "Unknown action");
        }
    }

    // ---- accounts ----

    static String email(String user) {
        if (!user.startsWith("em_")) throw new ApiError("Email", "Invalid email id");
        String email = user.substring(3).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("Email", "Invalid email id");
        return email;
    }

    /** The signed-in user named by user=encode_{id}_{ctoken}. */
    static JsonObject caller(Store st, String user) {
        int i = user.lastIndexOf('_');
        String id = user.startsWith("encode_") && i > 7 ? user.substring(7, i) : "";
        if (id.isEmpty() || !id.equals(st.tokens.get(user.substring(i + 1))) || !st.users.containsKey(id)) throw new ApiError("user", "Not Permitted");
        return st.users.get(id);
    }

    static JsonObject loggedIn(Store st, JsonObject u) {
        return o("status", "1", "encodeuser", st.login(u), "userData", o("id", s(u, "id"), "name", s(u, "name"), "city", s(u, "city"),
                "country", s(u, "country"), "userCompany", s(u, "company"), "about", s(u, "about"), "profilepicture", s(u, "picture"),
                "designation", s(u, "designation"), "cityName", s(u, "cityName"), "countryName", s(u, "countryName"),
                "phone", s(u, "phone"), "email", s(u, "email"), "userExists", 1));
    }

    /** loginMethod SignUp (mails an OTP), Login (password), OTP (mailed code), Gmail, fb / li (profile metadata). */
    static JsonObject signup(Store st, Map<String, String> p) {
        String method = p.getOrDefault("loginMethod", ""), user = p.getOrDefault("user", "");
        if (p.containsKey("metadata")) return loggedIn(st, account(st, profile(p.get("metadata"))));
        if (user.startsWith("encode_")) return saveProfile(st, p, caller(st, user));
        if (user.startsWith("emp_")) {
            int i = user.indexOf("_ps_");
            JsonObject u = i < 0 ? null : st.userByEmail(user.substring(4, i));
            if (u == null) throw new ApiError("Email", "Unknown email id");
            String secret = user.substring(i + 4), key = s(u, "email").toLowerCase();
            if ("OTP".equals(method) || p.containsKey("newpassword")) {
                if (!secret.equals(st.otps.get(key))) throw new ApiError("Password", "Wrong OTP");
                st.otps.remove(key);
                u.addProperty("verified", true);
                if (p.containsKey("newpassword")) {
                    if (p.get("newpassword").isEmpty()) throw new ApiError("Password", "Empty password");
                    u.addProperty("password", p.get("newpassword"));
                }
                // the mailed code proves the address: a private event that lists it takes the user in
                else for (JsonObject e : st.events.values()) if ("1".equals(s(e, "privacy")) && listed(e, s(u, "email"))) join(st, e, u);
            } else if (s(u, "password").isEmpty() || !secret.equals(s(u, "password"))) {
                throw new ApiError("Password", "Wrong password");
            }
            return loggedIn(st, u);
        }
        String email = email(user);
        JsonObject u = st.userByEmail(email);
        if ("Gmail".equals(method)) return loggedIn(st, u != null ? u : st.createUser(email, email.substring(0, email.indexOf('@'))));
        if (!"SignUp".equals(method)) throw new ApiError("loginMethod", "Unknown login method");
        boolean exists = u != null;
        if (!exists) {
            if (p.getOrDefault("name", "").trim().isEmpty()) throw new ApiError("name", "Please enter your name");
            u = st.createUser(email, p.get("name").trim());
        }
        String otp = st.newOtp();
        st.otps.put(email.toLowerCase(), otp);
        st.mail(s(u, "email"), "Your verification code", "Hello " + s(u, "name") + ", your Event App verification code (OTP) is " + otp + ".");
        return o("status", "1", "userData", o("userExists", exists ? 1 : 0, "mail_send", "otp", "email", s(u, "email")));
    }

    /** The profile form of the signed-in user (CompleteProfile, EditProfile). */
    static JsonObject saveProfile(Store st, Map<String, String> p, JsonObject u) {
        String[] keys = {"name", "name", "designation", "designation", "userCompany", "company", "cityName", "cityName", "countryName", "countryName", "phone", "phone"};
        for (int i = 0; i < keys.length; i += 2) if (p.containsKey(keys[i])) u.addProperty(keys[i + 1], p.get(keys[i]).trim());
        if (p.containsKey("image")) {
            // the photo is a Base64 JPEG; each upload gets its own address, so no cache shows the old one
            String file = s(u, "id") + "-" + st.nextId() + ".jpg";
            st.photos.put(file, Base64.getMimeDecoder().decode(p.get("image")));
            u.addProperty("picture", Store.BASE + "photo/" + file);
        }
        return o("status", "1", "userData", o("profilepicture", s(u, "picture")));
    }

    /** email, name, picture and headline from a Facebook or LinkedIn profile JSON. */
    static JsonObject profile(String metadata) {
        JsonObject m;
        try {
            m = JsonParser.parseString(metadata).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError("Email", "Unreadable profile");
        }
        String email = s(m, "email").isEmpty() ? s(m, "emailAddress") : s(m, "email");
        if (email.isEmpty()) throw new ApiError("Email", "The profile has no email id");
        String name = s(m, "name").isEmpty() ? (s(m, "firstName") + " " + s(m, "lastName")).trim() : s(m, "name");
        JsonElement pic = m.has("picture") && m.get("picture").isJsonObject() ? m.getAsJsonObject("picture").getAsJsonObject("data").get("url") : m.get("pictureUrl");
        return o("email", email, "name", name, "picture", pic == null ? "" : pic.getAsString(), "designation", s(m, "headline"));
    }

    static JsonObject account(Store st, JsonObject profile) {
        JsonObject u = st.userByEmail(s(profile, "email"));
        if (u != null) return u;
        u = st.createUser(s(profile, "email"), s(profile, "name"));
        if (!s(profile, "picture").isEmpty()) u.addProperty("picture", s(profile, "picture"));
        u.addProperty("designation", s(profile, "designation"));
        return u;
    }

    /** action=attend with user=em_{email} or profile metadata: signs in an attendee on the event's registered list. */
    static JsonObject registeredLogin(Store st, Map<String, String> p) {
        JsonObject e = Api.event(st, p.get("event_id"));
        JsonObject profile = p.containsKey("metadata") ? profile(p.get("metadata")) : o("email", email(p.get("user")));
        String email = s(profile, "email");
        JsonObject u = st.userByEmail(email);
        if (!listed(e, email)) throw new ApiError("user", "Not Permitted");
        if (u == null) u = account(st, profile.has("name") ? profile : o("email", email, "name", email.substring(0, email.indexOf('@'))));
        join(st, e, u);
        return loggedIn(st, u);
    }

    static boolean listed(JsonObject e, String email) {
        for (JsonElement r : arr(e, "registered")) if (r.getAsString().equalsIgnoreCase(email)) return true;
        return false;
    }

    // ---- event actions ----

    static void profileComplete(JsonObject u) {
        if (s(u, "cityName").isEmpty()) throw new ApiError("city", "Please add your city to your profile");
        if (s(u, "countryName").isEmpty()) throw new ApiError("country", "Please add your country to your profile");
    }

    static void limit(Store st, JsonObject u) {
        if (!st.withinLimit(s(u, "id"))) throw new ApiError("exceed-limit", "You have exhausted your daily limit");
    }

    /** Adds the user to the event (within its capacity) and issues a badge where badges are enabled. */
    static String join(Store st, JsonObject e, JsonObject u) {
        Map<String, JsonObject> att = st.attendance.get(s(e, "id"));
        if (!att.containsKey(s(u, "id"))) {
            if (e.has("capacity") && att.size() >= e.get("capacity").getAsInt()) throw new ApiError("exceed-limit", "This event is full");
            att.put(s(u, "id"), Store.newAttendance());
        }
        if (!"1".equals(s(e, "badgeEnabled"))) return "";
        String key = s(u, "id") + "|" + s(e, "id"), id = "EV" + s(e, "id") + "-" + s(u, "id");
        if (!st.badges.containsKey(key)) {
            st.badges.put(key, o("badge_id", id, "event_id", s(e, "id"), "name", s(u, "name"), "company", s(u, "company"),
                    "qr_code", Store.BASE + "badge/" + id + "/qr.png", "bar_code", Store.BASE + "badge/" + id + "/bar.png"));
            st.mail(s(u, "email"), "Your badge for " + s(e, "name"), "Badge " + id + ": " + Store.BASE + "badge/" + id + "/qr.png");
        }
        return id;
    }

    static JsonObject attend(Store st, Map<String, String> p, JsonObject me) {
        JsonObject e = Api.event(st, p.get("event_id"));
        profileComplete(me);
        if ("stall".equals(p.get("source"))) {
            limit(st, me);
            st.record("stall", o("user", s(me, "id"), "event", s(e, "id")));
            JsonObject to = null;
            for (JsonElement c : arr(st.organizers.get(s(e, "organizer")), "contacts"))
                if (to == null || s(c.getAsJsonObject(), "name").equals("Booth Manager")) to = c.getAsJsonObject();
            if (to != null) st.mail(s(to, "email"), "Stall booking request for " + s(e, "name"),
                    s(me, "name") + " (" + s(me, "company") + ", " + s(me, "email") + ", " + s(me, "phone") + ") would like to book a stall.");
            return o("status", "1", "message", "Successfully sent");
        }
        if ("1".equals(s(e, "privacy")) && !st.attending(s(e, "id"), s(me, "id")) && !listed(e, s(me, "email")))
            throw new ApiError("user", "Not Permitted");
        return o("status", "1", "badge", join(st, e, me));
    }

    static JsonObject party(Store st, Map<String, String> p, String uid) {
        JsonObject c = st.connections.get(p.getOrDefault("connection_id", ""));
        if (c == null) throw new ApiError("connection", "Unknown connection");
        if (!s(c, "from").equals(uid) && !s(c, "to").equals(uid)) throw new ApiError("user", "Not Permitted");
        return c;
    }

    static JsonObject sendMessage(Store st, Map<String, String> p, String uid) {
        JsonObject c = party(st, p, uid);
        String text = p.getOrDefault("message", "").trim(), priv = "1".equals(p.get("isPrivate")) ? "1" : "0";
        if (text.isEmpty()) throw new ApiError("message", "Empty message");
        if (priv.equals("0") && !s(c, "status").equals("1")) throw new ApiError("connection", "You are not connected yet");
        JsonObject m = o("from", uid, "msg", text, "date", Store.now(), "isPrivate", priv, "seen", false);
        if (!c.has("messages")) c.add("messages", new JsonArray());
        c.getAsJsonArray("messages").add(m);
        return o("status", "1", "data", o("id", uid, "date", s(m, "date"), "msg", text, "isPrivate", priv));
    }

    static JsonObject connect(Store st, Map<String, String> p, JsonObject me) {
        String uid = s(me, "id"), rid = p.getOrDefault("receiver", "");
        JsonObject r = st.users.get(rid);
        if (r == null || rid.equals(uid)) throw new ApiError("user", "Not Permitted");
        profileComplete(me);
        JsonObject c = st.connectionBetween(uid, rid);
        String cs = s(c, "status");
        if (cs.equals("1") || cs.equals("0")) return o("status", "1", "connection_id", s(c, "id"));
        if (cs.equals("-2") && s(c, "from").equals(uid)) throw new ApiError("user", "Not Permitted");
        limit(st, me);
        JsonObject e = st.events.get(p.getOrDefault("event_id", ""));
        String text = p.getOrDefault("message", "").trim();
        c = o("id", st.nextId(), "from", uid, "to", rid, "event", s(e, "id"), "status", "0", "created", Store.now());
        c.add("messages", Store.el(text.isEmpty() ? Collections.emptyList()
                : Collections.singletonList(o("from", uid, "msg", text, "date", Store.now(), "isPrivate", "0", "seen", false))));
        st.connections.put(s(c, "id"), c);
        st.mail(s(r, "email"), s(me, "name") + " wants to connect with you", (e == null ? "" : "At " + s(e, "name") + ": ") + text);
        return o("status", "1", "connection_id", s(c, "id"));
    }

    /** status 1 accepts, -1 rejects, -2 reports the sender as spam; only the receiver answers. */
    static JsonObject respond(Store st, Map<String, String> p, JsonObject me) {
        JsonObject c = party(st, p, s(me, "id"));
        String to = p.getOrDefault("status", "");
        if (!s(c, "to").equals(s(me, "id"))) throw new ApiError("user", "Not Permitted");
        if (!to.equals("1") && !to.equals("-1") && !to.equals("-2")) throw new ApiError("status", "Invalid status");
        if (to.equals("1") && !s(c, "status").equals("0")) throw new ApiError("connection", "No pending request");
        c.addProperty("status", to);
        if (to.equals("1")) st.mail(s(st.users.get(s(c, "from")), "email"), s(me, "name") + " accepted your request", "You are now connected with " + s(me, "name") + ".");
        return o("status", "1");
    }

    /** Bookmark (status 1) or unbookmark (0) an exhibitor; with "meeting" it is also a meeting request. */
    static JsonObject exhibitor(Store st, Map<String, String> p, JsonObject me) {
        JsonObject x = st.exhibitors.get(p.getOrDefault("exhibitor", ""));
        if (x == null) throw new ApiError("exhibitor", "Unknown exhibitor");
        String key = s(me, "id") + "|x|" + s(x, "id");
        if (p.containsKey("meeting")) {
            profileComplete(me);
            limit(st, me);
            st.record("meeting", o("user", s(me, "id"), "exhibitor", s(x, "id"), "meeting", p.get("meeting"), "time", p.getOrDefault("time", "")));
            st.mail(s(x, "email"), "Meeting request from " + s(me, "name"), s(me, "name") + " (" + s(me, "designation") + ", " + s(me, "company")
                    + ", " + s(me, "email") + ") asks for a meeting on " + p.get("meeting") + " to " + p.getOrDefault("time", "") + " at booth " + s(x, "boothNo") + ".");
        }
        if ("1".equals(p.get("status"))) st.bookmarks.add(key);
        else if ("0".equals(p.get("status"))) st.bookmarks.remove(key);
        else throw new ApiError("status", "Invalid status");
        return o("status", "1");
    }

    /** Saves a reminder (alert_time) for a session, or removes it (status 2). */
    static JsonObject agendaFollow(Store st, Map<String, String> p, String uid) {
        String id = p.getOrDefault("entity", "").replaceFirst("^agenda_", "");
        JsonObject sn = st.sessions.get(id);
        if (sn == null) throw new ApiError("entity", "Unknown session");
        if ("2".equals(p.get("status"))) {
            st.follows.remove(uid + "|" + id);
            return o("status", "1", "message", "Reminder removed");
        }
        SimpleDateFormat at = Store.fmt("yyyy-MM-dd HH:mm:ss"), start = Store.fmt("yyyy-MM-dd hh:mm a");
        long minutes;
        try {
            minutes = (start.parse(s(sn, "days") + " " + s(sn, "Start_time")).getTime() - at.parse(p.getOrDefault("alert_time", "")).getTime()) / 60000;
        } catch (ParseException e) {
            throw new ApiError("alert_time", "Invalid alert time");
        }
        if (minutes < 0) throw new ApiError("alert_time", "The alert must come before the session starts");
        st.follows.put(uid + "|" + id, o("alertTime", p.get("alert_time"), "setBefore", minutes + " minutes"));
        return o("status", "1", "message", "Reminder saved");
    }

    static JsonObject enquiry(Store st, Map<String, String> p, JsonObject me) {
        JsonObject org = st.organizers.get(p.getOrDefault("entity_id", ""));
        if (org == null) throw new ApiError("entity", "Unknown organiser");
        String text = p.getOrDefault("message", "").trim();
        if (text.isEmpty()) throw new ApiError("message", "Empty message");
        profileComplete(me);
        limit(st, me);
        st.record("enquiry", o("user", s(me, "id"), "organizer", s(org, "id"), "type", p.getOrDefault("entity_type", ""), "message", text));
        String subject = (text.contains("/*Sponsorship request*/") ? "Sponsorship request from " : "Enquiry from ") + s(me, "name");
        for (JsonElement c : arr(org, "contacts"))
            if (!s(c.getAsJsonObject(), "name").equals("Booth Manager"))
                st.mail(s(c.getAsJsonObject(), "email"), subject, text.replace("/*Sponsorship request*/", "") + " -- " + s(me, "name") + ", " + s(me, "email"));
        return o("status", "1");
    }
}
