/*
 * Robolectric tests of the attendee list, the speaker list, followed speakers and first-run coach
 * marks, each run against StandInServer. open() signs in on an event and selects a bottom tab. The
 * assertions then read rows through the list adapter or act on them through clicks and simulated
 * finger drags. Tests change server records, such as a user's picture or city, or fail an endpoint
 * through StandInServer.broken. They then check the toasts, the icons, the stored connections and
 * bookmarks, and the activities that get started. The public static helpers hold no state.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppRun;
import com.activity.ChatActivity;
import com.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.model.CoachMarkScreenData;
import com.model.Connection_Model;
import com.utils.CoachMarksSaveddData;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static com.activity.AppRun.fragment;
import static com.activity.AppRun.icon;
import static com.activity.AppRun.list;
import static com.activity.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendeesAndSpeakersTest {

    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    /** Signs Asha in on the event at eventPosition and taps the bottom tab at tab. */
    public static MainActivity open(int eventPosition, int tab) {
        // eventPosition picks which event in the signed-in user's list is opened.
        MainActivity main = (MainActivity) AppRun.signIn("asha@example.com", "asha1234", eventPosition);
        main.bottomTab.getTabAt(tab).select();
        AppRun.settle();
        return main;
    }

    /** The row the list draws at position. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, so
        // positions not laid out on screen, such as 34, can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Hidden text counts as null rather than as its stale content.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** A finger drags the list up by most of its height and lets go. */
    static void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Drags along the horizontal centre, from 5 pixels above the bottom edge to 5 pixels from
        // the top.
        int x = list.getWidth() / 2, bottom = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        // A halfway move between down and up keeps the drag from being read as a tap or a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, bottom / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 5, 0));
        AppRun.settle();
    }

    static void scrollToEnd(ListView list) {
        // Drags until the last item is visible, capped at 30 so a list that never ends cannot
        // hang; one more drag then reaches the end and triggers the next page.
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) dragUp(list);
        dragUp(list);
    }

    @Test
    public void attendeesShowPictureNameCompanyPlaceAndConnectionState() {
        MainActivity main = open(0, 1);
        ListView list = list(fragment(main.getSupportFragmentManager(), Visitors.class));

        // Four attendees, one of them the signed-in user.
        assertEquals(4, rows(list));
        View ben = row(list, 1);
        assertEquals("Ben Cole", text(ben, R.id.name));
        assertEquals("Kestrel Systems", text(ben, R.id.company));
        assertEquals("London, United Kingdom", text(ben, R.id.designation));
        assertEquals("Asha Rao", text(row(list, 0), R.id.name));
        // own row: no button; friend and a request to answer: chat; no connection: connect
        assertEquals(0, icon(row(list, 0)));
        assertEquals(R.drawable.message, icon(ben));
        assertEquals(R.drawable.message, icon(row(list, 2)));
        assertEquals(R.drawable.connect, icon(row(list, 3)));
        ImageView picture = (ImageView) list.getChildAt(1).findViewById(R.id.profile_pic);
        // Picture loading is asynchronous; settles up to 40 times while the placeholder
        // profile_demo is still shown.
        for (int i = 0; i < 40 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.profile_demo; i++) AppRun.settle();
        assertNotEquals(R.drawable.profile_demo, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anAttendeePictureThatFailsToLoadShowsTheDefaultOnItsOwnRow() throws Exception {
        // The second attendee's picture points at an image that fails to load; the row must fall
        // back to profile_demo once a drawable is set.
        StandInServer.record("users", "ben@example.com").addProperty("picture", "https://api.eventapp.example/index.php/img/none.png");
        MainActivity main = open(0, 1);
        ImageView picture = (ImageView) list(fragment(main.getSupportFragmentManager(), Visitors.class)).getChildAt(1).findViewById(R.id.profile_pic);
        MoreTabJobsTest.waitFor(() -> picture.getDrawable() != null);
        assertEquals(R.drawable.profile_demo, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void attendeesComeThirtyAPageAndTheNextOnScrollingToTheEnd() {
        // Event 103 copies event 101 but lists the signed-in user plus 34 guests with ids 3001 to
        // 3034, so 35 attendees in all.
        JsonObject event = StandInServer.record("events", "101").deepCopy();
        event.addProperty("id", "103");
        JsonArray attendees = new JsonArray();
        attendees.add("1001");
        for (int i = 1; i < 35; i++) {
            JsonObject guest = StandInServer.record("users", "dana@example.com").deepCopy();
            guest.addProperty("id", String.valueOf(3000 + i));
            guest.addProperty("name", "Guest " + i);
            StandInServer.addUser(guest);
            attendees.add(String.valueOf(3000 + i));
        }
        event.add("attendees", attendees);
        StandInServer.addEvent(event);
        // Position 2 opens the event added here.
        MainActivity main = open(2, 1);
        ListView list = list(fragment(main.getSupportFragmentManager(), Visitors.class));
        // Only the first 30 rows arrive with the first page.
        assertEquals(30, rows(list));

        scrollToEnd(list);
        // Scrolling to the end loads the remaining 5, so the guest with id 3034 sits at position
        // 34.
        assertEquals(35, rows(list));
        assertEquals("Guest 34", text(row(list, 34), R.id.name));

        // the short page was the last: no further request (it would add the loading footer)
        scrollToEnd(list);
        assertEquals(35, rows(list));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void searchSendsTheWordsAndPullToRefreshClearsIt() {
        MainActivity main = open(0, 1);
        Visitors visitors = fragment(main.getSupportFragmentManager(), Visitors.class);
        ListView list = list(visitors);
        EditText box = (EditText) visitors.getView().findViewById(R.id.search_visitor);
        TextView message = (TextView) visitors.getView().findViewById(R.id.defualt_message);

        // a trailing space is dropped, the words are kept
        box.setText("chen wei ");
        // The search runs on the keyboard's search action, not as the text changes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
        assertEquals(1, rows(list));
        assertEquals("Chen Wei", text(row(list, 0), R.id.name));

        // A second word that matches nobody gives no rows and the empty message.
        box.setText("chen zed");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
        assertEquals(0, rows(list));
        assertTrue(message.isShown());
        assertEquals("No Attendee Found", message.getText().toString());

        // The refresh also clears the search box and brings back all four attendees.
        visitors.onRefresh();
        AppRun.settle();
        assertEquals(4, rows(list));
        assertEquals("", box.getText().toString());
        assertTrue(list.isShown());

        // a failed search brings the box and the list back; a failed refresh ends
        StandInServer.broken = "event/visitors";
        box.setText("ben");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
        assertTrue(list.isShown());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) visitors.getView().findViewById(R.id.refresh_layout);
        // The refresh is started with the spinner on, so the failed request must turn it off.
        refresh.setRefreshing(true);
        visitors.onRefresh();
        AppRun.settle();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void connectIsStoredAndShowsPendingFriendsChatOwnRowSaysItIsYou() {
        MainActivity main = open(0, 1);
        Visitors visitors = fragment(main.getSupportFragmentManager(), Visitors.class);
        ListView list = list(visitors);

        // Row 3 has no connection; connecting stores a request from user 1001 to user 1004 with
        // status "0" and a greeting naming the attendee and the event.
        row(list, 3).findViewById(R.id.connect_btn).performClick();
        AppRun.settle();
        assertEquals("Your request has been sent successfully to Dana Ortiz", ShadowToast.getTextOfLatestToast());
        JsonObject stored = StandInServer.connection("1001", "1004");
        assertEquals("1001", stored.get("from").getAsString());
        assertEquals("0", stored.get("status").getAsString());
        assertEquals("Hi Dana Ortiz, As both of us are attending Tech Expo 2027, I would like to meet you during this event.",
                stored.getAsJsonArray("messages").get(0).getAsJsonObject().get("msg").getAsString());
        assertEquals(R.drawable.pending, icon(row(list, 3)));
        // A second tap on a pending request only shows a toast, and the pending icon survives a
        // refresh.
        row(list, 3).findViewById(R.id.connect_btn).performClick();
        assertEquals("Request Pending", ShadowToast.getTextOfLatestToast());
        visitors.onRefresh();
        AppRun.settle();
        assertEquals(R.drawable.pending, icon(row(list, 3)));

        // Row 1 is already connected, so its button opens ChatActivity carrying that connection,
        // id 9001.
        row(list, 1).findViewById(R.id.connect_btn).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9001", ((Connection_Model) chat.getSerializableExtra("Connection_Pending_model")).getConnectionId());

        // Tapping one's own row shows a toast and starts no activity.
        AppRun.clickRow(list, 0);
        assertEquals("This is you.Connect to people from the visitor list.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void connectingWithoutACityAsksToCompleteTheProfileAndCompleteOpensIt() {
        MainActivity main = open(0, 1);
        // The city is cleared after sign-in, so connecting asks for a complete profile; the
        // positive button opens CompleteProfile and no request is stored.
        StandInServer.record("users", "asha@example.com").addProperty("cityName", "");
        row(list(fragment(main.getSupportFragmentManager(), Visitors.class)), 3).findViewById(R.id.connect_btn).performClick();
        AppRun.settle();
        AppRun.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppRun.overlay(main) instanceof CompleteProfile);
        assertNull(StandInServer.connection("1001", "1004"));
    }

    @Test
    public void followedSpeakerIsStoredAndListedInFavouritesWhereUnfollowRemovesIt() {
        // Bottom tab 3 holds the speaker list.
        MainActivity main = open(0, 3);
        ListView speakers = list(fragment(main.getSupportFragmentManager(), Speaker.class));
        assertEquals(2, rows(speakers));
        View tom = row(speakers, 1);
        assertEquals("Tom Hale", text(tom, R.id.title));
        assertEquals("Founder, Kestrel Systems", text(tom, R.id.content));
        assertEquals("London, United Kingdom", text(tom, R.id.location));
        assertEquals(R.drawable.unbookmark, icon(tom));
        tom.findViewById(R.id.connect_btn).performClick();
        AppRun.settle();
        assertEquals("You are following Tom Hale", ShadowToast.getTextOfLatestToast());
        // Following stores a bookmark of kind "s" for speaker 502 under user 1001.
        assertTrue(StandInServer.bookmarked("1001", "s", "502"));
        assertEquals(R.drawable.bookmarked, icon(row(speakers, 1)));

        main.bottomTab.getTabAt(4).select();
        AppRun.settle();
        fragment(main.getSupportFragmentManager(), MoreTab.class).getView().findViewById(R.id.rl_bookmark).performClick();
        AppRun.settle();
        MyFavrouriteTab bookmarks = fragment(main.getSupportFragmentManager(), MyFavrouriteTab.class);
        ((TabLayout) bookmarks.getView().findViewById(R.id.tab_favourite)).getTabAt(2).select();
        AppRun.settle();
        SpeakerFavourite favourites = fragment(main.getSupportFragmentManager(), SpeakerFavourite.class);
        ListView followed = list(favourites);
        assertEquals(1, rows(followed));
        assertEquals("Tom Hale", text(row(followed, 0), R.id.title));

        row(followed, 0).findViewById(R.id.connect_btn).performClick();
        // Unfollowing asks first; confirming removes the bookmark and the row at once, and a
        // refresh then shows the empty message.
        AppRun.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(StandInServer.bookmarked("1001", "s", "502"));
        assertEquals(0, rows(followed));
        favourites.onRefresh();
        AppRun.settle();
        TextView message = (TextView) favourites.getView().findViewById(R.id.defualt_message);
        assertTrue(message.isShown());
        assertEquals("You don't have favorites speakers yet", message.getText().toString());
    }

    /** Title and text of each coach mark shown over the activity. */
    static String coachMarks(Activity activity) {
        StringBuilder out = new StringBuilder();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Coach marks are GuideView children of the decor view; the first child of each holds
            // a title and a text view, output as "title | text", one line per mark.
            if (!(decor.getChildAt(i) instanceof GuideView)) continue;
            ViewGroup message = (ViewGroup) ((ViewGroup) decor.getChildAt(i)).getChildAt(0);
            out.append(((TextView) message.getChildAt(0)).getText()).append(" | ").append(((TextView) message.getChildAt(1)).getText()).append('\n');
        }
        return out.toString();
    }

    static boolean stillToShow(Activity activity, String screen) {
        // Reads the saved per-screen flags; a screen name that is not saved fails the test, not
        // returns false.
        for (CoachMarkScreenData data : new CoachMarksSaveddData().getCoachMarkScreenData(activity))
            if (data.getScreenName().equals(screen)) return data.isShowCoachMark();
        throw new AssertionError(screen);
    }

    @Test
    public void attendeeAndSpeakerListsShowTheirCoachMarksOnTheFirstRunOnly() {
        MainActivity main = open(0, 1);
        // The attendee coach mark appears at once and marks its screen as done, while the speaker
        // screen stays pending until its tab is opened.
        assertTrue(coachMarks(main).contains("Connect/chat withAttendees | Tap to send connection and chat \n with other attendees"));
        assertFalse(stillToShow(main, "visitorTab"));
        assertTrue(stillToShow(main, "speakerTab"));
        main.bottomTab.getTabAt(3).select();
        AppRun.settle();
        assertTrue(coachMarks(main).contains("Follow Speakers | Tap here to follow/unfollow speakers"));
        assertFalse(stillToShow(main, "speakerTab"));

        // A fresh launch reads the saved flags, so neither list shows its coach marks again.
        MainActivity again = AppRun.launch();
        again.bottomTab.getTabAt(1).select();
        AppRun.settle();
        again.bottomTab.getTabAt(3).select();
        AppRun.settle();
        assertFalse(coachMarks(again).contains("Attendees"));
        assertFalse(coachMarks(again).contains("Speakers"));
    }
}
