/*
 * Robolectric tests of the screens opened from the More tab: badge, feeds, sponsors, floor plan,
 * organiser and map. open selects More, clicks a row by its numeric id and returns the fragment on
 * top; the tests then read views and wait for pictures with until. They also check snackbars,
 * toasts, dialogs, analytics hits, and the request addresses that urls records. The server is
 * steered through StandInServer's record, broken, brokenStatus and slow fields, and by online,
 * which cuts or restores both the network info and the server. back() restores them after every
 * test, so an offline test does not affect the next one.
 */
package com.activity.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.AppRun;
import com.activity.MainActivity;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utils.TouchImageView;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.activity.AppRun.asha;
import static com.activity.AppRun.overlay;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Badge, feeds, sponsors, floor plan, organiser and map, each opened from its row of the More tab. */
@RunWith(RobolectricTestRunner.class)
public class EventInfoJobsTest {
    /**
     * Base address for pictures on the server; the floor-plan test builds a second hall's picture
     * address from it.
     */
    private static final String IMG = "https://api.eventapp.example/index.php/img/";

    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    @After
    public void back() throws Exception {
        // Runs even when a test fails while offline, so the next test starts with a network and a
        // listening server.
        online(true);
    }

    /** Taps More, then the row of the tab id; returns the screen shown on top. */
    static Fragment open(MainActivity main, int tabId) {
        // The last bottom tab is More; settle lets its fragment attach before it is searched for.
        main.bottomTab.getTabAt(main.bottomTab.getTabCount() - 1).select();
        AppRun.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MoreTab) f.getView().findViewById(R.id.moreTab).findViewById(tabId).performClick();
        AppRun.settle();
        // The second settle lets the row's screen appear, so overlay returns it rather than the
        // More tab.
        return overlay(main);
    }

    /** Opens the row's screen and leaves it before the server's answer to an address holding slowAddress comes. */
    static void leaveBeforeTheAnswer(MainActivity main, int tabId, String slowAddress) {
        // Unlike open, this does not select More, so More must already be showing, as it is after
        // backing out of a row's screen.
        StandInServer.slow = slowAddress;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MoreTab) f.getView().findViewById(R.id.moreTab).findViewById(tabId).performClick();
        // idle runs only what is due on the main looper now, so the screen starts and sends its
        // request but has not received the slow answer when back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        AppRun.settle();
        // Clearing slow lets later requests answer at once.
        StandInServer.slow = "";
    }

    /** The addresses of the requests the app sends from now on. */
    static List<String> urls() {
        List<String> urls = new ArrayList<>();
        // Each call adds a new listener to the app's request queue. The returned list keeps
        // gathering the address of every queued request, in queue order.
        AppController.getInstance().getRequestQueue().addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(r.getUrl());
        });
        return urls;
    }

    /** No network and no server (false), or both back (true). */
    static void online(boolean on) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network set to null makes the app see no connection, while a connected Wi-Fi
        // network makes it see one.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The server is also stopped or restarted, so requests sent while offline fail instead of
        // being answered.
        if (on) StandInServer.listen();
        else StandInServer.stop();
    }

    static void until(BooleanSupplier done) {
        // Polls for up to 10 seconds of real time. Each round advances the main looper's clock by
        // 100 ms, delivering answers that arrived from server threads, then sleeps 30 ms. Because
        // every round sleeps at least 30 ms, there are at most about 333 rounds, about 33 seconds
        // of looper time.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // On interrupt, or when time runs out, it returns without failing; the caller's
                // assertion then fails on the unmet state.
                return;
            }
        }
    }

    /** Waits for the picture of an image view to come from the server; returns its width in pixels. */
    static int picture(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        // The check waits for the drawable class named PicassoDrawable, not just any bitmap set on
        // the view earlier.
        until(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Returns -1 when the wait ran out without a bitmap, so the width assertion fails with
        // that value.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        // isShown also counts hidden parents, and a hidden view reads as "<hidden>", so tests can
        // assert that a view is hidden with the same equals check.
        return v.isShown() ? ((TextView) v).getText().toString() : "<hidden>";
    }

    static <T extends View> T laidOut(View root, int id) {
        return AppRun.laidOut(root.<T>findViewById(id));
    }

    static String snack(MainActivity main) {
        // Running pending main-thread work lets a snackbar queued by the last action reach the
        // layout; the result is null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = main.coordinatorLayout.findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** The action of the last analytics event the app sent. */
    static String lastEvent() {
        // Reads the tracker's private hits list by reflection; each hit is a map of parameters.
        List<Map<String, String>> hits = ReflectionHelpers.getField(AppController.getInstance().getGoogleAnalyticsTracker(), "hits");
        // Scans from the newest hit, so the last hit whose "&t" is "event" gives its "&ea" action;
        // the result is null when there is none.
        for (int i = hits.size() - 1; i >= 0; i--) if ("event".equals(hits.get(i).get("&t"))) return hits.get(i).get("&ea");
        return null;
    }

    // ---- badge ----

    @Test
    public void badgeIsGeneratedThenShownWithItsQrAndBarCodes() {
        MainActivity main = asha();
        // Row 14 opens the badge screen, which starts with the button and no badge.
        View v = open(main, 14).getView();
        assertEquals("Generate Badge", text(v, R.id.button_for_badge));
        assertFalse(v.findViewById(R.id.badgeLayout).isShown());

        v.findViewById(R.id.button_for_badge).performClick();
        AppRun.settle();
        // The widths tell the two pictures apart: 200 px for the QR code and 520 px for the bar
        // code.
        assertEquals(200, picture(v, R.id.qr_code));
        assertEquals(520, picture(v, R.id.barcode));
        assertEquals("<hidden>", text(v, R.id.button_for_badge));
        assertEquals("Tech Expo", text(v, R.id.event_short_name));
        assertEquals("10 - 12 Feb, City Convention Centre", text(v, R.id.date_venue));
        assertEquals("Asha Rao", text(v, R.id.user_name));
        assertEquals("Product Manager", text(v, R.id.user_designation));
        assertEquals("Nimbus Labs", text(v, R.id.user_company));

        main.onBackPressed();
        View again = open(main, 14).getView();
        // Reopening the screen shows the generated badge at once, with the button hidden, so the
        // first generation is kept.
        assertEquals(200, picture(again, R.id.qr_code));
        assertEquals("<hidden>", text(again, R.id.button_for_badge));

        main.onBackPressed();
        StandInServer.broken = "badge=true";
        // The badge request fails only after the screen has been left, and the late failure must
        // not bring any screen back on top.
        leaveBeforeTheAnswer(main, 14, "badge=true");
        assertNull(overlay(main));
    }

    @Test
    public void badgeWithoutTheEventOrFromAnUnreadableAnswerShowsNoBadge() {
        asha();
        // With the event detail failing, a fresh launch has no event for the badge screen to use.
        StandInServer.broken = "v1/event/detail";
        MainActivity main = AppRun.launch();
        View v = open(main, 14).getView();
        assertEquals("Badge Not Available \nContact Organiser", text(v, R.id.badge_not_available));

        main.onBackPressed();
        // A failure with status 200 gives an answer that the badge screen cannot read; the screen
        // then shows its default message and hides the loading image.
        StandInServer.brokenStatus = 200;
        StandInServer.broken = "badge=true";
        v = open(main, 14).getView();
        assertTrue(v.findViewById(R.id.defualt_message).isShown());
        assertFalse(v.findViewById(R.id.loading_bar_img).isShown());
    }

    @Test
    public void leadScanAsksForTheCameraThenOpensTheScanner() {
        MainActivity main = asha();
        View v = open(main, 14).getView();
        v.findViewById(R.id.lead_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        // Taking it off here means later checks see only what starts afterwards.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied camera permission must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The grant is also given to the application, so that the permission check passes when the
        // result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));

        v.findViewById(R.id.lead_scan).performClick();
        // With the permission already held, a second tap opens the scanner directly, without
        // asking again.
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(main).getNextStartedActivity().getAction());
    }

    // ---- feeds ----

    @Test
    public void feedShowsNewestFirstWithPicturesLoadsMoreOnScrollAndRefreshes() {
        JsonArray feeds = StandInServer.record("events", "101").getAsJsonArray("feeds");
        // Adds 31 older items (i from 10 to 40); the counts below show 34 in all: a first page of
        // 30, then 4 more.
        for (int i = 10; i < 41; i++)
            feeds.add(JsonParser.parseString("{title:'Older news " + i + "',content:'c',date:'2026-11-01 10:" + i + ":00',user_image:'',image:''}"));
        MainActivity main = asha();
        Feeds f = (Feeds) open(main, 20);
        RecyclerView list = laidOut(f.getView(), R.id.recycler_view);
        assertEquals(30, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Floor plan is up", text(first, R.id.title));
        assertEquals("2026-12-08 12:30:00", text(first, R.id.date));
        assertEquals("Find your way around Hall A.", text(first, R.id.content));
        // The first row's feed picture is 400 px wide and its user picture 96 px.
        assertEquals(400, picture(first, R.id.feed_image));
        assertEquals(96, picture(first, R.id.user_image));
        assertEquals("Keynote announced", text(list.getChildAt(1), R.id.title));
        assertEquals("<hidden>", text(list.getChildAt(1), R.id.action));
        assertFalse(list.getChildAt(1).findViewById(R.id.feed_image).isShown());

        list.scrollBy(0, 100000);
        AppRun.settle();
        assertEquals(34, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        AppRun.settle();
        // A second scroll to the end adds nothing once all 34 have loaded.
        assertEquals(34, list.getAdapter().getItemCount());

        feeds.add(JsonParser.parseString("{title:'Doors open',content:'Welcome!',date:'2027-02-10 08:00:00',user_image:'',image:''}"));
        // A refresh starts again from the first page: the count drops back to 30, and the new
        // item, dated latest, comes first.
        f.onRefresh();
        AppRun.settle();
        list = laidOut(f.getView(), R.id.recycler_view);
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("Doors open", text(list.getChildAt(0), R.id.title));
    }

    @Test
    public void feedAsksEachPageOnceAndAFailedOneAgainAndAFailedRefreshEnds() throws Exception {
        JsonArray feeds = StandInServer.record("events", "101").getAsJsonArray("feeds");
        // Adds 58 items, making 61 with the record's own, which gives pages of 30, 30 and 1.
        for (int i = 0; i < 58; i++) feeds.add(JsonParser.parseString("{title:'Old',content:'c',date:'2026-11-01 10:00:00',user_image:'',image:''}"));
        Feeds f = (Feeds) open(asha(), 20);
        RecyclerView list = laidOut(f.getView(), R.id.recycler_view);
        // a drag while page 2 is on its way asks for no other page
        StandInServer.slow = "page=2";
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 900, 0));
        list.scrollBy(0, 100000);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, 500, 900, 0));
        AppRun.settle();
        // Exactly 60 rows means page 2 was added once and no page 3 was asked for during the wait.
        assertEquals(60, list.getAdapter().getItemCount());

        // a refresh offline keeps the page; page 3 fails, then comes on the next scroll to the end
        online(false);
        // The refresh fails while offline, and the loaded pages stay in the list.
        f.onRefresh();
        online(true);
        // The first round makes page 3 fail. The second clears broken, scrolls up and back to the
        // end, and page 3 is asked for again, giving 61.
        for (String broken : new String[]{"page=3", ""}) {
            StandInServer.broken = broken;
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
            AppRun.settle();
        }
        assertEquals(61, list.getAdapter().getItemCount());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) f.getView().findViewById(R.id.refresh_layout);
        StandInServer.broken = "type=feed";
        // A failed refresh must stop the spinner whether the failure is an unreadable 200 answer
        // or a 500 status.
        for (int status : new int[]{200, 500}) {
            StandInServer.brokenStatus = status;
            refresh.setRefreshing(true);
            f.onRefresh();
            AppRun.settle();
            assertFalse(refresh.isRefreshing());
        }
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    // ---- sponsors ----

    @Test
    public void sponsorsAreListedWithLogoCompanyAndTitle() {
        MainActivity main = asha();
        View v = open(main, 16).getView();
        // Row 16 opens the sponsors screen.
        assertEquals("Sponsors", ((Toolbar) v.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = laidOut(v, R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Nimbus Labs", text(list.getChildAt(0), R.id.title));
        assertEquals("Platinum Sponsor", text(list.getChildAt(0), R.id.content));
        // The sponsor logo loads at 96 px wide.
        assertEquals(96, picture(list.getChildAt(0), R.id.sponser_image));
        assertEquals("Kestrel Systems", text(list.getChildAt(1), R.id.title));
        assertEquals("Gold Sponsor", text(list.getChildAt(1), R.id.content));

        // An unreadable sponsor answer shows the generic error in a snackbar and hides the
        // progress bar.
        StandInServer.brokenStatus = 200;
        StandInServer.broken = "type=sponsor";
        ((Sponsors) overlay(main)).onRefresh();
        AppRun.settle();
        assertEquals("Something went wrong please try again later", snack(main));
        assertFalse(v.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    public void aSponsorWithoutLogoShowsItsTextAndItsRowShowsTheNextLogoOnceRecycled() {
        MainActivity main = asha();
        JsonArray sponsors = StandInServer.record("events", "101").getAsJsonArray("sponsors");
        // The first sponsor gets an empty logo, and 30 copies of the second are added so that
        // scrolling recycles rows.
        sponsors.get(0).getAsJsonObject().addProperty("logo", "");
        for (int i = 0; i < 30; i++) sponsors.add(sponsors.get(1).deepCopy());
        RecyclerView list = laidOut(open(main, 16).getView(), R.id.recycler_view);
        assertEquals("Nimbus Labs|Platinum Sponsor", text(list.getChildAt(0), R.id.title) + "|" + text(list.getChildAt(0), R.id.content));
        for (int i = 0; i < 10; i++) list.scrollBy(0, 400);
        // Ten scrolls of 400 px move the first row away, so the rows now on screen include
        // recycled ones.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);
        // A recycled row that once held the logo-less sponsor must show its logo view again.
        for (int i = 0; i < list.getChildCount(); i++) assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.sponser_image).getVisibility());
    }

    @Test
    public void sponsorsComingSoonWhenNoneAndRetryWithoutConnection() throws Exception {
        JsonObject event = StandInServer.record("events", "101");
        // Keeps the original sponsors and replaces them on the server with an empty array; the
        // test restores them later.
        JsonArray sponsors = event.getAsJsonArray("sponsors");
        event.add("sponsors", new JsonArray());
        MainActivity main = asha();
        View v = open(main, 16).getView();
        assertEquals("Coming soon", text(v, R.id.defualt_message));
        SwipeRefreshLayout pull = v.findViewById(R.id.refresh_layout);
        pull.setRefreshing(true);
        ((Sponsors) overlay(main)).onRefresh();
        AppRun.settle();
        // A refresh with no sponsors still stops the spinner.
        assertFalse(pull.isRefreshing());
        main.onBackPressed();
        // Leaves the screen before a slow answer comes, first a normal answer and then a failing
        // one; the test only requires that nothing crashes.
        leaveBeforeTheAnswer(main, 16, "type=sponsor");
        StandInServer.broken = "type=sponsor";
        leaveBeforeTheAnswer(main, 16, "type=sponsor");
        StandInServer.broken = "";

        online(false);
        Sponsors f = (Sponsors) open(main, 16);
        // Offline, the list stays hidden.
        assertFalse(f.getView().findViewById(R.id.recycler_view).isShown());
        f.onRefresh();
        // Offline, a refresh shows this snackbar with a Retry action.
        assertEquals("No Internet connection.", snack(main));
        TextView retry = main.coordinatorLayout.findViewById(R.id.snackbar_action);
        assertEquals("Retry", retry.getText().toString());

        event.add("sponsors", sponsors);
        online(true);
        // With the sponsors restored and the network back, Retry reloads them and shows the list.
        retry.performClick();
        AppRun.settle();
        RecyclerView list = laidOut(f.getView(), R.id.recycler_view);
        assertTrue(list.isShown());
        assertEquals("Nimbus Labs", text(list.getChildAt(0), R.id.title));

        online(false);
        f.onRefresh();
        online(true);
        // Calling retry directly after a failed offline refresh reloads both sponsors.
        f.retry();
        AppRun.settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // ---- floor plan ----

    @Test
    public void floorPlanHasAZoomablePagePerHallNamedOnItsTab() {
        StandInServer.record("events", "101").getAsJsonArray("floorPlan")
                .add(JsonParser.parseString("{id:'2',title:'Hall B',url:'" + IMG + "wrapper.png',created:'2026-11-02'}"));
        MainActivity main = asha();
        View v = open(main, 17).getView();
        ViewPager pager = laidOut(v, R.id.viewPageAndroid);
        TabLayout tabs = v.findViewById(R.id.tabs_floorPlan);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Hall A", tabs.getTabAt(0).getText().toString());
        assertEquals("Hall B", tabs.getTabAt(1).getText().toString());
        // The test takes the pager's last child as the first hall's zoomable view.
        TouchImageView hallA = (TouchImageView) pager.getChildAt(pager.getChildCount() - 1);
        // Waits until the picture is set and the latest dialog, shown while loading, has closed.
        until(() -> hallA.getDrawable() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(300, ((BitmapDrawable) hallA.getDrawable()).getBitmap().getHeight());

        float[] before = new float[9], after = new float[9];
        hallA.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++)
            hallA.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 540, 900, 0));
        hallA.getImageMatrix().getValues(after);
        assertEquals(2.5f, after[0] / before[0], 0.01f);

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void eventWithoutBadgesOrFloorPlansSaysSo() {
        // This account's event has neither badges nor floor plans.
        MainActivity main = (MainActivity) AppRun.signIn("ben@example.com", "ben12345", 1);
        View v = open(main, 14).getView();
        assertEquals("Badge Not Available \nContact Organiser", text(v, R.id.badge_not_available));
        assertTrue(v.findViewById(R.id.info).isShown());
        assertEquals("<hidden>", text(v, R.id.button_for_badge));
        assertFalse(v.findViewById(R.id.badgeLayout).isShown());

        main.onBackPressed();
        v = open(main, 17).getView();
        assertEquals("Coming soon", text(v, R.id.defualt_message));
        // The pager has no pages when there are no floor plans.
        assertEquals(0, ((ViewPager) v.findViewById(R.id.viewPageAndroid)).getChildCount());
    }

    // ---- organiser ----

    /** Taps the contact button, picks an option (-1: none) and taps ok. */
    static void contact(MainActivity main, View organiser, int option) {
        organiser.findViewById(R.id.contact_option).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // An option at index n is clicked with no view; an option of -1 skips choosing.
        if (option >= 0) choice.getListView().performItemClick(null, option, option);
        AppRun.press(choice, DialogInterface.BUTTON_POSITIVE);
    }

    static Dialog write(String message) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.message_box)).setText(message);
        box.findViewById(R.id.send).performClick();
        AppRun.settle();
        return box;
    }

    @Test
    public void organiserCardContactsEnquirySponsorshipAndStallBooking() {
        MainActivity main = asha();
        View v = open(main, 18).getView();
        assertEquals("Organiser", text(v, R.id.title));
        assertEquals("Expo Events Pvt Ltd", text(v, R.id.tv_org_name));
        assertEquals("12 MG Road", text(v, R.id.tv_org_add));
        assertEquals("Bengaluru, India", text(v, R.id.tv_org_loc));
        assertEquals(96, picture(v, R.id.logo));
        ListView contacts = laidOut(v, R.id.organiser_contact_list);
        assertEquals(2, contacts.getCount());
        assertEquals("Priya Nair", text(contacts.getChildAt(0), R.id.name));
        assertEquals("priya@expo.example", text(contacts.getChildAt(0), R.id.email));
        assertEquals("+91 80 4000 0001", text(contacts.getChildAt(0), R.id.phone));
        assertEquals("Rahul Menon", text(contacts.getChildAt(1), R.id.name));

        // Option 2 sends an enquiry, option 1 a sponsorship request and option 0 a stall booking,
        // as the analytics actions and stored records show.
        contact(main, v, 2);
        write("Is there parking at the venue?");
        assertEquals("Successfully sent", ShadowToast.getTextOfLatestToast());
        assertEquals("enquiry", lastEvent());
        contact(main, v, 1);
        write("We would like a gold package.");
        assertEquals("Sponsorship request", lastEvent());
        // Clearing toasts ensures the toast checked next comes from option 0.
        ShadowToast.reset();
        List<String> urls = urls();
        contact(main, v, 0);
        // Option 0 sends without a message box, right after ok.
        assertEquals("Successfully sent", ShadowToast.getTextOfLatestToast());
        // The stall request ends with the user's encode key as c_token.
        assertTrue(urls.get(0).endsWith("&c_token=" + AppController.getInstance().getUser_2().getEncodeKey()));
        contact(main, v, 2);
        write("Is there parking at the venue?");
        // The enquiry's request is the second one recorded, and it is not an Event_Detail request.
        assertFalse(urls.get(1).contains("Screen=Event_Detail"));

        List<JsonObject> enquiries = StandInServer.records("enquiry");
        assertEquals(3, enquiries.size());
        assertEquals("Is there parking at the venue?", enquiries.get(0).get("message").getAsString());
        // The sponsorship message is stored with the request type appended, and the organiser id
        // 301 is sent with it.
        assertEquals("We would like a gold package./*Sponsorship request*/", enquiries.get(1).get("message").getAsString());
        assertEquals("301", enquiries.get(1).get("organizer").getAsString());
        assertEquals("101", StandInServer.records("stall").get(0).get("event").getAsString());
    }

    @Test
    public void organiserAsksForAnOptionAndRefusesAnEmptyMessage() {
        MainActivity main = asha();
        View v = open(main, 18).getView();
        contact(main, v, -1);
        assertEquals("Please select any option", snack(main));
        // Pressing ok with no option keeps the choice dialog open and shows a snackbar.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        contact(main, v, 2);
        // A message of spaces is refused: the box gets an error, stays open, and no enquiry is
        // stored.
        Dialog box = write("   ");
        assertEquals("Please enter message", ((EditText) box.findViewById(R.id.message_box)).getError().toString());
        assertTrue(box.isShowing());
        assertTrue(StandInServer.records("enquiry").isEmpty());
    }

    @Test
    public void organiserTellsWhenTheContactsOrAMessageFail() {
        StandInServer.broken = "organizer_contacts";
        MainActivity main = asha();
        View v = open(main, 18).getView();
        assertFalse(v.findViewById(R.id.progress_bar).isShown());
        // A failed contacts request hides the progress bar and shows the generic error in a
        // snackbar.
        assertEquals("Something went wrong please try again later", snack(main));
        // Advances the main looper four seconds before the next step, so the snackbar read
        // afterwards comes from the message's failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        StandInServer.broken = "v2/auth";
        contact(main, v, 2);
        write("Is there parking at the venue?");
        assertEquals("Something went wrong please try again later", snack(main));
    }

    // ---- map ----

    @Test
    public void mapShowsTheVenueAndAMarkerAtItsCoordinates() {
        MainActivity main = asha();
        Fragment map = open(main, 15);
        assertEquals("City Convention Centre", text(map.getView(), R.id.tv_vanue));
        assertEquals("1 Palace Road, Bengaluru", text(map.getView(), R.id.tv_vanue_address));
        // Reads the private mapMarker field by reflection. Its position comes from the event's
        // geoCoordinate, and its title from the event name.
        Marker marker = ReflectionHelpers.getField(map, "mapMarker");
        assertEquals(12.9716, marker.getPosition().latitude, 1e-4);
        assertEquals(77.5946, marker.getPosition().longitude, 1e-4);
        assertEquals("Tech Expo 2027", ReflectionHelpers.getField(marker, "title"));

        // A coordinate without a longitude still shows the venue on a fresh launch, but no marker
        // is placed.
        StandInServer.record("events", "101").getAsJsonObject("location").addProperty("geoCoordinate", "12.9716,");
        Fragment blank = open(AppRun.launch(), 15);
        assertEquals("City Convention Centre", text(blank.getView(), R.id.tv_vanue));
        assertNull(ReflectionHelpers.getField(blank, "mapMarker"));
    }

    @Test
    public void mapWithoutTheEventShowsNoVenueOrTheConnectionProblem() throws Exception {
        asha();
        // With the server stopped, a fresh launch has no event to show, and the map screen reads
        // No venue.
        StandInServer.stop();
        MainActivity main = AppRun.launch();
        View v = open(main, 15).getView();
        assertEquals("No venue", text(v, R.id.tv_vanue));

        main.onBackPressed();
        online(false);
        v = open(main, 15).getView();
        // Offline, the map is hidden and the connection-problem view is shown.
        assertFalse(v.findViewById(R.id.mapView).isShown());
        assertTrue(v.findViewById(R.id.con_problem_view).isShown());
        online(true);
        v.findViewById(R.id.con_problem_view).performClick();
        // Tapping the problem view once back online restarts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
