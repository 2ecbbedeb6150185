/*
 * Shows a paged, searchable and sortable list of exhibitors for the user's event, and lets the
 * user bookmark exhibitors, request meetings with them and send a stall booking request. Browsing
 * goes through loadData and getData (a CacheRequest), and searching goes through searchExhibitor
 * (a JsonObjectRequest). Both parse the body with Gson into ResExhibitorNew and pass it to
 * handlePostsList, which appends ExhibitorModel items to exhibitorList. The inner adapter reads
 * that same list to draw rows. The paging flags _pageCount, onScroll, loadMore and dataLoaded are
 * shared between the scroll callbacks and handlePostsList, and they decide when the next page is
 * requested. A new search, cancel, refresh or sort change clears the list and sets _pageCount back
 * to 1 before it sends a request.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.ExhibitorsSearchApi;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.adapter.VenueListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.CoachMarkScreenData;
import com.model.EventModel;
import com.model.ExhibitorModel;
import com.model.ResExhibitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The fragment is its own refresh, scroll, item-click and date-picker listener, so onCreateView
 * and showScheduleMeetingDialog register it with this instead of separate listener objects.
 */
public class Exhibitors extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DatePickerListener {

    /**
     * Holds the last parsed page. handlePostsList overwrites it before the UI-thread runnable
     * reads it, so if two responses arrive close together, the runnable reads whichever was stored
     * last.
     */
    ResExhibitorNew resExhibitors;
    private View view;
    private ListView listView;
    private ExhibitorListAdapter adapter;
    private RelativeLayout ll_loader;
    private View loading_footer_view;
    private String apiUrl;
    /**
     * Empty while browsing. A non-blank value makes isScrollCompleted page through the search URL
     * instead of loadData, and makes an empty page show the "0 result found" message.
     */
    private String searchText = "";
    /**
     * Set by onScroll to true only while the last adapter position, footers included, is on
     * screen.
     */
    private boolean loadMore;
    /**
     * Sent as the page= parameter. It starts at 1, only isScrollCompleted increases it, and
     * search, cancel, refresh and sort changes set it back to 1.
     */
    private int _pageCount = 1;
    /**
     * True once a request fails, a body fails to parse, or a later browse page comes back empty.
     * While it is true, isScrollCompleted requests no further page. handlePostsList sets it back
     * to false for each item it receives.
     */
    private boolean dataLoaded;
    private TextView default_Msg;
    private GuideView.Builder builder;
    private List<ExhibitorModel> exhibitorList;
    private User user;
    private String eventID;
    private RelativeLayout rlMainView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View v_conProbelm;
    private EditText searchExhibitors;
    private View no_data_footer_view;
    private TextView no_data_footer_txt;
    private ImageView cross;
    /**
     * Appended to the end of every list and search URL built in this fragment. apiUrlWithQes is
     * only filled in onCreateView.
     */
    private String apiUrlWoutQues;
    private String apiUrlWithQes;
    private String userAgent;
    private RelativeLayout searchBox;
    private TextView cancel, wantToExhibit;
    private ImageView filter;
    private LinearLayout filterView;
    private Animation open, close;
    private AppCompatCheckBox nameSort, boothSort, defaulSort;
    /**
     * The value sent as sortBy by loadData. filterData sets it, and an empty string gives the
     * server's default order.
     */
    private String sortType = "";
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    /**
     * lastNetworkResponse stays null until getData receives a response. Both error handlers show
     * the full-screen connection view only while it is still null.
     */
    String responseText = null;
    NetworkResponse lastNetworkResponse = null;
    private boolean asynIsRunning = false;
    private int currentScrollState;
    /**
     * True when the last page received held at least StringUtils.MAX_RESULT items, meaning another
     * page may follow. isScrollCompleted clears it when it asks for that page so the same page is
     * not requested twice.
     */
    private boolean onScroll;
    DateTime jodaStartDate, jodaTEndDate;
    /**
     * selectedOption indexes stallOptions. A value of -1 means no choice was made yet, and because
     * stallOptions has a single entry, index 0 is the stall booking request.
     */
    int selectedOption;
    CharSequence[] stallOptions;
    private EventModel eventModel;
    private final String SCREEN_NAME = "Exhibitor-LIST SCREEN";
    /**
     * selectedMeetingDate is written only by onDateSelected for an accepted date and keeps its
     * value across dialogs. The schedule button does nothing while it is blank.
     */
    String selectedTimeSlot, selectedMeetingDate;
    private VenueListAdapter timeScheduleAdapter, venueScheduleAdapter;
    /**
     * Holds the three slot labels shown in the meeting dialog. It is rebuilt each time the dialog
     * opens, and the position of a label is the index that makeConnectionAuth turns into meeting
     * and time values.
     */
    private List<String> timeSlotExhibitor = new ArrayList<>();
    private HorizontalPicker picker;
    /**
     * The slot index used by makeConnectionAuth: 0 gives 09:00 to 12:00, 1 gives 12:00 to 15:00,
     * and any other value gives 15:00 to 18:00. It starts at 0 and keeps the last tap across
     * dialogs.
     */
    int selectedTimeSlotIndex = 0;
    /**
     * Set by the adapter from the row inflated for position 1, and used as the second target in
     * the coach-mark chain.
     */
    private RelativeLayout coachMarks;
    private GuideView mGuideView;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them. It fills
     * the single stall option and marks that nothing is selected yet.
     */
    public Exhibitors() {
        stallOptions = new CharSequence[]{
                "Stall Booking Request"
        };
        selectedOption = -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field. When the fragment's view is created again, that
        // same view is detached from its old parent and returned, so setup, listeners and the
        // loaded list are kept and the else branch runs only once per instance.
        if (view != null) {
            container.removeView(view);
        } else {
            view = inflater.inflate(R.layout.exhibitors, container, false);
            exhibitorList = new ArrayList<>();
            rlMainView = (RelativeLayout) view.findViewById(R.id.main_view);
            v_conProbelm = view.findViewById(R.id.con_problem_view);
            cross = (ImageView) view.findViewById(R.id.clearable_button_clear);
            default_Msg = (TextView) view.findViewById(R.id.defualt_message);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
            apiUrlWithQes = AppController.getInstance().withQuestion("abc");
            apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
            userAgent = AppController.getInstance().UserAgent("abc");
            ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);
            searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
            wantToExhibit = (TextView) view.findViewById(R.id.want_to_exhibit);
            // eventModel supplies the event's start and end dates and month names for the meeting
            // dialog and the out-of-range date toast.
            eventModel = AppController.getInstance().getEventModel();
            // The stall-booking link is shown only when the app_id string resource equals "-1".
            // The adapter applies the same check to each row's invite button.
            if (getString(R.string.app_id).equals("-1")) {
                wantToExhibit.setVisibility(View.VISIBLE);
            }
            filterView = (LinearLayout) view.findViewById(R.id.filter_view);
            open = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
            close = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
            nameSort = (AppCompatCheckBox) view.findViewById(R.id.name_sort);
            boothSort = (AppCompatCheckBox) view.findViewById(R.id.booth_sort);
            defaulSort = (AppCompatCheckBox) view.findViewById(R.id.default_sort);
            listView = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
            ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);


