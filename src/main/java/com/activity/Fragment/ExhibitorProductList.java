/*
 * Shows the exhibitors linked to one product, whose id and name arrive as Intent extras, as a list
 * that grows a page at a time as the user scrolls to its end. onCreate builds the views and calls
 * loadData, which builds a page URL from the event id, product id and _pageCount and passes it to
 * getData. getData queues a Volley GET whose reply is parsed with Gson and passed to
 * handlePostsList, or to showError on failure. onScrollStateChanged raises _pageCount and loads
 * again when the list comes to rest at its end. onRefresh resets _pageCount to 1 and empties the
 * shared exhibitorsList before reloading, and tapping a row opens its website.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.adapter.ExhibitorListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.ExhibitorModel;
import com.model.ResModelExhibitorList;
import com.model.TabsInfo;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringUtils;
import com.utils.TabsDataController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for pull-to-refresh, list scrolling and row taps, so all paging
 * state lives in the fields below.
 */
public class ExhibitorProductList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private final String SCREEN_NAME="Exhibitor-LIST SCREEN";
    private ListView listView;
    private RelativeLayout rlMainView,ll_loader;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by onScroll when the last visible row is the last row, footer included, and read by
     * onScrollStateChanged to decide whether to fetch another page.
     */
    private boolean  loadMore;
    private View loading_footer_view, no_data_footer_view, view, v_conProbelm;
    private ExhibitorListAdapter adapter;
    /**
     * onScroll is cleared while a page request is in flight and set again once rows arrive or the
     * page fails, so one scroll stop cannot queue two loads; dataLoaded turns true after an empty
     * page and stops further paging.
     */
    private boolean onScroll, dataLoaded;
    /**
     * _pageCount is the page number sent with each request, starting at 1; it rises before each
     * extra page, falls back after a failed later page, and returns to 1 on refresh.
     */
    private int  currentScrollState, _pageCount = 1;
    private EditText searchExhibitors;
    /**
     * Backs the adapter directly, so rows appended in handlePostsList appear after
     * notifyDataSetChanged, and clearing it in onRefresh empties the list.
     */
    private List<ExhibitorModel> exhibitorsList;
    private Gson gson;
    private TextView no_data_footer_txt,default_Msg,productName;
    private Toolbar toolbar;
    private String apiUrlWithQes,apiUrlWoutQues,apiUrl,userAgent,eventID;
    private ImageView filter;
    /**
     * Sent as the product_id query parameter; if the extra is absent, string concatenation puts
     * the text null into the URL.
     */
    private String product_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors);
        gson = new Gson();
        productName=(TextView) findViewById(R.id.product_name);
        exhibitorsList = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rlMainView = (RelativeLayout)findViewById(R.id.main_view);
        v_conProbelm=findViewById(R.id.con_problem_view);
        default_Msg=(TextView)findViewById(R.id.defualt_message);
        filter = (ImageView) findViewById(R.id.filter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);

        Intent productMainIntent = getIntent();
        product_id = productMainIntent.getStringExtra("product_id");
        String product_name=productMainIntent.getStringExtra("product_name");
        if (productName.getVisibility()==View.GONE){
            productName.setVisibility(View.VISIBLE);
        }
        // getStringExtra returns null when the extra is absent, and setText(null) leaves the
        // header empty.
        productName.setText(product_name);

        if (toolbar.getVisibility()==View.GONE){

            toolbar.setVisibility(View.VISIBLE);
        }

         toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // apiUrlWoutQues later becomes the tail of every page URL built in loadData.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        userAgent = AppController.getInstance().UserAgent("abc");

        TabsDataController tabsDataController = new TabsDataController();
        ArrayList<TabsInfo> tabsInfoList = new ArrayList<TabsInfo>();
        tabsInfoList =tabsDataController.getTabsData(ExhibitorProductList.this);

        // Looks through the configured tabs for the one whose id is "12" and uses its name as the
        // screen title; if several match, the last one wins, and if none match, the title is left
        // as it was.
        for(int i=0;i<=tabsInfoList.size()-1;i++)
        {
            if(tabsInfoList.get(i).getTabId().equals("12")){

                String exhibitorTitle=tabsInfoList.get(i).getTabName();
                getSupportActionBar().setTitle(exhibitorTitle);
            }

        }

        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.speaker_and_visitor_list);
        ll_loader = (RelativeLayout) findViewById(R.id.loading_bar_inspeaker);
        loading_footer_view = View.inflate(getApplicationContext(), R.layout.view_footerloading, null);
        no_data_footer_view = View.inflate(getApplicationContext(), R.layout.view_footernodata, null);
        no_data_footer_txt = (TextView) no_data_footer_view.findViewById(R.id.no_data_footer_txt);
        searchExhibitors = (EditText) findViewById(R.id.search_exhibitors);

        // The search and filter controls from the shared layout are hidden on this screen.
        RelativeLayout searchBox = (RelativeLayout) findViewById(R.id.search_box);
        if (searchBox.getVisibility() == View.VISIBLE) {
            searchBox.setVisibility(View.GONE);
        }

        if (filter.getVisibility() == View.VISIBLE) {
            filter.setVisibility(View.GONE);
        }

        // The adapter holds exhibitorsList itself rather than a snapshot, so later changes to that
        // list show after notifyDataSetChanged.
        adapter = new ExhibitorListAdapter(ExhibitorProductList.this, R.layout.exhibitors_row, exhibitorsList,"ProductList");
        listView.setAdapter(adapter);
        // The loading footer is in place for the first page, and handlePostsList removes it once
        // rows arrive.
        listView.addFooterView(loading_footer_view);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        gson = new Gson();
        listView.setAdapter(adapter);
        // The first page is requested before the connectivity check, so with no connection the
        // request is still queued and the connection-problem view is shown over the screen.
        loadData();
        if(!ConnectionProvider.isConnectingToInternet(getApplicationContext())){
            if (ll_loader.getVisibility()==View.VISIBLE){
                ll_loader.setVisibility(View.GONE);
            }
            if (v_conProbelm.getVisibility()==View.GONE){
                v_conProbelm.setVisibility(View.VISIBLE);
            }

        }

        // Tapping the connection-problem view hides it and calls retry, which either loads again
        // or shows the view again if the device is still offline.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v_conProbelm.getVisibility()==View.VISIBLE){
                    v_conProbelm.setVisibility(View.GONE);
                }
                retry();
            }
        });
    }

    /**
     * Reads the event id from the current user on every call, and reads _pageCount here, so
     * callers must set the page number first. Example: page 3 for product p1 ends with
     * product_id=p1, max_result set to StringUtils.MAX_RESULT, page=3, and then apiUrlWoutQues.
     */
    private void loadData() {

        eventID = AppController.getInstance().getUser_2().getEvent_id();
        apiUrl = "http://api.events.example/index.php/listing/exhibitors?event="+eventID+"&edition=current=1&product_id="+product_id+"&max_result="+ StringUtils.MAX_RESULT+"&page=" + _pageCount + apiUrlWoutQues;
        getData(apiUrl);
    }

    /**
     * Volley delivers both callbacks on the main thread by default, so they can update views
     * directly; the whole body is parsed into ResModelExhibitorList in one step.
     */
    private void getData(String url){


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A null body shows the coming-soon message; malformed JSON is caught below
                    // and shows a try-again message instead.
                    if (response != null) {

                        Gson gson = new Gson();
                        ResModelExhibitorList responseList = new ResModelExhibitorList();
                        responseList = gson.fromJson(response.toString(), ResModelExhibitorList.class);
                        handlePostsList(responseList);
                    }else{

                        showError(getString(R.string.coming_soon));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showError("Please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A new BaseActivity is created only to turn the Volley error into display text.
                String msg=new BaseActivity().getMessage(volleyError);

                // A later page that fails keeps the rows already shown, and the next scroll to the
                // end asks for that page again.
                if (_pageCount > 1) {
                    _pageCount--;
                    onScroll = true;
                    ll_loader.setVisibility(View.GONE);
                    return;
                }
                // A failure on the first page replaces the list with the error text.
                showError(msg);
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The counts include the footer row. Example: 10 rows visible from position 10 with 20
        // items in all gives 10+10=20, which equals totalItemCount, so loadMore becomes true.
        int lastInScreen = firstVisibleItem + visibleItemCount;

        AppLog.i("last item==>" + lastInScreen);

        if (lastInScreen == totalItemCount) {
            loadMore = true;
        } else {
            loadMore = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;

        // The next page is only requested once scrolling has stopped.
        if (currentScrollState == SCROLL_STATE_IDLE) {
            // All three must hold: no empty page seen yet, the list resting at its end, and no
            // page request in flight.
            if ((!dataLoaded) && loadMore && onScroll) {

                if (ll_loader.getVisibility()==View.GONE){
                    ll_loader.setVisibility(View.VISIBLE);
                }

                // _pageCount rises only when online, so an offline attempt leaves the page number
                // unchanged and only removes the footer.
                if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
                    _pageCount++;
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(loading_footer_view);
                    }
                    // Cleared here and set back in handlePostsList, or when this page fails, which
                    // blocks further loads until this page is answered.
                    onScroll = false;

                    loadData();
                } else {
                    try {
                        listView.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                // Resting away from the end, or after paging has stopped, removes the loading
                // footer.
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
     * Resets to page 1 and empties the backing list before the request, and hides the list until
     * handlePostsList or showError shows it again. dataLoaded is not reset here, but
     * handlePostsList clears it as soon as a non-empty page arrives.
     */
    @Override
    public void onRefresh() {
        _pageCount = 1;
        exhibitorsList.clear();
        if (listView.getVisibility()==View.VISIBLE){
            listView.setVisibility(View.GONE);
        }

        loadData();


    }

    /**
     * The latest parsed response; the Runnable below reads this field rather than the parameter.
     */
    ResModelExhibitorList responseList;
    public void handlePostsList(ResModelExhibitorList responseList) {
        this.responseList = responseList;
        if (responseList != null) {
            loadMore = true;
        }

        // runOnUiThread runs the work at once when called on the main thread, as it is from the
        // Volley listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null response or null data list throws NullPointerException, which the
                    // catch at the end turns into the no-exhibitor message.
                    List<ResModelExhibitorList.Data> exhibitorDataList = ExhibitorProductList.this.responseList.data;
                    if (exhibitorDataList.size() > 0) {
                        for (ResModelExhibitorList.Data data : exhibitorDataList) {
                            // Any non-empty page turns paging back on, including after a refresh
                            // that follows an empty page.
                            dataLoaded = false;

                            ExhibitorModel exhibitorModel = new ExhibitorModel();
                            exhibitorModel.setExbId(data.exbId);
                            exhibitorModel.setWebsite(data.companyWebsite);
                            exhibitorModel.setName(data.companyName);
                            exhibitorModel.setCity(data.cityName);
                            exhibitorModel.setBoothNmbr(data.boothNmbr);
                            exhibitorModel.setCountry(data.countryName);
                            exhibitorModel.setLogo(data.exhibitorLogo);

                            try {
                                // A missing connect status is stored as an empty string, so the
                                // model never holds null for it.
                                if (data.connect_status!=null){
                                    exhibitorModel.setExhibitor_status(data.connect_status);
                                }
                                else {
                                    exhibitorModel.setExhibitor_status("");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showError(getString(R.string.coming_soon));
                            }

                            exhibitorsList.add(exhibitorModel);


                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Setting onScroll back to true lets the next idle stop at the end load
                        // another page.
                        onScroll = true;
                        listView.removeFooterView(loading_footer_view);
                        ll_loader.setVisibility(View.GONE);
                        rlMainView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                    } else {

                        // An empty page ends paging through dataLoaded and shows default_Msg. Only
                        // on page 1 is the list replaced by the coming-soon message; later empty
                        // pages keep the rows already shown.
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        if (default_Msg.getVisibility() == View.GONE) {
                            default_Msg.setVisibility(View.VISIBLE);
                        }

                        dataLoaded = true;
                        if (_pageCount == 1 && exhibitorDataList.size() == 0) {
                            showError(getString(R.string.coming_soon));
                        }

                    }

                }catch (NullPointerException e){

                    showError("No exhibitor found");
                }

            }
        });
    }

    /**
     * When online, hides the problem view, shows the loader and asks again for the current
     * _pageCount; when offline, keeps the problem view showing.
     */
    public void retry() {
        if(ConnectionProvider.isConnectingToInternet(getBaseContext())){
            if (v_conProbelm.getVisibility()==View.VISIBLE){
                v_conProbelm.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility()==View.GONE){
                ll_loader.setVisibility(View.VISIBLE);
            }
            loadData();
        }else{

            if (v_conProbelm.getVisibility()==View.GONE){
                v_conProbelm.setVisibility(View.VISIBLE);
            }

        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Request code 5554 with request_sent set starts the refresh spinner and reloads from page 1;
     * if a refresh is already running, nothing more is started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5554) {
            // A result with no Intent, as back gives, reloads nothing.
            if (data != null && data.getExtras().getBoolean("request_sent")) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }
    }

    /**
     * Rows whose model has no website do nothing; otherwise the website string is parsed as a URI
     * and opened with ACTION_VIEW.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExhibitorModel exhibitorModel = (ExhibitorModel) parent.getItemAtPosition(position);
        if (exhibitorModel != null) {
            String website = exhibitorModel.getWebsite();
            if (website != null) {
                Intent exhibitorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitorModel.getWebsite()));
                startActivity(exhibitorIntent);
            }

        }
    }

    /**
     * Records a screen view each time the screen resumes, under the package name joined with
     * "Exhibitors Product".
     */
    @Override
    public void onResume() {
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+","+"Exhibitors Product");
        super.onResume();
    }
    /**
     * Stops the refresh spinner, hides the loader and list, and shows the message. exhibitorsList
     * is left unchanged, so the rows return if a later page makes the list visible again.
     */
    private void showError(String errorMsg) {

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (ll_loader.getVisibility()==View.VISIBLE){
            ll_loader.setVisibility(View.GONE);
        }
        if (listView.getVisibility()==View.VISIBLE){
            listView.setVisibility(View.GONE);
        }
        if (default_Msg.getVisibility()==View.GONE){
            default_Msg.setVisibility(View.VISIBLE);
        }
        default_Msg.setText(errorMsg);
        if (rlMainView.getVisibility()==View.GONE){
            rlMainView.setVisibility(View.VISIBLE);
        }

    }
}
