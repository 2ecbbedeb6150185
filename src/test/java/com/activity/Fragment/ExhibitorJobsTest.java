/*
 * Robolectric tests that drive the exhibitor screens of the app from the main activity against a
 * server started by AppRun before each test. Each test may first edit the server's data through
 * exhibitors() or StandInServer. It then calls open(), which signs in, selects the exhibitors
 * bottom tab and sets main. From there it clicks views, pulls to refresh, searches or scrolls, and
 * checks rows, toasts, dialogs, started activities and the records the server kept. Data edited
 * before open() reaches the first load; edits made afterwards show up only after pull. The helpers
 * at the end wrap these gestures and the reading of list rows.
 */
package com.activity.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.AppRun;
import com.activity.ExhibitorsSearchApi;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.activity.AppRun.fragment;
import static com.activity.AppRun.icon;
import static com.activity.AppRun.laidOut;
import static com.activity.AppRun.list;
import static com.activity.AppRun.overlay;
import static com.activity.AppRun.press;
import static com.activity.AppRun.rows;
import static com.activity.AppRun.text;
import static com.activity.AppRun.texts;
import static com.activity.AppRun.touchRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exhibitor jobs (tab id 12) from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorJobsTest {
    /**
     * Set only by open(), so every test must call open() before it uses main or find().
     */
    private MainActivity main;

    /**
     * Each test starts its server here, before it edits that server's data and before open() makes
     * the first request.
     */
    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    /**
     * Covers row binding (title, city and country, booth, logo and bookmark icon), view recycling,
     * and a pull that replaces the rows instead of appending to them.
     */
    @Test
    public void theListShowsEachExhibitorAndAPullReloadsIt() {
        // Blanking the first exhibitor's logo is what makes row 0 hide its logo view.
        exhibitors().get(0).getAsJsonObject().addProperty("logo", "");
        Exhibitors ex = open();
        ListView lv = list(ex);
        assertEquals(3, rows(lv));
        View row = lv.getChildAt(1);
        assertEquals("Kestrel Systems", text(row, R.id.title));
        assertEquals("London, United Kingdom", text(row, R.id.content));
        assertEquals("Booth# B4", text(row, R.id.boothnmbr));
        assertEquals(View.VISIBLE, row.findViewById(R.id.exhibitor_logo).getVisibility());
        assertEquals(R.drawable.unbookmark, icon(row));
        View bare = lv.getChildAt(0); // recycled for a row with a logo
        assertEquals(View.GONE, bare.findViewById(R.id.exhibitor_logo).getVisibility());
        // Handing row 0's view, whose logo is hidden, to getView as the convertView for position 1
        // checks that the adapter shows the logo again for a recycled row.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, bare, lv).findViewById(R.id.exhibitor_logo).getVisibility());

        // Changed on the server after the first load, so only the pull below can bring it into the
        // list.
        exhibitors().get(1).getAsJsonObject().addProperty("boothNo", "B5");
        pull(ex);
        lv = list(ex);
        // Still 3 rows, so the reload replaced the list rather than adding the new page to the old
        // rows.
        assertEquals(3, rows(lv));
        assertEquals("Booth# B5", text(lv.getChildAt(1), R.id.boothnmbr));
    }

    @Test
    public void anEmptyListSaysComingSoonAndFullPagesOfThirtyLoadMoreAtTheEnd() {
        JsonArray all = exhibitors();
        // The copy keeps the seeded exhibitors so they can be restored after the array has been
        // emptied in place.
        JsonArray seed = all.deepCopy();
        while (all.size() > 0) all.remove(0);
        Exhibitors ex = open();
        assertTrue(ex.getView().findViewById(R.id.defualt_message).isShown());
        assertEquals("Coming soon", text(ex.getView(), R.id.defualt_message));
        // A pull on an empty list must still stop the refresh spinner.
        pull(ex);
        assertTrue(!((SwipeRefreshLayout) ex.getView().findViewById(R.id.refresh_layout)).isRefreshing());

        // The 3 seeded exhibitors plus 32 from stand() make 35 on the server, more than one 30-row
        // page.
        all.addAll(seed);
        for (int i = 1; i <= 32; i++) all.add(stand(i));
        pull(ex);
        ListView lv = list(ex);
        // Only the first page of 30 is loaded at first.
        assertEquals(30, rows(lv));
        // Reaching the last row loads the next page, which holds the remaining 5 rows (35 - 30),
        // so the count becomes 35. Index 34 is the last appended stand, i = 32, named "Stand 32".
        scrollToEnd(lv);
        assertEquals(35, rows(lv));
        assertEquals("Stand 32", name(lv, 34));
        // A second scroll to the end adds nothing, because the last page held fewer than 30 rows.
        scrollToEnd(lv);
        assertEquals(35, rows(lv));
        // A pull goes back to page one: 30 rows.
        pull(ex);
        assertEquals(30, rows(list(ex)));
    }

    /**
     * Search results come from the server, and a search with no hits shows the "0 result found
     * with" message and the cancel control.
     */
    @Test
    public void searchShowsTheServersHitsAndCancelBringsBackTheList() {
        Exhibitors ex = open();
        // "Kestrel Sys" matches a single exhibitor; the "router" search below matches 2.
        search(ex, "Kestrel Sys");
        ListView lv = list(ex);
        assertEquals(1, rows(lv));
        assertEquals("Kestrel Systems", text(lv.getChildAt(0), R.id.title));
        search(ex, "router");
        assertEquals(2, rows(list(ex)));
        search(ex, "zzz");
        assertEquals("0 result found with zzz", text(ex.getView(), R.id.defualt_message));
        assertTrue(ex.getView().findViewById(R.id.cancel).isShown());

        // Cancel restores the full 3-row list, empties the search box and hides the message.
        ex.getView().findViewById(R.id.cancel).performClick();
        AppRun.settle();
        assertEquals(3, rows(list(ex)));
        assertEquals("", text(ex.getView(), R.id.search_exhibitors));
        assertTrue(!ex.getView().findViewById(R.id.defualt_message).isShown());
    }

    /**
     * A reply whose body cannot be parsed as JSON, even with status 200, makes autocomplete return
     * null.
     */
    @Test
    public void theSearchApiGivesNoResultsForAnAnswerThatIsNoJson() {
        open();
        // broken and brokenStatus are static server fields that name which request to answer badly
        // and with what status.
        StandInServer.broken = "event_exhibitors";
        StandInServer.brokenStatus = 200;
        assertNull(new ExhibitorsSearchApi().autocomplete("Kestrel"));
    }

    /**
     * For a query with a trailing space, the keyboard's search key sends it with its inner spaces
     * removed ("OrbitFoods" in the message), while the clear button searches with them kept.
     */
    @Test
    public void theKeyboardsSearchDropsSpacesBeforeATrailingOneAndTheClearButtonKeepsThem() {
        Exhibitors ex = open();
        search(ex, "Orbit Foods ");
        assertEquals("0 result found with OrbitFoods", text(ex.getView(), R.id.defualt_message));

        ((EditText) ex.getView().findViewById(R.id.search_exhibitors)).setText("Orbit Foods ");
        // With the same text in the box, the clear button finds the one matching exhibitor.
        ex.getView().findViewById(R.id.clearable_button_clear).performClick();
        AppRun.settle();
        ListView lv = list(ex);
        assertEquals(1, rows(lv));
        assertEquals("Orbit Foods", text(lv.getChildAt(0), R.id.title));
    }

    /**
     * Default order here is the first seeded exhibitor, then the second, then the third. Name sort
     * is alphabetical. Booth sort puts the first exhibitor last because its booth was changed to
     * D9.
     */
    @Test
    public void sortByNameByBoothAndUncheckingFallsBackToDefault() {
        exhibitors().get(0).getAsJsonObject().addProperty("boothNo", "D9");
        Exhibitors ex = open();
        View v = ex.getView();
        // Searching first shows that choosing a sort clears the search box and sorts the whole
        // list, not just the hits.
        search(ex, "orbit");
        v.findViewById(R.id.filter).performClick();
        assertTrue(v.findViewById(R.id.filter_view).isShown());
        v.findViewById(R.id.name_sort).performClick();
        AppRun.settle();
        assertEquals("Kestrel Systems,Nimbus Labs,Orbit Foods", names(list(ex)));
        assertTrue(!v.findViewById(R.id.filter_view).isShown());
        assertEquals("", text(v, R.id.search_exhibitors));

        v.findViewById(R.id.filter).performClick();
        // Booth sort leaves neither the name nor the default option checked.
        v.findViewById(R.id.booth_sort).performClick();
        AppRun.settle();
        assertEquals("Kestrel Systems,Orbit Foods,Nimbus Labs", names(list(ex)));
        assertTrue(!checked(v, R.id.name_sort) && !checked(v, R.id.default_sort));

        v.findViewById(R.id.filter).performClick();
        // Choosing booth sort again while it is on unchecks it, checks default and restores the
        // default order.
        v.findViewById(R.id.booth_sort).performClick();
        AppRun.settle();
        assertTrue(checked(v, R.id.default_sort));
        assertEquals("Nimbus Labs,Kestrel Systems,Orbit Foods", names(list(ex)));
    }

    /**
     * The bookmark button on a row bookmarks straight away. On a row that is already bookmarked it
     * first asks in a dialog, and only the positive button unbookmarks.
     */
    @Test
    public void bookmarksAreStoredAndListedInTheFavouritesAndUnbookmarkingAsksFirst() {
        Exhibitors ex = open();
        // Rows 0, 1 and 2 carry exhibitor ids 701, 702 and 703, the ids checked on the server
        // below.
        list(ex).getChildAt(0).findViewById(R.id.connect_btn).performClick();
        AppRun.settle();
        assertEquals("Successfully bookmarked", ShadowToast.getTextOfLatestToast());
        list(ex).getChildAt(2).findViewById(R.id.connect_btn).performClick();
        AppRun.settle();
        assertEquals(R.drawable.bookmarked, icon(list(ex).getChildAt(2)));

        list(ex).getChildAt(2).findViewById(R.id.connect_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Do you want to unfollow Orbit Foods?"));
        // The negative button leaves the bookmark and its icon unchanged.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.drawable.bookmarked, icon(list(ex).getChildAt(2)));
        list(ex).getChildAt(2).findViewById(R.id.connect_btn).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Successfully unbookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.unbookmark, icon(list(ex).getChildAt(2)));
        // After the bookmark and unbookmark steps only 701 stays bookmarked for user 1001.
        assertTrue(StandInServer.bookmarked("1001", "x", "701") && !StandInServer.bookmarked("1001", "x", "703"));

        // The last bottom tab holds MoreTab, and its bookmark entry opens ExhibitorFavourite,
        // which lists only bookmarked exhibitors.
        main.bottomTab.getTabAt(main.bottomTab.getTabCount() - 1).select();
        AppRun.settle();
        find(MoreTab.class).getView().findViewById(R.id.rl_bookmark).performClick();
        AppRun.settle();
        ListView fav = list(find(ExhibitorFavourite.class));
        assertEquals(1, rows(fav));
        assertEquals("Nimbus Labs", text(fav.getChildAt(0), R.id.title));
        assertEquals("Booth# A1", text(fav.getChildAt(0), R.id.boothnmbr));
        assertEquals(R.drawable.bookmarked, icon(fav.getChildAt(0)));
    }

    @Test
    public void aPullOnTheFavouritesFetchesNewOnesAndStopsItsSpinner() {
        // The exhibitor list is kept so that a row can still be bookmarked after switching to the
        // favourites.
        ListView lv = list(open());
        main.bottomTab.getTabAt(main.bottomTab.getTabCount() - 1).select();
        AppRun.settle();
        find(MoreTab.class).getView().findViewById(R.id.rl_bookmark).performClick();
        AppRun.settle();
        ExhibitorFavourite fav = find(ExhibitorFavourite.class);
        assertEquals(0, rows(list(fav)));
        lv.getChildAt(0).findViewById(R.id.connect_btn).performClick();
        AppRun.settle();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) fav.getView().findViewById(R.id.refresh_layout);
        // The spinner is set on by hand, because pull() calls onRefresh directly instead of
        // dragging.
        spinner.setRefreshing(true);
        pull(fav);
        assertEquals("Nimbus Labs", text(list(fav).getChildAt(0), R.id.title));
        // A pull with nothing new must still stop the spinner and leave it enabled for the next
        // pull.
        pull(fav);
        assertTrue(!spinner.isRefreshing() && spinner.isEnabled());
    }

    /**
     * The row click starts the card for a result. Feeding the card's result back into main makes
     * the list reload with fresh models.
     */
    @Test
    public void aRowOpensTheExhibitorsCardAndItsResultRefreshesTheList() {
        Exhibitors ex = open();
        Object before = list(ex).getItemAtPosition(1);
        AppRun.clickRow(list(ex), 1);
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The card is started with request code 5554, the same code the products test passes back
        // to ExhibitorProductList.
        assertEquals(5554, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        VBCard card = (VBCard) AppRun.followStarted();
        assertEquals("Kestrel Systems", text(card, R.id.name));
        assertEquals("Booth# B4", text(card, R.id.title));
        assertEquals("London, United Kingdom", text(card, R.id.location));
        Button action = (Button) card.findViewById(R.id.action_btn);
        assertEquals("Bookmark", action.getText().toString());
        action.performClick();
        AppRun.settle();
        assertEquals("Unbookmark", action.getText().toString());
        assertTrue(StandInServer.bookmarked("1001", "x", "702"));

        card.finish();
        // The card's bookmark sets request_sent to true in its result intent, and that result is
        // what triggers the reload.
        assertTrue(shadowOf(card).getResultIntent().getBooleanExtra("request_sent", false));
        shadowOf(main).receiveResult(started, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        AppRun.settle();
        ListView lv = list(ex);
        assertEquals(3, rows(lv));
        // A different model object at position 1 shows the list was rebuilt from the server rather
        // than kept.
        assertNotSame(before, lv.getItemAtPosition(1));
        assertEquals(R.drawable.bookmarked, icon(lv.getChildAt(1)));
    }

    /**
     * The invite dialog's date picker allows only the event's days, the slot list offers 3 times,
     * and the request the server stores names exhibitor 701 and bookmarks it.
     */
    @Test
    public void aMeetingRequestTakesADayOfTheEventAndASlotAndIsStored() {
        Exhibitors ex = open();
        View invite = list(ex).getChildAt(0).findViewById(R.id.exhibitor_invite);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup picker = (ViewGroup) d.findViewById(R.id.datePicker);
        // The picker's second child holds the row of day cells; cell 0 is the event's first day.
        ViewGroup days = (ViewGroup) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        assertEquals("Wed\n10", ((TextView) days.getChildAt(0)).getText().toString());
        // The fourth cell lies after the event's last day, so a toast rejects it.
        days.getChildAt(3).performClick();
        assertEquals("Select date between events dates 10 Feb to 12 Feb", ShadowToast.getTextOfLatestToast());
        RecyclerView slots = (RecyclerView) d.findViewById(R.id.schedule_list);
        assertEquals(3, slots.getAdapter().getItemCount());
        // Touching the third slot picks it before the request is sent.
        touchRow(slots, 2);
        d.findViewById(R.id.schedule_meeting).performClick();
        AppRun.settle();

        assertEquals("Meeting request successfully sent", ShadowToast.getTextOfLatestToast());
        JsonObject meeting = StandInServer.records("meeting").get(0);
        assertEquals("701", meeting.get("exhibitor").getAsString());
        assertEquals("2027-Feb-12 15:00", meeting.get("meeting").getAsString());
        assertEquals("18:00", meeting.get("time").getAsString());
        // Sending a meeting request also bookmarks the exhibitor.
        assertEquals(R.drawable.bookmarked, icon(list(ex).getChildAt(0)));
    }

    /**
     * Pressing OK with nothing chosen shows a toast, stores nothing and shows the dialog again as
     * a new instance; choosing an option first sends the booking.
     */
    @Test
    public void aStallBookingNeedsTheOptionChosenAndIsStored() {
        Exhibitors ex = open();
        View want = ex.getView().findViewById(R.id.want_to_exhibit);
        assertTrue(want.isShown());
        want.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(texts(first.getWindow().getDecorView()).contains("Contact Exhibitor"));
        press(first, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please select option", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.records("stall").isEmpty());

        // The dialog shown again after the refusal is a fresh dialog, so the test takes the latest
        // one.
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        AppRun.clickRow(((android.support.v7.app.AlertDialog) again).getListView(), 0);
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Successfully sent", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", StandInServer.records("stall").get(0).get("user").getAsString());
    }

    /**
     * Blanking the user's city on the server makes the profile count as incomplete before either
     * request is made.
     */
    @Test
    public void anIncompleteProfileGetsTheProfileDialogForAMeetingAndCompleteProfileForAStall() {
        Exhibitors ex = open();
        // Changed after open(), so the profile is checked at the time of each request, not at
        // sign-in.
        StandInServer.record("users", "asha@example.com").addProperty("cityName", "");
        list(ex).getChildAt(0).findViewById(R.id.exhibitor_invite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.schedule_meeting).performClick();
        AppRun.settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please complete your profile!!"));
        assertTrue(StandInServer.records("meeting").isEmpty());

        ex.getView().findViewById(R.id.want_to_exhibit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        AppRun.clickRow(((android.support.v7.app.AlertDialog) d).getListView(), 0);
        press(d, DialogInterface.BUTTON_POSITIVE);
        // For a stall booking, CompleteProfile is shown over main instead of a dialog.
        assertTrue(overlay(main) instanceof CompleteProfile);
        assertTrue(StandInServer.records("stall").isEmpty());
    }

    /**
     * The Products tab lists 4 products. Picking one opens ExhibitorProductList with that
     * product's exhibitors, whose rows open the exhibitor's website with ACTION_VIEW.
     */
    @Test
    public void theProductsPageListsProductsAndAProductItsExhibitors() {
        open();
        TabLayout tabs = (TabLayout) find(ExhibitorsFragment.class).getView().findViewById(R.id.tabs);
        assertEquals("Products", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        AppRun.settle();
        ListView products = laidOut((ListView) find(ExhibitorsProducts.class).getView().findViewById(R.id.list));
        assertEquals(4, products.getCount());
        assertEquals("Cloud Router", ((TextView) products.getChildAt(0)).getText().toString());
        assertEquals("Snack Bars", ((TextView) products.getChildAt(3)).getText().toString());

        // The first product is offered by 2 exhibitors.
        AppRun.clickRow(products, 0);
        ExhibitorProductList byProduct = (ExhibitorProductList) AppRun.followStarted();
        assertEquals("Cloud Router", text(byProduct, R.id.product_name));
        assertEquals("Exhibitors", byProduct.getSupportActionBar().getTitle().toString());
        ListView exhibitors = laidOut((ListView) byProduct.findViewById(R.id.speaker_and_visitor_list));
        assertEquals("Nimbus Labs,Kestrel Systems", names(exhibitors));
        AppRun.clickRow(exhibitors, 0);
        Intent website = shadowOf(byProduct).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://nimbus.example", website.getDataString());

        // A cancelled result with request code 5554 and no intent must be handled without error.
        byProduct.onActivityResult(5554, Activity.RESULT_CANCELED, null); // back from a card
        StandInServer.broken = "listing/exhibitors";
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) byProduct.findViewById(R.id.refresh_layout);
        spinner.setRefreshing(true);
        // When the listing request fails, the refresh still has to stop the spinner.
        byProduct.onRefresh();
        AppRun.settle();
        assertTrue(!spinner.isRefreshing());
    }

    /**
     * A failed second page of a product's exhibitors leaves the 30 rows on screen, and the next
     * scroll to the end asks for that page again.
     */
    @Test
    public void aProductsLaterPageThatFailsKeepsTheListAndIsAskedForAgain() {
        JsonArray all = exhibitors();
        // Copying the first exhibitor's products onto 31 new stands gives the first product 2 + 31
        // = 33 exhibitors: a first page of 30 and a second page of 3.
        for (int i = 1; i <= 31; i++) {
            JsonObject x = stand(i);
            x.add("products", all.get(0).getAsJsonObject().get("products"));
            all.add(x);
        }
        open();
        ((TabLayout) find(ExhibitorsFragment.class).getView().findViewById(R.id.tabs)).getTabAt(1).select();
        AppRun.settle();
        AppRun.clickRow(laidOut((ListView) find(ExhibitorsProducts.class).getView().findViewById(R.id.list)), 0);
        ListView lv = (ListView) AppRun.followStarted().findViewById(R.id.speaker_and_visitor_list);
        // Fails any request whose text contains page=2.
        StandInServer.broken = "page=2";
        scrollToEnd(lv);
        assertTrue(lv.isShown());
        assertEquals(30, rows(lv));
        // With the failure cleared, the same scroll loads page 2 and brings the count to 33.
        StandInServer.broken = "";
        scrollToEnd(lv);
        assertEquals(33, rows(lv));
    }

    /**
     * MyBookmarks is added by hand to R.id.add_more_fragment. The loop pulls once for each of two
     * broken values and checks the spinner stops after each.
     */
    @Test
    public void myBookmarksStopsItsSpinnerWhenAReloadIsEmptyOrFails() {
        open();
        MyBookmarks bookmarks = new MyBookmarks();
        // commitNow attaches the fragment right away, so getView() works on the next lines.
        main.getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, bookmarks).commitNow();
        AppRun.settle();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) bookmarks.getView().findViewById(R.id.refresh_layout);
        for (String broken : new String[]{"", "bookmarkedOnly"}) {
            StandInServer.broken = broken;
            spinner.setRefreshing(true);
            pull(bookmarks);
            assertTrue(!spinner.isRefreshing());
        }
    }

    // ---- helpers ----

    /** Signs Asha in, on Tech Expo, and opens the bottom tab of tab id 12 (its first page). */
    private Exhibitors open() {
        main = AppRun.asha();
        main.bottomTab.getTabAt(2).select();
        AppRun.settle();
        return find(Exhibitors.class);
    }

    /**
     * Looks the fragment up in main's fragment manager, so it works only after open().
     */
    private <T extends Fragment> T find(Class<T> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    /**
     * Tests edit the array this returns, for event 101, before open() or pull() and then expect
     * the lists to show the edits.
     */
    private static JsonArray exhibitors() {
        return StandInServer.record("events", "101").getAsJsonArray("exhibitors");
    }

    /**
     * Builds the test's own exhibitors: i = 1 gives id 7901, name "Stand 01" and booth Z39; i = 32
     * gives id 7932, "Stand 32" and Z08. Booth numbers fall as i rises.
     */
    private static JsonObject stand(int i) {
        JsonObject x = new JsonObject();
        x.addProperty("id", String.valueOf(7900 + i));
        x.addProperty("name", String.format("Stand %02d", i));
        x.addProperty("boothNo", String.format("Z%02d", 40 - i));
        x.addProperty("cityName", "Pune");
        x.addProperty("countryName", "India");
        return x;
    }

    /**
     * Reads the adapter's model instead of a row view, so positions that have no child view laid
     * out can still be read.
     */
    private static String name(ListView lv, int i) {
        return ((com.model.ExhibitorModel) lv.getItemAtPosition(i)).getName();
    }

    private static String names(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Joins the title text of the rows that are laid out, separated by commas, in list order.
        for (int i = 0; i < rows(lv); i++) b.append(i > 0 ? "," : "").append(text(lv.getChildAt(i), R.id.title));
        return b.toString();
    }

    /**
     * The sort options are CompoundButtons, so their checked state shows which sort is on.
     */
    private static boolean checked(View in, int id) {
        return ((android.widget.CompoundButton) in.findViewById(id)).isChecked();
    }

    private static void search(Exhibitors ex, String text) {
        EditText box = (EditText) ex.getView().findViewById(R.id.search_exhibitors);
        box.setText(text);
        // Acts as the keyboard's search key, the path the trailing-space test contrasts with the
        // clear button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
    }

    /**
     * Sends one MotionEvent with metaState 0 straight to the view; down is the gesture's start
     * time and at is this event's time.
     */
    private static void touch(View v, long down, long at, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** What SwipeRefreshLayout calls once a pull's spinner settles (its animation does not end under Robolectric). */
    private static void pull(Fragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        AppRun.settle();
    }

    /** Shows the list's last row and lets a short drag come to rest there. */
    private static void scrollToEnd(ListView lv) {
        // Jumping to the last row and laying out again is what shows the last row, the point at
        // which the next page is asked for.
        lv.setSelection(lv.getCount() - 1);
        laidOut(lv);
        long t = SystemClock.uptimeMillis();
        // A 500-pixel upward drag over 100 ms makes the list see a real scroll gesture.
        touch(lv, t, t, MotionEvent.ACTION_DOWN, 540, 1500);
        touch(lv, t, t + 100, MotionEvent.ACTION_MOVE, 540, 1000);
        // The finger lifts 1900 ms after the last move, at the same point, so the drag ends with
        // no fling speed and comes to rest.
        touch(lv, t, t + 2000, MotionEvent.ACTION_UP, 540, 1000);
        AppRun.settle();
        // Laying out again after settle makes newly added rows exist as children before the test
        // counts them.
        laidOut(lv);
    }
}
