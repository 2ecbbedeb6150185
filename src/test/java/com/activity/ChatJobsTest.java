package com.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.Fragment.MyConnections;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.model.MessageModel;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.activity.AppRun.text;
import static com.activity.AppRun.touchRow;
import static com.activity.ConnectionsTest.Peer;
import static com.activity.ConnectionsTest.chatTab;
import static com.activity.ConnectionsTest.openChat;
import static com.activity.ConnectionsTest.page;
import static com.activity.ConnectionsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void server() throws Exception {
        // Set before any activity is built, so every time and date the screens format uses this
        // zone.
        AppRun.inIndia();
        AppRun.startServer();
    }

    @After
    public void zoneBack() {
        // Both the java.util and the Joda defaults are JVM-wide and would otherwise carry into
        // later tests.
        AppRun.zoneBack();
    }

    /**
     * A meeting request in the text form the chat shows with accept and reschedule actions; the
     * reschedule test expects the same text with "to reschedule".
     */
    private static final String MEETING = "I would like to schedule a meeting with you\nDate : 11 Feb 2027\nTime : 02:00 PM\nPlace : Hall B";

    /** From the Chat tab, the user taps the first of My connections: Asha and Ben's conversation. */
    private static ChatActivity benChat(MainActivity home) {
        // Relies on row 0 of My connections being Ben; clickRow taps it and followStarted builds
        // the ChatActivity that the tap started.
        AppRun.clickRow(page(home, MyConnections.class).getView().findViewById(R.id.list_by_recycler), 0);
        return (ChatActivity) AppRun.followStarted();
    }

    private static MessageModel item(ListView list, int position) {
        // Adapter positions run from oldest to newest: index 999 of a 1000-row page is the newest
        // note.
        return (MessageModel) list.getItemAtPosition(position);
    }

    private static JsonObject lastStored(String a, String b) {
        // The conversation's stored messages with the latest last, so this is what the most recent
        // send wrote.
        JsonArray all = StandInServer.connection(a, b).getAsJsonArray("messages");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatText)).setText(text);
        // Clicks the button directly instead of a real touch; settle then waits until the send
        // request has reached the server.
        chat.findViewById(R.id.buttonSend).performClick();
        AppRun.settle();
    }

    private static void scrollToTop(ChatActivity chat, ListView list) {
        // setSelection alone reports no scroll state, so the activity's listener is told directly
        // that scrolling went idle at the top, which is what makes it ask for the older page.
        list.setSelection(0);
        AppRun.settle();
        chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.settle();
    }

    /** A chat push as OneSignal hands it to AppController while the app is in front. */
    private static void push(String connectionId, String message, String time) throws Exception {
        OSNotification n = new OSNotification();
        // The in-front path: the handler is expected to update open screens rather than only
        // notify.
        n.isAppInFocus = true;
        n.payload = new OSNotificationPayload();
        n.payload.title = "New message";
        n.payload.body = message;
        // The connection id decides which chat a push belongs to; the liveMessage test shows a
        // push for another id leaving the open chat unchanged.
        n.payload.additionalData = new JSONObject().put("activity", "chat").put("id", connectionId).put("message", message).put("time", time);
        // Calls the handler the app registered on OneSignal's init builder, so no SDK delivery is
        // needed.
        AppRun.<OneSignal.NotificationReceivedHandler>oneSignalHandler("mNotificationReceivedHandler").notificationReceived(n);
        AppRun.settle();
    }

    /**
     * Ben writes a thousand notes to Asha, a full first page, so the seed's two messages come as an
     * older page; the user signs in and opens their chat from the Chat tab.
     */
    private static ChatActivity chatWithAnOlderPage(String email, String password) {
        // Appends after the seed's two messages, so the 1000 notes fill the first page by
        // themselves (as the tests' count of 1000 shows) and the seed messages only come with the
        // older page.
        JsonArray messages = StandInServer.connection("1001", "1002").getAsJsonArray("messages");
        for (int i = 1; i <= 1000; i++)
            messages.add(JsonParser.parseString("{from:'1002',msg:'Note " + i + "',date:'2026-12-05 09:00:00',isPrivate:'0',seen:true}"));
        MainActivity home = (MainActivity) AppRun.signIn(email, password, 0);
        // Tab 2 is the Chat tab; selecting it creates the My connections page that benChat reads.
        home.tabLayout.getTabAt(2).select();
        AppRun.settle();
        return benChat(home);
    }

    @Test
    public void conversationShowsHistoryNewestLastPagesOlderOnesAndSends() throws Exception {
        // Kept to count server-side messages: 2 seed + 1000 notes = 1002.
        JsonArray messages = StandInServer.connection("1001", "1002").getAsJsonArray("messages");
        ChatActivity chat = chatWithAnOlderPage("asha@example.com", "asha1234");
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.form).getVisibility());
        // Stacked from the bottom, so the newest message sits at the bottom and the list opens
        // there.
        assertTrue(list.isStackFromBottom());
        assertEquals(1000, list.getCount());
        assertEquals("Note 1000", item(list, 999).getMsg());

        // The older page is put in front: 1000 + 2 = 1002, with the seed messages at positions 0
        // and 1.
        scrollToTop(chat, list);
        assertEquals(1002, list.getCount());
        MessageModel first = item(list, 0), second = item(list, 1);
        assertTrue(first.isSelf());
        assertEquals("Hi Ben, shall we meet at the expo?", first.getMsg());
        assertEquals("01 December 2026", first.getDate());
        assertEquals("10:00", first.getTime());
        assertFalse(second.isSelf());
        assertEquals("10:05", second.getTime());
        // A second scroll to the top finds no older page, and the count stays 1002.
        scrollToTop(chat, list);
        assertEquals(1002, list.getCount());

        // Whitespace-only text is not sent: neither the list nor the server's array grows.
        send(chat, "   ");
        assertEquals(1002, list.getCount());
        assertEquals(1002, messages.size());
        send(chat, "Lunch at 1?");
        // Appended after the 1002 existing rows, so it is at index 1002.
        MessageModel last = item(list, 1002);
        assertTrue(last.isSelf());
        assertEquals("Lunch at 1?", last.getMsg());
        assertEquals("Today", last.getDate());
        assertEquals("1001", lastStored("1001", "1002").get("from").getAsString());
    }

    @Test
    public void olderPageLeavesTheReaderAtTheTopAndTheCardOnTheOtherPerson() {
        // Ben's side of the same conversation, with the same older page.
        ChatActivity chat = chatWithAnOlderPage("ben@example.com", "ben12345");
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        scrollToTop(chat, list);
        assertEquals(1002, list.getCount());
        // After the older page is put in front, the list stays at the top instead of jumping back
        // to the newest note.
        assertTrue(list.getFirstVisiblePosition() < 2); // the older page's two rows at the top, not the newest note

        // From Ben's side the card shows the other person, Asha.
        chat.findViewById(R.id.toolbar).performClick();
        VBCard card = (VBCard) AppRun.followStarted();
        assertEquals("Asha Rao", text(card, R.id.name));
        assertEquals("Nimbus Labs", text(card, R.id.company));
    }

    @Test
    public void privateNoteIsSentMarkedPrivate() {
        AppRun.asha();
        ChatActivity chat = openChat("9001", "1");
        assertEquals("Ben Cole", text(chat, R.id.sender_name));
        assertEquals("Make a private note", ((EditText) chat.findViewById(R.id.chatText)).getHint().toString());
        assertTrue(chat.findViewById(R.id.typeText).isShown());

        send(chat, "Ask Ben about the edge servers");
        // The stored message carries "1" where the notes added in chatWithAnOlderPage carry "0".
        assertEquals("1", lastStored("1001", "1002").get("isPrivate").getAsString());
    }

    @Test
    public void pendingConversationIsAcceptedRejectedOrReported() throws Exception {
        Peer dana = new Peer("dana@example.com", "dana1234");
        // Dana asks user 1001 to connect before Asha signs in; the returned id is reused to reopen
        // that conversation.
        String request = dana.connect("1001");
        AppRun.asha();
        ChatActivity chat = openChat("9002", null);
        assertEquals("Chen Wei", text(chat, R.id.sender_name));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.pending_layout).getVisibility());
        // A pending conversation hides the message form until it is accepted.
        assertEquals(View.GONE, chat.findViewById(R.id.form).getVisibility());
        chat.findViewById(R.id.accept).performClick();
        AppRun.settle();
        assertEquals("You are now connected with Chen Wei", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.pending_layout).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.form).getVisibility());
        // Accepting sets the stored status of the 1003–1001 connection to "1".
        assertEquals("1", StandInServer.connection("1003", "1001").get("status").getAsString());

        chat = openChat(request, null);
        chat.findViewById(R.id.cancel).performClick();
        AppRun.settle();
        assertEquals("You rejected connection with Dana Ortiz", ShadowToast.getTextOfLatestToast());
        // Rejecting ends the chat with result code 1042 and stores status "-1".
        assertEquals(1042, shadowOf(chat).getResultCode());
        assertTrue(chat.isFinishing());
        assertEquals("-1", StandInServer.connection("1004", "1001").get("status").getAsString());

        // A rejected request cannot be accepted: the toast reports a connection problem and the
        // status stays "-1".
        chat = openChat(request, null);
        chat.findViewById(R.id.accept).performClick();
        AppRun.settle();
        assertEquals("Connection problem", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", StandInServer.connection("1004", "1001").get("status").getAsString());

        // A fresh request from Dana, since the earlier one was rejected; reporting it stores "-2".
        chat = openChat(dana.connect("1001"), null);
        chat.findViewById(R.id.report).performClick();
        AppRun.settle();
        assertEquals("You reported Dana Ortiz as a spam user", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        assertEquals("-2", StandInServer.connection("1004", "1001").get("status").getAsString());
    }

    @Test
    public void scheduleSheetComposesTheMeetingWithAnOwnVenue() throws Exception {
        ChatActivity chat = benChat(chatTab());
        EditText input = (EditText) chat.findViewById(R.id.chatText);
        // An ACTION_UP near the field's right edge is what opens the schedule sheet here.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, input.getRight() - 1, 10, 0));
        AppRun.settle();
        View sheet = chat.getSupportFragmentManager().findFragmentByTag("add_meeting_request_dialog").getView();
        assertEquals("Schedule Meeting", text(sheet, R.id.title_main));
        RecyclerView times = (RecyclerView) sheet.findViewById(R.id.schedule_list), venues = (RecyclerView) sheet.findViewById(R.id.venue_list);
        // Time rows step by 30 minutes: row 8 is 09:00 AM, so row 13 is 11:30 AM and row 18 is
        // 02:00 PM, as the later assertions show.
        assertTrue(row(times, 8).findViewById(R.id.item_name).isSelected());
        assertEquals("09:00 AM", text(row(times, 8), R.id.item_name));
        assertEquals("other venue:", text(row(venues, 2), R.id.item_name));

        // The venue list reacts to touches, not clicks; touching the "other venue:" row opens a
        // dialog for the user's own venue.
        touchRow(venues, 2);
        Dialog own = ShadowDialog.getLatestDialog();
        Button submit = (Button) own.findViewById(R.id.send);
        submit.performClick();
        // Submitting an empty venue sets an error on the box; scheduling without one only shows a
        // toast.
        assertEquals("Please enter venue ", ((EditText) own.findViewById(R.id.message_box)).getError().toString());
        sheet.findViewById(R.id.schedule_meeting).performClick();
        assertEquals("Please enter your custom venue", ShadowToast.getTextOfLatestToast());
        ((EditText) own.findViewById(R.id.message_box)).setText("Cafe 2");
        submit.performClick();
        AppRun.settle();
        // The typed venue is appended to the row's label.
        assertEquals("other venue:Cafe 2", text(row(venues, 2), R.id.item_name));

        touchRow(times, 13);
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) sheet.findViewById(R.id.datePicker)).getChildAt(1)).getChildAt(0);
        // The strip of day views starts at today, so the day count from today's midnight is the
        // index of the meeting day.
        strip.getChildAt(Days.daysBetween(new DateTime().withTimeAtStartOfDay(), new DateTime(2027, 2, 11, 0, 0)).getDays()).performClick();
        sheet.findViewById(R.id.schedule_meeting).performClick();
        AppRun.settle();
        // The composed request goes into the input only; the server stores it only after
        // buttonSend.
        assertEquals("I would like to schedule a meeting with you\nDate : 11 Feb 2027\nTime : 11:30 AM\nPlace : Cafe 2", input.getText().toString());
        chat.findViewById(R.id.buttonSend).performClick();
        AppRun.settle();
        assertTrue(lastStored("1001", "1002").get("msg").getAsString().endsWith("Place : Cafe 2"));
    }

    @Test
    public void meetingRequestFromTheOtherSideIsAcceptedOrRescheduled() throws Exception {
        // Ben sends the request in conversation 9001 before Asha opens it.
        new Peer("ben@example.com", "ben12345").say("9001", MEETING);
        ChatActivity chat = benChat(chatTab());
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        // The two seed messages plus the request make three rows: the last is Ben's request, and
        // count - 3 is Asha's first seed message.
        View request = row(list, list.getCount() - 1), own = row(list, list.getCount() - 3);
        assertEquals(View.VISIBLE, request.findViewById(R.id.meeting_actions).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.meeting_actions).getVisibility());

        request.findViewById(R.id.accept_meeting).performClick();
        // Accepting only fills the input with a reply that repeats the request's details.
        assertEquals("I accept your meeting request\nDate : 11 Feb 2027\nTime : 02:00 PM\nPlace : Hall B", text(chat, R.id.chatText));
        request.findViewById(R.id.reschedule_meeting).performClick();
        AppRun.settle();
        View sheet = chat.getSupportFragmentManager().findFragmentByTag("add_meeting_request_dialog").getView();
        assertEquals("Reschedule Meeting", text(sheet, R.id.title_main));
        RecyclerView times = (RecyclerView) sheet.findViewById(R.id.schedule_list), venues = (RecyclerView) sheet.findViewById(R.id.venue_list);
        // The sheet is preset from the request: 02:00 PM is row 18, and venue row 1 is selected.
        assertTrue(row(times, 18).findViewById(R.id.item_name).isSelected());
        assertTrue(row(venues, 1).findViewById(R.id.item_name).isSelected());
        sheet.findViewById(R.id.schedule_meeting).performClick();
        // Unchanged choices reproduce the request with "to reschedule".
        assertEquals(MEETING.replace("to schedule", "to reschedule"), text(chat, R.id.chatText));
    }

    @Test
    public void liveMessageShowsInTheOpenChatAndRefreshesMyConnections() throws Exception {
        Peer ben = new Peer("ben@example.com", "ben12345");
        MainActivity home = chatTab();
        JSONObject first = ben.say("9001", "Ping one");
        // The push carries the date the server stored, as a real one would.
        push("9001", "Ping one", first.getString("date"));
        View row = row((ViewGroup) page(home, MyConnections.class).getView().findViewById(R.id.list_by_recycler), 0);
        assertEquals("Ping one", text(row, R.id.message));
        // With the chat closed, the push updates the My connections row and its unread badge.
        assertEquals("1", text(row, R.id.badgeCountText));

        ChatActivity chat = benChat(home);
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        JSONObject second = ben.say("9001", "Ping two");
        push("9001", "Ping two", second.getString("date"));
        MessageModel last = item(list, list.getCount() - 1);
        assertEquals("Ping two", last.getMsg());
        assertFalse(last.isSelf());
        // The stored date has the form yyyy-MM-dd HH:mm:ss, so characters 11 to 16 are the HH:mm
        // the row shows.
        assertEquals(second.getString("date").substring(11, 16), last.getTime());
        // 2 seed messages + Ping one + Ping two.
        assertEquals(4, list.getCount());
        push("9002", "Elsewhere", second.getString("date"));
        // A push for conversation 9002 adds nothing to the open chat with Ben.
        assertEquals(4, list.getCount());
    }

    @Test
    public void aFailedLoadShowsTheConnectionProblemAndATapLoadsAgain() {
        MainActivity home = chatTab();
        // With this value the chat's message load fails and the connection problem view appears;
        // "" lets the retry tap load again.
        StandInServer.broken = "type=message";
        ChatActivity chat = benChat(home);
        assertTrue(chat.findViewById(R.id.con_problem_view).isShown());

        StandInServer.broken = "";
        chat.findViewById(R.id.con_problem_view).performClick();
        AppRun.settle();
        assertEquals("Hi Ben, shall we meet at the expo?", item((ListView) chat.findViewById(R.id.listView1), 0).getMsg());
    }

    @Test
    public void toolbarOpensTheOtherPersonsCardExceptForTheOrganiser() {
        MainActivity home = chatTab();
        ChatActivity chat = benChat(home);
        chat.findViewById(R.id.toolbar).performClick();
        VBCard card = (VBCard) AppRun.followStarted();
        assertEquals("Ben Cole", text(card, R.id.name));
        assertEquals("Kestrel Systems", text(card, R.id.company));
        assertEquals("London, United Kingdom", text(card, R.id.location));
        assertEquals("+44 20 7000 0002", text(card, R.id.phone));
        assertEquals("ben@example.com", text(card, R.id.email));
        assertEquals(View.GONE, card.findViewById(R.id.action_btn).getVisibility());

        chat = openChat("9002", null);
        chat.findViewById(R.id.toolbar).performClick();
        card = (VBCard) AppRun.followStarted();
        assertEquals("Chen Wei", text(card, R.id.name));
        // The card of Chen Wei, still pending, hides the e-mail.
        assertEquals(View.GONE, card.findViewById(R.id.email).getVisibility());

        // The support view opens a chat with the organiser, where a toolbar tap starts no
        // activity.
        page(home, MyConnections.class).getView().findViewById(R.id.support_view).performClick();
        chat = (ChatActivity) AppRun.followStarted();
        chat.findViewById(R.id.toolbar).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
