/*
 * Checks the More tab of MainActivity for the user AppRun.asha signs in: its profile header, the
 * rows for configured tabs past the bottom bar, announcements, settings, favourites, the web-link,
 * demo and store rows, and its coach marks. Tests change the server's app record or the
 * notification database before launching, reach the tab through more, then click rows and check
 * the fragment overlay reports, the intents started and the data left behind. waitFor,
 * waitForPicture and swipe drive the main looper by hand where work runs on other threads or over
 * time. ProfileJobsTest reuses more, waitFor and waitForPicture.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.activity.AppController;
import com.activity.AppRun;
import com.activity.ChatActivity;
import com.activity.MainActivity;
import com.database.NotificationDBHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.model.CoachMarkScreenData;
import com.model.NotificationModel;
import com.utils.CoachMarksSaveddData;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static com.activity.AppRun.asha;
import static com.activity.AppRun.laidOut;
import static com.activity.AppRun.overlay;
import static com.activity.AppRun.text;
import static com.activity.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTabJobsTest {

    @Before
    public void server() throws Exception {
        // Gives each test a server to load the app record, events and user from.
        AppRun.startServer();
    }

    /** Taps the last bottom tab, "More". */
    static MoreTab more(MainActivity main) {
        // Index getTabCount() - 1 picks the last tab, whatever the count; settle lets the fragment
        // transaction run, and then the tab is found by type among the manager's fragments,
        // failing if none is a MoreTab.
        main.bottomTab.getTabAt(main.bottomTab.getTabCount() - 1).select();
        AppRun.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MoreTab) return (MoreTab) f;
        throw new AssertionError("no More tab");
    }

    /** Runs the main looper, its clock moving, until done (Picasso and the place filter answer from other threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds: each sleeps 50 ms of real time so other threads can post their
        // results, then advances the looper clock by 100 ms so posted and delayed callbacks run.
        // That is about five seconds of wall time before the assert fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop, so running out of rounds fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Waits until Picasso has put a loaded picture (not its error image) into the view. */
    static void waitForPicture(final ImageView image) throws InterruptedException {
        // The drawable class is matched by its simple name, and a null drawable counts as not yet
        // loaded.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    /** A notification kept as the app keeps a received one. */
    static void received(String title, String message, String activity, String id) {
        // Writes straight to the notification database, so a stored row is there before the
        // activity reads it; a null activity and id give a plain announcement, while "chat" with
        // an id gives one that opens a conversation.
        NotificationModel n = new NotificationModel();
        n.setTitle(title);
        n.setMessage(message);
        n.setActivity(activity);
        n.setActionId(id);
        new NotificationDBHandler(RuntimeEnvironment.getApplication()).addNotification(n);
    }

    /** Touches the screen outside the More tab's coach mark on show; returns its text, or null when none shows. */
    static String dismissGuide(MainActivity main) {
        // Views added to the decor come after the layout, so the loop runs from the last child
        // back and stops at the first GuideView whose first text is "My"; its second text is the
        // step name returned.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View guide = decor.getChildAt(i);
            List<String> texts = texts(guide);
            if (!(guide instanceof GuideView) || !"My".equals(texts.get(0))) continue;
            View message = ((ViewGroup) guide).getChildAt(0);
            // One pixel past the bottom-right corner of the guide's first child puts the touch
            // outside the message box, and afterwards the guide must be detached from the decor.
            float x = message.getX() + message.getWidth() + 1, y = message.getY() + message.getHeight() + 1;
            guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            assertTrue(guide.getParent() == null);
            return texts.get(1);
        }
        return null;
    }

    @Test
    public void theMoreTabShowsTheProfileAndOpensEachTabPastTheFourth() throws Exception {
        // One stored notification before launch makes the badge read 1.
        received("Welcome", "Doors open at 9", null, null);
        MainActivity main = asha();
        View more = more(main).getView();

        assertEquals("Asha Rao", text(more, R.id.name));
        assertEquals("Product Manager", text(more, R.id.title));
        // The label is "v" plus the package's versionName, read from the package manager so no
        // version is fixed in the test.
        assertEquals("v" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName, text(more, R.id.version));
        waitForPicture((ImageView) more.findViewById(R.id.profileImage));
        assertEquals("1", text(more, R.id.announcement_text));
        assertTrue(more.findViewById(R.id.announcement_text).isShown());

        View rows = more.findViewById(R.id.moreTab);
        assertEquals(Arrays.asList("Badge", "Map", "Sponsors", "Floor Plan", "Organiser", "Share", "Feeds", "Expo Website", "Facebook"),
                texts(rows));
        // Rows 14 to 20 carry ids in display order, so screens[id - 14] is the fragment each
        // opens; slot 5, id 19, is the share row, which starts an intent instead, and the loop
        // skips it before the array is read.
        Class<?>[] screens = {Badge.class, Map.class, Sponsors.class, FloorPlan.class, Organiser.class, null, Feeds.class};
        for (int id = 14; id <= 20; id++) {
            rows.findViewById(id).performClick();
            AppRun.settle();
            if (id == 19) {
                // The share text sits in a chooser, so the inner intent is read from EXTRA_INTENT.
                Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me at Tech Expo 2027"));
                continue;
            }
            // Each screen opens over the content with the bottom pager hidden, and back returns to
            // the More tab.
            assertTrue(screens[id - 14].isInstance(overlay(main)));
            assertEquals(View.GONE, main.bottomVpager.getVisibility());
            // Only the map row (id 15) is checked for the current event in the activity's "Event
            // Model" extra.
            if (id == 15) assertEquals("Tech Expo 2027", ((com.model.EventModel) main.getIntent().getSerializableExtra("Event Model")).getEventName());
            main.onBackPressed();
            AppRun.settle();
            assertTrue(more.isShown());
        }
        // Id 22 is the Facebook row; with no Facebook app installed it opens the page with a plain
        // VIEW intent.
        rows.findViewById(22).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/techexpo.example", page.getDataString());
    }

    @Test
    public void configuredTabsPastTheFourthInAnyOrderAndASingleEvent() throws Exception {
        // The first four tabs of the app record fill the bottom bar, so putting entries 4 to 7
        // first and 0 to 3 last moves the latter four under More.
        JsonObject app = StandInServer.record("apps", "-1");
        JsonArray tabs = app.getAsJsonArray("tabs"), reordered = new JsonArray(), events = new JsonArray();
        for (int i : new int[]{4, 5, 6, 7, 0, 1, 2, 3}) reordered.add(tabs.get(i));
        app.add("tabs", reordered);
        // A single entry in events makes the event list open that event without a choice.
        events.add("101");
        app.add("events", events);
        MainActivity main = asha(); // the event list opens its only event itself
        View more = more(main).getView();

        assertEquals(Arrays.asList("Agenda", "Attendees", "Exhibitors", "Speakers"), texts(more.findViewById(R.id.moreTab)));
        Class<?>[] screens = {Agenda.class, Visitors.class, ExhibitorsFragment.class, Speaker.class};
        // In this order the rows carry ids 10 to 13, and screens[id - 10] is the fragment each
        // opens.
        for (int id = 10; id <= 13; id++) {
            more.findViewById(id).performClick();
            AppRun.settle();
            assertTrue(screens[id - 10].isInstance(overlay(main)));
            main.onBackPressed();
            AppRun.settle();
        }
        // one event: no "Select Event" row, and the coach marks end at Settings
        assertEquals(View.GONE, more.findViewById(R.id.rl_select_event).getVisibility());
        // dismissGuide gives the steps in order and null when none is left, so three steps show
        // here rather than four.
        for (String step : new String[]{"Favourites", "Announcements", "Settings"}) assertEquals(step, dismissGuide(main));
        assertNull(dismissGuide(main));
    }

    /** A finger swiping the row at position off to the left. */
    static void swipe(RecyclerView list, int position) {
        // Needs the list laid out with the row on screen, or findViewHolderForAdapterPosition
        // returns null and this throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // Down at x = 1000, ten moves 90 px further left every 20 ms, then up at x = 100: 900 px
        // in 220 ms, far and fast enough to count as a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 1000 - 90 * i, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y, 0));
        // Two seconds of looper time let the swipe animation and the removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void announcementsNewestFirstRemovedBySwipingAndAChatOneOpensItsConversation() throws Exception {
        received("Welcome", "Doors open at 9", null, null);
        received("Ben Cole", "Sure, see you at booth B4.", "chat", "9001");
        MainActivity main = asha();
        View more = more(main).getView();
        // Two stored notifications make the badge read 2; opening the list hides it and the count
        // drops to 0.
        assertEquals("2", text(more, R.id.announcement_text));

        more.findViewById(R.id.rl_notification).performClick();
        AppRun.settle();
        assertEquals(View.GONE, more.findViewById(R.id.announcement_text).getVisibility());
        assertEquals(0, main.initNotificationCount());
        RecyclerView list = (RecyclerView) laidOut(overlay(main).getView()).findViewById(R.id.recycler_view);
        // Newest first: the chat notification, stored second, is on top, with its title then its
        // message.
        assertEquals(Arrays.asList("Ben Cole", "Sure, see you at booth B4.", "Welcome", "Doors open at 9"), texts(list));

        // Position 1 is the older announcement; swiping it off removes it from both the list and
        // the database.
        swipe(list, 1);
        laidOut(list);
        assertEquals(Arrays.asList("Ben Cole", "Sure, see you at booth B4."), texts(list));
        assertEquals(1, new NotificationDBHandler(main).getAllNotifications().size());

        // Tapping the chat row opens ChatActivity with the stored action id as its "id" extra and
        // the message in the conversation.
        AppRun.clickRow(list, 0);
        Activity chat = AppRun.followStarted();
        assertTrue(chat instanceof ChatActivity);
        assertEquals("9001", chat.getIntent().getStringExtra("id"));
        assertEquals("Ben Cole", text(chat, R.id.sender_name));
        assertTrue(texts(laidOut(chat.findViewById(R.id.listView1))).contains("Sure, see you at booth B4."));
    }

    @Test
    public void signingOutInSettingsForgetsTheUserAndGoesBackToLogin() {
        MainActivity main = asha();
        more(main).getView().findViewById(R.id.rl_setting).performClick();
        AppRun.settle();
        // Logout sits in the settings screen that the settings row opens.
        overlay(main).getView().findViewById(R.id.logout).performClick();
        AppRun.settle();

        // islogout is read with a default of false, so the check passes only if logout wrote it as
        // true. The restarted MainActivity opens on Login with the sign-in link showing.
        assertNull(AppController.getInstance().getUser_2());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("islogout", false));
        assertTrue(main.isFinishing());
        MainActivity next = (MainActivity) AppRun.followStarted();
        assertTrue(overlay(next) instanceof Login);
        assertTrue(next.findViewById(R.id.sign_in_msg).isShown());
    }

    @Test
    public void aWebLinkTabOpensItsPageAndTheStoreAndDemoRowsStartTheirIntents() {
        MainActivity main = asha();
        View more = more(main).getView();
        // Id 21 is the web-link row; it loads the configured page in WebViewOpenFragment, headed
        // by the tab's title, with the bottom pager hidden.
        more.findViewById(21).performClick();
        AppRun.settle();
        assertTrue(overlay(main) instanceof WebViewOpenFragment);
        View web = overlay(main).getView();
        assertEquals("Expo Website", text(web, R.id.headline));
        assertEquals("https://www.techexpo.example/visit", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, main.bottomVpager.getVisibility());
        main.onBackPressed();
        AppRun.settle();

        // The demo row starts a SENDTO mail whose body begins with the user's name and company.
        more.findViewById(R.id.demo_book).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Book a demo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Name: Asha Rao\nCompany: Nimbus Labs"));

        more.findViewById(R.id.tentimesApp).performClick();
        assertEquals("market://details?id=com.valvinia", shadowOf(main).getNextStartedActivity().getDataString());

        // with the Facebook app, a Facebook page opens in it
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(main.getPackageManager()).installPackage(facebook);
        more.findViewById(22).performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/techexpo.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void myFavouritesHasATabPerConfiguredListWithItsPage() {
        MainActivity main = asha();
        more(main).getView().findViewById(R.id.rl_bookmark).performClick();
        AppRun.settle();
        Fragment favourites = overlay(main);
        assertTrue(favourites instanceof MyFavrouriteTab);
        TabLayout tabs = (TabLayout) favourites.getView().findViewById(R.id.tab_favourite);
        String[] titles = {"Agenda", "Exhibitors", "Speakers"};
        List<Class<? extends Fragment>> pages = Arrays.asList(AgendaFavourite.class, ExhibitorFavourite.class, SpeakerFavourite.class);
        // One tab per configured list, in the order shown; selecting each adds its page fragment
        // to the favourites' child manager.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            AppRun.settle();
            assertNotNull(AppRun.fragment(favourites.getChildFragmentManager(), pages.get(i)));
        }
    }

    @Test
    public void aFailedFavouritesLoadTakesEachPagesLoaderAway() {
        // With this path set in StandInServer.broken, the bookmarks request fails, and each page
        // must still hide its loader; the exhibitor and speaker pages both use
        // loading_bar_inspeaker.
        StandInServer.broken = "user/bookmarks";
        MainActivity main = asha();
        more(main).getView().findViewById(R.id.rl_bookmark).performClick();
        AppRun.settle();
        Fragment favourites = overlay(main);
        TabLayout tabs = (TabLayout) favourites.getView().findViewById(R.id.tab_favourite);
        List<Class<? extends Fragment>> pages = Arrays.asList(AgendaFavourite.class, ExhibitorFavourite.class, SpeakerFavourite.class);
        int[] loaders = {R.id.progress_bar, R.id.loading_bar_inspeaker, R.id.loading_bar_inspeaker};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            AppRun.settle();
            assertFalse(AppRun.fragment(favourites.getChildFragmentManager(), pages.get(i)).getView().findViewById(loaders[i]).isShown());
        }
    }

    @Test
    public void theCoachMarksOfTheMoreTabShowOnItsFirstVisitOnly() {
        MainActivity main = asha();
        more(main);
        // The first visit shows four steps, ending at Event Lists.
        for (String step : new String[]{"Favourites", "Announcements", "Settings", "Event Lists"}) assertEquals(step, dismissGuide(main));
        assertNull(dismissGuide(main));
        // The saved coach-mark data then marks the "moreTab" screen as shown, so another visit to
        // the tab shows no guide.
        for (CoachMarkScreenData screen : new CoachMarksSaveddData().getCoachMarkScreenData(main))
            if (screen.getScreenName().equals("moreTab")) assertFalse(screen.isShowCoachMark());
        main.bottomTab.getTabAt(0).select();
        more(main);
        assertNull(dismissGuide(main));
    }
}