            // Both footers are inflated once and reused. The loading footer is added before the
            // first page and removed by handlePostsList or isScrollCompleted, and
            // isScrollCompleted adds it back when it asks for more.
            loading_footer_view = View.inflate(getActivity(), R.layout.view_footerloading, null);
            no_data_footer_view = View.inflate(getActivity(), R.layout.view_footernodata, null);
            no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);
            searchExhibitors = (EditText) view.findViewById(R.id.search_exhibitors);
            // The adapter gets this same exhibitorList object and reads it directly in getCount
            // and getItem. Rows therefore change only when this fragment changes exhibitorList and
            // then calls notifyDataSetChanged.
            adapter = new ExhibitorListAdapter(getContext(), R.layout.exhibitors_row, exhibitorList, this);
            user = AppController.getInstance().getUser_2();
            cancel = (TextView) view.findViewById(R.id.cancel);

            filter = (ImageView) view.findViewById(R.id.filter);
            eventID = user.getEvent_id();
            listView.setTextFilterEnabled(true);
            listView.setAdapter(adapter);
            // Footers count toward totalItemCount in onScroll. With the loading footer attached,
            // loadMore only becomes true when the footer itself is on screen.
            listView.addFooterView(loading_footer_view);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);

            // Touching the search box shows cancel and hides the filter icon. Returning false lets
            // the EditText still handle the touch, so it takes focus and places the cursor.
            searchExhibitors.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    cancel.setVisibility(View.VISIBLE);
                    filter.setVisibility(View.GONE);
                    return false;
                }
            });


            // Toggles the sort panel. Opening starts the open animation before showing the panel.
            // Closing only attaches the close animation and hides the panel at once.
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterView.getVisibility() == View.GONE) {
                        filterView.startAnimation(open);
                        filterView.setVisibility(View.VISIBLE);
                    } else {
                        filterView.setAnimation(close);
                        filterView.setVisibility(View.GONE);
                    }

                }
            });

            filterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    System.out.println("userverify");
                    if (!hasFocus) {
                        filterView.startAnimation(close);
                    }
                }
            });

            wantToExhibit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showExhibitView();

                }
            });


            // On a search, next or done key, this resets to page 1, clears the list and requests
            // the first search page. Spaces are handled in two ways: "red cars" becomes
            // "red+cars", but when the text ends with a space every space is removed, so "red cars
            // " becomes "redcars". Returning false leaves the keyboard's default action in place.
            searchExhibitors.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (ConnectionProvider.isConnectingToInternet(getContext())) {
                        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                                || (actionId == EditorInfo.IME_ACTION_NEXT)
                                || (actionId == EditorInfo.IME_ACTION_DONE)) {

                            if (ll_loader.getVisibility() == View.GONE) {
                                ll_loader.setVisibility(View.VISIBLE);
                            }
                            if (rlMainView.getVisibility() == View.GONE) {
                                rlMainView.setVisibility(View.VISIBLE);
                            }
                            listView.setVisibility(View.GONE);
                            System.out.println("------add++--------");
                            _pageCount = 1;
                            exhibitorList.clear();
                            searchText = searchExhibitors.getText().toString();
                            if (searchText.endsWith(" ")) {
                                searchText = searchText.replace(" ", "");
                            } else {
                                searchText = searchText.replace(" ", "+");
                            }
                            System.out.println("search text" + searchText);
                            apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" + getString(R.string.api_key) + "?" + "id=" + eventID + "&" + "user=" + user.getUserID() + "&" + "edition=" + user.getEditionID()
                                    + "&" + "q=" + searchText + "&" + "page=" + _pageCount + "&" + "max=" + StringUtils.MAX_RESULT + apiUrlWoutQues;

                            System.out.println("search api" + apiUrl);
                            searchExhibitor(apiUrl);
                        }

                    } else {
                        Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

            });


            searchExhibitors.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Both values are 0 when the change starts at position 0 and inserts nothing,
                    // for example when the whole text is cleared, so cancel is hidden. Deleting
                    // the last character of "ab" gives start 1, so cancel stays visible.
                    if (start <= 0 && count <= 0) {

                        cancel.setVisibility(View.GONE);
                    } else {
                        cancel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            System.out.println("checked in data"+nameSort.isChecked()+boothSort.isChecked());
            // The three checkboxes work like a radio group. Checking one unchecks the other two
            // and reloads with its sort. Unchecking name while booth is checked reloads with
            // booth. Unchecking with nothing left checked falls back to the default sort and
            // checks the default box again. The panel is closed in every case.
            nameSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (nameSort.isChecked()) {
                        boothSort.setChecked(false);
                        defaulSort.setChecked(false);
                        filterData(nameSort.isChecked(), "nameSort");

                    }else if(boothSort.isChecked()){
                        filterData(nameSort.isChecked(), "boothSort");
                    }else{
                        filterData(nameSort.isChecked(), "defaultSort");
                        defaulSort.setChecked(true);
                    }

                    filterView.setAnimation(close);
                    filterView.setVisibility(View.GONE);

                }
            });

            // Same rules as the name checkbox, with the roles of name and booth swapped.
            boothSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (boothSort.isChecked()) {
                        nameSort.setChecked(false);
                        defaulSort.setChecked(false);
                        filterData(boothSort.isChecked(), "boothSort");
                    }else if(nameSort.isChecked()){
                        filterData(boothSort.isChecked(), "nameSort");
                    }else{
                        filterData(boothSort.isChecked(), "defaultSort");
                        defaulSort.setChecked(true);
                    }
                    filterView.setAnimation(close);
                    filterView.setVisibility(View.GONE);
                }
            });

            // The default checkbox only reacts when it becomes checked. Unchecking it reloads
            // nothing, but the panel still closes.
            defaulSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (defaulSort.isChecked()) {
                        boothSort.setChecked(false);
                        nameSort.setChecked(false);
                        filterData(defaulSort.isChecked(), "defaultSort");
                    }
                    filterView.setAnimation(close);
                    filterView.setVisibility(View.GONE);
                }

            });
            // Checking the box from code does not fire its OnClickListener, so this marks the
            // default sort without starting a second load beside the loadData call below.
            defaulSort.setChecked(true);


            // First page of the browse list, requested with an empty sortType and no search text.
            loadData();

            // The clear button runs the same search as the keyboard action, with the current text,
            // and hides the keyboard. Here every space becomes '+', even a trailing one, so "red
            // cars " becomes "red+cars+".
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectionProvider.isConnectingToInternet(getContext())) {
                        if (ll_loader.getVisibility() == View.GONE) {
                            ll_loader.setVisibility(View.VISIBLE);
                        }
                        if (rlMainView.getVisibility() == View.GONE) {
                            rlMainView.setVisibility(View.VISIBLE);
                        }
                        listView.setVisibility(View.GONE);
                        System.out.println("------add++--------");
                        _pageCount = 1;
                        exhibitorList.clear();
                        searchText = searchExhibitors.getText().toString();

                        searchText = searchText.replace(" ", "+");
                        System.out.println("search text" + searchText);

                        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" + getString(R.string.api_key) + "?" + "id=" + eventID + "&" + "edition=" + user.getEditionID() + "&" + "user=" + user.getUserID() + "&" + "q=" + searchText + "&" + "page=" + _pageCount + "&" + "max=" + StringUtils.MAX_RESULT + apiUrlWoutQues;

                        System.out.println("search api" + apiUrl);
                        searchExhibitor(apiUrl);
                        ((MainActivity) getActivity()).hideKeyboard();
                    } else {
                        Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // The keyboard is hidden and the filter icon restored even when offline. When online
            // with a non-blank query, the box is cleared and the browse list is reloaded from page
            // 1. With a blank query, the box is only reset.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).hideKeyboard();
                    filter.setVisibility(View.VISIBLE);

                    if (ConnectionProvider.isConnectingToInternet(getContext())) {
                        searchText = searchExhibitors.getText().toString();
                        if (StringChecker.isNotBlank(searchText)) {
                            cancel.setVisibility(View.GONE);
                            searchText = "";
                            searchExhibitors.setText("");
                            exhibitorList.clear();
                            _pageCount = 1;
                            ll_loader.setVisibility(View.VISIBLE);
                            rlMainView.setVisibility(View.VISIBLE);
                            loadData();
                        } else {
                            cancel.setVisibility(View.GONE);
                            searchText = "";
                            searchExhibitors.setText("");
                        }
                    }
                }
            });


            swipeRefreshLayout.setOnRefreshListener(this);

            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }
        return view;

    }

    /**
     * The Up arrow closes the whole host activity, not just this fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the browse URL from the event, user, edition, current sortType and _pageCount, with
     * max=30. When online, any cache entry for this exact URL is removed before the request. When
     * offline, the entry is left in place, and the request is made in both cases.
     */
    private void loadData() {

        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" + getString(R.string.api_key) + "?" + "&sortBy=" + sortType + "&" + "id=" + user.getEvent_id() + "&" + "profile=public" + "&" + "user=" + user.getUserID() + "&" + "edition=" + user.getEditionID()
                + apiUrlWoutQues + "&" + "page=" + _pageCount + "&" + "max=30";

        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                // drop the cached copy so the request is fetched fresh
                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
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
     * Requests one page through CacheRequest, passing 60000L, and decodes the body with the
     * charset from the response headers before Gson parses it. A null response is ignored. An
     * encoding failure is only logged, so nothing on screen changes. A JSON syntax error sets
     * dataLoaded, which stops further paging.
     */
    private void getData(String url) {
        CacheRequest request = new CacheRequest(Request.Method.GET,
                url, 60000L,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(final NetworkResponse response) {
                        if (response != null) {
                            try {
                                // The response is recorded before parsing, so after any response
                                // has arrived, later errors no longer switch to the full-screen
                                // connection view.
                                lastNetworkResponse = response;
                                try {
                                    responseText = new String(
                                            response.data,
                                            HttpHeaderParser
                                                    .parseCharset(response.headers));
                                    Gson gson = new Gson();
                                    ResExhibitorNew resExhibitorNew = new ResExhibitorNew();
                                    resExhibitorNew = gson.fromJson(
                                            responseText,
                                            ResExhibitorNew.class);
                                   handlePostsList(resExhibitorNew);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                dataLoaded = true;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            // A failure stops paging and hides both spinners. Only when no response has ever
            // arrived and the device is offline does the fragment hide the list and show the
            // connection-problem view. Otherwise the list already shown stays on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

                dataLoaded = true;
                System.out.println("error in response" + error + lastNetworkResponse);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                BaseActivity baseActivity = new BaseActivity();
                String msg = baseActivity.getMessage(error);
                if (lastNetworkResponse == null && !ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }
                    if (rlMainView.getVisibility() == View.VISIBLE) {
                        rlMainView.setVisibility(View.GONE);
                    }

                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                }
            }
        }) {

            // Every list request carries the User-Agent string fetched once in onCreateView.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent", userAgent);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * This only records whether the end of the list is visible. For example, first visible 20, 10
     * visible and 30 in total gives 30 == 30, so loadMore is true. isScrollCompleted decides
     * whether to request a page.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int lastInScreen = firstVisibleItem + visibleItemCount;
        AppLog.i("last item==>" + lastInScreen);
        loadMore = lastInScreen == totalItemCount;
    }

    private int scrollStateVar;

    /**
     * Paging is decided on scroll-state changes, not on each scroll tick, so a request can start
     * only when the list comes to rest.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrollStateVar = scrollState;
        isScrollCompleted();
    }

    private void isScrollCompleted() {
        currentScrollState = scrollStateVar;
        System.out.println("inside on scroll changed--------------" + dataLoaded + loadMore + onScroll);
        // A further page is requested only when scrolling has come to rest (idle) and the
        // adapter holds at least one full page. The last item must be on screen (loadMore), the
        // last page must have been full (onScroll), and the end must not yet have been reached
        // (dataLoaded false).
        if ((currentScrollState == SCROLL_STATE_IDLE) && (adapter.getCount() >= StringUtils.MAX_RESULT)) {
            if ((!dataLoaded && loadMore && onScroll)) {
                if (ll_loader.getVisibility() == View.GONE) {
                    ll_loader.setVisibility(View.VISIBLE);
                }
                if (ConnectionProvider.isConnectingToInternet(getActivity())) {
                    // The page number goes up only when online. Offline, it is left as it was and
                    // the loading footer is removed, so the same page is asked for again on the
                    // next idle scroll at the end.
                    _pageCount++;

                    // handlePostsList removes the loading footer after each page, so it is added
                    // back here while the next page loads.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(loading_footer_view);
                    }
                    // Cleared before the request so further idle events at the bottom do not ask
                    // for the same page. handlePostsList sets it again only when a full page
                    // arrives.
                    onScroll = false;
                    // A non-blank query pages through the search URL with the same space rules as
                    // the keyboard action. Otherwise loadData pages the browse list with the
                    // current sort.
                    if (StringChecker.isNotBlank(searchText)) {
                        if (searchText.endsWith(" ")) {
                            searchText = searchText.replace(" ", "");
                        } else {
                            searchText = searchText.replace(" ", "+");
                        }

                        apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" + getString(R.string.api_key) + "?" + "id=" + eventID + "&" + "user=" + user.getUserID() + "&" + "edition=" + user.getEditionID() + "&" + "q=" + searchText + "&" + "page=" + _pageCount + "&" + "max=" + StringUtils.MAX_RESULT + apiUrlWoutQues;
                        searchExhibitor(apiUrl);
                    } else {
                        loadData();
                    }
                } else {
                    try {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        listView.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                if (listView.getFooterViewsCount() != 0) {
                    try {
                        listView.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * When online, this clears the list and the query, shows the pull spinner instead of the
     * center loader, and reloads page 1. Clearing the text also fires the text watcher, which
     * hides cancel. When offline, it only stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) { //if device has network
            _pageCount = 1;
            exhibitorList.clear();
            adapter.notifyDataSetChanged();
            searchText = "";
            searchExhibitors.setText("");
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            loadData();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * May be called from a network callback, so the response is stored in a field and the list
     * work is posted to the UI thread. Nothing runs once the fragment has no activity. A
     * NullPointerException inside the runnable, such as a null data list, is caught and leaves the
     * screen as it was.
     */
    public void handlePostsList(final ResExhibitorNew posts) {

        resExhibitors = posts;

        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   try {


                    List<ResExhibitorNew.Data> data = resExhibitors.data;
                    System.out.println("exhibitors list size" + data.size());
                    // A non-empty page with at least StringUtils.MAX_RESULT items sets onScroll,
                    // so another page may be requested. A shorter page is treated as the last one.
                    if (data.size() != 0) {

                        if (data.size() < StringUtils.MAX_RESULT) {
                            onScroll = false;
                        } else {
                            onScroll = true;
                        }


                        // Items are appended, so pages build up in exhibitorList in arrival order.
                        // Setting dataLoaded to false on each item turns paging back on after a
                        // successful page.
                        for (ResExhibitorNew.Data item : data) {
                            dataLoaded = false;
                            ExhibitorModel exhibitModel = new ExhibitorModel();
                            exhibitModel.setExbId(item.id);
                            exhibitModel.setWebsite(item.website);
                            exhibitModel.setName(item.name);
                            // An item without a location keeps no city or country.
                            exhibitModel.setCity(item.location != null ? item.location.cityName : null);
                            exhibitModel.setBoothNmbr(item.boothNo);
                            exhibitModel.setCountry(item.location != null ? item.location.countryName : null);
                            // A blank logo is stored as an empty string, which the adapter's blank
                            // check turns into a hidden logo view.
                            if (StringChecker.isNotBlank(item.logo)) {
                                exhibitModel.setLogo(item.logo);
                            } else {
                                exhibitModel.setLogo("");
                            }

                            // A null connectStatus is stored as an empty string. The adapter then
                            // leaves the connect icon as it already was on that row.
                            try {
                                if(item.connectStatus != null) {
                                    exhibitModel.setExhibitor_status(item.connectStatus);
                                }else {
                                    exhibitModel.setExhibitor_status("");
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                            exhibitorList.add(exhibitModel);
                        }
                        // After a non-empty page the screen switches to list mode: spinners,
                        // footer, message and connection view are hidden, and the list is shown
                        // before the adapter is told to redraw.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        try {
                            listView.removeFooterView(loading_footer_view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        if (rlMainView.getVisibility() == View.GONE) {
                            rlMainView.setVisibility(View.VISIBLE);
                        }
                        if (default_Msg.getVisibility() == View.VISIBLE) {
                            default_Msg.setVisibility(View.GONE);
                        }
                        if (listView.getVisibility() == View.GONE) {
                            listView.setVisibility(View.VISIBLE);
                        }

                        if (v_conProbelm.getVisibility() == View.VISIBLE) {
                            v_conProbelm.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (_pageCount > 0 && StringChecker.isNotBlank(searchText) && data.size() == 0) {
                            if (listView.getVisibility() == View.VISIBLE) {
                                listView.setVisibility(View.GONE);
                            }

                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }

                            if (default_Msg.getVisibility() == View.GONE) {
                                default_Msg.setVisibility(View.VISIBLE);
                            }
                            default_Msg.setText("0 result found with " + searchText);

                        } else if (_pageCount == 1 && data.size() == 0) {
                            if (listView.getVisibility() == View.VISIBLE) {
                                listView.setVisibility(View.GONE);
                            }

                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }

                            if (default_Msg.getVisibility() == View.GONE) {
                                default_Msg.setVisibility(View.VISIBLE);
                            }
                            default_Msg.setText(getString(R.string.coming_soon));
                        } else {
                            if (listView.getFooterViewsCount() != 0) {
                                try {
                                    listView.removeFooterView(loading_footer_view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            dataLoaded = true;

                        }
                      }
                   } catch(NullPointerException nullExce){

                   }

                }
            });
        }
    }

    /**
     * Only acts when the adapter holds no rows. It hides the loader, and sets the coming_soon text
     * only if the message was hidden, so a message already on screen keeps its text.
     */
    public void failedLoadingPosts() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getCount() == 0) {
                        ll_loader.setVisibility(View.GONE);
                        if (default_Msg.getVisibility() == View.GONE) {
                            default_Msg.setVisibility(View.VISIBLE);
                            default_Msg.setText(getString(R.string.coming_soon));
                        }

                    }
                }
            });
        }
    }

    /**
     * Does nothing when offline. When online, it sets the adapter on the list again, swaps the
     * connection view for the loader, and reloads with the current page and sort. The list and
     * main view are shown again only once handlePostsList receives a non-empty page.
     */
    public void retry() {

        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            listView.setAdapter(adapter);
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }
            loadData();

        }
    }

    /**
     * A positive count shows the list and hides the message. Zero or a negative count shows "No
     * such exhibitor found" and keeps the main view visible.
     */
    public void searchComplete(int resultQuantity) {
        if (resultQuantity > 0) {
            if (default_Msg.getVisibility() == View.VISIBLE) {
                default_Msg.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            if (rlMainView.getVisibility() == View.GONE) {
                rlMainView.setVisibility(View.VISIBLE);
            }
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }

            if (default_Msg.getVisibility() == View.GONE) {
                default_Msg.setVisibility(View.VISIBLE);
            }
            default_Msg.setText("No such exhibitor found");
            rlMainView.getVisibility();
            rlMainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records that the fragment has started. setUserVisibleHint reads this together with
     * isVisible.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isStarted) {
            if (isVisible) {
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Acts only on result code 5554. When the extras say request_sent is true, the list is
     * refreshed from page 1 so connect states are reloaded from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("exhibitor fragment" + requestCode + resultCode + data);
        if (resultCode == 5554) {
            int position = data.getExtras().getInt("position");
            boolean requestSent = data.getExtras().getBoolean("request_sent");
            if (requestSent) {
                onRefresh();
            }
        }
    }

    /**
     * Builds a profile for VBCard from the tapped exhibitor. The booth number is put in title, the
     * website in company, products in summary and the exhibitor id in userID. Tapping a footer
     * gives a null item, which is ignored. The host activity starts VBCard with request code 5554
     * and passes the row position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ExhibitorModel item = (ExhibitorModel) parent.getItemAtPosition(position);
        if (item != null) {

            SpeakerAndVisitorModel profileData = new SpeakerAndVisitorModel();
            profileData.setName(item.getName());
            profileData.setTitle(item.getBoothNmbr());
            profileData.setCity(item.getCity());
            profileData.setCountry(item.getCountry());
            profileData.setCompany(item.getWebsite());
            profileData.setImg_url(item.getLogo());
            profileData.setSummary(item.getProducts());
            profileData.setConnectStatus(item.getExhibitor_status());

            profileData.setUserID(item.getExbId());
            profileData.setConnectStatus(item.getExhibitor_status());
            Intent profileIntent = new Intent(getContext(), VBCard.class);
            profileIntent.putExtra("listData", profileData);
            profileIntent.putExtra("position", position);
            profileIntent.putExtra("activity", "exhibitor_list");
            getActivity().startActivityForResult(profileIntent, 5554);
        }
    }

    /**
     * The parent ArrayAdapter is built without a list, so its own storage stays empty. getCount
     * and getItem are overridden to read the exhibitorList shared with the fragment.
     */
    class ExhibitorListAdapter extends ArrayAdapter<ExhibitorModel> implements Filterable {
        private LayoutInflater layoutInflater;
        private List<ExhibitorModel> exhibitorList;
        private Context mcontext;
        private int mresourceID;
        private Fragment fragment;
        private String from;
        private ExhibitorsSearchApi eSearchApi = new ExhibitorsSearchApi();
        private List<ExhibitorModel> dublicateList = new ArrayList<>();
        Holder holder = null;
        /**
         * Filled from the error.invalidData array of a failed connect or meeting response in
         * makeConnectionAuth.
         */
        String errorWhat, errorWhy;


        public ExhibitorListAdapter(Context context, int resource, List<ExhibitorModel> objects, Exhibitors exhibitorsFragment) {
            super(context, resource);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            fragment = exhibitorsFragment;
            exhibitorList = objects;
            dublicateList.addAll(objects);
            mresourceID = resource;
            mcontext = context;
        }

        @Override
        public int getCount() {
            return exhibitorList.size();
        }


        /**
         * Reuses convertView when the ListView offers one and stores the Holder in its tag.
         * Because a recycled row still shows the previous item's state, each visibility is set
         * again on every call before the item's data is bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(mresourceID, parent, false);
                holder = new Holder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.logoView = (ImageView) convertView.findViewById(R.id.exhibitor_logo);
                holder.inviteButton = (ImageView) convertView.findViewById(R.id.exhibitor_invite);
                holder.boothView = (TextView) convertView.findViewById(R.id.boothnmbr);
                holder.connectButton = (ImageView) convertView.findViewById(R.id.connect_btn);
                holder.productsView = (TextView) convertView.findViewById(R.id.products);
                holder.productsLayout = (LinearLayout) convertView.findViewById(R.id.products_ll);
                holder.showMoreView = (TextView) convertView.findViewById(R.id.show);
                holder.fullRowLayout = (LinearLayout) convertView.findViewById(R.id.full_row);

                // Captured only when a new view is inflated for position 1. If row 1 is drawn with
                // a recycled view, coachMarks keeps whatever earlier value it had.
                if (position == 1) {
                    coachMarks = (RelativeLayout) convertView.findViewById(R.id.coachMarks);
                }

                // The invite button's visibility is decided once, when the row is inflated, using
                // the same app_id check as the stall-booking link.
                if (getString(R.string.app_id).equals("-1")) {
                    holder.inviteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.inviteButton.setVisibility(View.GONE);
                }

                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }
            if (holder.fullRowLayout.getVisibility() == View.GONE) {
                holder.fullRowLayout.setVisibility(View.VISIBLE);
            }

            if (holder.progressBar.getVisibility() == View.VISIBLE) {
                holder.progressBar.setVisibility(View.GONE);
            }
            final ExhibitorModel exhibitor = getItem(position);

            if (holder.contentView.getVisibility() == View.GONE) {
                holder.contentView.setVisibility(View.VISIBLE);
            }

            if (holder.productsLayout.getVisibility() == View.VISIBLE) {
                holder.productsLayout.setVisibility(View.GONE);
            }

            // A row without a logo hides logoView; a recycled row shows it again for an item that
            // has one.
            if (StringChecker.isNotBlank(exhibitor.getLogo())) {
                holder.logoView.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(exhibitor.getLogo()).into(holder.logoView);
            } else {
                if (holder.logoView.getVisibility() == View.VISIBLE) {
                    holder.logoView.setVisibility(View.GONE);
                }
            }

            holder.titleView.setText(exhibitor.getName());
            // A blank products value clears the text and hides both the products view and the
            // show-more link.
            if (StringChecker.isNotBlank(exhibitor.getProducts())) {
                holder.productsView.setText(exhibitor.getProducts());
            } else {
                holder.productsView.setText("");
                holder.productsView.setVisibility(View.GONE);
                holder.showMoreView.setVisibility(View.GONE);

            }
            // Location text is built from whatever is present. For example, "Lyon" and "France"
            // give "Lyon, France", a country alone is shown by itself, a city alone is shown by
            // itself, and with neither the content view is hidden.
            if (StringChecker.isNotBlank(exhibitor.getCity()) && StringChecker.isNotBlank(exhibitor.getCountry())) {
                holder.contentView.setText(exhibitor.getCity() + ", " + exhibitor.getCountry());
            } else if (StringChecker.isNotBlank(exhibitor.getCountry())) {
                holder.contentView.setText(exhibitor.getCountry());

            } else if (StringChecker.isNotBlank(exhibitor.getCity())) {
                holder.contentView.setText(exhibitor.getCity());
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // A null booth number shows just "Booth#". An empty string gives "Booth# " with a
            // trailing space.
            if (exhibitor.getBoothNmbr() != null) {

                holder.boothView.setText("Booth# " + exhibitor.getBoothNmbr());
            } else {
                holder.boothView.setText("Booth#");
            }

            // A status of "1" shows the bookmarked icon and any other non-blank status shows the
            // unbookmarked icon. A blank status leaves the icon unchanged.
            if (StringChecker.isNotBlank(exhibitor.getExhibitor_status())) {
                if (exhibitor.getExhibitor_status().equals("1")) {
                    holder.connectButton.setImageResource(R.drawable.bookmarked);
                } else {
                    holder.connectButton.setImageResource(R.drawable.unbookmark);
                }
            }

            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("user clicked");
                    scheduleExhibitorMeeting(exhibitor);

                }
            });


            // When online, a bookmarked exhibitor (status "1") first gets a confirmation dialog
            // before it is unbookmarked, while any other status is bookmarked at once. When
            // offline, only a toast is shown.
            holder.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ConnectionProvider.isConnectingToInternet(getContext())) {

                        if (exhibitor.getExhibitor_status().equals("1")) {
                            showDialogforUnbookmark(exhibitor, "unBookmark");


                        } else {

                            makeConnectionAuth(exhibitor, "bookmark", "connection");

                        }
                    } else {
                        Toast.makeText(getContext(), "Please enable your Internet connection to connect", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Switches the products text between one line and Integer.MAX_VALUE lines and stores
            // the choice on the model. notifyDataSetChanged then redraws the rows.
            holder.showMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exhibitor.isShowMore()) {
                        holder.productsView.setMaxLines(1);
                        exhibitor.setShowMore(false);
                    } else {
                        holder.productsView.setMaxLines(Integer.MAX_VALUE);
                        exhibitor.setShowMore(true);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public ExhibitorModel getItem(int position) {
            return exhibitorList.get(position);
        }

        /**
         * POSTs a connect, bookmark, unbookmark or meeting request. The query string names the
         * screen, user, receiver, event and action, and the form parameters carry the same data.
         * With type "meetingSchedule", status is "1" and meeting and time come from the chosen
         * slot. Otherwise msg "bookmark" sends status "1", "unbookmark" sends "0", and any other
         * msg sends no status. A progress dialog stays up until the response is handled.
         */
        public void makeConnectionAuth(final ExhibitorModel exhibitor, final String msg, final String type) {

            final User user = AppController.getInstance().getUser_2();
            String authParams = AppController.getInstance().withoutQuestion("abc");

            String action = "exhibitorconnect";
            String query = "?Screen=Exhibitor_list&User=" + user.getUserID() + "&ReceiverID=" + exhibitor.getExbId() + "&EventId=" + user.getEvent_id() + "&action=" + action + authParams;
            String url = "https://api.eventportal.example/index.php/v2/auth/" + query;
            AppController.getInstance().getPackageVersion("abc");
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait");
            progressDialog.show();
            // source is the api_user string resource followed by the app_id string resource.
            final String source = getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id);

            Map<String, String> params = new HashMap<String, String>();
            // The user parameter has the form encode_<userId>_<encodeKey>.
            params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
            params.put("key", getContext().getString(R.string.api_key));
            params.put("meinfo", "YOUR_MEINFO_KEY");
            params.put("source", source);
            params.put("euser", "1");
            params.put("exhibitor", exhibitor.getExbId());
            params.put("action", action);
            if (type.equals("meetingSchedule")) {
                params.put("status", "1");
                // For example, selectedTimeSlotIndex 1 sends meeting as selectedMeetingDate
                // followed by " 12:00", and time "15:00", which is the end of that slot.
                if (selectedTimeSlotIndex == 0) {
                    params.put("meeting", selectedMeetingDate + " 09:00");
                    params.put("time", "12:00");
                } else if (selectedTimeSlotIndex == 1) {
                    params.put("meeting", selectedMeetingDate + " 12:00");
                    params.put("time", "15:00");
                } else {
                    params.put("meeting", selectedMeetingDate + " 15:00");
                    params.put("time", "18:00");
                }
            } else {
                if (msg.equals("bookmark")) {

                    params.put("status", "1");

                } else if (msg.equals("unbookmark")) {

                    params.put("status", "0");
                }
            }

            System.out.println("params in follow");
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppLog.d("in on responce ==>" + response);

                    // Status "1" updates the model's status and shows a toast. A meeting request
                    // also sets status "1", so the row then shows the bookmarked icon.
                    // notifyDataSetChanged redraws the icon. Status "0" closes the dialog and
                    // reads the server's error details.
                    if (response != null) {
                        String status = response.optString("status");
                        if (status.equals("1")) {
                            progressDialog.dismiss();
                            if (type.equals("meetingSchedule")) {
                                exhibitor.setExhibitor_status("1");
                                Toast.makeText(getContext(), "Meeting request successfully sent", Toast.LENGTH_SHORT).show();

                            } else {
                                if (msg.equals("bookmark")) {
                                    exhibitor.setExhibitor_status("1");
                                    Toast.makeText(getContext(), "Successfully bookmarked", Toast.LENGTH_SHORT).show();

                                } else if (msg.equals("unbookmark")) {
                                    exhibitor.setExhibitor_status("0");
                                    Toast.makeText(getContext(), "Successfully unbookmarked", Toast.LENGTH_SHORT).show();

                                }
                            }
                            notifyDataSetChanged();
                        } else if (status.equals("0")) {
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObjectError = response.getJSONObject("error");
                                JSONArray jsonArrayinvalidData = jsonObjectError.getJSONArray("invalidData");


                                // Only the last entry of invalidData is kept in errorWhat and
                                // errorWhy. If the array is empty, errorWhat stays empty and no
                                // dialog is shown.
                                errorWhat = "";
                                for (int j = 0; j < jsonArrayinvalidData.length(); j++) {

                                    JSONObject jsonObjectvalidate = jsonArrayinvalidData.getJSONObject(j);

                                    errorWhat = jsonObjectvalidate.getString("what");
                                    errorWhy = jsonObjectvalidate.getString("why");

                                }
                                // A city or country error offers to open CompleteProfile in the
                                // add_more_fragment container. An exceed-limit error shows a plain
                                // dialog. If an entry lacks "what" or "why", getString throws a
                                // JSONException, which is caught, and no dialog appears.
                                if (errorWhat.equals("city") || errorWhat.equals("country")) {

                                    new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Please complete your profile!!").setMessage("To make connection's you need to complete your profile").setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commit();
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } else if (errorWhat.equals("exceed-limit")) {
                                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Limit exceed!!").setMessage("You have exhausted your daily limit").show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a network error the dialog is only closed. The row and the model keep
                    // their previous status.
                    progressDialog.dismiss();
                }


            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                    return headers;
                }
            };


            AppController.getInstance().addToRequestQueue(customRequest);


        }


        /**
         * Caches a row's child views so getView does not look them up again for a recycled row.
         */
        class Holder {
            TextView titleView;
            TextView contentView;
            TextView boothView;
            TextView productsView;
            TextView showMoreView;
            ImageView connectButton;
            ImageView logoView;
            ImageView inviteButton;
            LinearLayout productsLayout;
            ProgressBar progressBar;
            LinearLayout fullRowLayout;
        }
    }

    @Override
    public void onResume() {
        // The screen view is reported before the superclass resume runs.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Exhibitors");
        super.onResume();
    }

    /**
     * Unlike getData, this does not touch the cache. The JSONObject is turned back into a string
     * and parsed with Gson, then passed to the same handlePostsList. On error, paging stops and
     * the loader is hidden. The connection view appears only when no list response has ever
     * arrived and the error message is exactly "No Internet connection.". The pull-to-refresh
     * spinner is not stopped here.
     */
    private void searchExhibitor(String url) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!=null) {
                            try {
                                System.out.println("search response"+response.toString());
                                Gson gson = new Gson();
                                ResExhibitorNew resExhibitorNew = new ResExhibitorNew();
                                resExhibitorNew = gson.fromJson(response.toString(), ResExhibitorNew.class);

                                handlePostsList(resExhibitorNew);


                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                dataLoaded = true;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dataLoaded = true;
                System.out.println("error in response" + error + lastNetworkResponse);
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                BaseActivity baseActivity = new BaseActivity();
                String msg = baseActivity.getMessage(error);
                if (lastNetworkResponse == null && msg.equals("No Internet connection.")) {
                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }
                    if (rlMainView.getVisibility() == View.VISIBLE) {
                        rlMainView.setVisibility(View.GONE);
                    }

                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent", userAgent);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Confirm sends an unbookmark through
     * the adapter, and cancel only closes the dialog.
     */
    private void showDialogforUnbookmark(final ExhibitorModel exhibitor, final String msg) {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Do you want to unfollow " + exhibitor.getName() + "?").setCancelable(false).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.makeConnectionAuth(exhibitor, "unbookmark", "connection");
            }
        }).show();
    }


    private void scheduleExhibitorMeeting(ExhibitorModel exhibitor) {
        System.out.println("user clicked1");
        showScheduleMeetingDialog(exhibitor);
    }


    /**
     * The gap from the event end date is taken in whole days, truncated toward zero. A date 36
     * hours after the end gives 1, shows the allowed range and moves the picker back to the end
     * date. A date 12 hours after the end gives 0 and is accepted. Dates before the start are not
     * checked here. An accepted date is formatted into selectedMeetingDate. jodaTEndDate must
     * already have been set by showScheduleMeetingDialog.
     */
    @Override
    public void onDateSelected(DateTime dateSelected) {
        long selectedDate = dateSelected.getMillis();
        long endDate = jodaTEndDate.getMillis();
        long differenceInDays = (selectedDate - endDate) / (24 * 60 * 60 * 1000);
        int differenceInDay = (int) differenceInDays;
        System.out.println("Difference in date selected" + differenceInDays + "int" + differenceInDay);
        if (differenceInDay > 0) {
            Toast.makeText(getContext(), "Select date between events dates " + jodaStartDate.getDayOfMonth() + " " + eventModel.getEventStartMonth() + " to " + jodaTEndDate.getDayOfMonth() + " " + eventModel.getEventEndMonth(), Toast.LENGTH_SHORT).show();
            picker.setDate(jodaTEndDate);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyy-MMM-dd");
            selectedMeetingDate = formatter.format(dateSelected.toDate());
        }
    }

    /**
     * Rebuilds the three slot labels, parses the event's start and end with the pattern
     * "yyyy-MMM-dd", and opens a non-cancelable dialog with a horizontal date picker and a slot
     * list. If a parse fails, the error is logged and the previous date, or null the first time,
     * is kept.
     */
    private void showScheduleMeetingDialog(final ExhibitorModel exhibitorModel) {

        timeSlotExhibitor.clear();
        timeSlotExhibitor.add("9:00 AM-12:00 PM");
        timeSlotExhibitor.add("12:00 PM-15:00 PM");
        timeSlotExhibitor.add("15:00 PM-18:00 PM");


        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MMM-dd");
            jodaStartDate = formatter.parseDateTime(eventModel.getFullStartDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MMM-dd");
            jodaTEndDate = formatter.parseDateTime(eventModel.getFullEndDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeScheduleAdapter = new VenueListAdapter(timeSlotExhibitor, R.layout.time_slot_horizontal);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.schedule_meeting_exhibitor, null);
        TextView titleHeader = (TextView) dialogLayout.findViewById(R.id.title_main);
        picker = (HorizontalPicker) dialogLayout.findViewById(R.id.datePicker);
        TextView scheduleMeeting = (TextView) dialogLayout.findViewById(R.id.schedule_meeting);
        RecyclerView scheduleList = (RecyclerView) dialogLayout.findViewById(R.id.schedule_list);
        scheduleList.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        scheduleList.setAdapter(timeScheduleAdapter);
        titleHeader.setText("Schedule Meeting");
        // The number of days between start and end and the number of days from now until the start
        // are both truncated to whole days. For example, a start 5.5 days away gives 5.
        long differenceInMillis = jodaTEndDate.getMillis() - jodaStartDate.getMillis();
        int differenceInDays = (int) (differenceInMillis / (1000 * 60 * 60 * 24));
        DateTime today = new DateTime();
        long diffBetweenCurToStart = jodaStartDate.getMillis() - today.getMillis();
        long diffBetweenCurToStartInDay = diffBetweenCurToStart / (1000 * 60 * 60 * 24);
        int diffBetweenCurToStartIntDay = (int) diffBetweenCurToStartInDay;
        // For a span over 8 days, the picker gets the full span, and the days-to-start value is
        // reduced by one before the offset is set. For example, 12 days with 5 days to start gives
        // 12 days and offset 3. For a shorter span, the day count works out to 7 and the offset is
        // the negated days-to-start minus one, so 5 days to start gives offset -6.
        if (differenceInDays > 8) {
            diffBetweenCurToStartIntDay--;
            picker.setListener(this)
                    .setDays(differenceInDays)
                    .setOffset(diffBetweenCurToStartIntDay - 1)
                    .showTodayButton(false)
                    .init();
        } else {
            picker.setListener(this)
                    .setDays(differenceInDays + (7 - differenceInDays))
                    .setOffset(-diffBetweenCurToStartIntDay - 1)
                    .showTodayButton(false)
                    .init();
        }

        picker.setGravity(Gravity.CENTER_HORIZONTAL);
        picker.setDate(jodaStartDate);
        picker.setMotionEventSplittingEnabled(false);

        builder.setView(dialogLayout);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        ImageView closeDialog = (ImageView) dialogLayout.findViewById(R.id.close_dialog);

        System.out.println("Date here in today" + today.getMillis() + "event date" + jodaStartDate.getMillis() + "difference in dates" + diffBetweenCurToStartInDay + "difference in offset" + diffBetweenCurToStartIntDay + "difference long" + diffBetweenCurToStart + "size " + picker.getDays());
        // Tapping a slot records its label and index. Without a tap, the index from an earlier
        // dialog, or 0 at first, is sent.
        scheduleList.addOnItemTouchListener(new ChatActivity.RecyclerTouchListener(getContext(), scheduleList, new ChatActivity.ClickListner() {

            @Override
            public void onClick(View view, final int position) {

                selectedTimeSlot = timeSlotExhibitor.get(position);
                selectedTimeSlotIndex = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


        // Does nothing until a date has been accepted in onDateSelected, or in an earlier dialog,
        // since the date persists. It then closes the dialog and sends the meeting request through
        // the adapter.
        scheduleMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringChecker.isNotBlank(selectedMeetingDate)) {
                    dialog.cancel();
                    System.out.println("meeting schedule field" + exhibitorModel.getExbId() + selectedTimeSlotIndex + selectedMeetingDate);
                    adapter.makeConnectionAuth(exhibitorModel, "", "meetingSchedule");
                }
            }
        });
    }

    /**
     * The selection is reset to -1 each time the dialog opens. Pressing ok when online sends the
     * booking for option 0. With no choice made, it shows a new dialog from the same builder along
     * with a prompt. Offline, only a toast is shown.
     */
    private void showExhibitView() {
        selectedOption = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Contact Exhibitor")
                .setIcon(R.drawable.message_alert)
                .setSingleChoiceItems(stallOptions, -1, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedOption = which;

                                System.out.println("click here in single choice option" + selectedOption + which);

                            }
                        })
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (ConnectionProvider.isConnectingToInternet(getContext())) {
                            System.out.println("click here in single choice option" + selectedOption + which);
                            if (selectedOption == 0) {
                                sendStallBooking();
                            } else if (selectedOption == -1) {
                                builder.show();
                                Toast.makeText(getContext(), "Please select option", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    /**
     * POSTs a stall booking using action "attend" and source "stall" for the user's event, behind
     * a progress dialog that cannot be cancelled and is closed on any response or error. Status
     * "1" records an analytics event and shows a toast. Status "0" handles each invalidData entry
     * whose what and why are both non-blank, so several entries can each trigger their own dialog,
     * fragment or toast. A JSONException shows the failure toast.
     */
    private void sendStallBooking() {
        String eventId = user.getEvent_id();
        String action = "attend";
        final String meInfo = "YOUR_MEINFO_KEY";
        String query = "?Screen=Event_Detail" + "&user_id=" + user.getUserID() + "&" + "event_id=" + eventId + "&action=" + action + "&c_token" + user.getEncodeKey();
        String url = "https://api.eventportal.example/index.php/v2/auth/" + query;
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", meInfo);
        params.put("event_id", eventId);
        params.put("euser", "1");
        params.put("action", action);
        params.put("source", "stall");
        System.out.println("stall booking request");
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppLog.d("in on responce ==>" + response + eventId);
                if (response != null) {
                    String status = response.optString("status");
                    if (status.equals("1")) {
                        AppController.getInstance().trackEvent("Organiser", "stall booking", user.getUserID());
                        Toast.makeText(getContext(), "Successfully sent", Toast.LENGTH_SHORT).show();

                    } else if (status.equals("0")) {
                        try {
                            JSONObject jsonObjectError = response.getJSONObject("error");
                            JSONArray jsonArrayinvalidData = jsonObjectError.getJSONArray("invalidData");


                            for (int j = 0; j < jsonArrayinvalidData.length(); j++) {

                                JSONObject jsonObjectvalidate = jsonArrayinvalidData.getJSONObject(j);

                                String errorWhat = jsonObjectvalidate.optString("what");
                                String errorWhy = jsonObjectvalidate.optString("why");
                                if (StringChecker.isNotBlank(errorWhat) && StringChecker.isNotBlank(errorWhy)) {


                                    if (errorWhat.equals("city") || errorWhat.equals("country")) {
                                        if (ll_loader.getVisibility() == View.VISIBLE) {
                                            ll_loader.setVisibility(View.GONE);
                                        }
                                        // A city or country error hides the loader and adds
                                        // CompleteProfile into the add_more_fragment container.
                                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commit();
                                        // This toast is built but never shown.
                                        Toast.makeText(getContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT);

                                    } else if (errorWhat.equals("exceed-limit")) {
                                        // An exceed-limit error shows a dialog titled with the
                                        // "what" value and worded with the "why" value from the
                                        // server.
                                        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setTitle(errorWhat).setMessage(errorWhy).show();

                                    } else {
                                        Toast.makeText(getContext(), "Failed to send", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Failed to send", Toast.LENGTH_SHORT).show();
                        }


                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
            }


        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest);
    }

    /**
     * For each saved entry named "ExhibitorTab" whose flag is set, shows a guide on the filter
     * icon and then clears the flag on the loaded entry. Each dismissal moves the same builder to
     * the next target: from filter to coachMarks, then from coachMarks to the stall-booking link.
     * Dismissing any other view ends the chain. The second step needs coachMarks to have been set
     * by the adapter.
     */
    public void showCoachMarks() {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        List<CoachMarkScreenData> coachMarkScreenData = coachMarksSaveddData.getCoachMarkScreenData(getContext());
        if (coachMarkScreenData != null) {
            for (int i = 0; i < coachMarkScreenData.size(); i++) {
                if ("ExhibitorTab".equals(coachMarkScreenData.get(i).getScreenName()) && coachMarkScreenData.get(i).isShowCoachMark()) {
                    builder = new GuideView.Builder(getContext())
                            .setTitle("Filter")
                            .setContentText("Filter exhibitor according \n to name and booth numbers")
                            .setTargetView(filter)
                            .setGravity(GuideView.Gravity.center)
                            .setDismissType(GuideView.DismissType.outside)
                            .setGuideListener(new GuideView.GuideListener() {
                                @Override
                                public void onDismiss(View view) {

                                    if (view.getId() == filter.getId()) {
                                        builder.setTitle("Favourites/Meeting schedule")
                                                .setContentText("Add your favourites \n exhibitor and send meeting \n request")
                                                .setTargetView(coachMarks);
                                    } else if (view.getId() == coachMarks.getId()) {
                                        builder.setTitle("Stallbooking")
                                                .setContentText("Send stall booking \n request to the organiser")
                                                .setTargetView(wantToExhibit);
                                    } else {
                                        return;
                                    }
                                    mGuideView = builder.build();
                                    builder.setGravity(GuideView.Gravity.center);
                                    mGuideView.show();
                                }
                            });
                    mGuideView = builder.build();
                    mGuideView.show();
                    coachMarkScreenData.get(i).setShowCoachMark(false);
                }
            }
        }

    }

    /**
     * Maps the chosen checkbox to a sortBy value. For example, "boothSort" becomes "boothNo_asc",
     * so loadData sends "sortBy=boothNo_asc", and any unknown name sends an empty value. The query
     * is cleared and the list reloaded from page 1, so a sort always applies to the full browse
     * list. No network check happens here, and loadData handles offline.
     */
    private void filterData(boolean isChecked, String sortName) {
        switch (sortName) {
            case "nameSort":
                sortType = "name_asc";
                break;
            case "boothSort":
                sortType = "boothNo_asc";
                break;

            default:
                sortType = "";
                break;
        }

        _pageCount = 1;
        exhibitorList.clear();
        adapter.notifyDataSetChanged();
        searchText = "";
        searchExhibitors.setText("");
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (ll_loader.getVisibility() == View.VISIBLE) {
            ll_loader.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * Records whether the fragment is visible to the user. onStart reads this together with
     * isStarted.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;
        if (isStarted) {
            if (isVisible) {
            }
        }
    }


}
