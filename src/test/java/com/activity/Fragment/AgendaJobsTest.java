/*
 * Robolectric tests that drive the agenda screens the way a user would: through MainActivity's
 * bottom tab, its full-agenda button and the bookmarks page, all against StandInServer. Each test
 * edits the server records reached through event() or session(), then opens a screen, calls
 * AppRun.settle() so the loads finish, and asserts on the views. page() selects a ViewPager tab
 * and finds the child fragment whose "days" argument matches it. rows() and row() turn that page's
 * laid-out list into strings of the visible text, with "null" for hidden parts. pull() fires the
 * swipe-refresh listener directly, so one reload can be checked against the same page view.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppRun;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.model.SpeakerAndVisitorModel;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.activity.AppRun.asha;
import static com.activity.AppRun.fragment;
import static com.activity.AppRun.laidOut;
import static com.activity.AppRun.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgendaJobsTest {
    /**
     * User id used as the first key when reading a session reminder back from
     * StandInServer.follow.
     */
    private static final String ASHA = "1001";

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts with a listening server; tests that stop it
        // call listen() again before they expect a good load.
        AppRun.startServer();
    }

    @Test
    public void allDaysAndEachTabShowTheSessionsGroupedByDate() {
        MainActivity main = asha();
        Fragment agenda = agendaTab(main);

        ViewPager pager = (ViewPager) agenda.getView().findViewById(R.id.viewpager);
        // Three pages: "All Days" plus one per distinct date in the schedule, whose sessions fall
        // on two dates.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("All Days|Day 1|Day 2", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1) + "|" + pager.getAdapter().getPageTitle(2));
        List<View> all = rows(page(agenda, "All Days"));
        assertEquals(3, all.size());
        assertEquals("Wednesday, 10 February|09:30 AM|10:30 AM|Opening keynote|Hall A", row(all.get(0)));
        // The second session shares the first one's date, so its date header is hidden and row()
        // renders it as "null".
        assertEquals("null|11:00 AM|12:00 PM|Edge computing panel|Hall B", row(all.get(1)));
        assertEquals("Thursday, 11 February|02:00 PM|04:00 PM|Hands-on: mesh radios|Hall A", row(all.get(2)));
        // Compares the colour filter object on the second row's colour strip against a green
        // DARKEN filter built here.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#43a047"), PorterDuff.Mode.DARKEN),
                all.get(1).findViewById(R.id.color_view).getBackground().getColorFilter());
        ListView list = (ListView) page(agenda, "All Days").findViewById(R.id.lv_agenda);
        // The adapter item behind a row is a com.model.Agenda, and its speakers come back in the
        // order the server lists them.
        assertEquals("Dr. Meera Iyer, Tom Hale", speakers((com.model.Agenda) list.getItemAtPosition(1)));

        // The Day 2 list still holds all three sessions; those from other days stay as GONE
        // children, so the Thursday session keeps index 2.
        List<View> day2 = rows(page(agenda, "Day 2"));
        assertEquals(View.GONE, day2.get(0).getVisibility());
        assertEquals(View.GONE, day2.get(1).getVisibility());
        assertEquals("Thursday, 11 February|02:00 PM|04:00 PM|Hands-on: mesh radios|Hall A", row(day2.get(2)));
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyTabShowsTheMessage() throws Exception {
        JsonArray schedule = event().getAsJsonArray("schedule");
        // Removing index 1 twice drops the second and then the third session, leaving only the
        // opening keynote; the removed second session is kept to put back later.
        JsonElement second = schedule.remove(1);
        schedule.remove(1);
        MainActivity main = asha();
        Fragment agenda = agendaTab(main);
        assertEquals("Wednesday, 10 February|09:30 AM|10:30 AM|Opening keynote|Hall A", row(rows(page(agenda, "All Days")).get(0)));

        // With the server down, the refresh fails and the page shows its connection-problem view
        // in place of the list.
        StandInServer.stop();
        View day1 = page(agenda, "Day 1");
        pull(day1);
        assertTrue(day1.findViewById(R.id.con_problem_view).isShown());

        StandInServer.listen();
        // Puts the second session back, moves the first to Hall C and empties its delegates, all
        // before the retry tap that reloads the page.
        event().getAsJsonArray("schedule").add(second);
        schedule.get(0).getAsJsonObject().addProperty("hall", "Hall C");
        schedule.get(0).getAsJsonObject().add("delegates", new JsonArray());
        day1.findViewById(R.id.con_problem_view).performClick();
        AppRun.settle();
        assertFalse(day1.findViewById(R.id.con_problem_view).isShown());
        assertEquals("Wednesday, 10 February|09:30 AM|10:30 AM|Opening keynote|Hall C", row(rows(day1).get(0)));
        // The updated hall shows, and an empty delegates array does not drop the session from the
        // list.
        assertEquals(2, rows(day1).size());
        assertEquals("null|11:00 AM|12:00 PM|Edge computing panel|Hall B", row(rows(day1).get(1)));

        // A schedule replaced by an empty array makes the next refresh show the empty message,
        // hide the list and stop the spinner.
        event().add("schedule", new JsonArray());
        pull(day1);
        TextView message = (TextView) day1.findViewById(R.id.defualt_message);
        assertTrue(message.isShown());
        assertEquals("No sessions yet", message.getText().toString());
        assertFalse(day1.findViewById(R.id.lv_agenda).isShown());
        assertFalse(((SwipeRefreshLayout) day1.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void anEmptyAgendaShowsItsMessageWithoutTheProgressBar() {
        // Empty from the first load, not only after a refresh; the progress bar must be hidden
        // once the message is up.
        event().add("schedule", new JsonArray());
        View all = page(agendaTab(asha()), "All Days");
        assertTrue(all.findViewById(R.id.defualt_message).isShown());
        assertFalse(all.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    public void aFailedReloadStopsTheSpinnerAndASessionWithAnOddDayOrNoDelegatesKeepsTheRest() {
        View day1 = page(agendaTab(asha()), "Day 1");
        // Setting broken to the event detail path makes that request fail; the refresh must still
        // end with no spinner, no progress bar and an empty list.
        StandInServer.broken = "event/detail";
        pull(day1);
        assertFalse(((SwipeRefreshLayout) day1.findViewById(R.id.refresh_layout)).isRefreshing());
        assertFalse(day1.findViewById(R.id.progress_bar).isShown());
        assertEquals(0, ((ListView) day1.findViewById(R.id.lv_agenda)).getCount());

        StandInServer.broken = "";
        // The first session gets an unreadable "days" value and the second loses its delegates
        // key; the second session must still render normally.
        event().getAsJsonArray("schedule").get(0).getAsJsonObject().addProperty("days", "tbc");
        event().getAsJsonArray("schedule").get(1).getAsJsonObject().remove("delegates");
        pull(day1);
        assertEquals("null|11:00 AM|12:00 PM|Edge computing panel|Hall B", row(rows(day1).get(1)));
    }

    @Test
    public void duringTheEventEachSessionIsMarkedRunningComingOrOver() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Dates are relative to now, so the event runs from yesterday to tomorrow whenever the
        // test is run.
        long now = System.currentTimeMillis(), oneDay = 86400000L;
        JsonObject event = event();
        event.addProperty("startDate", day.format(new Date(now - oneDay)));
        event.addProperty("endDate", day.format(new Date(now + oneDay)));
        session(0, day.format(new Date(now - oneDay)), "09:30 AM", "10:30 AM");
        // A session from 12:00 AM to 11:59 PM today contains the current time, except during the
        // day's last minute.
        session(1, day.format(new Date(now)), "12:00 AM", "11:59 PM");
        session(2, day.format(new Date(now + oneDay)), "09:00 AM", "10:00 AM");
        MainActivity main = asha();
        // Opens the agenda through the full-agenda button, which shows it as an overlay fragment
        // rather than as the bottom tab.
        main.findViewById(R.id.check_full_agenda).performClick();
        AppRun.settle();
        Fragment agenda = overlay(main);
        assertTrue(agenda instanceof Agenda);

        List<View> all = rows(page(agenda, "All Days"));
        assertMarked(all.get(0), "over");
        assertMarked(all.get(1), "running");
        assertMarked(all.get(2), "coming");

        View day1 = page(agenda, "Day 1");
        pull(day1);
        // After a reload the Day 1 page must give the same states for the first two rows as All
        // Days did.
        assertMarked(rows(day1).get(0), "over");
        assertMarked(rows(day1).get(1), "running");
    }

    @Test
    public void aReminderIsSetChangedAndRemovedAndReadBackOnReload() {
        MainActivity main = asha();
        Fragment agenda = agendaTab(main);
        View first = rows(page(agenda, "All Days")).get(0);

        Dialog dialog = openReminder(first);
        assertEquals("Set Reminder Alert?", ((TextView) dialog.findViewById(R.id.text_subject)).getText().toString());
        // Ten minutes before the 09:30 AM start gives 09:20:00 on the session's day, stored
        // together with "10 minutes".
        choose(dialog, R.id.ten_minutes);
        assertEquals("Your reminder is successfully added ", ShadowToast.getTextOfLatestToast());
        assertFollow("801", "2027-02-10 09:20:00", "10 minutes");
        // Rows are fetched again after the change, since the list redraws and the earlier row view
        // may be stale.
        first = rows(page(agenda, "All Days")).get(0);
        assertIcon(first, R.drawable.alarm_added);

        dialog = openReminder(first);
        assertEquals("Modify Reminder Alert?", ((TextView) dialog.findViewById(R.id.text_subject)).getText().toString());
        // The modify dialog ticks the choice already stored.
        assertTrue(dialog.findViewById(R.id.tick_ten).isShown());
        choose(dialog, R.id.sixty_minutes);
        // Sixty minutes before 09:30 AM gives 08:30:00.
        assertFollow("801", "2027-02-10 08:30:00", "60 minutes");

        View day1 = page(agenda, "Day 1");
        pull(day1);
        View reloaded = rows(day1).get(0);
        // After a pull the icons come from the reloaded data: the session with a reminder shows
        // alarm_added and the other shows add_alarm.
        assertIcon(reloaded, R.drawable.alarm_added);
        assertIcon(rows(day1).get(1), R.drawable.add_alarm);
        dialog = openReminder(reloaded);
        assertTrue(dialog.findViewById(R.id.tick_sixty).isShown());
        assertFalse(dialog.findViewById(R.id.tick_ten).isShown());
        choose(dialog, R.id.no_alert);
        assertEquals("Your reminder is successfully removed ", ShadowToast.getTextOfLatestToast());
        // Choosing no alert deletes the stored reminder, so the server has nothing for session
        // 801.
        assertNull(StandInServer.follow(ASHA, "801"));
        pull(day1);
        assertIcon(rows(day1).get(0), R.drawable.add_alarm);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping the reminder icon only shows a toast; the latest dialog
        // must be the same object as before the tap, meaning no new dialog opened.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        rows(day1).get(0).findViewById(R.id.agendaReminder).performClick();
        assertEquals("Please enable your Internet to set reminder", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSessionWhoseStartCannotBeReadSendsNoReminderTime() {
        // "09:30" has no AM/PM, unlike the other times in the schedule.
        session(0, "2027-02-10", "09:30", "10:30 AM");
        MainActivity main = asha();
        Fragment agenda = agendaTab(main);
        // Setting a reminder on the third session first shows that other sessions are unaffected,
        // and leaves an earlier toast for the next assertion to differ from.
        choose(openReminder(rows(page(agenda, "All Days")).get(2)), R.id.thirty_minutes);
        choose(openReminder(rows(page(agenda, "All Days")).get(0)), R.id.ten_minutes);
        assertEquals("The session's start time can't be read, so no reminder is set", ShadowToast.getTextOfLatestToast());
        assertNull(StandInServer.follow(ASHA, "801"));
    }

    @Test
    public void theBookmarkedListShowsExactlyTheSessionsWithAReminder() throws Exception {
        MainActivity main = asha();
        View favourites = openBookmarks(main);
        TextView message = (TextView) favourites.findViewById(R.id.defualt_message);
        assertEquals("You don't have agenda reminder yet", message.getText().toString());
        // With no reminders yet, the bookmarks page shows both the empty message and the add icon.
        assertTrue(message.isShown() && favourites.findViewById(R.id.add_icon).isShown());

        Fragment agenda = agendaTab(main);
        choose(openReminder(rows(page(agenda, "All Days")).get(0)), R.id.ten_minutes);
        choose(openReminder(rows(page(agenda, "All Days")).get(2)), R.id.thirty_minutes);
        // 02:00 PM minus thirty minutes gives 13:30:00.
        assertFollow("803", "2027-02-11 13:30:00", "30 minutes");
        // The bookmarked session loses its delegates key, yet it must still be listed when the
        // page is opened again.
        event().getAsJsonArray("schedule").get(2).getAsJsonObject().remove("delegates");

        favourites = openBookmarks(main);
        List<View> marked = rows(favourites);
        assertEquals(2, marked.size());
        assertEquals("Wednesday, 10 February|09:30 AM|10:30 AM|Opening keynote|Hall A", row(marked.get(0)));
        assertEquals("Thursday, 11 February|02:00 PM|04:00 PM|Hands-on: mesh radios|Hall A", row(marked.get(1)));
        assertIcon(marked.get(1), R.drawable.alarm_added);

        // Removing a reminder from the bookmarks page updates that same page in place, leaving one
        // row without reopening it.
        choose(openReminder(marked.get(0)), R.id.no_alert);
        assertNull(StandInServer.follow(ASHA, "801"));
        marked = rows(favourites);
        assertEquals(1, marked.size());
        assertEquals("Thursday, 11 February|02:00 PM|04:00 PM|Hands-on: mesh radios|Hall A", row(marked.get(0)));

        // Opening bookmarks while the server is down shows the connection-problem view; a tap on
        // it after listen() reloads the list.
        StandInServer.stop();
        favourites = openBookmarks(main);
        assertTrue(favourites.findViewById(R.id.con_problem_view).isShown());
        StandInServer.listen();
        favourites.findViewById(R.id.con_problem_view).performClick();
        AppRun.settle();
        assertFalse(favourites.findViewById(R.id.con_problem_view).isShown());
        assertEquals("Thursday, 11 February|02:00 PM|04:00 PM|Hands-on: mesh radios|Hall A", row(rows(favourites).get(0)));
    }

    @Test
    public void aSessionOpensItsCardWithItsSpeakersAndTheResultComesBack() {
        MainActivity main = asha();
        Fragment agenda = agendaTab(main);
        View day1 = page(agenda, "Day 1");
        pull(day1);
        // Tapping a session row starts VBCard for a result; the test then builds that activity
        // from the captured intent.
        rows(day1).get(1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5553, started.requestCode);
        assertEquals(VBCard.class.getName(), started.intent.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(VBCard.class, started.intent).setup().get();
        assertEquals("Edge computing panel", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("11:00 AM to 12:00 PM", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Wednesday, 10 February\nHall B", ((TextView) card.findViewById(R.id.location)).getText().toString());
        // Each speaker line on the card is the name and the designation joined by " - ", one line
        // per speaker.
        assertEquals("Dr. Meera Iyer - Chief Scientist, Nimbus Labs\nTom Hale - Founder, Kestrel Systems", ((TextView) card.findViewById(R.id.speakers)).getText().toString());
        assertFalse(card.findViewById(R.id.action_btn).isShown());

        card.finish();
        // The card returns the request code 5553 as its result code, with request_sent false.
        assertEquals(5553, shadowOf(card).getResultCode());
        Intent result = shadowOf(card).getResultIntent();
        assertFalse(result.getBooleanExtra("request_sent", true));
        // The result is passed back to MainActivity; afterwards the Day 1 page must not be left
        // refreshing and its row must be unchanged.
        shadowOf(main).receiveResult(started.intent, shadowOf(card).getResultCode(), result);
        AppRun.settle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) day1.findViewById(R.id.refresh_layout);
        assertFalse(refresh.isRefreshing());
        assertEquals("null|11:00 AM|12:00 PM|Edge computing panel|Hall B", row(rows(day1).get(1)));
    }

    // ---- the app's screens, reached as a person would ----

    private static JsonObject event() {
        // The record for event id 101 on StandInServer; tests edit it to change what the screens
        // load next.
        return StandInServer.record("events", "101");
    }

    /**
     * Overwrites the date and times of the schedule entry at index, under the key names the
     * schedule records use.
     */
    private static void session(int index, String days, String start, String end) {
        JsonObject s = event().getAsJsonArray("schedule").get(index).getAsJsonObject();
        s.addProperty("days", days);
        s.addProperty("Start_time", start);
        s.addProperty("end_time", end);
    }

    /** The bottom tab with id 10. */
    private static Fragment agendaTab(MainActivity main) {
        // Index 0 of the bottom tabs; settling lets the fragment transaction and its load finish
        // before the lookup.
        main.bottomTab.getTabAt(0).select();
        AppRun.settle();
        return fragment(main.getSupportFragmentManager(), Agenda.class);
    }

    /** More, then "My Bookmarks": MyFavrouriteTab's agenda page. */
    private static View openBookmarks(MainActivity main) {
        // The last bottom tab holds MoreTab; its bookmark row opens an overlay whose child
        // fragment manager holds AgendaFavourite.
        main.bottomTab.getTabAt(main.bottomTab.getTabCount() - 1).select();
        AppRun.settle();
        fragment(main.getSupportFragmentManager(), MoreTab.class).getView().findViewById(R.id.rl_bookmark).performClick();
        AppRun.settle();
        return fragment(overlay(main).getChildFragmentManager(), AgendaFavourite.class).getView();
    }

    private static View page(Fragment agenda, String days) {
        ViewPager pager = (ViewPager) agenda.getView().findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Page titles and the pages' "days" arguments use the same strings, so one label finds
            // both the tab and the fragment.
            if (days.equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        AppRun.settle();
        // Settling first lets the selected page's fragment be created; getFragments can hold null
        // entries, hence the check.
        for (Fragment f : agenda.getChildFragmentManager().getFragments()) {
            if (f != null && days.equals(f.getArguments().getString("days"))) return f.getView();
        }
        throw new AssertionError("no page " + days);
    }

    /** What SwipeRefreshLayout does when a finger pulls the list down past its threshold. */
    private static void pull(View page) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) page.findViewById(R.id.refresh_layout);
        // Sets the spinner first, as the gesture would, so tests can check that the reload turns
        // it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        AppRun.settle();
    }

    private static List<View> rows(View page) {
        // Only the children the laid-out list holds are collected, so GONE rows count but rows
        // never laid out do not.
        ListView list = laidOut((ListView) page.findViewById(R.id.lv_agenda));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** date header|start|end|title|hall as shown; "null" for a hidden part. */
    private static String row(View row) {
        return text(row, R.id.tv_agenda_date) + "|" + text(row, R.id.tv_agenda_time) + "|" + text(row, R.id.agenda_endtime)
                + "|" + text(row, R.id.tv_agenda_title) + "|" + text(row, R.id.tv_agenda_des);
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        // Walks from the field up to the row itself; any ancestor that is not VISIBLE, the row
        // included, makes the field null, so a GONE row renders as all "null".
        for (View p = v; p != row.getParent(); p = (View) p.getParent()) {
            if (p.getVisibility() != View.VISIBLE) return null;
        }
        return ((TextView) v).getText().toString();
    }

    private static String speakers(com.model.Agenda session) {
        List<String> names = new ArrayList<>();
        for (SpeakerAndVisitorModel s : session.getSpeaker()) names.add(s.getName());
        return String.join(", ", names);
    }

    private static void assertMarked(View row, String state) {
        boolean running = row.findViewById(R.id.on_going).getVisibility() == View.VISIBLE;
        boolean reminder = row.findViewById(R.id.agendaReminder).getVisibility() == View.VISIBLE;
        boolean faded = row.findViewById(R.id.ll_agenda_bg).getAlpha() < 1f;
        // Running means only the on-going marker; coming means only the reminder icon; over means
        // only the faded background. Any other mix is "mixed", so the assertion fails with what
        // was shown.
        String shown = running && !reminder && !faded ? "running" : !running && reminder && !faded ? "coming"
                : !running && !reminder && faded ? "over" : "mixed";
        assertEquals(state, shown);
    }

    private static Dialog openReminder(View row) {
        row.findViewById(R.id.agendaReminder).performClick();
        AppRun.settle();
        // The reminder dialog is taken as the most recent dialog Robolectric recorded, and must be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void choose(Dialog dialog, int option) {
        dialog.findViewById(option).performClick();
        AppRun.settle();
        // Every choice must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void assertIcon(View row, int drawable) {
        ImageView icon = (ImageView) row.findViewById(R.id.agendaReminder);
        // Compares the resource id the icon's drawable was created from.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static void assertFollow(String session, String alertTime, String setBefore) {
        JsonElement f = StandInServer.follow(ASHA, session);
        // Joins the alert time and the lead time into one string, so a mismatch in either shows
        // both in the failure message.
        assertEquals(alertTime + "|" + setBefore, f.getAsJsonObject().get("alertTime").getAsString() + "|" + f.getAsJsonObject().get("setBefore").getAsString());
    }
}
