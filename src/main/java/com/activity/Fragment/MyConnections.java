/*
 * Shows the user's connections as a searchable list that loads page by page, with a separate
 * support row for the organiser. loadRequest builds the URL for the current pageCount, and getData
 * sends it through the shared Volley queue. The response handler parses the body with Gson, turns
 * each entry into a Connection_Model and adds it to ConnectionModelArrayList, which the adapter
 * shows. Scrolling to the end asks for the next page only while hasMorePages is set. A swipe
 * refresh or a "new_message" broadcast clears the list and reloads from page 1. pageCount,
 * hasMorePages and lastResponse are shared by the scroll, response and error handlers.
 */
package com.activity.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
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
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Implements OnRefreshListener, so both the swipe gesture and the message broadcast receiver
 * reload through the same onRefresh method.
 */
public class MyConnections extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the non-organiser rows of every page loaded since the last refresh. The response
     * handler appends to it, onRefresh clears it, and filter reads it to build the search results.
     */
    private ArrayList<Connection_Model> ConnectionModelArrayList;
    private MyConnectionAdapterWithRV recyclerViewAdapter;
    private SharedPreferences mDefaultprefs;
    private RecyclerView listByRecycler;
    private RelativeLayout defalutMsg;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout searchBox;
    private EditText searchConnection;
    private ImageView clearButton;
    private View loading_footer_view;
    /**
     * Scroll counters, read only inside onScrolled to test whether the last item is on screen.
     */
    private int totalVisibleCount;
    private int visibleItemCount;
    private int pastVisibleCount;
    /**
     * One-based page number placed in the request URL. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    private int pageCount = 1;
    private LinearLayoutManager layoutManager;
    private User user;
    private LinearLayout llProgressBar;
    private Gson gson;
    private View view;
    private ResMyConnection myConnection;
    private String apiUrlWithQes, apiUrlWoutQues, header;
    private View vNetworkError;
    /**
     * Set to true only when a page comes back with 30 or more entries. The scroll listener asks
     * for another page only while this is true.
     */
    boolean hasMorePages = false;
    /**
     * Tag given to every request in addToRequestQueue, so that onDestroy can cancel them all by
     * the same name.
     */
    private final String connection_req = "connection_req";
    private Context mcontext;
    String responseBody = "";
    Connection_Model currentConnection;
    /**
     * Stays null until the first successful response. The error handler shows the full
     * connection-problem view only when offline and this is still null.
     */
    NetworkResponse lastResponse = null;
    /**
     * Both are overwritten on every getDateorTime call; lastMessageDate keeps its old value when a
     * parse fails.
     */
    Date lastMessageDate, currentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.swipe_tab, null);
        // apiUrlWoutQues is appended to the end of every request URL, and header becomes the
        // User-Agent of each request.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        // Private preference file that receives the connection_last_seen value written below.
        mDefaultprefs = getActivity().getSharedPreferences("defualt preferece", Context.MODE_PRIVATE);
        mcontext = getContext();

        loading_footer_view = View.inflate(getContext(), R.layout.view_footerloading, null);
        searchConnection = (EditText) view.findViewById(R.id.search_friend);
        clearButton = (ImageView) view.findViewById(R.id.clearable_button);
        searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
        searchBox.setVisibility(View.VISIBLE);
        listByRecycler = (RecyclerView) view.findViewById(R.id.list_by_recycler);
        vNetworkError = view.findViewById(R.id.con_problem_view);
        defalutMsg = (RelativeLayout) view.findViewById(R.id.default_connection_msg);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        listByRecycler.setLayoutManager(layoutManager);
        // Creating the view always starts paging again from the first page.
        pageCount = 1;
        gson = new Gson();
        myConnection = new ResMyConnection();
        llProgressBar = (LinearLayout) view.findViewById(R.id.loading_bar);
        user = AppController.getInstance().getUser_2();
        // The list created here is the one the response handler fills, onRefresh clears and filter
        // searches.
        ConnectionModelArrayList = new ArrayList<>();
        recyclerViewAdapter = new MyConnectionAdapterWithRV(getActivity(), "my_connection", ConnectionModelArrayList);
        listByRecycler.setAdapter(recyclerViewAdapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when there is text to clear. The explicit filter("") hands the adapter
                // the full list again.
                if (StringChecker.isNotBlank(searchConnection.getText())) {
                    searchConnection.setText("");
                    filter("");
                }
            }
        });

        searchConnection.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The query is lowercased with the English locale, while filter lowercases names
                // with the default locale. For example, typing "Ann" becomes "ann", which matches
                // the name "Joanna".
                filter(s.toString().toLowerCase(Locale.ENGLISH));
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The first page is requested as soon as the view is built, before any user action.
        loadRequest();
        // Tapping the error view hides it and repeats the request for the current pageCount.
        vNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vNetworkError.getVisibility() == View.VISIBLE) {
                    vNetworkError.setVisibility(View.GONE);
                }
                loadRequest();
            }
        });
        long currentTime = System.currentTimeMillis();
        // The stored value is the current time plus 6000 ms.
        long lastSeen = currentTime + 6000;
        // commit writes synchronously. For example, a current time of 1,000,000 ms stores
        // 1,006,000 under connection_last_seen before the view is returned.
        SharedPreferences.Editor editor = mDefaultprefs.edit();
        editor.putLong("connection_last_seen", lastSeen);
        editor.commit();

        // The Visitors fragment is added into main_view on top of the existing content. Nothing is
        // replaced and no back-stack entry is made.
        defalutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_view, new Visitors()).commit();
            }
        });

        listByRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, so scrolling back up never starts a page
                // request.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalVisibleCount = layoutManager.getItemCount();
                    pastVisibleCount = layoutManager.findFirstVisibleItemPosition();
                    // True when the last adapter item is on screen. For example, 30 items, first
                    // visible position 24 and 6 visible children give 24 + 6 = 30, which triggers
                    // the next page.
                    if (hasMorePages && (totalVisibleCount == pastVisibleCount + visibleItemCount)) {
                        // pageCount is raised before the request is sent, so the request URL
                        // carries the new page number, and paging waits for its answer. The error
                        // handler lowers it again so that the next scroll asks for it again.
                        pageCount++;
                        hasMorePages = false;
                        // The bottom progress bar is shown here for next-page loads. The response
                        // or error handler hides it again.
                        if (llProgressBar.getVisibility() == View.GONE) {
                            llProgressBar.setVisibility(View.VISIBLE);
                        }
                        loadRequest();
                    }
                }
            }
        });

        return view;
    }

    private void loadRequest() {
        // The URL carries the user id, the API key and app id from string resources, a fixed
        // max_result of 2000, the current pageCount, and the suffix from AppController.
        String url = "https://api.events.example/index.php/v2/get?type=user&id=" + user.getUserID() + "&key=" + getString(R.string.api_key) + "&connect=friends&max_result=" + 2000 + "&appId=" + getString(R.string.app_id) + "&page=" + pageCount + apiUrlWoutQues;
        // When online, any cached entry for this exact URL is removed first, so the answer comes
        // from the network. When offline, the entry is left in place. A failure while reading the
        // cache is printed and leaves entry null.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            Cache.Entry entry = null;
            try {
                entry = AppController.getInstance().getRequestQueue().getCache().get(url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (entry != null)
                AppController.getInstance().getRequestQueue().getCache().remove(url);
        }
        // The request is sent whether or not the device is online. The error handler decides what
        // to show if it fails.
        getData(url);
    }

    /**
     * Reloads the current page only when online: it hides the error view and shows the progress
     * bar first. When offline, it only hides the progress bar.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (vNetworkError.getVisibility() == View.VISIBLE) {
                vNetworkError.setVisibility(View.GONE);
            }
            if (llProgressBar.getVisibility() == View.GONE) {
                llProgressBar.setVisibility(View.VISIBLE);
            }
            loadRequest();
        } else {
            if (llProgressBar.getVisibility() == View.VISIBLE)
                llProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the UI thread through the hosting activity, so getActivity must still return it. It
     * swaps the progress bar for the connection-problem view.
     */
    public void showConnectionProblemView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (llProgressBar.getVisibility() == View.VISIBLE) {
                    llProgressBar.setVisibility(View.GONE);
                }
                if (vNetworkError.getVisibility() == View.GONE) {
                    vNetworkError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending requests tagged "connection_req" are cancelled when the fragment goes, so late
        // responses do not touch a fragment that is no longer attached.
        AppController.getInstance().cancelPendingRequests(connection_req);
        super.onDestroy();
    }

    /**
     * Parses the timestamp in the Asia/Kolkata zone, then compares its calendar day with today's
     * in the device zone. A time on the same day returns "HH:mm", for example "14:05". Any other
     * day returns the two-digit day followed by the month name. If the parse fails on the very
     * first call, lastMessageDate is null, the format call throws, and the caller's catch leaves
     * that row's date unset.
     */
    private String getDateorTime(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

        try {
            lastMessageDate = inputFormat.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // The day strings here, and all later formatting, use the device's default time zone, not
        // the parse zone.
        String lastMessageDay = new SimpleDateFormat("yyyy-MM-dd").format(lastMessageDate);

        currentDate = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
        String shownDate;
        // same day: show the time, otherwise day and month name
        if (today == lastMessageDay || today.equals(lastMessageDay)) {
            shownDate = new SimpleDateFormat("HH:mm").format(lastMessageDate);
        } else {
            String monthOfyear = new SimpleDateFormat("MM").format(lastMessageDate);
            DateFormatSymbols dfs = new DateFormatSymbols();
            String months[] = dfs.getMonths();
            // A month field of "03" parses to 3 and picks months[2], the third month name in the
            // default locale.
            monthOfyear = months[Integer.parseInt(monthOfyear) - 1];
            shownDate = (new SimpleDateFormat("dd").format(lastMessageDate)) + " " + monthOfyear;
        }
        return shownDate;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 33 and above the receiver must be flagged; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out. Each registration here is paired with the unregister in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mMessageRecver, new IntentFilter("new_message"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mMessageRecver, new IntentFilter("new_message"));
        }
        // Records a screen view named from the package name plus "My Connection".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "My Connection");
    }

    @Override
    public void onRefresh() {
        // When offline, the only effect is to stop the spinner. The list and pageCount are left
        // unchanged.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            // The bottom progress bar is hidden because the swipe spinner already shows that a
            // load is under way.
            if (llProgressBar.getVisibility() == View.VISIBLE) {
                llProgressBar.setVisibility(View.GONE);
            }
            pageCount = 1;
            // The list is cleared and shown empty before the new first page arrives. The list view
            // stays hidden until the answer, or its failure, makes it visible again.
            ConnectionModelArrayList.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            if (listByRecycler.getVisibility() == View.VISIBLE) {
                listByRecycler.setVisibility(View.GONE);
            }
            loadRequest();
        } else if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void getData(String url) {
        // GET request through CacheRequest. The 60000 is passed on to that class unchanged.
        CacheRequest myReq = new CacheRequest(Request.Method.GET,
                url,
                60000,
                new Response.Listener<NetworkResponse>() {
                    public void onResponse(NetworkResponse response) {
                        try {
                            lastResponse = response;
                            try {
                                // The body is decoded with the charset named in the response
                                // headers. If decoding fails, the body kept from the previous
                                // response is parsed instead.
                                responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            // Any parse or field-access failure in the rest of this handler
                            // reaches the outer catch. A response whose status is missing or not
                            // "true" changes nothing on screen.
                            myConnection = gson.fromJson(responseBody, ResMyConnection.class);
                            String status = null;
                            try {
                                status = myConnection.data.status;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (status.equals("true")) {
                                List<ResMyConnection.Data.Connection.Friends.Detail> detail = myConnection.data.connections.friends.detail;
                                // Thirty entries mark a full page. For example, 30 entries set
                                // hasMorePages, while 12 clear it and hide the bottom progress
                                // bar, since no more pages will follow.
                                if (detail.size() < 30) {
                                    hasMorePages = false;
                                    if (llProgressBar.getVisibility() == View.VISIBLE) {
                                        llProgressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    hasMorePages = true;
                                }
                                // An empty page ends the refresh and shows the (empty) list again
                                // before it returns.
                                if (detail.size() == 0) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    listByRecycler.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // Each field is copied inside its own try, so one unreadable field
                                // is skipped without dropping the whole row. A blank name falls
                                // back to "Individual".
                                for (ResMyConnection.Data.Connection.Friends.Detail value : detail) {
                                    currentConnection = new Connection_Model();
                                    try {
                                        if (StringChecker.isNotBlank(value.name)) {
                                            currentConnection.setName(value.name);
                                        } else {
                                            currentConnection.setName("Individual");
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setSender_ID(value.id);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setConnectionId(value.connect_id);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setMessage(value.last_message);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setImg_url(value.profile_picture);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setMsgCount(value.unseen_message);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setTitle(value.title);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    String messageDate = null;
                                    try {
                                        messageDate = value.last_message_date;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        currentConnection.setDate(getDateorTime(messageDate));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Defaults to 0 when the flag cannot be read, so such an entry
                                    // goes into the normal list.
                                    int organiser = 0;
                                    try {
                                        organiser = value.isOrganiser;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // the organiser is shown in the fixed support row instead of the list
                                    if (organiser == 1) {
                                        currentConnection.setOrganiser(true);
                                        // Final copy for the click listener below. Every organiser
                                        // entry rewrites the same support row, so the last one in
                                        // the page is the one shown.
                                        final Connection_Model connection = currentConnection;
                                        final View supportView = view.findViewById(R.id.support_view);
                                        if (supportView.getVisibility() == View.GONE) {
                                            supportView.setVisibility(View.VISIBLE);
                                        }
                                        final TextView name = (TextView) view.findViewById(R.id.name);
                                        TextView message = (TextView) view.findViewById(R.id.message);
                                        final ImageView profilePic = (ImageView) view.findViewById(R.id.profile_pic);
                                        final TextView msgTime = (TextView) view.findViewById(R.id.support_msg_date);
                                        final RelativeLayout badgeLayout = (RelativeLayout) view.findViewById(R.id.support_badgeCount);
                                        final TextView badgeCount = (TextView) view.findViewById(R.id.badgeCountText);
                                        msgTime.setVisibility(View.GONE);
                                        // The badge is hidden when the unseen count is "0" and
                                        // shows the count otherwise. The message time is always
                                        // hidden in this row.
                                        if (connection.getMsgCount().equals("0") || connection.getMsgCount() == "0") {
                                            if (badgeLayout.getVisibility() == View.VISIBLE)
                                                badgeLayout.setVisibility(View.GONE);
                                        } else {
                                            if (badgeLayout.getVisibility() == View.GONE)
                                                badgeLayout.setVisibility(View.VISIBLE);
                                            badgeCount.setText(connection.getMsgCount());
                                        }
                                        name.setText("Support & Help");
                                        message.setText("Message & chat with organiser");
                                        Picasso.with(getContext()).load(R.drawable.support).transform(new CropCircleTransformation()).into(profilePic);
                                        supportView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The click zeroes the model's count and hides the
                                                // badge before opening ChatActivity with the model
                                                // as the "Connection_Pending_model" extra. That
                                                // extra needs Connection_Model to be Serializable or
                                                // Parcelable.
                                                connection.setMsgCount("0");
                                                Intent intentWithName = new Intent(getContext(), ChatActivity.class);
                                                intentWithName.putExtra("Connection_Pending_model", connection);
                                                badgeLayout.setVisibility(View.GONE);
                                                startActivity(intentWithName);
                                                recyclerViewAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        ConnectionModelArrayList.add(currentConnection);
                                    }
                                }
                                // Once the page has been added, every loading indicator is cleared
                                // and the list is shown and redrawn.
                                if (llProgressBar.getVisibility() == View.VISIBLE) {
                                    llProgressBar.setVisibility(View.GONE);
                                }
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                listByRecycler.setVisibility(View.VISIBLE);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            // a malformed response is ignored
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // BaseActivity is created directly, only to turn the error into a message, which
                // is shown when online.
                String message = new BaseActivity().getMessage(error);
                // When offline with data already shown, nothing is reported and the old list
                // stays. When offline with nothing ever loaded, the full error view appears. When
                // online, a toast shows the message.
                if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (lastResponse == null) {
                        showConnectionProblemView();
                    }
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                // A next page that failed is stepped back, so the next scroll to the end asks for
                // it again; the first page is asked for again by a refresh.
                if (pageCount > 1) {
                    pageCount--;
                    hasMorePages = true;
                }
                if (llProgressBar.getVisibility() == View.VISIBLE) {
                    llProgressBar.setVisibility(View.GONE);
                }
                // Every failure stops the swipe spinner and makes the list visible again, undoing
                // the hiding done in onRefresh.
                swipeRefreshLayout.setRefreshing(false);
                listByRecycler.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("User-Agent", header);
                return map;
            }

        };
        // Tagging the request lets onDestroy cancel it while it is still pending.
        AppController.getInstance().addToRequestQueue(myReq, connection_req);
    }

    /**
     * Any "new_message" broadcast runs a full refresh, which clears the list and reloads from page
     * 1. The intent's extras are not read.
     */
    private BroadcastReceiver mMessageRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters with the context kept from onCreateView, which is the same context the
        // receiver was registered with in onResume while the fragment is attached.
        mcontext.unregisterReceiver(mMessageRecver);
    }

    /**
     * Updates every row whose connection id matches. Its unseen count goes up by one ("4" becomes
     * "5"), its date is reformatted through getDateorTime, and its message is replaced. A count
     * that is not a number throws NumberFormatException. The adapter is notified once per matching
     * row.
     */
    private void searchByConnectionId(String connectionId, String message, String date) {
        for (int i = 0; i < ConnectionModelArrayList.size(); i++) {
            if (connectionId.equals(ConnectionModelArrayList.get(i).getConnectionId())) {
                String msgCount = String.valueOf(Integer.parseInt(ConnectionModelArrayList.get(i).getMsgCount()) + 1);
                ConnectionModelArrayList.get(i).setDate(getDateorTime(date));
                ConnectionModelArrayList.get(i).setMsgCount(msgCount);
                ConnectionModelArrayList.get(i).setMessage(message);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empty text gives the adapter the full list again. Otherwise a new list is built of rows
     * whose default-locale lowercased name contains the text. ConnectionModelArrayList itself is
     * never changed by filtering.
     */
    private void filter(String charText) {

        if (charText.length() == 0) {
            recyclerViewAdapter.filterList(ConnectionModelArrayList);
        } else {
            ArrayList<Connection_Model> connectionNew = new ArrayList<>();
            for (Connection_Model connection : ConnectionModelArrayList) {
                if (connection.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    connectionNew.add(connection);
                }
            }
            recyclerViewAdapter.filterList(connectionNew);
        }

    }
}
