/*
 * Robolectric tests that sign in through the form and check how the app picks an event. They cover
 * going straight to a lone event, listing several, refreshing the list, reporting a server
 * failure, and the gates that a private app or a private event puts up. Each test edits server
 * records through StandInServer before signing in. It then follows each started activity with
 * AppRun.followStarted and reads texts, hints and the server's attendance records. The static
 * helpers signedIn, openEvent and passRegisteredEmailForm chain these steps, so a test can reach
 * an event's MainActivity in one call.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.AppRun;
import com.activity.MainActivity;
import com.activity.SelectEventScreen;
import com.google.gson.JsonArray;
import com.model.User;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.activity.AppRun.laidOut;
import static com.activity.AppRun.overlay;
import static com.activity.AppRun.signInForm;
import static com.activity.AppRun.tap;
import static com.activity.AppRun.text;
import static com.activity.AppRun.type;
import static com.activity.Fragment.LoginJobsTest.error;
import static com.activity.Fragment.LoginJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventChoiceTest {

    /**
     * Runs before every test, because every test here signs in against this server.
     */
    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    /** Signed in through the form; returns the restarted MainActivity (event list or a gate). */
    static Activity signedIn(String email, String password) {
        // signInForm fills in and sends the sign-in form. followStarted then picks up the
        // MainActivity that the app starts afterwards, which may be the event list or a gate.
        signInForm(email, password);
        return AppRun.followStarted();
    }

    static RecyclerView list(Activity a) {
        // Laying the list out first creates its view holders; without that, row() could not find
        // them.
        return laidOut((RecyclerView) a.findViewById(R.id.recycler_view));
    }

    static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so asking for
        // an off-screen position throws a NullPointerException here.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger pulls the list down from its top and lets go: the spinner starts refreshing. Its
     * view animation, at whose end the layout calls its listener, does not run here, so the
     * listener (the list's fragment) is called as the layout would.
     */
    static void pullToRefresh(SelectEventScreen screen) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout);
        // All events share the down time t, and each move comes 16 ms after the previous one. The
        // ten moves step y from 50 by 80 to 850, an 800-pixel pull, and the up at t+176 follows
        // the last move at t+160.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        for (int i = 1; i <= 10; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 300, 50 + i * 80, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 300, 850, 0));
        // This checks that the gesture alone starts the spinner, before any listener runs.
        assertTrue(layout.isRefreshing());
        ((EventListAll) overlay(screen)).onRefresh();
        AppRun.settle();
        // After settle the refresh's answer has been handled, and the fragment must have stopped
        // the spinner.
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void oneEventGoesStraightToIt() {
        // Replaces the app record's events with a new array holding only "101", so the user has
        // exactly one event.
        StandInServer.record("apps", "-1").add("events", new JsonArray());
        StandInServer.record("apps", "-1").getAsJsonArray("events").add("101");

        Activity list = signedIn("asha@example.com", "asha1234");
        // With one event, the list activity starts the event's MainActivity by itself, so a second
        // followStarted reaches it.
        Activity home = AppRun.followStarted();

        // A null adapter shows that the list was never filled; the app skipped listing.
        assertNull(list(list).getAdapter());
        assertEquals("Tech Expo 2027", text(home, R.id.event_name));
        User u = AppController.getInstance().getUser_2();
        assertEquals("101", u.getEvent_id());
        assertEquals("2027", u.getEditionID());
        assertEquals("0", u.getEventPrivacy());
        // The event count is stored on the user; with the unedited two events, the next test
        // expects 2.
        assertEquals(Integer.valueOf(1), u.getEventCount());
    }

    @Test
    public void severalEventsAreListedAndATapOpensTheEvent() {
        Activity list = signedIn("asha@example.com", "asha1234");

        // The unedited app record holds two events, as the item count below confirms.
        assertTrue(shows(list, "Select Event"));
        assertEquals(2, list(list).getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Tech Expo 2027", text(first, R.id.event_name));
        // The month and the day span go into separate views: title holds the month and date holds
        // the span.
        assertEquals("Feb", text(first, R.id.title));
        assertEquals("10-12", text(first, R.id.date));
        assertEquals("Bengaluru, India", text(first, R.id.venue));
        assertEquals("Health Summit 2027", text(row(list, 1), R.id.event_name));
        assertEquals("Singapore, Singapore", text(row(list, 1), R.id.venue));

        // Tapping a row restarts MainActivity for that event, with the event stored on the user.
        AppRun.clickRow(list(list), 0);
        Activity home = AppRun.followStarted();
        assertTrue(home instanceof MainActivity);
        assertEquals("Tech Expo 2027", text(home, R.id.event_name));
        assertEquals("101", AppController.getInstance().getUser_2().getEvent_id());
        assertEquals(Integer.valueOf(2), AppController.getInstance().getUser_2().getEventCount());
    }

    @Test
    public void selectEventRowsLayOutTheEventsNameDatesAndCity() {
        View first = row(signedIn("asha@example.com", "asha1234"), 0);
        for (int id : new int[]{R.id.event_name, R.id.date, R.id.venue}) {
            TextView shown = (TextView) first.findViewById(id);
            // Layout.getDesiredWidth measures the text on one line with the view's own paint. A
            // narrower view would cut or wrap the event name, dates or city.
            assertTrue(shown.getWidth() >= Layout.getDesiredWidth(shown.getText(), shown.getPaint()));
        }
    }

    @Test
    public void moreTabSwitchesEventThroughSelectEventScreenWhoseListRefreshes() {
        MainActivity home = (MainActivity) AppRun.signIn("ben@example.com", "ben12345", 0);
        // The last bottom tab is More; settle lets its fragment show before rl_select_event is
        // tapped.
        home.bottomTab.getTabAt(home.bottomTab.getTabCount() - 1).select();
        AppRun.settle();
        tap(home, R.id.rl_select_event);

        Activity select = AppRun.followStarted();
        assertTrue(select instanceof SelectEventScreen);
        assertEquals("Health Summit 2027", text(row(select, 1), R.id.event_name));
        // Renames event 102 on the server after the list has loaded, so only a refresh can bring
        // in the new name.
        StandInServer.record("events", "102").addProperty("name", "Health Summit Plus");
        pullToRefresh((SelectEventScreen) select);
        // Still two rows, so the refresh replaced the rows rather than appending to them.
        assertEquals(2, list(select).getAdapter().getItemCount());
        assertEquals("Health Summit Plus", text(row(select, 1), R.id.event_name));

        AppRun.clickRow(list(select), 1);
        Activity other = AppRun.followStarted();
        assertEquals("102", AppController.getInstance().getUser_2().getEvent_id());
        assertEquals("Health Summit Plus", text(other, R.id.event_name));
    }

    @Test
    public void eventListTellsWhenTheServerFails() {
        // Makes the app's events request fail, so loading the list ends in the error text.
        StandInServer.broken = "app_events";
        Activity list = signedIn("asha@example.com", "asha1234");
        // The progress bar must be hidden once the failure has been handled.
        assertFalse(list.findViewById(R.id.progress_bar).isShown());
        assertTrue(shows(list, "Something went wrong please try again later"));
    }

    /** Signed in, the event at position tapped in the list: its MainActivity. */
    static MainActivity openEvent(String email, String password, int position) {
        Activity list = signedIn(email, password);
        AppRun.clickRow(list(list), position);
        return (MainActivity) AppRun.followStarted();
    }

    static String hint(View root, int id) {
        // String.valueOf turns a missing hint into the text "null" instead of throwing.
        return String.valueOf(((EditText) root.findViewById(id)).getHint());
    }

    @Test
    public void privateAppAsksForTheAccessCode() {
        // With app_privacy set to "1", sign-in ends at an access-code gate instead of the event
        // list.
        StandInServer.record("apps", "-1").addProperty("app_privacy", "1");
        Activity gate = signedIn("asha@example.com", "asha1234");

        assertTrue(overlay(gate) instanceof Login);
        // the same gate when a link (an intent with a data address) opens the app
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse("https://api.eventapp.example/"));
        // A fresh launch whose intent carries a data URI must meet the same Login gate.
        assertTrue(overlay(AppRun.launch(link)) instanceof Login);
        assertEquals("Please enter access code provided by the organiser", text(gate, R.id.event_code_msg));
        assertEquals("Enter access code", hint(gate.getWindow().getDecorView(), R.id.event_code));
        type(gate, R.id.event_code, "0001");
        tap(gate, R.id.enter);
        // The first code is refused with an error on the field; the code typed next is accepted.
        assertEquals("Invalid app code", error(gate, R.id.event_code));
        type(gate, R.id.event_code, "00-1");
        tap(gate, R.id.enter);

        // Accepting the code marks the user verified, finishes the gate, and the restarted
        // activity lists both events.
        assertTrue(AppController.getInstance().getUser_2().isVerifiedUser());
        assertTrue(gate.isFinishing());
        assertEquals(2, list(AppRun.followStarted()).getAdapter().getItemCount());
    }

    @Test
    public void eventWithPrivacyTwoAsksForItsEventCodeThenAttends() {
        // Privacy "2" on event 102 makes tapping that event open an event-code gate.
        StandInServer.record("events", "102").addProperty("privacy", "2");
        MainActivity event = openEvent("asha@example.com", "asha1234", 1);

        assertTrue(overlay(event) instanceof Login);
        View gate = overlay(event).getView();
        assertEquals("Enter Event Code", hint(gate, R.id.event_code));
        type(gate, R.id.event_code, "2026");
        tap(gate, R.id.enter);
        assertEquals("Invalid event code", error(gate, R.id.event_code));
        // No attendance exists for user 1001 until a valid code is given.
        assertNull(StandInServer.attendance("102", "1001"));
        // urls() records only requests queued from here on, so urls.get(0) is the first request
        // after the correct code.
        List<String> urls = EventInfoJobsTest.urls();
        type(gate, R.id.event_code, "2027");
        tap(gate, R.id.enter);
        assertTrue(urls.get(0).startsWith("https://api.eventapp.example/index.php/v2/auth/?Screen=LoginEmailRestriction"));
        // The request carries the user's encode key as c_token.
        assertTrue(urls.get(0).contains("&c_token=" + AppController.getInstance().getUser_2().getEncodeKey()));

        assertNotNull(StandInServer.attendance("102", "1001"));
        // A valid code finishes the gated activity, and the restarted one shows the event.
        assertTrue(event.isFinishing());
        assertEquals("Health Summit 2027", text(AppRun.followStarted(), R.id.event_name));
    }

    /** The registered-e-mail form filled, its mailed OTP entered: the restarted app's event list, the event at position tapped. */
    static Activity passRegisteredEmailForm(MainActivity event, String name, String email, int position) throws Exception {
        View gate = overlay(event).getView();
        // The form reuses the sign-in ids: the name goes into login_email_edit_text and the
        // address into login_password_edit_text, whose hint reads Email-id.
        type(gate, R.id.login_email_edit_text, name);
        type(gate, R.id.login_password_edit_text, email);
        tap(gate, R.id.signup_btn);
        // lastOtp reads the code that Send OTP mailed to this address.
        type(gate, R.id.event_code, LoginJobsTest.lastOtp(email));
        tap(gate, R.id.enter);
        assertTrue(event.isFinishing());
        // The app restarts on its event list, so the event must be tapped again to reach its
        // screen.
        Activity list = AppRun.followStarted();
        AppRun.clickRow(list(list), position);
        return AppRun.followStarted();
    }

    @Test
    public void eventWithPrivacyOneShowsTheRegisteredEmailFormThatLetsAListedAddressIn() throws Exception {
        // The unedited record of the second event already puts up this registered-email form, with
        // no privacy edit.
        MainActivity event = openEvent("asha@example.com", "asha1234", 1);

        assertTrue(overlay(event) instanceof Login);
        View gate = overlay(event).getView();
        assertTrue(gate.findViewById(R.id.restricted_title).isShown());
        assertEquals("Email-id", hint(gate, R.id.login_password_edit_text));
        assertEquals("Send OTP", text(gate, R.id.signup_btn));
        // The e-mail, Facebook and LinkedIn sign-in buttons and the sign-in message are hidden,
        // leaving only the registered-email form.
        for (int id : new int[]{R.id.email_login_btn, R.id.fb_login_button, R.id.linkedin_login_btn, R.id.sign_in_msg})
            assertFalse(gate.findViewById(id).isShown());
        assertNull(StandInServer.attendance("102", "1001"));

        Activity home = passRegisteredEmailForm(event, "Asha Rao", "asha@example.com", 1);
        assertNotNull(StandInServer.attendance("102", "1001"));
        assertNull(overlay(home));
        assertEquals("Health Summit 2027", text(home, R.id.event_name));

        // an address not on the list signs in, but the event shows its form again
        AppController.getInstance().removeUser();
        Activity again = passRegisteredEmailForm(openEvent("chen@example.com", "chen1234", 1), "Chen Wu", "chen@example.com", 1);
        // Passing the OTP is not enough for an unlisted address: the gate comes back and no
        // attendance is stored for user 1003.
        assertTrue(overlay(again) instanceof Login);
        assertNull(StandInServer.attendance("102", "1003"));
    }

    @Test
    public void incompleteProfileAtTheGateGoesToCompleteProfileThenTheAttendGoesThrough() {
        // This user's record has no city or country until the save below writes them.
        StandInServer.record("events", "102").addProperty("privacy", "2");
        MainActivity event = openEvent("eli@example.com", "eli12345", 1);
        type(overlay(event).getView(), R.id.event_code, "2027");
        tap(overlay(event).getView(), R.id.enter);

        // A correct code from a user with an incomplete profile gives this toast and the
        // CompleteProfile screen instead of attendance.
        assertEquals("Please complete your profile!! \nTo attend this event you need to complete your profile", ShadowToast.getTextOfLatestToast());
        assertTrue(overlay(event) instanceof CompleteProfile);
        View form = overlay(event).getView();
        type(form, R.id.city, "Pune");
        type(form, R.id.country, "India");
        tap(form, R.id.save);
        assertEquals("Pune", StandInServer.record("users", "eli@example.com").get("cityName").getAsString());
        // Saving the profile updates the user record but does not attend the event by itself.
        assertNull(StandInServer.attendance("102", "1005"));

        // After the save the app restarts on the gate, and the code must be entered again before
        // attendance is stored.
        View gate = overlay(AppRun.followStarted()).getView();
        type(gate, R.id.event_code, "2027");
        tap(gate, R.id.enter);
        assertNotNull(StandInServer.attendance("102", "1005"));
    }
}
