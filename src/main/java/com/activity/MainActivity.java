/*
 * Picks the first screen from the saved user and saved tab list: login, the event list, or the
 * event's tabs. For tabs it builds two tab rows, each driving its own ViewPager, plus an overlay
 * container where screens are stacked over the pagers on the back stack. refreshTabs keeps pager
 * visibility and tab highlight in line with the last chosen row and whether the overlay holds a
 * fragment; it runs after each tab choice and back stack change. Network calls go through
 * getRequest and AppController's queue: tab data is refreshed for the next start, sponsors load
 * before the home pager gets its adapter, and a notification id can switch event by saving the
 * user and starting a fresh instance, which the old one notices in onRestart. Activity and
 * permission results started by the activity itself are passed on to the added fragments.
 */
package com.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.Fragment.Agenda;
import com.activity.Fragment.Badge;
import com.activity.Fragment.ChatTab;
import com.activity.Fragment.EventListAll;
import com.activity.Fragment.ExhibitorsFragment;
import com.activity.Fragment.Feeds;
import com.activity.Fragment.FloorPlan;
import com.activity.Fragment.Login;
import com.activity.Fragment.MoreTab;
import com.activity.Fragment.MyFavrouriteTab;
import com.activity.Fragment.NotificationFragment;
import com.activity.Fragment.Organiser;
import com.activity.Fragment.Speaker;
import com.activity.Fragment.Sponsors;
import com.activity.Fragment.SupportTab;
import com.activity.Fragment.Visitors;
import com.activity.Fragment.WebViewOpenFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.database.NotificationDBHandler;
import com.google.gson.Gson;
import com.model.EventModel;
import com.model.FloorModel;
import com.model.OrganiserModel;
import com.model.ResModelEventDetailNew;
import com.model.Sponsers;
import com.model.TabsInfo;
import com.model.User;
import com.network.CustomRequest;
import com.utils.StringChecker;
import com.utils.StringUtils;
import com.utils.TabsDataController;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: Login without a saved user, the event list while no event is chosen, else the
 * event's tabs (home, support and chat on top; the first four configured tabs and More below).
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code for the camera permission; onRequestPermissionsResult opens the scanner once it
     * is granted. Both codes here have zero upper 16 bits and are checked before the branches that
     * fan such codes out to fragments.
     */
    private static final int CAMERA_REQUEST = 201;
    private static final int SCAN_REQUEST = 202;
    private static final String DEMO_MAIL = "demo@eventapp.example";

    /**
     * Tab names by configured id, filled in setUpTabs; an empty sponsorTabName makes loadSponsors
     * skip the sponsor request.
     */
    public String agendaTabName = "", visitorTabName = "", exhibitorTabName = "", speakerTabName = "", sponsorTabName = "";
    /**
     * Configured tabs in saved order; the first (at most four) back the bottom row one to one, so
     * bottom tab index i is tabsInfos index i for all but More.
     */
    public ArrayList<TabsInfo> tabsInfos = new ArrayList<>();
    public ViewPager viewPager, bottomVpager;
    public TabLayout tabLayout, bottomTab;
    /**
     * Last chosen position in each row; refreshTabs looks up tabs at these indices, so they must
     * stay valid for their row.
     */
    public int mainTabPos = 0, bottomTabPos = 0;
    public DrawerLayout drawer;
    /**
     * Overlay container: screens added by openOverlay sit over both pagers, and refreshTabs hides
     * the pagers while it holds any fragment.
     */
    public RelativeLayout addMoreFragment;
    public CoordinatorLayout coordinatorLayout;
    public View badge_icon;
    public boolean badge_show;
    public List<Sponsers> sponsersList = new ArrayList<>();
    /**
     * Built in setUpTabs but set on viewPager only by loadSponsors, once sponsersList is filled or
     * its request has failed.
     */
    private FragmentPagerAdapter homePages;

    private EventModel eventModel;
    private OrganiserModel organiserModel;
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private List<FloorModel> floorPlanList = new ArrayList<>();
    /**
     * tabsReady turns true at the end of setUpTabs; onNewIntent and onBackPressed check it because
     * the tab rows are empty on the login and event list screens. bottomActive records which row
     * was chosen last; userShown records that a user existed at creation, for onRestart.
     */
    private boolean tabsReady, bottomActive, userShown;
    /**
     * Underline height of the selected tab in pixels, 2 dp times display density, e.g. density 3
     * gives 6 px; refreshTabs sets 0 on an inactive row to hide its underline.
     */
    private int indicatorHeight;
    /**
     * Event id at creation, compared in onRestart with the saved user's current event.
     */
    private String shownEventId;
    /**
     * User-Agent value sent with requests from getRequest and sendReview.
     */
    private String header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        addMoreFragment = (RelativeLayout) findViewById(R.id.add_more_fragment);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        bottomVpager = (ViewPager) findViewById(R.id.bottom_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_toolbar);
        bottomTab = (TabLayout) findViewById(R.id.tabBottom);
        badge_icon = findViewById(R.id.badge_icon);
        header = AppController.getInstance().UserAgent("abc");
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);

        User user = AppController.getInstance().getUser_2();
        ArrayList<TabsInfo> saved = new TabsDataController().getTabsData(this);
        // No saved user leads to Login; a user without an event id, or with no saved tabs, gets
        // the event list; otherwise the tabs are built from the saved list.
        if (user == null) {
            showStartFragment(new Login(), savedInstanceState);
            return;
        }
        userShown = true;
        shownEventId = user.getEvent_id();
        if (StringChecker.isBlank(user.getEvent_id()) || saved == null || saved.isEmpty()) {
            showStartFragment(new EventListAll(), savedInstanceState);
        } else {
            tabsInfos = saved;
            setUpTabs();
            // Extras are handled only on a fresh start; after recreation, overlay screens come
            // back from saved state, and handling the extras again would stack second copies.
            if (savedInstanceState == null) {
                handleExtras(getIntent());
            }
            // Defaults to true; the instance started by openEventOrAnnouncements passes false and
            // skips this request.
            if (getIntent().getBooleanExtra("tabDataRefresh", true)) {
                refreshTabData();
            }
            // Also gives the home pager its adapter, so the top row stays empty until this
            // finishes.
            loadSponsors();
        }
    }

    /**
     * Hides the toolbar, bottom tabs and top pager so only the overlay container shows the start
     * screen. The fragment is added only on a fresh start because the fragment manager restores it
     * after recreation, and it is not on the back stack, so back falls to the default handling.
     */
    private void showStartFragment(Fragment fragment, Bundle savedInstanceState) {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        bottomTab.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, fragment).commit();
        }
    }

    private void setUpTabs() {
        // Only ids 10 to 14 and 16 are recorded here, and id 14 only turns on the badge icon; any
        // other id leaves these fields unchanged.
        for (TabsInfo info : tabsInfos) {
            switch (String.valueOf(info.getTabId())) {
                case "10": agendaTabName = info.getTabName(); break;
                case "11": visitorTabName = info.getTabName(); break;
                case "12": exhibitorTabName = info.getTabName(); break;
                case "13": speakerTabName = info.getTabName(); break;
                case "14": badge_show = true; break;
                case "16": sponsorTabName = info.getTabName(); break;
            }
        }
        if (badge_show) {
            badge_icon.setVisibility(View.VISIBLE);
            badge_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOverlay(new Badge(), "Badge");
                }
            });
        }
        // The bottom row holds at most four configured tabs plus More in the last position; e.g.
        // six tabs give 5 pages (tabs 0 to 3, More at 4), two tabs give 3 pages, and none gives
        // More alone.
        final int bottomCount = Math.min(4, tabsInfos.size()) + 1;
        // The top row has three pages: position 0 is the event home, 1 support, and any other
        // position chat.
        homePages = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new EventDetailNew();
                return position == 1 ? new SupportTab() : new ChatTab();
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        bottomVpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // bottomCount minus one is at most tabsInfos.size(), so get(position) stays in
                // range for every position before More.
                return position == bottomCount - 1 ? new MoreTab() : tabFragment(tabsInfos.get(position));
            }

            @Override
            public int getCount() {
                return bottomCount;
            }
        });
        addTab(tabLayout, "Home");
        addTab(tabLayout, "Support");
        addTab(tabLayout, "Chat");
        // Titles are added in page order, so each tab index equals its page index.
        for (int i = 0; i < bottomCount - 1; i++) {
            addTab(bottomTab, tabsInfos.get(i).getTabName());
        }
        addTab(bottomTab, "More");
        // Swiping a pager selects the matching tab, which reaches showTab through the listeners
        // below. These listeners are added after all tabs, so the automatic selection of each
        // row's first tab while adding does not call showTab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        bottomVpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(bottomTab));
        tabLayout.addOnTabSelectedListener(new TabListener(false));
        bottomTab.addOnTabSelectedListener(new TabListener(true));
        // Adding or popping overlay screens changes which pager should show, so refreshTabs runs
        // on every back stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                refreshTabs();
            }
        });
        // refreshTabs reads tab views at mainTabPos and bottomTabPos, so it may only run once the
        // tabs above exist.
        tabsReady = true;
        refreshTabs();
    }

    private void addTab(TabLayout layout, String name) {
        // Custom tab view; top row tabs get a colour state list, so setSelected in refreshTabs
        // also changes their text colour.
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, layout, false);
        TextView text = (TextView) view.findViewById(R.id.tab_text);
        text.setText(name);
        if (layout == tabLayout) text.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text_on_bar));
        layout.addTab(layout.newTab().setCustomView(view));
    }

    /** The screen of a configured tab, the same one MoreTab opens for that id. */
    private Fragment tabFragment(TabsInfo info) {
        // Ids 15 and 18 put eventModel or organiserModel into the activity intent before the
        // fragment is made, and web tabs put url and headline there, which WebViewOpenFragment
        // reads in onCreateView rather than from arguments.
        switch (String.valueOf(info.getTabId())) {
            case "10": return new Agenda();
            case "11": return new Visitors();
            case "12": return new ExhibitorsFragment();
            case "13": return new Speaker();
            case "14": return new Badge();
            case "15":
                getIntent().putExtra("Event Model", eventModel);
                return new com.activity.Fragment.Map();
            case "16": return new Sponsors();
            case "17": return new FloorPlan();
            case "18":
                getIntent().putExtra("organiserModel", organiserModel);
                return new Organiser();
            case "20": return new Feeds();
            default:
                // An unknown id of type weblink or contain shows its value as a web page; any
                // other unknown id gets a plain Fragment with no view.
                if ("weblink".equals(info.getType()) || "contain".equals(info.getType())) {
                    getIntent().putExtra("url", info.getValue());
                    getIntent().putExtra("headline", info.getTabName());
                    return new WebViewOpenFragment();
                }
                return new Fragment();
        }
    }

    /**
     * Selection and reselection both go to showTab, so tapping the already chosen tab still clears
     * the overlay and switches the active row.
     */
    private class TabListener implements TabLayout.OnTabSelectedListener {
        private final boolean bottom;

        TabListener(boolean bottom) {
            this.bottom = bottom;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            showTab(bottom, tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            showTab(bottom, tab.getPosition());
        }
    }

    private void showTab(boolean bottom, int position) {
        // The row is recorded first so refreshTabs at the end shows the matching pager.
        bottomActive = bottom;
        if (bottom) {
            bottomTabPos = position;
            bottomVpager.setCurrentItem(position);
            // A bottom tab with id 19 also opens the share chooser, on top of switching to its
            // page.
            if (position < tabsInfos.size() && "19".equals(tabsInfos.get(position).getTabId())) {
                shareAndInvide();
            }
        } else {
            mainTabPos = position;
            viewPager.setCurrentItem(position);
        }
        // Choosing a tab removes all screens stacked on the back stack, returning to the pagers.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // popBackStack is asynchronous, so refreshTabs runs again from the back stack listener
        // once the pop has happened.
        refreshTabs();
    }

    /**
     * Shows the pager of the active tab row unless the overlay holds a screen. The empty overlay is
     * never hidden (it lets touches through), as some screens add to it without showing it.
     */
    private void refreshTabs() {
        // The overlay counts as open while any fragment sits in its container, whether added by
        // openOverlay or as a start screen.
        boolean overlay = getSupportFragmentManager().findFragmentById(R.id.add_more_fragment) != null;
        // With an empty overlay exactly one row is highlighted, and none while it holds a screen;
        // e.g. bottomActive true and no overlay shows bottomVpager and underlines bottomTabPos in
        // the bottom row.
        boolean top = !overlay && !bottomActive;
        viewPager.setVisibility(top ? View.VISIBLE : View.GONE);
        bottomVpager.setVisibility(!overlay && bottomActive ? View.VISIBLE : View.GONE);
        tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(top);
        tabLayout.setSelectedTabIndicatorHeight(top ? indicatorHeight : 0);
        bottomTab.getTabAt(bottomTabPos).getCustomView().setSelected(!overlay && bottomActive);
        bottomTab.setSelectedTabIndicatorHeight(!overlay && bottomActive ? indicatorHeight : 0);
    }

    /**
     * Adds on top of the container and records the step on the back stack under the tag, so back
     * or showTab removes it; allowing state loss lets this run from network callbacks after the
     * state has been saved.
     */
    private void openOverlay(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().addToBackStack(tag).add(R.id.add_more_fragment, fragment).commitAllowingStateLoss();
    }

    /** Extras from AppController's notifications: "work", "type" and "id". */
    private void handleExtras(Intent intent) {
        // Checked in order: work "connectionfrag" selects top tab 2 (chat), a notification type
        // with an id opens visitors, and any other id goes to openEventOrAnnouncements; with
        // neither, nothing happens.
        String id = intent.getStringExtra("id");
        if ("connectionfrag".equals(intent.getStringExtra("work"))) {
            tabLayout.getTabAt(2).select();
        } else if ("notification".equals(intent.getStringExtra("type")) && id != null) {
            openOverlay(new Visitors(), "visitor");
        } else if (id != null) {
            openEventOrAnnouncements(id);
        }
    }

    /**
     * A bare id comes from an event notification or an announcement: one of the app's events
     * is opened as choosing it from the event list does, any other id shows the announcements.
     */
    private void openEventOrAnnouncements(final String id) {
        // Shared by the no-match case and the error path; the isFinishing check stops a late
        // callback from touching a closed activity.
        final Runnable announcements = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) openOverlay(new NotificationFragment(), "Notification");
            }
        };
        AppController.getInstance().addToRequestQueue(getRequest(appEventsUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray events = response.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.optJSONObject(i);
                    // The first event whose event_id equals the id wins.
                    if (event != null && id.equals(event.optString("event_id"))) {
                        // Saves the chosen event into the user and starts a new instance that
                        // builds from it; this instance stays below and finishes in onRestart,
                        // since shownEventId no longer matches.
                        User user = AppController.getInstance().getUser_2();
                        user.setEvent_id(id);
                        user.setEditionID(event.optString("edition_id"));
                        user.setEventPrivacy(event.optString("event_privacy"));
                        user.setEventCount(events.length());
                        AppController.getInstance().saveUser(user);
                        startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra("tabDataRefresh", false));
                        return;
                    }
                }
                announcements.run();
            }
        }, announcements));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // From here getIntent returns this intent, so tabFragment writes its extras into it and
        // fragments read them from it; handleExtras runs only once tabs exist, as it selects top
        // tab 2 or opens screens meant for the tab view.
        setIntent(intent);
        if (tabsReady) {
            handleExtras(intent);
        }
    }

    /** An instance left under a newer one for another user or event is closed when shown again. */
    @Override
    public void onRestart() {
        super.onRestart();
        User user = AppController.getInstance().getUser_2();
        // A new login or event choice changes the saved user; e.g. shown event 5 against saved
        // event 7 finishes this instance, while one that began with no user (userShown false)
        // stays.
        if (userShown && (user == null || !TextUtils.equals(shownEventId, user.getEvent_id()))) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With no overlay open and any tab other than top tab 0 chosen, back first returns to that
        // tab; the next back uses the default handling. Before the tabs are built (login or event
        // list), back goes straight to the default.
        if (tabsReady && getSupportFragmentManager().getBackStackEntryCount() == 0
                && getSupportFragmentManager().findFragmentById(R.id.add_more_fragment) == null
                && (bottomActive || mainTabPos != 0)) {
            tabLayout.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Form with no error action; failures are only logged.
     */
    private JsonObjectRequest getRequest(String url, Response.Listener<JSONObject> listener) {
        return getRequest(url, listener, null);
    }

    /**
     * Builds a GET request whose error handler logs the message and then runs onError if given, so
     * a caller can pass one Runnable for both its fallback and its failure path; the User-Agent
     * from header goes with it.
     */
    private JsonObjectRequest getRequest(String url, Response.Listener<JSONObject> listener, final Runnable onError) {
        return new JsonObjectRequest(Request.Method.GET, url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("main request error " + getMessage(error));
                if (onError != null) onError.run();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
    }

    /** The app's events and tabs, as EventListAll asks for them. */
    private String appEventsUrl() {
        // Both keys come from string resources; openEventOrAnnouncements reads events from this
        // response and refreshTabData reads tabs.
        return "http://api.events.example/index.php/v2/app_events?appid=" + getString(R.string.app_id)
                + "&appkey=" + getString(R.string.api_key);
    }

    /** Reloads the configured tabs in the background; they are shown from the next start. */
    private void refreshTabData() {
        AppController.getInstance().addToRequestQueue(getRequest(appEventsUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each entry of tabs is an array: index 0 the id, 1 the name, 2 the sequence, and
                // an optional object at 3 whose detail gives type, value and published; a tab
                // without detail keeps its defaults.
                List<TabsInfo> list = new ArrayList<>();
                try {
                    JSONArray tabs = response.getJSONArray("tabs");
                    for (int i = 0; i < tabs.length(); i++) {
                        JSONArray tab = tabs.getJSONArray(i);
                        TabsInfo info = new TabsInfo();
                        info.setTabId(tab.getString(0));
                        info.setTabName(tab.getString(1));
                        info.setTabSeq(tab.getString(2));
                        JSONObject extra = tab.optJSONObject(3);
                        JSONObject detail = extra == null ? null : extra.optJSONObject("detail");
                        if (detail != null) {
                            info.setType(detail.optString("type"));
                            info.setValue(detail.optString("value"));
                            info.setPublish(detail.optString("published"));
                        }
                        list.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // An empty list is not saved either, so the saved tabs are never replaced by none.
                if (!list.isEmpty()) {
                    new TabsDataController().SaveTabsData(list, MainActivity.this);
                }
            }
        }));
    }

    /** The home builds its sponsor strip once, from sponsersList, so it opens when the list is in. */
    private void loadSponsors() {
        // Setting the adapter is what makes the home pages appear. Exactly one path ends loading
        // (blank sponsor name, response or error), so this runs once, and isFinishing skips it on
        // a closed activity.
        final Runnable showHome = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                viewPager.setAdapter(homePages);
                viewPager.setCurrentItem(mainTabPos);
            }
        };
        // With no sponsor tab configured, home opens at once with an empty sponsersList.
        if (StringChecker.isBlank(sponsorTabName)) {
            showHome.run();
            return;
        }
        String url = "https://api.eventhub.example/index.php/v2/listing?type=sponsor&key=" + getString(R.string.api_key)
                + "&keyuser=" + getString(R.string.api_user) + AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().addToRequestQueue(getRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each item maps company to title, title to content and logo to picture URL;
                // missing keys give empty strings through optString.
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    Sponsers sponsor = new Sponsers();
                    sponsor.setTitle(item.optString("company"));
                    sponsor.setContent(item.optString("title"));
                    sponsor.setPic_url(item.optString("logo"));
                    sponsersList.add(sponsor);
                }
                showHome.run();
            }
        }, showHome));
    }

    /**
     * Holders that fragments read and write through the activity; tabFragment also copies
     * eventModel and organiserModel into the intent for ids 15 and 18.
     */
    public EventModel getEventModel() {
        return eventModel;
    }

    public void setEventModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    public OrganiserModel getOrganiserModel() {
        return organiserModel;
    }

    public void setOrganiserModel(OrganiserModel organiserModel) {
        this.organiserModel = organiserModel;
    }

    public List<com.model.Agenda> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(List<com.model.Agenda> agendaList) {
        this.agendaList = agendaList;
    }

    public List<FloorModel> getFloorPlanList() {
        return floorPlanList;
    }

    public void setFloorPlanList(List<FloorModel> floorPlanList) {
        this.floorPlanList = floorPlanList;
    }

    /**
     * Hides the soft keyboard of whichever view has focus; with no focused view nothing happens.
     */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void shareAndInvide() {
        // The event name falls back to the app name when there is no model or the name is blank;
        // the text adds the event URL when present and a store link built from the package name.
        String name = eventModel != null && StringChecker.isNotBlank(eventModel.getEventName())
                ? eventModel.getEventName() : getString(R.string.app_name);
        String text = "Join me at " + name;
        if (eventModel != null && StringChecker.isNotBlank(eventModel.getEventUrl())) {
            text += "\n" + eventModel.getEventUrl();
        }
        text += "\nGet the app: http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, name);
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /** Opens the sponsors tab when it is in the bottom row, else the sponsors screen on top. */
    public void openSponsorsTab() {
        // Stops before the last tab, More, so i indexes tabsInfos directly; selecting the tab goes
        // through showTab, which also clears the overlay.
        for (int i = 0; i < bottomTab.getTabCount() - 1; i++) {
            if ("16".equals(tabsInfos.get(i).getTabId())) {
                bottomTab.getTabAt(i).select();
                return;
            }
        }
        // Fallback for when sponsors are not among the bottom tabs, either configured beyond the
        // fourth or not at all.
        openOverlay(new Sponsors(), "Sponsors");
    }

    public void bookDemo() {
        // The mail is prefilled with the profile when a user is saved; without one only the
        // subject is set. A missing mail app gives a toast instead of an exception.
        User user = AppController.getInstance().getUser_2();
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + DEMO_MAIL));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Book a demo");
        if (user != null) {
            mail.putExtra(Intent.EXTRA_TEXT, "Name: " + user.getUserName() + "\nCompany: " + user.getCompanyName()
                    + "\nDesignation: " + user.getDesignation() + "\nEmail: " + user.getEmailID());
        }
        try {
            startActivity(mail);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the user's earlier review of the event, if any, and lets them send a new one. */
    public void getPreviousFeedback() {
        final User user = AppController.getInstance().getUser_2();
        // Asks for the event detail with feedback included for this user, reusing the user object
        // later when sending.
        String url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key)
                + "?id=" + user.getEvent_id() + "&include=feedback&user=" + user.getUserID() + AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().addToRequestQueue(getRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResModelEventDetailNew res = new Gson().fromJson(response.toString(), ResModelEventDetailNew.class);
                ResModelEventDetailNew.Data.Feedback.UserFeedback previous = null;
                if (res.data != null && res.data.feedback != null && res.data.feedback.userFeedback != null
                        && !res.data.feedback.userFeedback.isEmpty()) {
                    // The last userFeedback entry is taken as the earlier review; missing data or
                    // no entries leave previous null, and the dialog opens empty.
                    previous = res.data.feedback.userFeedback.get(res.data.feedback.userFeedback.size() - 1);
                }
                showReviewDialog(user, previous);
            }
        }));
    }

    private void showReviewDialog(final User user, ResModelEventDetailNew.Data.Feedback.UserFeedback previous) {
        View view = LayoutInflater.from(this).inflate(R.layout.review_dialog, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
        final EditText feedback = (EditText) view.findViewById(R.id.feedback);
        if (previous != null) {
            feedback.setText(previous.feedback);
            // A rating that does not parse as a float is logged, and the bar keeps its default.
            try {
                ratingBar.setRating(Float.parseFloat(previous.rating));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(previous != null ? "Your review" : "Review this event")
                .setView(view)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rating is cut to a whole number, e.g. 3.5 stars is sent as "3".
                        sendReview(user, String.valueOf((int) ratingBar.getRating()), feedback.getText().toString());
                    }
                }).show();
    }

    private void sendReview(User user, String rating, String feedback) {
        Map<String, String> params = new HashMap<>();
        // The user field joins the encode_ prefix, user id and encode key with underscores; source
        // joins two string resources.
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("event_id", user.getEvent_id());
        params.put("action", "feedback");
        params.put("rating", rating);
        params.put("feedback", feedback);
        params.put("euser", "1");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        String url = "https://api.eventsapp.example/index.php/v2/auth/?Screen=Event_Detail&user_id=" + user.getUserID()
                + "&event_id=" + user.getEvent_id() + "&action=feedback";
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A status of "1" counts as accepted; any other status, or none, shows the retry
                // message.
                Snackbar.make(coordinatorLayout, "1".equals(response.optString("status"))
                        ? "Thanks for your review" : "Something went wrong. Please try again", Snackbar.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(coordinatorLayout, getMessage(error), Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /** The lead scanner: asks for the camera first, then opens a QR code scanner app. */
    public void checkQrCodeScanner() {
        // Without camera permission, the scanner opens only after a grant reaches
        // onRequestPermissionsResult; a denial ends the flow without a message.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST);
        } else {
            openScanner();
        }
    }

    private void openScanner() {
        // Starts an external scanner by action string in QR mode; its result returns under
        // SCAN_REQUEST with the text in SCAN_RESULT.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, SCAN_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No QR code scanner found on this device", Toast.LENGTH_LONG).show();
        }
    }

    public int initNotificationCount() {
        // Reads the unread count from the database on each call.
        return new NotificationDBHandler(this).getUnreadCount();
    }

    /**
     * Results of activities started on this activity (LinkedIn 3672, VBCard 5552/5553/5554,
     * location settings) go to every fragment; the support library routes the fragments' own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that was cancelled or returned no data shows nothing.
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                Snackbar.make(coordinatorLayout, "Scanned: " + data.getStringExtra("SCAN_RESULT"), Snackbar.LENGTH_LONG).show();
            }
        } else if ((requestCode >> 16) == 0) {
            // allFragments yields each parent before its children.
            for (Fragment fragment : allFragments(getSupportFragmentManager(), new ArrayList<Fragment>())) {
                // ExhibitorsFragment and MyFavrouriteTab pass results on to their pages themselves.
                Fragment parent = fragment.getParentFragment();
                if (!(parent instanceof ExhibitorsFragment || parent instanceof MyFavrouriteTab)) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // An empty result array, as for a cancelled request, or a denial leaves the scanner
            // closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            }
        } else if ((requestCode >> 16) == 0) {
            for (Fragment fragment : allFragments(getSupportFragmentManager(), new ArrayList<Fragment>())) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Depth-first collection into out: each added fragment, then its children. Null slots and
     * fragments not added are skipped, along with their children.
     */
    private List<Fragment> allFragments(FragmentManager manager, List<Fragment> out) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    out.add(fragment);
                    allFragments(fragment.getChildFragmentManager(), out);
                }
            }
        }
        return out;
    }
}
