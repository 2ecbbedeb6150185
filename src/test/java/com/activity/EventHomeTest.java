/*
 * Robolectric tests for the event home page (EventDetailNew) inside MainActivity, run from the
 * app's start against StandInServer. Each test edits the server's seed records or adds a copied
 * event, signs in or relaunches through AppRun, and reads the page's texts, visibility and enabled
 * states. The views are found through home(), which searches the activity's fragments, and after
 * each action settle() runs the main looper. The tests also cover the check-in flow, driven by
 * simulated GPS fixes, and the coach marks and OneSignal registration. Other flows exercised are
 * links to overlay pages, retry after going offline, and how dates and running sessions are shown.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.activity.Fragment.Agenda;
import com.activity.Fragment.Map;
import com.activity.Fragment.Sponsors;
import com.activity.Fragment.Visitors;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.model.CoachMarkScreenData;
import com.onesignal.OSSubscriptionState;
import com.onesignal.OneSignal;
import com.utils.CoachMarksSaveddData;
import com.utils.LocationService;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static org.junit.Assert.assertEquals;
import static com.activity.AppRun.overlay;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event home (EventDetailNew, MainActivity's home tab) from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventHomeTest {

    @Before
    public void server() throws Exception {
        // The server starts before the service property is set, and the @After method clears the
        // property so real service binding does not reach other test classes.
        AppRun.startServer();
        // LocationService is bound as Android binds it, created from the manifest
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void unbindReal() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private static EventDetailNew home(Activity main) {
        // null comes back when no EventDetailNew is attached, and view() then throws
        // NullPointerException.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof EventDetailNew) return (EventDetailNew) f;
        return null;
    }

    private static View view(Activity main, int id) {
        return home(main).getView().findViewById(id);
    }

    private static String text(Activity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static List<String> texts(Activity main, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.addAll(AppRun.texts(view(main, id)));
        return out;
    }

    private static View snackbar(Activity main) {
        // The newest child of the coordinator layout is taken as the snackbar, so this reads only
        // the last one shown.
        ViewGroup c = (ViewGroup) main.findViewById(R.id.coordinatorLayout);
        return c.getChildAt(c.getChildCount() - 1);
    }

    private static String snackbarText(Activity main) {
        return ((TextView) snackbar(main).findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static List<String> dialogTexts() {
        return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String day(int offset) {
        // The long literal keeps the multiplication in long: in int, 86400000 times an offset past
        // 24 would overflow, since the int limit is 2147483647.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** A test-time copy of event 101 as event 103 "Live Expo", from day startOffset to endOffset, with these sessions; not yet added. */
    private static JsonObject liveEvent(int startOffset, int endOffset, JsonObject... sessions) {
        // deepCopy leaves event 101 in the server untouched while the copy gets its own id, names,
        // dates and schedule.
        JsonObject e = StandInServer.record("events", "101").deepCopy();
        e.addProperty("id", "103");
        e.addProperty("name", "Live Expo");
        e.addProperty("shortName", "Live");
        // Offsets count days from the moment of the call, so a test run keeps the event "live"
        // relative to today.
        dates(e, day(startOffset), day(endOffset));
        JsonArray schedule = new JsonArray();
        for (JsonObject s : sessions) schedule.add(s);
        e.add("schedule", schedule);
        return e;
    }

    private static void dates(JsonObject e, String start, String end) {
        e.addProperty("startDate", start);
        e.addProperty("endDate", end);
    }

    private static JsonObject session(String id, String title, int dayOffset, String start, String end) {
        // Every session shares hall and colour and carries an empty delegate list; only id, title,
        // day and times differ.
        JsonObject s = new JsonObject();
        for (String[] kv : new String[][]{{"id", id}, {"title", title}, {"hall", "Hall A"}, {"days", day(dayOffset)},
                {"Start_time", start}, {"end_time", end}, {"color", "#1e88e5"}})
            s.addProperty(kv[0], kv[1]);
        s.add("delegates", new JsonArray());
        return s;
    }

    /** The agenda preview rows: each row's title, "*" after it when it blinks as running, "~" when dimmed. */
    private static List<String> agendaRows(Activity main) {
        List<String> out = new ArrayList<>();
        TableLayout table = (TableLayout) view(main, R.id.agenda_view);
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            // Two markers are encoded after each title: "*" for a visible on_going view and "~"
            // for an alpha below 1. Both can appear on one row.
            out.add(((TextView) row.findViewById(R.id.tv_agenda_title)).getText()
                    + (row.findViewById(R.id.on_going).getVisibility() == View.VISIBLE ? "*" : "")
                    + (row.findViewById(R.id.ll_agenda_bg).getAlpha() < 1 ? "~" : ""));
        }
        return out;
    }

    private static void tap(View v) {
        v.performClick();
        AppRun.settle();
    }

    private static void back(Activity main) {
        main.onBackPressed();
        AppRun.settle();
    }

    @Test
    public void overviewShowsTheEventBeforeItStarts() throws Exception {
        Activity main = AppRun.asha();

        assertEquals(Arrays.asList("Tech Expo 2027", "10 - 12", "Feb 2027", "Bengaluru, India"),
                texts(main, R.id.event_name, R.id.event_date, R.id.event_month, R.id.vanue_name));
        // Integer division truncates, so 5.3 days to go gives 5 and the expected label is "06",
        // one more than the whole days left.
        long days = (new SimpleDateFormat("yyyy-MM-dd").parse("2027-02-10").getTime() - System.currentTimeMillis()) / 86400000L;
        assertEquals(String.format("%02d", days + 1), text(main, R.id.txtTimerDay));
        assertEquals(Arrays.asList("Three days of networking hardware, talks and demos.", "4 Following", "2 Reviews", "4 members"),
                texts(main, R.id.tv_event_des, R.id.following_count, R.id.review_count, R.id.attending_count));
        assertEquals(View.GONE, view(main, R.id.visitor_cta_view).getVisibility());
        assertEquals(Arrays.asList("Agenda", "09:30 AM", "10:30 AM", "Opening keynote", "Hall A", "11:00 AM", "12:00 PM",
                "Edge computing panel", "Hall B", "02:00 PM", "04:00 PM", "Hands-on: mesh radios", "Hall A", "Show Full Agenda"),
                texts(main, R.id.rl_agenda));
        assertEquals(Arrays.asList("Timings", "EXHIBITION", "10:00 AM - 06:00 PM", "All Days", "CONFERENCE", "09:00 AM - 01:00 PM",
                "10-11 Feb 2027"), texts(main, R.id.rl_timing));
        assertEquals(Arrays.asList("Stats", "3", "Exhibitors", "4", "Visitors", "12000 Sq.feet", "Area", "2", "Speakers"),
                texts(main, R.id.rl_stats));
        assertEquals(Arrays.asList("Past editions", "11-13 Feb 2026", "Exhibitors: 120", "Attendees: 4200", "12-14 Feb 2025",
                "Exhibitors: 95", "Attendees: 3100"), texts(main, R.id.rl_past_editions));
        assertEquals(Arrays.asList("Sponsors", "Nimbus Labs", "Kestrel Systems"), texts(main, R.id.slideshow_layout));
        assertEquals(2, ((ViewPager) view(main, R.id.slideshow)).getAdapter().getCount());
        // Check-in stays disabled because the event has not started yet.
        assertFalse(view(main, R.id.went).isEnabled());
        assertEquals(View.GONE, view(main, R.id.splash_screen).getVisibility());
    }

    @Test
    public void sponsorStripShowsWhenTheSponsorListAnswersAfterTheDetails() {
        // The sponsor list answers late, after the details, and the strip must still fill in.
        StandInServer.slow = "type=sponsor";
        Activity main = AppRun.asha();
        assertEquals(Arrays.asList("Sponsors", "Nimbus Labs", "Kestrel Systems"), texts(main, R.id.slideshow_layout));
    }

    @Test
    public void secondEventShowsItsOwnDataAndTheSplashWhenTheAppHasOneEvent() {
        // After the app record loses event 101, it lists one event, which is why that event opens
        // without a choice.
        StandInServer.record("apps", "-1").getAsJsonArray("events").remove(new JsonPrimitive("101"));
        // its session comes with no delegate list
        StandInServer.record("events", "102").getAsJsonArray("schedule").get(0).getAsJsonObject().remove("delegates");
        // the app's only event opens by itself after the sign-in
        Activity main = AppRun.signIn("ben@example.com", "ben12345", 0);

        assertEquals(Arrays.asList("Health Summit 2027", "20 - 21", "Apr 2027", "Singapore, Singapore", "0 Reviews", "1 members"), texts(main,
                R.id.event_name, R.id.event_date, R.id.event_month, R.id.vanue_name, R.id.review_count, R.id.attending_count));
        assertEquals(Arrays.asList("Agenda", "10:00 AM", "10:45 AM", "Eating well at work", "Room 1", "Show Full Agenda"),
                texts(main, R.id.rl_agenda));
        assertEquals(Arrays.asList("Timings", "SUMMIT", "09:00 AM - 05:00 PM", "All Days"), texts(main, R.id.rl_timing));
        assertEquals(Arrays.asList("Stats", "1", "Exhibitors", "1", "Visitors", "3000 Sq.feet", "Area", "1", "Speakers"),
                texts(main, R.id.rl_stats));
        assertEquals(Arrays.asList("Sponsors", "Orbit Foods"), texts(main, R.id.slideshow_layout));

        // A second launch with a single event shows the splash first. After three seconds of
        // main-looper time it is gone and the home is shown.
        main = AppRun.launch();
        assertEquals(Arrays.asList("Health Summit", "20 - 21 Apr 2027", "Singapore, Singapore"), texts(main, R.id.splash_screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppRun.settle();
        assertEquals(View.GONE, view(main, R.id.splash_screen).getVisibility());
        assertEquals("Health Summit 2027", text(main, R.id.event_name));
    }

    @Test
    public void aCompleteProfileAttendsThePublicEventAtOnce() {
        Activity main = AppRun.signIn("desk@expo.example", "desk1234", 0);
        // Signing in must create the attendance record for user 1000 on event 101 with no further
        // taps, raising the count from 4 to 5.
        assertNotNull(StandInServer.attendance("101", "1000"));
        assertEquals("You are Attending this event", snackbarText(main));
        assertEquals(Arrays.asList("Tech Expo 2027", "5 members"), texts(main, R.id.event_name, R.id.attending_count));
    }

    @Test
    public void checkInAtTheVenueAndPresence() {
        StandInServer.addEvent(liveEvent(-1, 1, session("901", "All-day hall", 0, "12:00 AM", "11:59 PM")));
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off before sign-in, so the check-in flow reaches the location-settings dialog.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = AppRun.signIn("asha@example.com", "asha1234", 2);
        assertTrue(view(main, R.id.went).isEnabled());
        // A running event offers check-in in a dialog as soon as the home loads.
        assertTrue(dialogTexts().containsAll(Arrays.asList("Live is started!!", "Do you want to checkIn at event?")));

        // Yes: location permission, then GPS, which is off
        AppRun.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Fine and coarse location are both asked for, in that order, and the grant below replays
        // the same pair.
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Grant results of 0 are PackageManager.PERMISSION_GRANTED, delivered by hand because
        // Robolectric shows no permission prompt.
        main.onRequestPermissionsResult(3, location, new int[]{0, 0});
        AppRun.settle();
        assertTrue(dialogTexts().containsAll(Arrays.asList("Location service is OFF", "Please enable location services.")));
        AppRun.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The settings screen opens for a result. A cancelled result with GPS still off must end
        // in the toast below.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppRun.settle();
        assertEquals("Your device location service is OFF", ShadowToast.getTextOfLatestToast());

        // the check-in button, GPS turned on in the settings this time
        tap(view(main, R.id.went));
        assertEquals("At the event venue? Chat and meet with other attendees using check in", snackbarText(main));
        // The snackbar's action restarts the flow. Its dialog's Yes again opens location settings.
        tap(snackbar(main).findViewById(android.support.design.R.id.snackbar_action));
        AppRun.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // GPS is enabled before the cancelled result comes back, so this time the result leads on
        // towards tracking.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppRun.settle();
        // asked once more: one fix still checks in once
        main.onRequestPermissionsResult(3, location, new int[]{0, 0});
        AppRun.settle();

        // the 1.5 km rule: 5 km away nothing, 1 km away the check-in
        fix(gps, 5);
        // A fix 5 km out leaves checkIn at "0". Counting toasts before the 1 km fix shows that
        // exactly one toast follows it.
        assertEquals("0", stored("checkIn"));
        int toasts = ShadowToast.shownToastCount();
        fix(gps, 1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("1", stored("checkIn"));
        assertEquals("1", stored("atLocation"));
        assertEquals("Checked In successfully", ShadowToast.getTextOfLatestToast());
        // After check-in, the check-in button is disabled and the review button is marked
        // selected.
        assertFalse(view(main, R.id.went).isEnabled());
        assertTrue(view(main, R.id.review_event).isSelected());

        // presence: leaving and coming back
        fix(gps, 3);
        // atLocation follows each fix: 3 km out sets "0", 0.5 km sets "1", while checkIn stays as
        // it was.
        assertEquals("0", stored("atLocation"));
        fix(gps, 0.5);
        assertEquals("1", stored("atLocation"));

        // checked in: the review opens
        tap(view(main, R.id.review_event));
        assertTrue(dialogTexts().contains("Review this event"));

        // the home left: the service is let go
        ((MainActivity) main).getSupportFragmentManager().beginTransaction().remove(home(main)).commitNow();
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static String stored(String key) {
        // Reads a field of user 1001's attendance record for the copied event 103, failing if the
        // record or field is absent.
        return StandInServer.attendance("103", "1001").get(key).getAsString();
    }

    /** A GPS fix km kilometres north of the venue of event 101 (and its copy), after the service's 10 s interval. */
    private static void fix(LocationManager gps, double km) {
        // Eleven seconds of looper time pass first, so each fix falls after the service's 10 s
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is about 111.195 km on a 6371 km sphere, so 5 km north adds about
        // 0.04497 degrees.
        l.setLatitude(12.9716 + km / 111.195);
        l.setLongitude(77.5946);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Time and elapsed-realtime stamps keep the fix current; a Location without them may be
        // treated as stale.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(l);
        AppRun.settle();
    }

    @Test
    public void linksFromTheHome() throws Exception {
        JsonObject live = liveEvent(-1, 1, session("901", "All-day hall", 0, "12:00 AM", "11:59 PM"));
        // Three more attendee ids bring the copy's list to seven, filling every picture slot up to
        // image7.
        for (String id : new String[]{"1000", "1005", "1006"}) live.getAsJsonArray("attendees").add(id);
        StandInServer.addEvent(live);
        Activity main = AppRun.signIn("asha@example.com", "asha1234", 2);
        // The check-in offer is declined here so the links can be tapped.
        AppRun.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);

        // seven attendees: their pictures and the link to the attendee list
        assertEquals(View.VISIBLE, view(main, R.id.visitor_cta_view).getVisibility());
        assertEquals("7", text(main, R.id.nmbr_attendees));
        ImageView last = (ImageView) view(main, R.id.image7);
        // Pictures load off the main thread, so this polls up to 100 times with 50 ms sleeps,
        // about 5 s, idling the looper each time.
        for (int i = 0; i < 100 && last.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(last.getDrawable());
        tap(view(main, R.id.visitor_cta_view));
        assertTrue(overlay(main) instanceof Visitors);
        back(main);

        tap(view(main, R.id.share_event));
        // Sharing starts a chooser that wraps an ACTION_SEND intent, whose text starts with the
        // event's name.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me at Live Expo\n"));

        tap(view(main, R.id.map_view));
        assertTrue(overlay(main) instanceof Map);
        back(main);

        tap(view(main, R.id.check_full_agenda));
        assertTrue(overlay(main) instanceof Agenda);
        back(main);
        // The first sponsor in the scroll view opens the Sponsors page.
        tap(((ViewGroup) view(main, R.id.horizontalScrollView)).getChildAt(0).findViewById(R.id.image));
        assertTrue(overlay(main) instanceof Sponsors);
        back(main);
        // Each back press must close its overlay, so none remains at the end.
        assertNull(overlay(main));
    }

    @Test
    public void retryAfterAConnectionProblem() throws Exception {
        AppRun.asha();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved first so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StandInServer.stop();

        Activity main = AppRun.launch();
        assertEquals(View.VISIBLE, view(main, R.id.con_problem_view).getVisibility());
        assertEquals("No Internet connection.", snackbarText(main));
        // A tap while still offline must keep the problem view visible.
        tap(view(main, R.id.con_problem_view));
        assertEquals(View.VISIBLE, view(main, R.id.con_problem_view).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        StandInServer.listen();
        // With network and server back, the same tap must reload the home and hide the problem
        // view.
        tap(view(main, R.id.con_problem_view));
        assertEquals(View.GONE, view(main, R.id.con_problem_view).getVisibility());
        assertEquals("Tech Expo 2027", text(main, R.id.event_name));
    }

    private static List<GuideView> guides(Activity main) {
        List<GuideView> out = new ArrayList<>();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Guides are attached straight to the decor view, so its direct children are searched.
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof GuideView) out.add((GuideView) decor.getChildAt(i));
        return out;
    }

    private static void setSubscription(String userId, String pushToken) throws Exception {
        OSSubscriptionState state = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus();
        // The subscription state's setters are private, so they are called by reflection with the
        // user id first and the push token second.
        for (String[] call : new String[][]{{"setUserId", userId}, {"setPushToken", pushToken}}) {
            Method m = OSSubscriptionState.class.getDeclaredMethod(call[0], String.class);
            m.setAccessible(true);
            m.invoke(state, call[1]);
        }
    }

    @Test
    public void coachMarksOnFirstRunAndPushRegistration() throws Exception {
        // A fixed ANDROID_ID makes the device_id tag and the stored device record predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Activity main = AppRun.asha();

        // first run: the guides one after another, each dismissed by a touch outside, then saved as shown
        List<String> titles = new ArrayList<>();
        // The loop reads the first guide's first text and touches far outside it, stopping once no
        // guide remains.
        for (List<GuideView> shown = guides(main); !shown.isEmpty(); shown = guides(main)) {
            titles.add(AppRun.texts(shown.get(0)).get(0));
            shown.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
            AppRun.settle();
        }
        assertEquals(Arrays.asList("Tap for Home", "Tap for Chat", "Navigate Tabs", "Tap for Badge"), titles);
        // Every screen except EventDetail must come back saved as still showing its coach mark.
        for (CoachMarkScreenData screen : new CoachMarksSaveddData().getCoachMarkScreenData(main))
            assertEquals(!"EventDetail".equals(screen.getScreenName()), screen.isShowCoachMark());

        // the OneSignal tags; no push token yet, so no device registration
        Method getTags = Class.forName("com.onesignal.OneSignalStateSynchronizer").getDeclaredMethod("getTags", boolean.class);
        getTags.setAccessible(true);
        Object tags = getTags.invoke(null, false);
        org.json.JSONObject sent = ReflectionHelpers.getField(tags, "result");
        assertEquals(Arrays.asList("1001", "a1b2c3d4", "true", "1.0", "com.valvinia.eapp", "-1"), Arrays.asList(sent.getString("user_id"),
                sent.getString("device_id"), sent.getString("login_value"), sent.getString("version_num"), sent.getString("package_name"),
                sent.getString("appId")));
        // Without a push token the server has no device record yet.
        assertTrue(StandInServer.records("device").isEmpty());

        // OneSignal registered the device: the next start sends it to the server; no guides any more
        setSubscription("os-player-1", "push-token-1");
        try {
            main = AppRun.launch();
            assertTrue(guides(main).isEmpty());
            JsonObject device = StandInServer.records("device").get(0);
            assertEquals(Arrays.asList("1001", "os-player-1", "push-token-1", "a1b2c3d4", "1", "1", "-1"), Arrays.asList(
                    device.get("userId").getAsString(), device.get("onesignalId").getAsString(), device.get("userToken").getAsString(),
                    device.get("deviceId").getAsString(), device.get("subscibed").getAsString(), device.get("loginStatus").getAsString(),
                    device.get("appId").getAsString()));
        } finally {
            setSubscription(null, null);
        }
    }

    @Test
    public void countdownDatesAndRunningSessionRules() {
        // The sessions run from the day before today to tomorrow, while the event itself starts in
        // two days.
        JsonObject e = liveEvent(2, 3, session("901", "Yesterday talk", -1, "09:00 AM", "10:00 AM"),
                session("902", "All-day hall", 0, "12:00 AM", "11:59 PM"), session("903", "Next one", 1, "09:00 AM", "10:00 AM"),
                session("904", "Next two", 1, "10:00 AM", "11:00 AM"), session("905", "Next three", 1, "11:00 AM", "12:00 PM"));
        StandInServer.addEvent(e);
        Activity main = AppRun.signIn("asha@example.com", "asha1234", 2);
        // Two days ahead shows "02", and the preview lists the first three sessions, including
        // yesterday's.
        assertEquals("02", text(main, R.id.txtTimerDay));
        assertEquals(Arrays.asList("Yesterday talk", "All-day hall", "Next one"), agendaRows(main));
        assertFalse(view(main, R.id.went).isEnabled());

        // Later dates() calls edit e after it was added, and each relaunch expects the new dates,
        // so the server must read this same object.
        dates(e, day(1), day(2));
        main = AppRun.launch();
        assertEquals("Tomorrow", text(main, R.id.txtTimerDay));
        // Starting tomorrow replaces the number with "Tomorrow" and hides the second timer label.
        assertEquals(View.GONE, view(main, R.id.txt_TimerDay).getVisibility());

        // running: no countdown, the map and check-in; the preview from the running session on
        dates(e, day(-1), day(1));
        main = AppRun.launch();
        assertEquals(View.GONE, view(main, R.id.txtTimerDay).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.map_view).getVisibility());
        assertTrue(view(main, R.id.went).isEnabled());
        // While the event runs, the preview starts at the running session, marked "*", and skips
        // yesterday's.
        assertEquals(Arrays.asList("All-day hall*", "Next one", "Next two"), agendaRows(main));

        dates(e, day(-3), day(-2));
        main = AppRun.launch();
        assertEquals("Next edition date will be announced soon", text(main, R.id.txt_TimerDay));
        // After the event has ended, every preview row is dimmed and the next-edition notice
        // replaces the countdown.
        assertEquals(Arrays.asList("Yesterday talk~", "All-day hall~", "Next one~"), agendaRows(main));
        assertFalse(view(main, R.id.went).isEnabled());

        dates(e, "2027-12-30", "2028-01-02");
        main = AppRun.launch();
        // A range crossing a year puts the start year on the first line, while one inside a year
        // shows only the end year.
        assertEquals(Arrays.asList("30 Dec 2027 - 02", "Jan 2028"), texts(main, R.id.event_date, R.id.event_month));
        dates(e, "2027-03-30", "2027-04-02");
        main = AppRun.launch();
        assertEquals(Arrays.asList("30 Mar - 02", "Apr 2027"), texts(main, R.id.event_date, R.id.event_month));
    }
}
