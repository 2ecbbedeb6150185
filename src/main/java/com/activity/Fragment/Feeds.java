/*
 * Shows a paged list of feed items from a remote listing service in a RecyclerView. It loads the
 * next page when the user scrolls to the bottom and starts again from page one on
 * swipe-to-refresh. loadData builds the request URL from pageCount and the user's token, and
 * getData queues a Volley CacheRequest. Each response is parsed into FeedsModel items and appended
 * to feedsList, which the adapter shares and shows. pageCount and canLoadMore are shared by the
 * scroll listener, the response and error callbacks, and onRefresh, so the page is advanced or
 * reset before loadData reads it.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.FeedsAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.EventModel;
import com.model.FeedsModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feeds extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Set only in onScrolled: the layout manager's item count and first visible position, used for
     * the end-of-list check.
     */
    private int totalVisibleCount;
    private int pastVisibleCount;
    /**
     * apiUrl holds the URL last built by loadData and also serves as the cache key; header is sent
     * as the User-Agent of every request.
     */
    private String apiUrl,apiUrlWithQes,apiUrlWoutQues,header;
    /**
     * The adapter receives this same list, so appending here and calling notifyDataSetChanged is
     * how new items reach the screen; onRefresh empties it.
     */
    private List<FeedsModel> feedsList;
    private View v_conProbelm;
    private RecyclerView feedsRecyclerView;
    private FeedsAdapter adapter;
    /**
     * view is kept for the life of the fragment, so the layout is inflated, listeners attached and
     * the first page requested only once.
     */
    private View view,loading_footer_view,no_data_footer_view;
    private TextView defaultMsg;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private int visibleItemCount;
    private int currentScrollState;
    private CoordinatorLayout coordinatorLayout;

    /**
     * The page number placed in the query, starting at 1; scrolling raises it, a failed next page
     * lowers it again, and refresh resets it.
     */
    private int pageCount=1;

    /**
     * canLoadMore gates the next-page request: it is set true when the server reports another page or
     * a next page fails, and cleared when a request is sent or when next_page is blank.
     */
    private boolean canLoadMore = true,asynIsRunning =false;

    public Feeds() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the kept view is detached from the container before it is returned, so
        // the same view can be attached again without rebuilding it.
        if (view != null) {
            container.removeView(view);
        } else {

            view = inflater.inflate(R.layout.feeds, container, false);
            feedsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            feedsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            v_conProbelm=view.findViewById(R.id.con_problem_view);
            progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
            swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.grey_dark);
            apiUrlWithQes=AppController.getInstance().withQuestion("abc");
            apiUrlWoutQues=AppController.getInstance().withoutQuestion("abc");
            header = AppController.getInstance().UserAgent("abc");
            coordinatorLayout=(CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
            loading_footer_view=View.inflate(getActivity(), R.layout.view_footerloading, null);
            no_data_footer_view=View.inflate(getActivity(),R.layout.view_footernodata,null);
            feedsList=new ArrayList<>();
            adapter=new FeedsAdapter(getContext(),feedsList,this);
            feedsRecyclerView.setAdapter(adapter);
            defaultMsg=(TextView)view.findViewById(R.id.defualt_message);

            // This manager replaces the one set just after inflation, and the scroll listener
            // reads this instance, so it must be the one attached.
            layoutManager=new LinearLayoutManager(getContext());
            feedsRecyclerView.setLayoutManager(layoutManager);
            swipeRefreshLayout.setOnRefreshListener(this);

            feedsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only downward scrolls are checked, so scrolling back up never starts a load.
                    if (dy > 0){

                        visibleItemCount = layoutManager.getChildCount();
                        totalVisibleCount = layoutManager.getItemCount();
                        pastVisibleCount = layoutManager.findFirstVisibleItemPosition();

                        if (canLoadMore) {

                            // True when the last item is on screen; with first visible 25, 5
                            // children and 30 items, 25 + 5 == 30 asks for the next page.
                            if ((pastVisibleCount + visibleItemCount) == totalVisibleCount) {

                                if(progressBar.getVisibility() == View.GONE){
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                // The page number is advanced before the request; a page that
                                // fails is asked for again by retry or the next scroll to the end.
                                pageCount=pageCount+1;
                                canLoadMore = false;
                                loadData();
                            }
                        }

                    }

                }
            });
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });

            // Requests the first page once the view is built.
            loadData();
        }
        return view;
    }

    private void loadData() {
        User user = AppController.getInstance().getUser_2();
        // Asks for 30 items of page pageCount with the user's encoded key; with pageCount 2 the
        // query carries page=2. The same string is the cache key below.
        apiUrl="https://api.events.example/index.php/v2/listing?type=feed&key="+getString(R.string.api_key)+"&keyuser="+getString(R.string.api_user)+""+"&max_result=30&page="+pageCount+"&user_token="+user.getEncodeKey()+apiUrlWoutQues;

        if(ConnectionProvider.isConnectingToInternet(getContext())) {
            // Drop any cached copy so that a fresh response is fetched while online
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData(apiUrl);
        }
        else {
            // Offline the request is sent with any cached entry left in place.
            getData(apiUrl);
        }
    }

    /**
     * Keeps the most recent non-null response handed to the listener.
     */
    NetworkResponse lastResponse;

    private void getData(String apiUrl) {

        CacheRequest request = new CacheRequest(Request.Method.GET, apiUrl, 60000, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                if(response != null){

                    try {

                        lastResponse = response;
                        // Decodes the body with the charset named in the response headers.
                        String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jsonObject = new JSONObject(body);
                        // optJSONArray yields null when "data" is absent; the length call below
                        // then throws, and the outer catch ends the spinners.
                        JSONArray jsonArray=jsonObject.optJSONArray("data");

                        // getString throws when next_page is missing, which also falls to the
                        // outer catch before any item is added.
                        String nextPage = jsonObject.getString("next_page");
                        if(StringChecker.isBlank(nextPage)){
                            canLoadMore=false;
                        }else{
                            canLoadMore = true;
                        }

                        for(int i=0;i<jsonArray.length();i++){

                            JSONObject item=jsonArray.optJSONObject(i);

                            FeedsModel feedsModel = new FeedsModel();

                            // Each field group has its own try, so a missing field leaves only
                            // that group unset and the item is still added.
                            try {

                                feedsModel.setTitle(item.getString("title"));
                                feedsModel.setContent(item.getString("content"));
                                feedsModel.setDate(item.getString("date"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                feedsModel.setUser_image(item.getString("user_image"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                feedsModel.setImage(item.getString("image"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {

                                // Missing or partial action data sets activity to an empty string;
                                // label and id stay at whatever was read before the failure.
                                JSONObject action = item.getJSONObject("action");
                                feedsModel.setActivity(action.getString("activity"));
                                feedsModel.setLabel(action.getString("label"));
                                feedsModel.setId(action.getString("id"));

                            } catch (JSONException e1) {
                                feedsModel.setActivity("");
                                e1.printStackTrace();
                            }

                            // Hides the empty-list message as soon as one item is parsed.
                            if (defaultMsg.getVisibility() == View.VISIBLE) {
                                defaultMsg.setVisibility(View.GONE);
                            }

                            feedsList.add(feedsModel);
                        }

                        swipeRefreshLayout.setRefreshing(false);

                        if(feedsRecyclerView.getVisibility() == View.GONE){

                            feedsRecyclerView.setVisibility(View.VISIBLE);
                        }
                        if (progressBar.getVisibility() == View.VISIBLE) {

                            progressBar.setVisibility(View.GONE);
                        }

                        // Items were appended to the shared list, so the whole data set is
                        // signalled as changed.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e1) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (progressBar.getVisibility() == View.VISIBLE) {

                            progressBar.setVisibility(View.GONE);
                        }

                        if(feedsList.size()==0){

                            if(defaultMsg.getVisibility()==View.GONE){

                                defaultMsg.setVisibility(View.VISIBLE);
                            }
                            defaultMsg.setText("Coming Soon!!");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Builds the user-facing text for the Volley error through a new BaseActivity.
                String message = new BaseActivity().getMessage(error);
                // Offline errors swap the list for the connection-problem view and offer a retry of
                // the same page; other errors show the message in a snackbar and the list.
                if (!ConnectionProvider.isConnectingToInternet(getContext())) {

                    if(v_conProbelm.getVisibility() == View.GONE){

                        v_conProbelm.setVisibility(View.VISIBLE);
                    }

                    if(feedsRecyclerView.getVisibility() == View.VISIBLE){

                        feedsRecyclerView.setVisibility(View.GONE);
                    }

                    Snackbar.make(coordinatorLayout,"No Internet connection." ,Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    }).show();
                }
                else
                {
                    // A failed next page is asked for again on the next scroll to the end.
                    if (pageCount > 1) {
                        pageCount = pageCount - 1;
                        canLoadMore = true;
                    }
                    feedsRecyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_LONG).show();
                }

                // Both loading indicators are cleared whichever branch ran.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("User-Agent",header);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Requests the current pageCount again without changing it. Offline it shows a snackbar whose
     * Retry action calls this method again.
     */
    public void retry(){
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            if(v_conProbelm.getVisibility() == View.VISIBLE) {

                v_conProbelm.setVisibility(View.GONE);
            }
            if(feedsRecyclerView.getVisibility() == View.GONE) {

                feedsRecyclerView.setVisibility(View.VISIBLE);
            }

            loadData();
        } else {

            Snackbar.make(coordinatorLayout,"No Internet connection." ,Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            }).show();
        }
    }

    @Override
    public void onRefresh() {

        // Offline the list and its page number are kept.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            // Restarts at page 1 and empties the list; the list view stays hidden until a
            // successful response makes it visible again. canLoadMore is left for that response to
            // set.
            pageCount=1;

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            feedsList.clear();

            if (feedsRecyclerView.getVisibility() == View.VISIBLE) {

                feedsRecyclerView.setVisibility(View.GONE);
            }

            loadData();

        } else {


            Snackbar.make(coordinatorLayout,"No Internet connection." ,Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            }).show();

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    /**
     * Returns the event model held by the hosting activity, which must be a MainActivity or the
     * cast throws.
     */
    public EventModel eventModel(EventModel event){
        MainActivity activity=(MainActivity)getActivity();
       return event= activity.getEventModel();

    }


    @Override
    public void onResume() {

        // Reports the screen view under the package name plus the screen label before the normal
        // resume work runs.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Feed's");
        super.onResume();
    }


}
