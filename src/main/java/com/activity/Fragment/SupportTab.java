/*
 * Shows a paged, pull-to-refresh list of the user's connections, loaded as JSON through Volley and
 * parsed with Gson. onCreateView wires the views, binds the adapter to ConnectionModelArrayList
 * and loads the first page. The scroll listener, swipe refresh, retry and both click listeners all
 * call loadRequest, which builds the URL from pageCount and hands it to getData. The response
 * listener appends only entries whose isOrganiser is 1 and sets hasMorePages from the page size.
 * The error listener rolls the page back, so pageCount, hasMorePages, the shared list and
 * lastResponse must stay consistent across these callbacks.
 */
package com.activity.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.MyConnectionAdapterWithRV;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.Connection_Model;
import com.model.ResMyConnection;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.utils.StringUtils;
import com.valvinia.eapp.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportTab extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listByRecycler;
    private LinearLayout llProgressBar;
    private RelativeLayout defalutMsg;
    private LinearLayoutManager layoutManager;
    private MyConnectionAdapterWithRV recyclerViewAdapter;
    /**
     * The adapter is built on this same list instance, so rows appear only after
     * notifyDataSetChanged; getData appends to it and onRefresh clears it.
     */
    private ArrayList<Connection_Model> ConnectionModelArrayList;
    /**
     * Reused for each detail in getData and replaced with a new object per row, so it holds only
     * the last row built.
     */
    Connection_Model currentConnection;
    private ResMyConnection myConnection;
    private User user;
    private Gson gson;
    private View loading_footer_view;
    private View view;
    private View vNetworkError;
    private SharedPreferences mDefaultprefs;
    private Context mcontext;
    private int visibleItemCount; // Number of child views currently laid out
    private int totalVisibleCount;        // Total number of items in the adapter
    /**
     * First visible adapter position, read together with the two counts above in the scroll
     * listener.
     */
    private int pastVisibleCount;
    private int pageCount = 1;    // The page number to pass to the api
    /**
     * Set from the page size in the response, cleared by the scroll listener while a page is in
     * flight, and set again by the error listener after a failed next page.
     */
    boolean hasMorePages = false; // There's more items left in the list to be fetched from api
    /**
     * Filled from AppController in onCreateView; apiUrlWoutQues is appended to every request URL
     * and header is sent as the User-Agent.
     */
    private String apiUrlWithQes, header, apiUrlWoutQues;
    /**
     * Tag given to every queued request so onDestroy can cancel them together.
     */
    private final String connection_req = "connection_req";
    /**
     * Body of the latest response, decoded with the charset taken from its headers.
     */
    String responseBody = "";
    /**
     * Stays null until the first response arrives; the error listener uses this to choose between
     * the connection-problem view and leaving the list in place.
     */
    NetworkResponse lastResponse = null;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SupportTab() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.swipe_tab, null);
         apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
         header = AppController.getInstance().UserAgent("abc");
        // Private preferences file that receives the connection_last_seen time further down.
        mDefaultprefs = getActivity().getSharedPreferences("defualt preferece", Context.MODE_PRIVATE);
        mcontext = getContext();

        loading_footer_view = View.inflate(getContext(), R.layout.view_footerloading, null);
        listByRecycler = (RecyclerView) view.findViewById(R.id.list_by_recycler);
        vNetworkError = view.findViewById(R.id.con_problem_view);
        defalutMsg= (RelativeLayout) view.findViewById(R.id.default_connection_msg);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        listByRecycler.setLayoutManager(layoutManager);
        // Each new view starts from the first page; loadRequest reads pageCount, so it must be
        // reset before the call below.
        pageCount = 1;

        gson = new Gson();
        myConnection = new ResMyConnection();
        llProgressBar = (LinearLayout) view.findViewById(R.id.loading_bar);
        user = AppController.getInstance().getUser_2();
        ConnectionModelArrayList = new ArrayList<>();
        // The adapter shares ConnectionModelArrayList, so the listeners change what it shows by
        // editing that list.
        recyclerViewAdapter = new MyConnectionAdapterWithRV(getActivity(), "my_connection", ConnectionModelArrayList);
        listByRecycler.setAdapter(recyclerViewAdapter);
        loadRequest();
        /*
         * Set retry click listener for No Connection view.
         */
        vNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike retry, this click does not check connectivity first; it only hides the
                // error view and reloads the current page.
                if (vNetworkError.getVisibility() == View.VISIBLE) {
                    vNetworkError.setVisibility(View.GONE);
                }

                loadRequest();
            }
        });
        // Stores a time 6000 ms ahead of now; commit writes it synchronously before the method
        // continues.
        long lastSeen = System.currentTimeMillis()+6000;
        SharedPreferences.Editor editor = mDefaultprefs.edit();
        editor.putLong("connection_last_seen",lastSeen);
        editor.commit();
        defalutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Adds a Visitors fragment into main_view without replacing the existing one and
                // without a back-stack entry.
                transaction.add(R.id.main_view,new Visitors()).commit();

            }
        });
        /*
         * Scroll listener is set for Recyclerview to know when the list
         * reaches at the end and load more items
         */
        listByRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                      /*
                     * 'dy' correspond to the vertical scroll direction.
                     * Positive values correspond to scrolling down,
                     * and negative values correspond to scrolling up
                     */
                    visibleItemCount = layoutManager.getChildCount();
                    totalVisibleCount = layoutManager.getItemCount();
                    pastVisibleCount = layoutManager.findFirstVisibleItemPosition();

                    // The last item is on screen when the first visible position plus the child
                    // count equals the item count. For example, with 30 items, 6 laid out and the
                    // first visible at 24, 24 + 6 = 30 loads the next page. hasMorePages gates
                    // this, so a short page stops further loading, and is cleared until the page
                    // asked for here is answered.
                    if (hasMorePages && (totalVisibleCount == visibleItemCount + pastVisibleCount)) {
                        pageCount++;
                        hasMorePages = false;
                        // The progress bar marks the page load; the response or error listener
                        // hides it again.
                        if (llProgressBar.getVisibility() == View.GONE)
                            llProgressBar.setVisibility(View.VISIBLE);
                        loadRequest();
                    }

                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        return view;
    }

    /*
     * Builds the connections url for the current page, drops its cached
     * entry when online and fetches it.
     */
    private void loadRequest() {
        // The same string is used for the cache lookup, the cache removal and the request, so page
        // and max_result must be part of it; user must already be set.
        String apiUrl = "https://api.events-app.example/index.php/v2/get?type=user&id=" + user.getUserID() + "&key=" + getString(R.string.api_key) + "&connect=friends&max_result=30&appId=" + getString(R.string.app_id) + "&page=" + pageCount + apiUrlWoutQues;
        // Online, any cached copy for this URL is dropped so the request goes to the network;
        // offline, the entry is left in place.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            Cache.Entry entry = null;
            // A failing cache lookup is printed and treated as no entry, so the request is still
            // sent.
            try {
                entry = AppController.getInstance().getRequestQueue().getCache().get(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entry != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
            }
        }
        getData(apiUrl);
    }

    @Override
    public void onRefresh() {


        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            // The swipe indicator already shows progress during a refresh, so the footer progress
            // bar is hidden.
            if (llProgressBar.getVisibility() == View.VISIBLE)
                llProgressBar.setVisibility(View.GONE);

            // A refresh restarts at page 1 and clears the backing list. The list view is hidden
            // until the answer, or its failure, makes it visible again. The adapter is not
            // notified at this point.
            pageCount = 1;

            ConnectionModelArrayList.clear();
            if (listByRecycler.getVisibility() == View.VISIBLE) {
                listByRecycler.setVisibility(View.GONE);
            }

            loadRequest();

        } else {
            // Offline, only the spinner stops; the current list and page stay as they were.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Checks connectivity before reloading; offline it just hides the progress bar and leaves the
     * error view as it is.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (vNetworkError.getVisibility() == View.VISIBLE) {
                vNetworkError.setVisibility(View.GONE);
            }
            if (llProgressBar.getVisibility() == View.GONE)
                llProgressBar.setVisibility(View.VISIBLE);

            loadRequest();
        } else {
            if (llProgressBar.getVisibility() == View.VISIBLE) {
                llProgressBar.setVisibility(View.GONE);
            }

        }
    }
    public void showConnectionProblemView() {
        // Posted with runOnUiThread so it can be called from any thread; it needs the fragment to
        // still be attached to an activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (llProgressBar.getVisibility() == View.VISIBLE)
                    llProgressBar.setVisibility(View.GONE);


                if (vNetworkError.getVisibility() == View.GONE)
                    vNetworkError.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Sends a GET for apiUrl through CacheRequest with one listener for responses and one for
     * errors, tagged connection_req so it can be cancelled.
     */
    private void getData(String apiUrl) {


         /*
         * Creating volley request.
         */
        CacheRequest request = new CacheRequest(Request.Method.GET,
                apiUrl, 60000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {

                    // Set before parsing, so even a response that fails to parse counts as
                    // received for the error listener.
                    lastResponse = response;

                    try {
                        // If the charset is unsupported, responseBody keeps its previous value and
                        // that is what gets parsed.
                        responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    myConnection = gson.fromJson(responseBody, ResMyConnection.class);
                        // If the response has no data block, or the JSON fails to parse, the
                        // exception falls to the outer catch. It is swallowed there and the list
                        // is left unchanged.
                        String status = myConnection.data.status;

                        // Any status other than the string "true" is ignored without changing the
                        // list.
                        if (status.equals("true")) {

                            List<ResMyConnection.Data.Connection.Friends.Detail> details = myConnection.data.connections.friends.detail;
                            // A page shorter than StringUtils.MAX_RESULT ends paging; a full page
                            // lets the next scroll to the end fetch more. The size counts every
                            // detail before the organiser filter, so a full page can add fewer
                            // rows and still allow more pages.
                            if (details.size() < StringUtils.MAX_RESULT) {
                                hasMorePages = false;
                            } else {
                                hasMorePages = true;
                            }
                              // An empty page adds nothing; every answer ends the loading below.
                              if (details.size() != 0) {
                                for (ResMyConnection.Data.Connection.Friends.Detail detail : details) {
                                    // Each field is set in its own try, so one failing field
                                    // leaves the others set and the row is still kept.
                                    currentConnection = new Connection_Model();
                                    try {
                                        currentConnection.setName(detail.name);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentConnection.setSender_ID(detail.id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setConnectionId(detail.connect_id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setMessage(detail.last_message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentConnection.setImg_url(detail.profile_picture);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setMsgCount(detail.unseen_message);
                                        // Every row built here is marked with a false note flag.
                                        currentConnection.setNote(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentConnection.setTitle(detail.title);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Today's messages show a time, older ones a day and month
                                        // name; see getDateorTime.
                                        currentConnection.setDate(getDateorTime(detail.last_message_date));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Defaults to 0, so a failed read keeps the entry out; only
                                    // entries with isOrganiser equal to 1 reach the list.
                                    int isOrganiser = 0;
                                    try {
                                        isOrganiser = detail.isOrganiser;
                                    } catch (Exception e){
                                        e.printStackTrace();

                                    }
                                    if (isOrganiser == 1){
                                        ConnectionModelArrayList.add(currentConnection);
                                    }


                                }
                            }

                        }



                } catch (Exception e) {
                }
                // Runs after every response, including ones that failed to parse, so loading
                // always ends and the list is shown again.
                if (llProgressBar.getVisibility() == View.VISIBLE)
                    llProgressBar.setVisibility(View.GONE);

                if (listByRecycler.getVisibility() == View.GONE) {
                    listByRecycler.setVisibility(View.VISIBLE);
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Also needed after a refresh, since onRefresh clears the list without notifying
                // the adapter.
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The message is built by calling getMessage on a new BaseActivity instance.
                String message = new BaseActivity().getMessage(error);

                // The connection-problem view is shown only when offline and no response has ever
                // arrived in this fragment. Once a response has been received, later offline
                // errors leave the current list on screen; online errors show their message.
                if (!(ConnectionProvider.isConnectingToInternet(getContext())) && lastResponse == null) {
                    showConnectionProblemView();
                } else if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                // A next page that failed is rolled back, undoing the increment made by the scroll
                // listener, so the next scroll to the end asks for it again.
                if (pageCount > 1) {
                    pageCount--;
                    hasMorePages = true;
                }
                if (llProgressBar.getVisibility() == View.VISIBLE)
                    llProgressBar.setVisibility(View.GONE);
                // Shown unconditionally, since onRefresh may have hidden the list before the
                // request failed.
                listByRecycler.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                recyclerViewAdapter.notifyDataSetChanged();


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // User-Agent is the only header added to the request.
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", header);
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, connection_req);


    }
    /**
     * Cancels the pending requests tagged connection_req when the fragment goes.
     */
    @Override
    public void onDestroy() {
        /*
         * Cancel the requests on destroy.
         */
        AppController.getInstance().cancelPendingRequests(connection_req);
        super.onDestroy();
    }


    /**
     * Returns the time as hh:mm (12-hour, no am or pm) when dateString falls on today's calendar
     * day, and otherwise the day number and the full month name in the default locale, such as "07
     * March".
     */
    private String getDateorTime(String dateString) {
        String date_required = "";
        // If parsing fails, date keeps the current time, so an unparsable value is shown as
        // today's time.
        SimpleDateFormat input = new SimpleDateFormat("yyy-MM-dd hh:mm:ss");
        Date date = new Date();
        try {
            date = input.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both values are formatted to year, month and day only, so the comparison ignores the
        // time of day.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String dateDay = sdf1.format(date);

        Date now = new Date();
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String present = sdf1.format(now);
        if (present == dateDay || present.equals(dateDay)) {
            sdf1 = new SimpleDateFormat("hh:mm");
            date_required = sdf1.format(date);

        } else {
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            String monthNumber = monthFormat.format(date);
            // The two-digit month runs 1 to 12 while getMonths() is zero-based, so "03" gives 3,
            // index 2, which is March in an English locale.
            int monthValue = Integer.parseInt(monthNumber);
            String month = new DateFormatSymbols().getMonths()[monthValue - 1];
            String day = new SimpleDateFormat("dd").format(date);
            date_required = day + " " + month;
        }
        return date_required;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the state is saved, the fragment marks itself as visible to the user.
        setUserVisibleHint(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view labelled with the package name from AppController followed by "My
        // Connection".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+ "," + "My Connection");
    }
}
