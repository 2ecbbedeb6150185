/*
 * Lists the event's sponsors in a RecyclerView with pull-to-refresh, a retry action, and a tracked
 * screen view on resume. onCreateView builds the view once, sets the toolbar title from the host's
 * tab name, reads helper strings from AppController, and starts loadData. loadData builds the
 * listing URL, shows the progress bar, drops the cached entry when online, and calls getData.
 * getData sends a GET with a custom User-Agent and parses the "data" array into sponsersList,
 * which the adapter shares. It then shows either the list or a "coming soon" message. onRefresh
 * and retry clear sponsersList before reloading.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.Sponsers;
import com.model.SponsersListAdapter;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sponsors extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "RecyclerViewExample";
    /**
     * This same list object is handed to the adapter, so rows added or cleared here appear once
     * the adapter is notified or attached.
     */
    private List<Sponsers> sponsersList = new ArrayList<>();
    private RecyclerView sponsersRecycleview;
    private SponsersListAdapter adapter;
    private Toolbar toolbar;
    private TextView default_message;
    private View v_conProbelm;
    private String apiUrlWithQes;
    private String apiUrlWoutQues;
    private CoordinatorLayout coordinatorLayout;
    /**
     * User-Agent value sent with each listing request from getHeaders.
     */
    private String header;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private String apiUrl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call the kept view is returned without reloading. It is removed from
        // container first.
        if (view != null) {
            container.removeView(view);
        }
        else {
            view = inflater.inflate(R.layout.sponsors, container, false);

            sponsersRecycleview = (RecyclerView) view.findViewById(R.id.recycler_view);
            sponsersRecycleview.setLayoutManager(new LinearLayoutManager(getContext()));
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            // Requires the host activity to be MainActivity, whose sponsor tab name becomes the
            // toolbar title.
            toolbar.setTitle(((MainActivity) getActivity()).sponsorTabName);
            default_message = (TextView) view.findViewById(R.id.defualt_message);
            v_conProbelm = view.findViewById(R.id.con_problem_view);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
            apiUrlWithQes=AppController.getInstance().withQuestion("abc");
            apiUrlWoutQues=AppController.getInstance().withoutQuestion("abc");
            header = AppController.getInstance().UserAgent("abc");
            // Snackbars attach to the activity's coordinator layout, not to this fragment's view.
            coordinatorLayout=(CoordinatorLayout)getActivity().findViewById(R.id.coordinatorLayout);

            swipeRefreshLayout.setOnRefreshListener(this);

            progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);

            // The adapter is created here but set on the RecyclerView only after a response with
            // at least one sponsor.
            adapter = new SponsersListAdapter(getContext(),sponsersList);
            loadData();

            // Tapping the connection-problem view runs the same retry path as the Snackbar action.
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }


        return view;
    }


    private void loadData() {

        // The suffix from AppController is appended after the key and keyuser parameters.
        apiUrl = "https://api.eventhub.example/index.php/v2/listing?type=sponsor&key=" + getString(R.string.api_key) + "&keyuser="+getString(R.string.api_user)+apiUrlWoutQues;
        // The progress bar is shown only when the swipe spinner is not already running, so a
        // pull-to-refresh does not show two indicators.
        if (progressBar.getVisibility() == View.GONE && !swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);

        }

        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {

                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null)
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            getData(apiUrl);

        } else {

            getData(apiUrl);
        }
    }


    String responseBody;
    JSONObject responseJson;

    private void getData(String apiUrl) {
        CacheRequest request = new CacheRequest(Request.Method.GET, apiUrl, 0, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {

                if (response != null) {
                    try {
                        responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    try {
                        // A body that is no JSON goes to the catch below, not on with an earlier
                        // answer.
                        responseJson = new JSONObject(responseBody);
                        // A missing or non-array "data" key throws and lands in the JSONException
                        // handler.
                        JSONArray dataArray=  responseJson.getJSONArray("data");

                        // Rows are appended to sponsersList. onRefresh and retry clear it first,
                        // so a reload does not duplicate entries.
                        for (int i=0; i<dataArray.length();i++){
                            JSONObject jsonObject= dataArray.optJSONObject(i);
                            Sponsers partner= new Sponsers();
                            // getString throws when "company", "title" or "logo" is missing. The
                            // catch below then skips the rest of the loop and reports the failure.
                            String title=jsonObject.getString("company");
                            String content=jsonObject.getString("title");
                            String pic_url=jsonObject.getString("logo");

                            partner.setTitle(title);
                            partner.setContent(content);
                            partner.setPic_url(pic_url);
                            sponsersList.add(partner);

                        }

                        // An empty "data" array ends here and shows the coming-soon text instead
                        // of the list.
                        if (sponsersList.size()==0){
                            if(progressBar.getVisibility()==View.VISIBLE)
                            {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (default_message.getVisibility()==View.GONE){
                                default_message.setVisibility(View.VISIBLE);
                            }
                            // The view's own resources: the fragment may be detached by now.
                            default_message.setText(R.string.coming_soon);
                        }
                        else{

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // The adapter is attached on every successful non-empty load; the
                            // first attach is what makes the list visible at all.
                            sponsersRecycleview.setAdapter(adapter);
                            if(progressBar.getVisibility()==View.VISIBLE)
                            {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (sponsersRecycleview.getVisibility()==View.GONE){
                                sponsersRecycleview.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        // Hides both progress indicators and reports the failure in a long
                        // Snackbar. Rows already added stay in sponsersList.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        Snackbar.make(coordinatorLayout, "Something went wrong please try again later", Snackbar.LENGTH_LONG).show();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The progress bar is hidden for every error. The swipe spinner is not touched
                // here.
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }

                String message=new BaseActivity().getMessage(error);

                // Only the offline case changes the screen. An error while connected just hides
                // the progress bar.
                if (!ConnectionProvider.isConnectingToInternet(view.getContext())) {

                    // With no rows, the list is hidden and the default message is shown with
                    // whatever text it already holds.
                    if (sponsersList.size() == 0) {
                        if (sponsersRecycleview.getVisibility() == View.VISIBLE) {
                            sponsersRecycleview.setVisibility(View.GONE);
                        }
                        if (default_message.getVisibility() == View.GONE) {
                            default_message.setVisibility(View.VISIBLE);
                        }

                    }

                    else{
                        // With rows already loaded, they stay visible and the error message stays
                        // in a Snackbar until dismissed.
                        Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_INDEFINITE).show();

                    }
                }


            }
        })


        {
            /*
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces the request's default headers with a map holding only the User-Agent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(request);


    }


    /**
     * Online, hides the connection-problem view, shows the list again and reloads. Offline, shows
     * a Snackbar whose Retry action calls this method again, so each tap rechecks the connection.
     */
    public void retry(){
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (sponsersRecycleview.getVisibility() == View.GONE) {
                sponsersRecycleview.setVisibility(View.VISIBLE);
            }
            // As onRefresh does, so the reload does not add the rows a second time.
            sponsersList.clear();
            adapter.notifyDataSetChanged();
            loadData();

        }
        else {
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            retry();
                        }
                    })
                    .show();

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Online, clears the rows and hides the list until getData makes it visible again. Offline, it
     * behaves like retry's offline branch and keeps the current rows.
     */
    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            sponsersList.clear();
            adapter.notifyDataSetChanged();

            if (sponsersRecycleview.getVisibility()==View.VISIBLE){
                sponsersRecycleview.setVisibility(View.GONE);
            }

            loadData();

        } else {
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            retry();
                        }
                    })
                    .show();

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }

    }

    @Override
    public void onResume() {
        // Records a screen view named from AppController's package-name string plus ",Sponsors"
        // before the superclass resume runs.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc")+",Sponsors");
        super.onResume();

    }
}
