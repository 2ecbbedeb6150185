/*
 * Robolectric tests for the Chat tab's connection pages, checked against the app's HTTP server run
 * by AppRun and StandInServer. The Peer class plays another seed user and posts messages or
 * connection requests straight to the server. Each test then refreshes or opens a page and checks
 * its rows, badges, toasts and the records StandInServer keeps. Before each test, server() changes
 * the zone and starts the server, and zoneBack() undoes the zone change. The helpers page, row and
 * refreshEnds find the pages inside the tab and read their list rows once the main looper has
 * settled.
 */
package com.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.Fragment.ChatTab;
import com.activity.Fragment.MyConnections;
import com.activity.Fragment.MyPendingRequests;
import com.activity.Fragment.SupportTab;
import com.google.gson.JsonArray;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static com.activity.AppRun.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    @Before
    public void server() throws Exception {
        // Paired with AppRun.zoneBack() in the @After method, so the zone change lasts only for
        // one test.
        AppRun.inIndia();
        AppRun.startServer();
    }

    @After
    public void zoneBack() {
        AppRun.zoneBack();
    }

    /** The other side: a seed user acting through the stand-in's API as their own app would. */
    static final class Peer {
        /**
         * The user id and the "encodeuser" value from signup; every later call signs in with both.
         */
        final String id, token;

        Peer(String email, String password) throws Exception {
            // A signup with an existing seed email still has to return userData.id and encodeuser,
            // because the constructor reads both and throws JSONException otherwise.
            JSONObject r = call("v2/auth", "action", "signup", "loginMethod", "Login", "user", "emp_" + email + "_ps_" + password);
            id = r.getJSONObject("userData").getString("id");
            token = r.getString("encodeuser");
        }

        /** Sends a chat message; the stored message {id, date, msg}. */
        JSONObject say(String connectionId, String text) throws Exception {
            // Only the "data" object of the reply is returned. The refresh test compares its
            // "date" with the time shown on the row.
            return call("v2/auth", "user", "encode_" + id + "_" + token, "action", "conversation",
                    "connection_id", connectionId, "message", text).getJSONObject("data");
        }

        /**
         * The returned connection_id is later matched against the record StandInServer holds for
         * the pair.
         */
        String connect(String receiver) throws Exception {
            return call("v2/auth", "user", "encode_" + id + "_" + token, "action", "connect", "receiver", receiver)
                    .getString("connection_id");
        }
    }

    /** Posts to the stand-in's API as the other side's app would. */
    static JSONObject call(String path, String... kv) throws Exception {
        // The API key always goes first; each pair from kv is appended after it as &name=value.
        StringBuilder q = new StringBuilder("key=eapp-key");
        // Only values are URL-encoded, and kv must hold an even count; an odd count reads past the
        // end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.eventapp.example/index.php/" + path).openConnection();
        // Writing a body with doOutput set turns the request into a POST carrying the form-encoded
        // query.
        c.setDoOutput(true);
        c.getOutputStream().write(q.toString().getBytes("UTF-8"));
        // getInputStream throws IOException on an HTTP error status, so a failing call ends the
        // test instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Asha signed in on Tech Expo 2027, on the Chat tab. */
    static MainActivity chatTab() {
        MainActivity home = AppRun.asha();
        // After the tab is selected, settle() lets the tab's child pages load before the tests
        // read them.
        home.tabLayout.getTabAt(2).select();
        AppRun.settle();
        return home;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity home, Class<T> type) {
        // The pages live in the ChatTab's child fragment manager, not the activity's. The first
        // child of the requested type wins, and null comes back if no ChatTab or no such child is
        // attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ChatTab)
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
        return null;
    }

    /** The chat opened by connection id, as a notification opens it; isPrivate "1" for notes. */
    static ChatActivity openChat(String connectionId, String isPrivate) {
        // Only the connection id and the private flag go in, and the activity loads the rest
        // itself, as it would when started from outside the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", connectionId).putExtra("isPrivate", isPrivate);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        AppRun.settle();
        return chat;
    }

    static View row(ViewGroup list, int position) {
        // Rows exist only after layout. Without laidOut, findViewHolderForAdapterPosition returns
        // null and the chained itemView throws.
        AppRun.laidOut(list);
        // A ListView holds only its visible rows, so the adapter position is shifted by the first
        // visible one: position 5 with first visible 3 is child 2.
        return list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView
                : list.getChildAt(position - ((ListView) list).getFirstVisiblePosition());
    }

    @Test
    public void myConnectionsShowChatsWithTheSupportRowAndRefresh() throws Exception {
        MainActivity home = chatTab();
        MyConnections mine = page(home, MyConnections.class);
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.list_by_recycler);
        // Before the peer writes, the signed-in user has exactly one connection, and its last
        // message has no unread badge.
        assertEquals(1, list.getAdapter().getItemCount());
        View ben = row(list, 0);
        assertEquals("Ben Cole", text(ben, R.id.name));
        assertEquals("Sure, see you at booth B4.", text(ben, R.id.message));
        assertEquals("01 December", text(ben, R.id.msg_date));
        assertEquals(View.GONE, ben.findViewById(R.id.badgeCount).getVisibility());
        View support = mine.getView().findViewById(R.id.support_view);
        assertTrue(support.isShown());
        assertEquals("Support & Help", text(support, R.id.name));
        assertEquals("Message & chat with organiser", text(support, R.id.message));
        assertEquals("1", text(mine.getView(), R.id.badgeCountText));

        // The peer writes into connection 9001, the one shown in row 0. The refresh then has to
        // pick up the new text, the time and one unread message.
        JSONObject sent = new Peer("ben@example.com", "ben12345").say("9001", "Are you at Hall A?");
        mine.onRefresh();
        AppRun.settle();
        ben = row(list, 0);
        assertEquals("Are you at Hall A?", text(ben, R.id.message));
        // Characters 11 to 15 of the stored date are expected on the row, so a message from today
        // shows a time, unlike the day-and-month of the older one.
        assertEquals(sent.getString("date").substring(11, 16), text(ben, R.id.msg_date));
        assertEquals(View.VISIBLE, ben.findViewById(R.id.badgeCount).getVisibility());
        assertEquals("1", text(ben, R.id.badgeCountText));

        // Opening the chat from the row marks it read. The next refresh must hide the badge again.
        AppRun.clickRow(list, 0);
        AppRun.followStarted();
        mine.onRefresh();
        AppRun.settle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.badgeCount).getVisibility());

        support.performClick();
        ChatActivity chat = (ChatActivity) AppRun.followStarted();
        assertEquals("Support & Help", text(chat, R.id.sender_name));
        ListView messages = (ListView) chat.findViewById(R.id.listView1);
        // The welcome text is expected as the newest message, so the last row of the list is read.
        assertTrue(text(row(messages, messages.getCount() - 1), R.id.message_text).startsWith("Welcome to Tech Expo 2027!"));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.support_badgeCount).getVisibility());

        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // position 1 of main_pager is the Support tab.
        RecyclerView contacts = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":1")
                .getView().findViewById(R.id.list_by_recycler);
        assertEquals(1, contacts.getAdapter().getItemCount());
        assertEquals("Expo Help Desk", text(row(contacts, 0), R.id.name));
    }

    @Test
    public void aRowBoundAgainToAConnectionWithoutMessageOrPictureKeepsNoneOfTheOldOnes() {
        MainActivity home = chatTab();
        MyConnections mine = page(home, MyConnections.class);
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.list_by_recycler);
        assertEquals("Sure, see you at booth B4.", text(row(list, 0), R.id.message));
        // StandInServer is edited in place: the connection's messages are emptied and the peer's
        // picture field is blanked before the refresh.
        StandInServer.connection("1001", "1002").add("messages", new JsonArray());
        StandInServer.record("users", "ben@example.com").addProperty("picture", "");
        mine.onRefresh();
        AppRun.settle();
        View ben = row(list, 0);
        // The row is reused for the same position, so an empty message text proves the earlier
        // message was not kept.
        assertEquals("Ben Cole|", text(ben, R.id.name) + "|" + text(ben, R.id.message));
        // The profile image must fall back to the bundled profile_demo drawable.
        assertEquals(R.drawable.profile_demo, shadowOf(((ImageView) ben.findViewById(R.id.profile_pic)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowWithAnUnreadBadgeKeepsItsNameAndMessage() {
        MainActivity home = AppRun.asha();
        View desk = row((RecyclerView) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":1")
                .getView().findViewById(R.id.list_by_recycler), 0);
        // Non-zero widths for name and message show that a visible badge does not squeeze them out
        // of the row.
        assertTrue(desk.findViewById(R.id.badgeCount).isShown());
        assertTrue(desk.findViewById(R.id.name).getWidth() > 0);
        assertTrue(desk.findViewById(R.id.message).getWidth() > 0);
    }

    @Test
    public void requestsAreAcceptedOrRejectedAndTheAcceptedMovesToMyConnections() throws Exception {
        // The request is made before the home opens, so the pending list loads it together with
        // the seeded request.
        String dana = new Peer("dana@example.com", "dana1234").connect("1001");
        MainActivity home = chatTab();
        ListView requests = (ListView) page(home, MyPendingRequests.class).getView().findViewById(R.id.list);
        // The newer request from this peer is expected first, above the seeded one.
        assertEquals(2, requests.getCount());
        assertEquals("Dana Ortiz", text(row(requests, 0), R.id.name));
        assertEquals("Chen Wei", text(row(requests, 1), R.id.name));
        assertEquals("Buyer", text(row(requests, 1), R.id.title));

        // Confirming row 1 removes it, so the remaining request is row 0 when it is rejected next.
        row(requests, 1).findViewById(R.id.confirm).performClick();
        AppRun.settle();
        assertEquals("You are now connected with Chen Wei", ShadowToast.getTextOfLatestToast());
        // Accepting sets the pair's status to "1" and rejecting sets "-1"; both are read back from
        // StandInServer rather than from the screen.
        assertEquals("1", StandInServer.connection("1003", "1001").get("status").getAsString());
        row(requests, 0).findViewById(R.id.cancel).performClick();
        AppRun.settle();
        assertEquals("-1", StandInServer.connection("1004", "1001").get("status").getAsString());
        // The rejected record keeps the id that connect() returned, so the reject updates that
        // request instead of adding a new one.
        assertEquals(dana, StandInServer.connection("1004", "1001").get("id").getAsString());
        assertEquals(0, requests.getCount());

        MyConnections mine = page(home, MyConnections.class);
        mine.onRefresh();
        AppRun.settle();
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.list_by_recycler);
        // The accepted request joins the existing chat, and that connection is expected first in
        // the list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chen Wei", text(row(list, 0), R.id.name));
        assertEquals("03 December", text(row(list, 0), R.id.msg_date));
    }

    /** Pulls a connections page to refresh: whether its spinner stopped and its list shows again. */
    static boolean refreshEnds(Fragment page) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.getView().findViewById(R.id.refresh_layout);
        // The spinner is set running first, so a false result shows the page stopped it itself.
        // The cast fails for a page that is not an OnRefreshListener.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        AppRun.settle();
        return !refresh.isRefreshing() && page.getView().findViewById(R.id.list_by_recycler).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aRefreshEndsOnAnErrorOrAnEmptyListAndAGoneSupportTabGetsNoAnswer() {
        MainActivity home = chatTab();
        MyConnections mine = page(home, MyConnections.class);
        SupportTab support = (SupportTab) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":1");
        // While this value is set, the friends request is expected to fail: My Connections shows
        // the error toast, and both pages must still end their refresh.
        StandInServer.broken = "connect=friends";
        assertTrue(refreshEnds(mine));
        assertEquals("Something went wrong please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(refreshEnds(support));
        StandInServer.broken = "";
        // With both connections set to "-1", each page gets an empty list, which must also end the
        // refresh and leave the list visible.
        StandInServer.connection("1001", "1002").addProperty("status", "-1");
        StandInServer.connection("1001", "1000").addProperty("status", "-1");
        assertTrue(refreshEnds(mine));
        assertTrue(refreshEnds(support));

        // the Support tab taken away while its list is asked for: the late answer is dropped
        StandInServer.broken = "connect=friends";
        // The refresh starts and the fragment is removed before settle() delivers the answer. The
        // test passes as long as handling that answer throws nothing.
        support.onRefresh();
        home.getSupportFragmentManager().beginTransaction().remove(support).commitNow();
        AppRun.settle();
    }
}
