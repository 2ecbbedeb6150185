/*
 * Shows the list of events from the app-events web service, or goes straight to MainActivity when
 * only one event applies. onCreateView binds the views and reads the "eventAdded" and "tabType"
 * arguments, then either calls loadData or shows the connection-problem view. loadData builds the
 * request URL and getData queues a Volley GET whose listener works in stages: it checks app
 * privacy and may swap in Login, then parses and saves the tabs, then either calls mainScreen for
 * a single event or fills eventListArrayList. That list is shared with the adapter, so appending
 * to it is what the RecyclerView shows. retry, onRefresh and the connection view's click handler
 * all lead back to loadData.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.EventListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.baseActivity.BaseActivity;
import com.model.EventList;
import com.model.SplashData;
import com.model.TabsInfo;
import com.model.User;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.Datepicker;
import com.utils.StringChecker;
import com.utils.TabsDataController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListAll extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Connection-problem view; tapping it calls retry. It is shown when the device is offline at
     * start or when a request fails with the no-connection message while the list is still empty.
     */
    private View v_conProbelm;
    private View splashScreen;
    private Toolbar toolbar;
    /**
     * Taken from the "eventAdded" argument; set to "false" only when the fragment has no arguments
     * bundle.
     */
    private String eventAdded;
    private ProgressBar progressBar;
    private EventListAdapter adapter;
    private User user;
    /**
     * Shared by reference with the adapter built in onCreateView, so rows appended here in getData
     * are what the RecyclerView displays; onRefresh clears it before reloading.
     */
    private List<EventList> eventListArrayList = new ArrayList<>();
    private RecyclerView eventAllRecycleView;
    private static final String TAG = "RecyclerViewExample";
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private TextView headline;
    private TextView eventName;
    private TextView eventDate;
    private TextView eventVenue;
    private TextView default_message;
    private RelativeLayout dateView;
    private RelativeLayout placeView;
    private NetworkImageView sponsorOne;
    private NetworkImageView sponsorTwo;
    private NetworkImageView sponsorThree;
    private LinearLayout sponsorsLayout;
    private CoordinatorLayout coordinatorLayout;
    private String apiUrl;
    /**
     * The URL variants and the header are read from AppController in onCreateView; header is later
     * sent as the User-Agent of every request from getData.
     */
    private String apiUrlWithQes;
    private String apiUrlWoutQues;
    private String header;
    /**
     * Argument that decides toolbar handling: "moreTab" installs this fragment's toolbar as the
     * action bar, and any non-blank value turns on up navigation.
     */
    private String tabType;
    /**
     * Delay in milliseconds for the runnable posted when cached splash data reports exactly one
     * event.
     */
    private static int splash_time_out=1000; // loading time in milliseconds

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies the recycler, toolbar, progress bar, default message,
        // connection view and splash screen used throughout the fragment.
        view = inflater.inflate(R.layout.sponsors, container, false);

        eventAllRecycleView = (RecyclerView) view.findViewById(R.id.recycler_view);
        eventAllRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        headline = (TextView) view.findViewById(R.id.headline);
        default_message = (TextView) view.findViewById(R.id.defualt_message);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        apiUrlWithQes=AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues=AppController.getInstance().withoutQuestion("abc");
        header=AppController.getInstance().UserAgent("abc");
        user=AppController.getInstance().getUser_2();
        splashScreen = view.findViewById(R.id.splash_screen);
        // The coordinator layout is looked up in the host activity, not in this fragment's view,
        // so Snackbars from the error listener anchor to the activity layout and need it to
        // contain that id.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);

        // With no arguments, tabType stays null, so the toolbar block below is skipped; a bundle
        // without "eventAdded" leaves eventAdded null rather than "false".
        Bundle bundle=this.getArguments();
        if(bundle!=null){
            try {
                eventAdded = bundle.getString("eventAdded");
                tabType = bundle.getString("tabType");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            eventAdded="false";
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        // For "moreTab" this fragment's toolbar becomes the support action bar first; for other
        // non-blank values the up button is enabled on whatever action bar the activity already
        // has, so one must exist.
        if(StringChecker.isNotBlank(tabType)){
            if(tabType.equals("moreTab")){
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressBar = (ProgressBar)view. findViewById(R.id.progress_bar);
        // The adapter is created over the shared list here but is attached to the RecyclerView
        // only after a successful response.
        adapter = new EventListAdapter(getContext(),eventListArrayList);

        // Connectivity is checked before any request is made; when offline, no request is queued
        // and the list is swapped for the connection-problem view.
        if(ConnectionProvider.isConnectingToInternet(getContext())){
            SplashData splashData =AppController.getInstance().getSplashData();

            // When no splash data is cached the progress bar is shown while loading; with splash
            // data the bar is left as it is. loadData runs in both cases.
            if (splashData!=null){
                // An event count of exactly 1 in the cached splash data posts a runnable that runs
                // after splash_time_out (1000 ms) and only logs.
                if(splashData.getEventCount()==1){
                    System.out.println("@@@came new version");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            System.out.println("@@@came new version runnable");
                        }
                    }, splash_time_out);

                }

            }else{
                if(progressBar.getVisibility() == View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            loadData();

        }else{
            if(eventAllRecycleView.getVisibility() ==View.VISIBLE){
                eventAllRecycleView.setVisibility(View.GONE);
            }
            if(v_conProbelm.getVisibility() ==View.GONE){
                v_conProbelm.setVisibility(View.VISIBLE);
            }

        }

        // The retry listener is attached on both the online and offline paths, so the view
        // responds whenever it becomes visible later.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        return view;
    }

    /**
     * Builds the same URL on every call from the app_id and api_key string resources, so reloads
     * always hit one endpoint.
     */
    private void loadData(){

        apiUrl="http://api.events.example/index.php/v2/app_events?appid="
                + getString(R.string.app_id)
                + "&appkey="
                + getString(R.string.api_key);

        getData(apiUrl);
    }

    /**
     * tabsInfoList is local to each call, so every response starts from an empty tab list, unlike
     * eventListArrayList, which lives in the fragment.
     */
    private void getData(final String apiUrl) {
        final List<TabsInfo> tabsInfoList = new ArrayList<>();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                apiUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        System.out.println("Event data" + jsonObject);

                        // A null response is ignored, leaving the progress bar and views
                        // unchanged.
                        if ((jsonObject != null)) {
                            try {
                                // Both "events" and "tabs" are required; if either is missing, the
                                // JSONException reaches the outer catch, which only hides the
                                // progress bar.
                                JSONArray jsonArray = jsonObject.getJSONArray("events");
                                System.out.println("@@@event all data"+jsonArray);

                                JSONArray tabsArray = jsonObject.getJSONArray("tabs");
                                System.out.println("tabs data"+tabsArray.length());

                                try{
                                    // optString yields an empty string when "app_privacy" is
                                    // absent, so a missing key counts as public.
                                    String appPrivacy  = jsonObject.optString("app_privacy");

                                    // Login is skipped only for a non-null user who either has the
                                    // fixed user ID or is a verified user; a null user therefore
                                    // always needs login.
                                    boolean loginNotRequired = user != null && ("14396721".equals(user.getUserID()) || user.isVerifiedUser());
                                    // A private app with login required replaces add_more_fragment
                                    // with Login (showLoginPage "3") and stops here, so no tabs or
                                    // events are parsed or saved.
                                    if((appPrivacy.equals("1") || appPrivacy.equals(1)) && !loginNotRequired){
                                        System.out.println("it is going private");
                                        Login newFragment = new Login();
                                        Bundle arguments=new Bundle();
                                        arguments.putString("showLoginPage","3");
                                        newFragment.setArguments(arguments);
                                        getActivity().getSupportFragmentManager().
                                                beginTransaction().replace(R.id.add_more_fragment, newFragment).
                                                commit();
                                        return;
                                    }
                                }catch (Exception e){
                                    // Any exception in the privacy check also ends handling,
                                    // without touching the progress bar or the list.
                                    e.printStackTrace();
                                    return;
                                }
                                // a malformed tab ends the tab list
                                try {
                                    // Each tab is an array of id, name and sequence at indices 0
                                    // to 2, plus an object at index 3 whose "detail" holds type,
                                    // value and published. For example,
                                    // ["5","News","2",{"detail":{"type":"web","value":"x","published":"1"}}]
                                    // fills all six TabsInfo fields. Blank strings leave the
                                    // matching field unset.
                                    for (int i = 0; i < tabsArray.length(); i ++) {
                                        TabsInfo tabsData = new TabsInfo();
                                        JSONArray tab = tabsArray.getJSONArray(i);
                                        String tabsId = tab.getString(0);
                                        String tabName = tab.getString(1);
                                        String tabsSeq = tab.getString(2);

                                        if(StringChecker.isNotBlank(tabsId)){
                                            tabsData.setTabId(tabsId);
                                        }
                                        if(StringChecker.isNotBlank(tabName)){
                                            tabsData.setTabName(tabName);
                                        }
                                        if(StringChecker.isNotBlank(tabsSeq)){
                                            tabsData.setTabSeq(tabsSeq);
                                        }

                                        // A missing or malformed index 3 only skips the detail
                                        // fields; the tab is still added below with its id, name
                                        // and sequence.
                                        try {
                                            JSONObject tabDetail = tab.getJSONObject(3);

                                            String type =tabDetail.getJSONObject("detail").getString("type");
                                            if(StringChecker.isNotBlank(type)){
                                                tabsData.setType(type);
                                            }
                                            String value =tabDetail.getJSONObject("detail").getString("value");
                                            if(StringChecker.isNotBlank(value)){
                                                tabsData.setValue(value);
                                            }
                                            String published =tabDetail.getJSONObject("detail").getString("published");
                                            if(StringChecker.isNotBlank(published)){
                                                tabsData.setPublish(published);
                                            }


                                            System.out.println("tabs data all"+tabsId+tabName+tabsSeq+type+value+published);
                                        }catch (JSONException e){
                                            System.out.println("tabs data all ex"+e.getMessage());
                                            e.printStackTrace();
                                        }
                                        System.out.println("tabs data all"+tabsId+tabName+tabsSeq);
                                        tabsInfoList.add(tabsData);

                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                TabsDataController tabsDataController = new TabsDataController();
                                // With no tabs at all the progress bar is hidden, "No more Tabs
                                // found" is shown and events are not processed; otherwise the tabs
                                // are saved before any navigation so MainActivity can read them.
                                if(tabsInfoList.size()==0){
                                    if(progressBar.getVisibility() ==View.VISIBLE){
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if(default_message.getVisibility() ==View.GONE){
                                        default_message.setVisibility(View.VISIBLE);
                                    }
                                    default_message.setText("No more Tabs found");
                                    return;
                                }else{
                                    tabsDataController.SaveTabsData(tabsInfoList,getContext());
                                }


                                System.out.println("@@@ Getcheck point");

                                // Single-event shortcut: when there is exactly one event, or the
                                // user has the fixed user ID, only the first event is used. Its
                                // privacy and edition id are stored on the user when present, and
                                // then mainScreen opens the main screen without building the list.
                                if(jsonArray.length()==1||user.getUserID().equals("14396721")){
                                    JSONObject eventJson = jsonArray.getJSONObject(0);
                                    String id =eventJson.getString("event_id");


                                    try {
                                        String eventPrivacy = eventJson.getString("event_privacy");
                                        user.setEventPrivacy(eventPrivacy);

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        String edition_id = eventJson.getString("edition_id");
                                        user.setEditionID(edition_id);

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                    mainScreen(id,tabsInfoList);
                                    return;
                                }else{
                                    // Several events: the toolbar title asks the user to pick one,
                                    // and every event becomes a row.
                                    toolbar.setTitle("Select Event");
                                }

                                // event_name, event_id and both dates are required per event. A
                                // missing one throws out of the loop to the outer catch, so rows
                                // added before it stay in the list but the adapter is never
                                // attached.
                                for(int i =0;i<jsonArray.length();i++){
                                    JSONObject eventJson = jsonArray.optJSONObject(i);

                                    EventList eventList = new EventList();
                                    String eventName = eventJson.getString("event_name");
                                    eventList.setEventName(eventName);
                                    String eventid = eventJson.getString("event_id");
                                    eventList.setEventId(eventid);
                                    // Privacy and edition id fall back to an empty string when
                                    // blank, but remain unset when the key is missing, because the
                                    // catch only logs.
                                    try {
                                        String event_privacy = eventJson.getString("event_privacy");
                                        if(StringChecker.isNotBlank(event_privacy)){
                                            eventList.setEvent_privacy(event_privacy);
                                        }else{
                                            eventList.setEvent_privacy("");
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        String country = eventJson.getString("event_country");
                                        eventList.setCountryName(country);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                    try {
                                        String city = eventJson.getString("event_city");
                                        eventList.setCityName(city);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }


                                    try {
                                        String edition_id = eventJson.getString("edition_id");
                                        if(StringChecker.isNotBlank(edition_id)){
                                            eventList.setEdition_id(edition_id);
                                        }else{
                                            eventList.setEdition_id("");
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    // The logo prefers "wrapper_two_by_one" and falls back to
                                    // "event_wrapper_image" when it is blank or missing. If the
                                    // fallback key is missing too, the getString inside the catch
                                    // throws to the outer handler.
                                    try {
                                        String webUrl = eventJson.getString("wrapper_two_by_one");
                                        if(StringChecker.isNotBlank(webUrl)){
                                            eventList.setLogoUrl(webUrl);
                                        }else{
                                            webUrl = eventJson.getString("event_wrapper_image");
                                            eventList.setLogoUrl(webUrl);
                                        }
                                    }catch (JSONException e){
                                        eventList.setLogoUrl(eventJson.getString("event_wrapper_image"));
                                        e.printStackTrace();
                                    }

                                    String startDate = eventJson.getString("event_start_date");
                                    String endDate = eventJson.getString("event_end_date");
                                    // Datepicker splits the start and end date strings into day,
                                    // month and year parts, which are used for the row's date text
                                    // and month label.
                                    Datepicker datepicker = new Datepicker(startDate,endDate);

                                    eventList.setEventDate(datepicker.eventStartDate+"-"+datepicker.eventEndDate+" "+datepicker.getEventMonth()+" "+datepicker.eventEndYear);
                                    eventList.setEventDate(datepicker.eventStartDate+"-"+datepicker.eventEndDate);
                                    // Month label: when both years match, it is the month alone;
                                    // when they differ, it is the month followed by
                                    // "startYear-endYear", as in the month name, a space, and then
                                    // the two years joined by a hyphen.
                                    if(datepicker.getEventStartYear().equals(datepicker.eventEndYear)){
                                        eventList.setEvent_month(datepicker.getEventMonth());
                                    }else{
                                        eventList.setEvent_month(datepicker.getEventMonth()+" "+datepicker.eventStartYear+"-"+datepicker.eventEndYear);
                                    }

                                    eventListArrayList.add(eventList);

                                }
                                // An empty events array shows "No more events found" and returns
                                // before the adapter is attached.
                                if(eventListArrayList.size()==0){
                                    if(progressBar.getVisibility() ==View.VISIBLE){
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if(default_message.getVisibility() ==View.GONE){
                                        default_message.setVisibility(View.VISIBLE);
                                    }
                                    default_message.setText("No more events found");
                                    return;
                                }

                                // Success path: stop the swipe spinner, hide the progress bar,
                                // attach the adapter, and make the list visible again, since
                                // onRefresh and the offline path may have hidden it.
                                if(swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                if(progressBar.getVisibility() ==View.VISIBLE){
                                    progressBar.setVisibility(View.GONE);
                                }


                                // The same adapter instance is attached on every successful load;
                                // it reads the shared list, which now holds the newly parsed rows.
                                eventAllRecycleView.setAdapter(adapter);




                                if(eventAllRecycleView.getVisibility() ==View.GONE){
                                    eventAllRecycleView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                            }

                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // BaseActivity.getMessage turns the Volley error into display text.
                        // Progress and refresh indicators are always stopped before it is shown.
                        System.out.println("error in network" + volleyError.getMessage());
                        BaseActivity baseActivity = new BaseActivity();
                        String message = baseActivity.getMessage(volleyError);
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // The exact text "No Internet connection." with an empty list replaces the
                        // list with the connection-problem view; with rows already shown, it
                        // appears as a Snackbar instead, as does every other message.
                        if (message.equals("No Internet connection.")) {
                            if(eventListArrayList.size()==0) {
                                if(eventAllRecycleView.getVisibility() ==View.VISIBLE){
                                    eventAllRecycleView.setVisibility(View.GONE);
                                }

                                if(v_conProbelm.getVisibility() ==View.GONE){
                                    v_conProbelm.setVisibility(View.VISIBLE);
                                }

                            }else{
                                Snackbar.make(coordinatorLayout,
                                        message,
                                        Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                        }


                    }
                }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header sent is User-Agent, set to the string read from AppController in
                // onCreateView.
                Map<String, String> headers = new HashMap<String, String>();
                AppController.getInstance().getPackageVersion("abc");
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
    /**
     * When online, the connection view is hidden and the list and progress bar are shown before
     * reloading; when still offline, the connection view stays visible and nothing is requested.
     */
    public void retry(){
        if(ConnectionProvider.isConnectingToInternet(getContext())){
            if(v_conProbelm.getVisibility() ==View.VISIBLE){
                v_conProbelm.setVisibility(View.GONE);
            }
            if(eventAllRecycleView.getVisibility() ==View.GONE){
                eventAllRecycleView.setVisibility(View.VISIBLE);
            }if(progressBar.getVisibility() ==View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
            loadData();

        }else{
            if(v_conProbelm.getVisibility() ==View.GONE){
                v_conProbelm.setVisibility(View.VISIBLE);
            }

        }
    }

    private void onBackPressed() {
    }

    /**
     * Reports a screen view named from the package name plus ",Events List" each time the fragment
     * resumes, before the superclass call.
     */
    @Override
    public void onResume() {
        // Screen start tracking
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+",Events List");
        super.onResume();

    }

    /**
     * Clearing first means the reload does not add rows on top of the old ones; the list stays
     * hidden until a successful response shows it again.
     */
    @Override
    public void onRefresh() {
        eventListArrayList.clear();
        if(eventAllRecycleView.getVisibility() ==View.VISIBLE){
            eventAllRecycleView.setVisibility(View.GONE);
        }
        loadData();
    }
    /**
     * Called only after the empty-tabs check has returned, so tabsInfoList.get(0) has an element.
     * The chosen event id and an event count of 1 are saved on the user before MainActivity starts
     * with tabDataRefresh set to false.
     */
    private void mainScreen(String eventid, List<TabsInfo> tabsInfoList) {
        System.out.println("It is in main screen call"+ tabsInfoList.get(0).getTabId()+tabsInfoList);
        user.setEvent_id(eventid);
        user.setEventCount(1);
        AppController.getInstance().saveUser(user);
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("tabDataRefresh", false);
        startActivity(intent);
    }
    /**
     * Fills the splash screen from cached splash data: the event name only when it is non-blank,
     * and the sponsor row only when all three image URLs are non-blank; otherwise the row is
     * hidden. The splash views are looked up here, not in onCreateView, and the splash screen is
     * then made visible.
     */
    private void showSplash(SplashData splashData) {

        eventName = (TextView) view.findViewById(R.id.event_name);
        eventDate = (TextView) view.findViewById(R.id.date);
        eventVenue = (TextView) view.findViewById(R.id.place);
        sponsorOne = (NetworkImageView) view.findViewById(R.id.sponsor_one);
        sponsorTwo = (NetworkImageView) view.findViewById(R.id.sponsor_two);
        sponsorThree = (NetworkImageView) view.findViewById(R.id.sponsor_three);
        sponsorsLayout = (LinearLayout) view.findViewById(R.id.sponsors_logo);

        if(StringChecker.isNotBlank(splashData.getEventName())){
            eventName.setText(splashData.getEventName());
        }
        if(StringChecker.isNotBlank(splashData.getImageUrl1()) && StringChecker.isNotBlank(splashData.getImageUrl2())&& StringChecker.isNotBlank(splashData.getImageUrl3())){
           sponsorOne.setImageUrl(splashData.getImageUrl1(), AppController.getInstance().getImageLoader());
           sponsorTwo.setImageUrl(splashData.getImageUrl2(), AppController.getInstance().getImageLoader());
           sponsorThree.setImageUrl(splashData.getImageUrl3(), AppController.getInstance().getImageLoader());
            sponsorsLayout.setVisibility(View.VISIBLE);
        }else {
            sponsorsLayout.setVisibility(View.GONE);
        }
        if(progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.GONE);
        }
        if(splashScreen.getVisibility() == View.GONE){
            splashScreen.setVisibility(View.VISIBLE);
        }

    }



}
