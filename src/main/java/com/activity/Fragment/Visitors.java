/*
 * Shows an event's visitors as a paged ListView. Pages are fetched over HTTP with Volley, parsed
 * with Gson into ResVisitorNew, and turned row by row into SpeakerAndVisitorModel items in
 * VisitorListAdapter. onCreateView builds the view once and calls loadData, which picks the list
 * URL from the event state and hands it to getData; a search goes through searchVisitor instead,
 * and both request paths end in handlePostsList. Paging is driven by scroll callbacks: onScroll
 * records whether the end of the list is visible, and when scrolling stops, isScrollCompleted
 * advances _pageCount and requests the next page of the list or of the current search. The fields
 * _pageCount, hasMorePages, searchText and apiUrl are shared by these paths, so a refresh, a new
 * search or clearing a non-blank search resets the page to 1 and clears the adapter before
 * fetching.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.MainActivity;
import com.adapter.VisitorListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.enums.Connect;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.Connection_Model;
import com.model.EventModel;
import com.model.ResVisitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Visitors extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    Toolbar toolbar;
    private View v_conProbelm;
    private View view;
    private ListView listView;
    private VisitorListAdapter adapter;
    /**
     * Last parsed response, overwritten on every call to handlePostsList.
     */
    ResVisitorNew response;
    private Gson gson;
    private User user;
    /**
     * Sent as the User-Agent header on both the list request and the search request.
     */
    private String header;
    /**
     * apiUrl holds the most recently built request URL and is rebuilt by loadData,
     * isScrollCompleted and searchVisitor; apiUrlWoutQues is appended to the end of every search
     * URL.
     */
    private String apiUrl, apiUrlWithQes, apiUrlWoutQues;
    private LinearLayout ll_loader;
    private TextView tv_default;
    /**
     * Set by handlePostsList from the size of the last non-empty page and cleared once a next page
     * is requested, so it gates paging in isScrollCompleted.
     */
    private boolean hasMorePages = false;
    private EventModel eventModel;
    /**
     * One-based page number sent as the page parameter; each next-page request increments it, and
     * a refresh, a new search or a cleared search sets it back to 1.
     */
    private int _pageCount = 1;
    /**
     * Read from AppController once per view; loadData compares it with "eventStarted" and
     * "eventOver" to choose the sorted URL.
     */
    private String eventState;
    private RelativeLayout rlMainView;
    private LinearLayout checkInStatus;
    private TextView no_data_footer_txt;
    private View loading_footer_view, no_data_footer_view;
    // Visitor Search Item
    private EditText vistorSearch;
    private Button clear;
    private String searchText;
    private RelativeLayout searchBox;  // Coordinator Layout
    private CoordinatorLayout coordinatorLayout;

    /**
     * Latest scroll state from onScrollStateChanged; paging only proceeds when it is
     * SCROLL_STATE_IDLE.
     */
    private int currentScrollState;
    private int eventStatus;
    /**
     * True when the last visible position reaches the total item count, footers included;
     * recomputed on every onScroll.
     */
    private boolean loadMore;

    // Refresh Layout
    private SwipeRefreshLayout swipeRefreshLayout;

    // speaker and visitor model
    private SpeakerAndVisitorModel SVmodel;

    /**
     * Together these let coach marks wait until the fragment is both started and visible to the
     * user.
     */
    private Boolean isStarted = false, isVisible = false;

    /**
     * Paging in isScrollCompleted is allowed only while this is false; it is set back to false
     * after each response that parses.
     */
    private boolean asynIsRunning = false;

    private TextView cancel;

    private boolean _wating_for_connect = false;

    /**
     * Ensures the coach marks are shown at most once per fragment instance.
     */
    private boolean coachMarksShown;

    /**
     * Timestamps taken when the view is first built and when a page of rows is rendered.
     */
    long viewCreatedTime, dataLoadedTime;

    /**
     * Stays null until the first list response arrives; the error handlers then use it to choose
     * between the full-screen connection view and a short snackbar.
     */
    NetworkResponse lastNetworkResponse = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Remove debug
        VolleyLog.DEBUG = false;
        // The inflated view is kept in a field and reused on later calls, so returning to this
        // fragment keeps its rows and does not refetch; it is detached from the container before
        // being returned again.
        if (view != null) {
            container.removeView(view);
        } else {
            // Everything in this branch runs only on first creation, including wiring listeners
            // and the initial loadData.
            viewCreatedTime = System.currentTimeMillis();
            view = inflater.inflate(R.layout.visitors, container, false);
            coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            gson = new Gson();
            vistorSearch = (EditText) view
                    .findViewById(R.id.search_visitor);
            clear = (Button) view
                    .findViewById(R.id.clearable_button_clear);
            searchBox = (RelativeLayout) view
                    .findViewById(R.id.search_box);

            eventState = AppController.getInstance().getEventStatus();
            rlMainView = (RelativeLayout) view.findViewById(R.id.main_view);
            tv_default = (TextView) view.findViewById(R.id.defualt_message);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.grey_dark);

            // The suffix returned by withoutQuestion is appended to search URLs; the value from
            // UserAgent becomes the request header.
            apiUrlWithQes = AppController.getInstance().withQuestion("abc");
            apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
            header = AppController.getInstance().UserAgent("abc");
            cancel = (TextView) view.findViewById(R.id.cancel);

            checkInStatus = (LinearLayout) view.findViewById(R.id.checkin_status);
            swipeRefreshLayout.setOnRefreshListener(this);
            v_conProbelm = view.findViewById(R.id.con_problem_view);
            tv_default = (TextView) view.findViewById(R.id.defualt_message);
            // The host activity must be MainActivity, otherwise this cast throws; the event model
            // is later used only for the event name on each row.
            eventModel = ((MainActivity) getActivity()).getEventModel();
            // Read from the launching intent's "status" extra, defaulting to 0 when absent.
            eventStatus = getActivity().getIntent().getIntExtra("status", 0);
            AppLog.i("event status =>" + eventStatus);

            listView = (ListView) view
                    .findViewById(R.id.speaker_and_visitor_list);
            ll_loader = (LinearLayout) view
                    .findViewById(R.id.loading_bar_inspeaker);
            loading_footer_view = View.inflate(getActivity(), R.layout.view_footerloading, null);
            no_data_footer_view = View.inflate(getActivity(), R.layout.view_footernodata, null);
            no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);
            // The loading footer is attached before setAdapter, which older Android versions
            // require for footers; handlePostsList removes it once a page arrives.
            listView.addFooterView(loading_footer_view);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);
            gson = new Gson();
            adapter = new VisitorListAdapter(getActivity(),
                    R.layout.visitors_row);
            listView.setAdapter(adapter);
            user = AppController.getInstance().getUser_2();
            _pageCount = 1;

            // refresh if not internet
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });

            // The loader stays visible until the first page or an error comes back.
            if (ll_loader.getVisibility() == View.GONE)
                ll_loader.setVisibility(View.VISIBLE);
            // Returns false so the touch still reaches the EditText for focus and cursor handling;
            // it only reveals the cancel control.
            vistorSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    cancel.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            vistorSearch
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v,
                                                      int actionId, KeyEvent event) {
                            // Offline, no search runs and only a toast appears, leaving the
                            // current rows untouched.
                            if (ConnectionProvider.isConnectingToInternet(getContext())) {

                                // search according to key
                                if (actionId == EditorInfo.IME_ACTION_DONE
                                        || actionId == EditorInfo.IME_ACTION_SEARCH
                                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                                    searchText = vistorSearch.getText()
                                            .toString();
                                    searchVisitor();
                                }
                            } else {
                                Toast toast = Toast.makeText(
                                        getContext(),
                                        "Please check your network setting!! ",
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            return false;
                        }
                    });

            vistorSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // cancel is shown while there is text: typing "a" into an empty box gives
                    // start 0, count 1 (shown), and deleting that last character gives start 0,
                    // count 0 (hidden).
                    if ((start > 0) || (count > 0)) {
                        cancel.setVisibility(View.VISIBLE);
                    } else {
                        cancel.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // With a non-blank query, clearing it also throws away the search results and reloads
            // the full list from page 1; with blank text it only hides the control and empties the
            // box.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).hideKeyboard();
                    searchText = vistorSearch.getText().toString();
                    if (StringChecker.isNotBlank(searchText)) {
                        cancel.setVisibility(View.GONE);
                        searchText = "";
                        vistorSearch.setText(searchText);
                        adapter.clear();
                        _pageCount = 1;
                        ll_loader.setVisibility(View.VISIBLE);
                        loadData();
                    } else {
                        cancel.setVisibility(View.GONE);
                        searchText = "";
                        vistorSearch.setText(searchText);
                    }
                }
            });
            // Runs a search with whatever text is in the box, blank included.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchText = vistorSearch.getText().toString();
                    searchVisitor();
                }
            });

            if (ll_loader.getVisibility() == View.GONE)
                ll_loader.setVisibility(View.VISIBLE);

            loadData();
        }
        return view;
    }                          // End of on create

    /**
     * Builds the page URL for the plain list and fetches it. Once the event has started or is
     * over, the check-in status header is shown and results are sorted by check-in time, newest
     * first, then by location; for example, eventState "eventStarted" with page 2 adds
     * sortBy=checkInTime_desc,atLocation_asc and page=2 with max=30.
     */
    private void loadData() {

        if (!eventState.equals("eventStarted") && !eventState.equals("eventOver")) {
            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER
                    + "index.php/v1/event/visitors/" + getString(R.string.api_key)
                    + "?id=" + user.getEvent_id() + "&profile=public&published=1"
                    + "&user=" + user.getUserID() + "&page=" + _pageCount + "&max=30";
        } else {
            checkInStatus.setVisibility(View.VISIBLE);
            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER
                    + "index.php/v1/event/visitors/" + getString(R.string.api_key)
                    + "?id=" + user.getEvent_id() + "&profile=public" +
                    "&published=1" + "&user=" + user.getUserID()
                    + "&sortBy=checkInTime_desc,atLocation_asc"
                    + "&page=" + _pageCount + "&max=30";
        }

        // Online, any cached entry for this exact URL is removed so the request cannot be answered
        // from the cache; offline, the entry is left in place so a stored copy of this page may
        // still serve the request.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                Cache cache = AppController.getInstance().getRequestQueue().getCache();
                Cache.Entry entry = cache.get(apiUrl);
                if (entry != null) {
                    //remove cache
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData(apiUrl);
        } else {
            getData(apiUrl);
        }

    }

    /**
     * Paging is checked only on scroll-state changes, not on every onScroll, so a request goes out
     * once scrolling settles.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Example: with 30 rows plus the loading footer, totalItemCount is 31; firstVisibleItem 21
        // with 10 visible gives 31, so the end is reached and loadMore becomes true.
        int lastItem = firstVisibleItem + visibleItemCount;
        AppLog.i("last item==>" + lastItem);
        if (lastItem == totalItemCount) {
            this.loadMore = true;
        } else {
            this.loadMore = false;
        }
        showCoachMarks();
    }

    // The coach marks point at the first row, so they wait until it is drawn on the page shown.
    private void showCoachMarks() {
        if (!coachMarksShown && getUserVisibleHint() && adapter != null && adapter.getCoachMarksView() != null) {
            coachMarksShown = true;
            adapter.showCoachMarks();
        }
    }

    /**
     * Requests the next page only when the adapter already holds at least MAX_RESULT rows, no load
     * is marked running, and the list is idle at its end. A non-blank searchText continues the
     * search, otherwise the plain list; in any other idle case the loading footer is removed.
     */
    private void isScrollCompleted() {
        if ((this.adapter.getCount() >= StringUtils.MAX_RESULT)
                && (asynIsRunning == false)) {
            if (this.currentScrollState == SCROLL_STATE_IDLE) {
                // hasMorePages is true only after the last page came back with a full 30 rows, so a
                // short page stops further paging. It is cleared here so that one scroll stop
                // requests exactly one page.
                if (this.loadMore && this.hasMorePages) {
                    if (ll_loader.getVisibility() == View.GONE)
                        ll_loader.setVisibility(View.VISIBLE);
                    listView.addFooterView(loading_footer_view);
                    // Advances the page once, for example from 1 to 2, before the URL is built so
                    // the new number is sent.
                    this._pageCount = ++_pageCount;
                    hasMorePages = false;
                    if (StringChecker.isNotBlank(searchText)) {
                        // Mirrors the URL built by searchVisitor(), with the same already-encoded
                        // searchText and the new page number.
                        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER
                                + "index.php/v1/event/visitors/"
                                + getString(R.string.api_key)
                                + "?id="
                                + user.getEvent_id() + "&user=" + user.getUserID() + "&profile=public"
                                + "&page=" + _pageCount + "&q=" + searchText + apiUrlWoutQues;
                        searchVisitor(apiUrl);
                    } else {
                        loadData();
                    }
                } else {

                    listView.removeFooterView(loading_footer_view);
                    if (listView.getFooterViewsCount() == 0) {
                        no_data_footer_txt.setText("No More Result");
                        listView.removeFooterView(no_data_footer_view);
                    }
                }
            }
        }
    }

    /**
     * Adds one page of results to the adapter and updates the loader, the empty message and the
     * list visibility. Only status code "1" counts as success. A page shorter than MAX_RESULT
     * turns off further paging; for example, 12 rows gives hasMorePages false, while a full page
     * sets it true. Rows are appended, so callers that need a fresh list must clear the adapter
     * first.
     */
    public void handlePostsList(ResVisitorNew visitorResponse) {
        response = visitorResponse;
        if (visitorResponse.status.code.equals("1")) {
            List<ResVisitorNew.Data> list = response.data;
            {
                if (list.size() != 0) {
                    if (list.size() < StringUtils.MAX_RESULT) {
                        hasMorePages = false;
                    } else {
                        hasMorePages = true;
                    }
                    for (ResVisitorNew.Data visitor : list) {
                        SpeakerAndVisitorModel model = new SpeakerAndVisitorModel();
                        model.setName(visitor.name);
                        model.setTitle(visitor.title);
                        model.setUserID(visitor.userId);
                        model.setCity(visitor.location.cityName);
                        model.setCheckInStatus(visitor.checkIn);
                        model.setCheckInTime(visitor.checkInTime);
                        model.setAtLocationStatus(visitor.atLocation);
                        model.setEventID(user.getEvent_id());
                        // The event name is optional on a row: a failure to read it here is
                        // ignored and the row is still added.
                        try {
                            model.setEventName(eventModel.getEventName());
                        } catch (Exception e) {

                        }

                        model.setCountry(visitor.location.countryName);
                        String title = visitor.title;
                        // A blank connect status is stored as "" and no connection id is set,
                        // which onItemClick treats as not connected.
                        if (StringChecker.isNotBlank(visitor.connectStatus)) {
                            model.setConnectStatus(visitor.connectStatus);
                            model.setConnectionId(visitor.connectionId);
                        } else
                            model.setConnectStatus("");

                        // Company name check
                        title = title.trim();
                        AppLog.i("Company Name of Visitor==>" + visitor.connectStatus);
                        if (title.equals("")) {
                            model.setCompany("");
                        } else {
                            model.setCompany(title);
                        }

                        model.setImg_url(visitor.profilePicture);
                        adapter.add(model);
                    }// end of forloop


                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Recorded after each successful page, not only the first.
                    dataLoadedTime = System.currentTimeMillis();
                    listView.removeFooterView(loading_footer_view);
                    if (ll_loader.getVisibility() == View.VISIBLE)
                        ll_loader.setVisibility(View.GONE);
                    if (tv_default.getVisibility() == View.VISIBLE)
                        tv_default.setVisibility(View.GONE);
                    if (rlMainView.getVisibility() == View.GONE) // mainView
                        rlMainView.setVisibility(View.VISIBLE);
                    if (listView.getVisibility() == View.GONE)
                        listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                    // Here the page had rows, so this branch applies only if the adapter still
                    // reports zero items after adding them.
                    if (adapter.getCount() == 0) {
                        if (ll_loader.getVisibility() == View.VISIBLE)
                            ll_loader.setVisibility(View.GONE);
                        tv_default.setVisibility(View.VISIBLE);
                        tv_default.setText("No Attendee Found");
                    }
                } else {
                    // An empty page on top of existing rows changes nothing but ends a refresh. The
                    // empty message is shown only when no rows exist at all.
                    swipeRefreshLayout.setRefreshing(false);
                    if (adapter.getCount() == 0) {
                        if (ll_loader.getVisibility() == View.VISIBLE)
                            ll_loader.setVisibility(View.GONE);
                        if (rlMainView.getVisibility() == View.GONE) // mainView
                            rlMainView.setVisibility(View.VISIBLE);
                        if (tv_default.getVisibility() == View.GONE)
                            tv_default.setVisibility(View.VISIBLE);
                        tv_default.setText("No Attendee Found");
                    }
                }
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (ll_loader.getVisibility() == View.VISIBLE)
                ll_loader.setVisibility(View.GONE);
            if (rlMainView.getVisibility() == View.GONE) // mainView
                rlMainView.setVisibility(View.VISIBLE);
            if (tv_default.getVisibility() == View.GONE)
                tv_default.setVisibility(View.VISIBLE);
            tv_default.setText("No Attendee Found");
        }
    }

    // method for retry
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }

            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                    "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    });
            snackbar.show();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact result code is handled; when the returned extras carry request_sent as
        // true, the whole list is refetched from page 1.
        if (resultCode == 5552) {
            if (data.getExtras().getBoolean("request_sent")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        // Reports a screen view named from the package value plus ",Visitors" each time the
        // fragment resumes.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")
                + "," + "Visitors");
        super.onResume();
    }

    /**
     * Chooses the action from the row's connect status. A pending row or an unrecognised status
     * goes to clickonConnectBtn, which only warns when the row is the current user. A "confirmed"
     * row, or a friend row that is not the current user, opens ChatActivity with the row's
     * connection id under "id". Any exception raised while handling the click is swallowed, so the
     * click then does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {


        // The current user is re-read on every click rather than relying on the copy loaded with
        // the view.
        user = AppController.getInstance().getUser_2();
        try {
            this.SVmodel = (SpeakerAndVisitorModel) parent
                    .getItemAtPosition(position);
            AppLog.d("connect status =>" + SVmodel.getConnectStatus());
            if (SVmodel.getConnectStatus().equals(Connect.PENDING.getStatus())) {
                clickonConnectBtn();
            } else if ((user != null &&
                    (!user.getUserID().equals(SVmodel.getUserID()) &&
                            SVmodel.getConnectStatus().equals(Connect.FRIEND.getStatus())))
                    || SVmodel.getConnectStatus().equals("confirmed")) {
                Connection_Model model = new Connection_Model();
                model.setTitle(SVmodel.getTitle());
                model.setConnectionId(SVmodel.getConnectionId());
                model.setImg_url(SVmodel.getImg_url());
                model.setName(SVmodel.getName());
                model.setNote(false);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("id", SVmodel.getConnectionId());
                startActivity(intent);
            } else {
                clickonConnectBtn();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads SVmodel, so it must be called after onItemClick has set it; for rows other than the
     * user's own it does nothing.
     */
    private void clickonConnectBtn() {
        if (user != null && SVmodel.getUserID().equals(user.getUserID())) {
            Toast.makeText(getActivity(),
                    "This is you.Connect to people from the visitor list.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one page through CacheRequest with a cache time of 5 * 60 * 1000 ms, that is 300000
     * ms or five minutes, decodes the body with the charset from the response headers, and passes
     * the parsed result to handlePostsList. A decoding or JSON error shows the empty message
     * instead of rows.
     */
    private void getData(String apiUrl) {

        CacheRequest req = new CacheRequest(Request.Method.GET, apiUrl,
                5 * 60 * 1000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                if (response != null) {
                    // Marks that at least one response has arrived, so later failures show a
                    // snackbar instead of the full-screen connection view.
                    lastNetworkResponse = response;
                    ResVisitorNew res = new ResVisitorNew();
                    String json = null;
                    try {
                        json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (json != null) {
                        try {
                            res = gson.fromJson(json, ResVisitorNew.class);
                            AppLog.d("visitor=>" + gson.toJson(res));
                            // asynIsRunning is reset only after handlePostsList returns, and is
                            // not reached if parsing throws.
                            handlePostsList(res);
                            asynIsRunning = false;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (ll_loader.getVisibility() == View.VISIBLE)
                                ll_loader.setVisibility(View.GONE);
                            tv_default.setVisibility(View.VISIBLE);
                            tv_default.setText("No Attendee Found");
                        }
                    } else {
                        if (ll_loader.getVisibility() == View.VISIBLE)
                            ll_loader.setVisibility(View.GONE);
                        tv_default.setVisibility(View.VISIBLE);
                        tv_default.setText("No Attendee Found");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (ll_loader.getVisibility() == View.VISIBLE)
                    ll_loader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // BaseActivity.getMessage turns the Volley error into the user-facing text
                // compared and shown below.
                String message = new BaseActivity().getMessage(error);
                // The full-screen connection view replaces the list only when nothing has ever
                // loaded and the message is exactly "No Internet connection."; otherwise the
                // existing rows stay and the message appears briefly.
                if (lastNetworkResponse == null && message.equals("No Internet connection.")) {
                    if (listView.getVisibility() == View.VISIBLE)
                        listView.setVisibility(View.GONE);
                    if (v_conProbelm.getVisibility() == View.GONE)
                        v_conProbelm.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(coordinatorLayout,
                            message, Snackbar.LENGTH_SHORT).show();
                }
            }
        }) {
            // Both request types send only a User-Agent header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // Requests are queued under the tag "visitor_list", separate from searches.
        AppController.getInstance()
                .addToRequestQueue(req, "visitor_list");

    }


    // Creates a new Visitors fragment
    public static Visitors newInstance(String text) {

        Bundle b = new Bundle();

        Visitors f = new Visitors();
        f.setArguments(b);

        return f;
    }

    /**
     * Online, pull-to-refresh discards all rows and the search text, hides the list until
     * handlePostsList shows it again, and reloads from page 1. Offline, it stops the spinner and
     * offers Retry, which goes through retry() rather than back here.
     */
    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            ll_loader.setVisibility(View.GONE);
            _pageCount = 1;
            adapter.clear();
            adapter.notifyDataSetChanged();
            searchText = "";
            vistorSearch.setText(searchText);

            if (listView.getVisibility() == View.VISIBLE)
                listView.setVisibility(View.GONE);
            loadData();
        } else {
            final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                    "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    });
            snackbar.show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Runs a search request for a prepared URL with a plain JsonObjectRequest, bypassing the cache
     * step used by getData, and feeds the parsed JSON through the same handlePostsList path as the
     * list. Paging calls this directly with a new page URL, while searchVisitor() prepares page 1.
     */
    private void searchVisitor(final String url) {

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            ResVisitorNew res = new ResVisitorNew();
                            if (response != null) {
                                try {
                                    // The JSONObject is turned back into text so Gson can map it
                                    // onto the same ResVisitorNew model as the list response.
                                    res = gson.fromJson(String.valueOf(response),
                                            ResVisitorNew.class);
                                    AppLog.d("visitor=>" + gson.toJson(res));
                                    handlePostsList(res);
                                    asynIsRunning = false;
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    if (ll_loader.getVisibility() == View.VISIBLE)
                                        ll_loader.setVisibility(View.GONE);
                                    tv_default.setVisibility(View.VISIBLE);
                                    tv_default.setText("No Attendee Found");
                                }
                            } else {
                                if (ll_loader.getVisibility() == View.VISIBLE)
                                    ll_loader.setVisibility(View.GONE);
                                tv_default.setVisibility(View.VISIBLE);
                                tv_default.setText("No Attendee Found");
                            }
                        } else {
                            ConnectionProvider.isConnectingToInternet(getContext());
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (ll_loader.getVisibility() == View.VISIBLE)
                    ll_loader.setVisibility(View.GONE);
                String message = new BaseActivity().getMessage(error);
                // This error handler checks live connectivity rather than matching the message
                // text. Before any response has arrived, being offline switches to the connection
                // view; otherwise the search box and the list that searchVisitor hid come back.
                if (lastNetworkResponse == null && !ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (listView.getVisibility() == View.VISIBLE)
                        listView.setVisibility(View.GONE);
                    if (v_conProbelm.getVisibility() == View.GONE)
                        v_conProbelm.setVisibility(View.VISIBLE);
                } else {
                    rlMainView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    Snackbar.make(coordinatorLayout,
                            message, Snackbar.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // Queued under the tag "visitor_search", separate from list requests.
        AppController.getInstance()
                .addToRequestQueue(req, "visitor_search");

    }

    /**
     * Starts a new search from searchText. It hides the main view and the list behind the loader
     * until handlePostsList or the error handler shows them again, resets to page 1, clears the
     * adapter before the request so results replace the current rows, and hides the keyboard.
     * Offline, only a toast is shown.
     */
    private void searchVisitor() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }
            if (rlMainView.getVisibility() == View.VISIBLE) {
                rlMainView.setVisibility(View.GONE);
            }
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
            _pageCount = 1;
            // Spaces in the query are rewritten. A query ending in a space is trimmed first
            // ("john smith " becomes "john+smith"). Otherwise, each space becomes '+' ("john smith"
            // becomes "john+smith").
            if (searchText.endsWith(" ")) {
                searchText = searchText.trim().replace(" ", "+");
            } else {
                searchText = searchText.replace(" ", "+");
            }

            // searchText is placed into the q parameter after the space replacement above, and the
            // apiUrlWoutQues suffix ends the URL.
            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER
                    + "index.php/v1/event/visitors/"
                    + getString(R.string.api_key) + "?id=" + user.getEvent_id() + "&user="
                    + user.getUserID() + "&profile=public&page=" + _pageCount + "&q=" + searchText
                    + apiUrlWoutQues;

            adapter.clear();
            searchVisitor(apiUrl);
            ((MainActivity) getActivity()).hideKeyboard();
        } else {
            Toast toast = Toast.makeText(getContext(),
                    "Please check your network setting!! ",
                    Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * If the fragment is already started when it becomes visible, the coach marks get a chance to
     * appear immediately rather than waiting for the next scroll.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (isStarted && this.isVisible) {
            showCoachMarks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStarted is set here, so setUserVisibleHint only tries the coach marks after this
        // point.
        this.isStarted = true;
        if (isStarted && this.isVisible) {

        }
    }
}
