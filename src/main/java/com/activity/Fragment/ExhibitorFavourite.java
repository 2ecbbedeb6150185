/*
 * Shows the signed-in user's favourite exhibitors in a list with swipe-to-refresh. The inflated
 * view is built once and cached, so later onCreateView calls return the same tree. loadData builds
 * the request URL and getData queues a GET through CacheRequest. The response is decoded, parsed
 * with Gson, and passed to handleData, which refills the shared exhibitorModelList and switches
 * between the list and an empty-state message. A swipe refresh, a tap on the connection-problem
 * view while online, and an activity result with code 5554 whose "request_sent" extra is true all
 * load the list again.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.ExhibitorListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ExhibitorModel;
import com.model.ResMyFavrourite;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExhibitorFavourite extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * The adapter is built over exhibitorModelList itself, so the list must be changed in place
     * (clear/add), never replaced, with notifyDataSetChanged called after each change.
     */
    private ExhibitorListAdapter adapter;
    private ImageView filter;
    private List<ExhibitorModel> exhibitorModelList = new ArrayList<>();
    private RelativeLayout rlMainView, ll_loader;
    private ListView listView;
    private RelativeLayout searchBox;
    private User user;
    private ImageView addIcon;
    private ListView exhibitorList;
    /**
     * Set by loadData and read by getData; the same string is used as the cache key in loadData.
     */
    private String apiUrlBookmark;
    String responseJson;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView defaultText;
    private ProgressBar progressBar;
    private View netWorkProblem;
    NetworkResponse lastResponse;
    private Gson gson;
    /**
     * Lowercased copy of the host activity's tab name, used only in the empty-list message.
     */
    private String dynamicTabName;

    public ExhibitorFavourite() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view != null) {
            // The cached view is removed from the container before it is returned, so it has no
            // parent when the fragment attaches it again.
            container.removeView(view);
            return view;
        }else{
            // First creation: look up the views, wire the adapter, and start the first load.
            view =  inflater.inflate(R.layout.exhibitors, container, false);
            exhibitorList = (ListView)view. findViewById(R.id.speaker_and_visitor_list);
            user = AppController.getInstance().getUser_2();
            rlMainView = (RelativeLayout) view.findViewById(R.id.main_view);
            ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);
            filter = (ImageView) view.findViewById(R.id.filter);
            // This uses the same id as exhibitorList, so both fields refer to one ListView;
            // handleData works through listView.
            listView = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.grey_dark);

            addIcon = (ImageView) view.findViewById(R.id.add_icon);
            netWorkProblem =  view.findViewById(R.id.con_problem_view);
            defaultText = (TextView) view.findViewById(R.id.defualt_message);
            searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
            searchBox.setVisibility(View.GONE);
            filter.setVisibility(View.GONE);

            // The adapter takes the field's list object, which is why handleData and onRefresh
            // mutate that list in place.
            adapter = new ExhibitorListAdapter(getActivity(), R.layout.exhibitors_row, exhibitorModelList,"ExhibitorFavourite");
            listView.setAdapter(adapter);
            // Precondition: the host must be a MainActivity with a non-null exhibitorTabName, or
            // the cast or toLowerCase throws.
            dynamicTabName = ((MainActivity)getActivity()).exhibitorTabName;
            dynamicTabName = dynamicTabName.toLowerCase();

            loadData();
            netWorkProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { // on reload
                    // Offline, a tap does nothing and the problem view stays visible.
                    if (ConnectionProvider.isConnectingToInternet(getContext())) {
                        if (netWorkProblem.getVisibility() == View.VISIBLE) {
                            netWorkProblem.setVisibility(View.GONE);
                        }
                        loadData();
                    }
                }
            });
            return view;
        }
    }


    @Override
    public void onRefresh() {
        // A refresh reloads whenever online, an empty list too; offline, the spinner is stopped
        // at the bottom instead.
        if (ConnectionProvider.isConnectingToInternet(getContext())){
            // Emptying the list first clears the old rows while the new request runs.
            exhibitorModelList.clear();
            adapter.notifyDataSetChanged();
            if (!swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(true);
            }
            // The full-screen loader is hidden so that only the swipe spinner shows progress.
            if (ll_loader.getVisibility() == View.VISIBLE){
                ll_loader.setVisibility(View.GONE);
            }
            loadData();
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
    }


    private void loadData(){
        // The auth parameters are appended to the URL, so they also become part of the cache key used
        // below.
        String authParams = AppController.getInstance().withoutQuestion("abc");
        // The user's id and event id go into the query string. For example, id 42 and event 7 give
        // "?id=42&event=7&include=...". user must be non-null, as set in onCreateView.
        apiUrlBookmark = "https://api.eventapp.example/index.php/v1/user/bookmarks/" + getString(R.string.api_key) + "?id="+user.getUserID()+"&event="+user.getEvent_id()+"&include=agenda,exhibitors,speakers&edition=current"+authParams;
        if (ConnectionProvider.isConnectingToInternet(getContext())){
            // drop the cached copy so a fresh list is fetched while online
            if (AppController.getInstance().getRequestQueue().getCache().get(apiUrlBookmark) != null){
                AppController.getInstance().getRequestQueue().getCache().remove(apiUrlBookmark);
            }
            getData();
        }else {
            // Offline, the cache entry is left in place and the same request is still queued.
            getData();
        }
    }
    private void getData(){
        // A blank URL skips the request with no UI change; loadData always sets the URL before
        // calling here.
        if (StringChecker.isNotBlank(apiUrlBookmark)) {
            // The third argument is 5 * 60 * 1000L = 300000 milliseconds, that is five minutes.
            CacheRequest request = new CacheRequest(Request.Method.GET, apiUrlBookmark, 5 * 60 * 1000L, new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            if (response != null) {
                                lastResponse = response;
                                try {
                                    // The bytes are decoded with the charset named in the response
                                    // headers. On UnsupportedEncodingException the error is only
                                    // printed and the list is left as it was.
                                    responseJson = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                    ResMyFavrourite resMyFavrourite = new ResMyFavrourite();
                                    gson = new Gson();
                                    // Gson fills ResMyFavrourite from the JSON; the placeholder
                                    // instance from the line above is discarded.
                                    resMyFavrourite = gson.fromJson(responseJson, ResMyFavrourite.class);
                                    handleData(resMyFavrourite);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A new BaseActivity is created only to turn the VolleyError into a
                            // message string.
                            BaseActivity baseActivity = new BaseActivity();
                            String message =  baseActivity.getMessage(error);
                            // Both progress indicators are stopped on error so the screen does not
                            // keep spinning.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            // Only this exact message shows the connection-problem view.
                            if (message.equals("No Internet connection.")) {
                                if (netWorkProblem.getVisibility() == View.GONE) {
                                    netWorkProblem.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
            AppController.getInstance().addToRequestQueue(request);
        }
    }


    private void handleData(ResMyFavrourite response) {
        // A null response or null data leaves the list and every view untouched.
        if (response!=null && response.data!=null) {
            List<ResMyFavrourite.Data.ExhibitorsFav> exhibitorFavs = response.data.exhibitors;
            // A non-empty list rebuilds the rows; an empty list shows the empty-state message
            // instead.
            if (exhibitorFavs.size() != 0) {
                exhibitorModelList.clear();
                ExhibitorModel exhibitorModel = null;
                for (ResMyFavrourite.Data.ExhibitorsFav exhibitorsFav : exhibitorFavs) {

                    exhibitorModel = new ExhibitorModel();
                    exhibitorModel.setExbId(exhibitorsFav.id);
                    // Every favourite is given status "1", whatever the server sends.
                    exhibitorModel.setExhibitor_status("1");
                    exhibitorModel.setLogo(exhibitorsFav.logo);
                    exhibitorModel.setName(exhibitorsFav.name);
                    // A favourite without a location object keeps no city or country.
                    if (exhibitorsFav.location != null) {
                        exhibitorModel.setCity(exhibitorsFav.location.cityName);
                        exhibitorModel.setCountry(exhibitorsFav.location.countryName);
                    }
                    exhibitorModel.setBoothNmbr(exhibitorsFav.boothNo);
                    exhibitorModel.setWebsite(exhibitorsFav.website);
                    exhibitorModelList.add(exhibitorModel);
                }

                // Switch to the list state: hide the loader, show the main view and the list, and
                // hide the empty message left from an earlier empty result.
                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                if (rlMainView.getVisibility() == View.GONE) {
                    rlMainView.setVisibility(View.VISIBLE);
                }
                if (listView.getVisibility() == View.GONE) {
                    listView.setVisibility(View.VISIBLE);
                }

                if (defaultText.getVisibility() == View.VISIBLE) {
                    defaultText.setVisibility(View.GONE);
                }

                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Notifying once, after every row has been added, redraws the list a single time.
                adapter.notifyDataSetChanged();
            } else {
                // Empty state. The existing rows are not cleared here, which is why onRefresh
                // empties the list before it reloads.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (addIcon.getVisibility() == View.GONE) {
                    addIcon.setVisibility(View.VISIBLE);
                }
                if (defaultText.getVisibility() == View.GONE) {
                    defaultText.setVisibility(View.VISIBLE);
                }

                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                // For example, a tab name "Exhibitors" becomes "You don't have favorites
                // exhibitors yet".
                defaultText.setText("You don't have favorites " +dynamicTabName+" yet");
                defaultText.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is acted on only for request code 5554 with extras present; a missing or
        // false "request_sent" is ignored.
        if (requestCode ==5554 && data != null && data.getExtras() != null){
            if (data.getExtras().getBoolean("request_sent")){
                // onRefresh reloads only when online; offline it just stops the spinner.
                onRefresh();
            }
        }
    }

    /**
     * Shows a plain "No Data Found" state. Unlike the empty branch of handleData, it neither shows
     * addIcon nor changes the text colour.
     */
    public void noItemView() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (defaultText.getVisibility() == View.GONE) {
            defaultText.setVisibility(View.VISIBLE);
        }

        if (ll_loader.getVisibility() == View.VISIBLE) {
            ll_loader.setVisibility(View.GONE);
        }
        defaultText.setText("No Data Found");

    }
}
