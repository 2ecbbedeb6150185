/*
 * Shows the connection requests waiting for the signed-in user. One request asks for up to 2000
 * pending connections on page 1, and the list is rebuilt from the response each time. The first
 * load starts from onCreateView, and later loads come from swipe-to-refresh. The progress bar,
 * refresh spinner and message view are all driven from the two listeners.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.adapter.RequestListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.Connection_Model;
import com.model.User;
import com.network.ConnectionProvider;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * ChatTab's "REQUESTS" page: the connection requests waiting for this user, each accepted or
 * rejected through RequestListAdapter.
 */
public class MyPendingRequests extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RequestListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView defaultMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_requests, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        defaultMessage = (TextView) view.findViewById(R.id.defualt_message);
        // Each row is drawn with request_row. Accepting or rejecting a request happens inside
        // RequestListAdapter.
        adapter = new RequestListAdapter(getActivity(), R.layout.request_row);
        listView.setAdapter(adapter);
        // The progress bar is visible until the first response arrives. stopLoading hides it for
        // good.
        loadRequests();
        return view;
    }

    @Override
    public void onRefresh() {
        // When offline, no request is made and the spinner just stops, so the current rows stay.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            loadRequests();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /** The connections request of MyConnections, asking for pending instead of friends. */
    private void loadRequests() {
        User user = AppController.getInstance().getUser_2();
        // One page of up to 2000 results is requested, so there is no paging here.
        String url = "https://api.events.example/index.php/v2/get?type=user&id=" + user.getUserID() + "&key=" + getString(R.string.api_key)
                + "&connect=pending&max_result=2000&appId=" + getString(R.string.app_id) + "&page=1"
                + AppController.getInstance().withoutQuestion("abc");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                // Rows are cleared before the new ones are added, so a refresh replaces the list
                // instead of adding to it.
                adapter.clear();
                JSONObject pending = null;
                JSONObject data = response.optJSONObject("data");
                // The rows sit at data.connections.pending.detail. If any level is missing, the
                // loop runs zero times and the empty message appears.
                if (data != null && data.optJSONObject("connections") != null) {
                    pending = data.optJSONObject("connections").optJSONObject("pending");
                }
                JSONArray detail = pending == null ? null : pending.optJSONArray("detail");
                for (int i = 0; detail != null && i < detail.length(); i++) {
                    JSONObject item = detail.optJSONObject(i);
                    Connection_Model request = new Connection_Model();
                    String name = item.optString("name");
                    // A blank name shows as "Individual".
                    request.setName(StringChecker.isNotBlank(name) ? name : "Individual");
                    request.setSender_ID(item.optString("id"));
                    request.setConnectionId(item.optString("connect_id"));
                    request.setTitle(item.optString("title"));
                    request.setMessage(item.optString("last_message"));
                    request.setImg_url(item.optString("profile_picture"));
                    adapter.add(request);
                }
                // null hides the message view. An empty result shows "No pending requests".
                showEmpty(adapter.getCount() == 0 ? "No pending requests" : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoading();
                // When rows are already shown, a failed refresh keeps them and shows no error. The
                // error text appears only when the list is empty.
                if (adapter.getCount() == 0) {
                    showEmpty(new BaseActivity().getMessage(error));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Sends the same User-Agent header as CompleteProfile's save request.
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Clears both loading indicators, whether the load came from opening the page or from a swipe.
     */
    private void stopLoading() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Passing null hides the view. Any text is shown.
     */
    private void showEmpty(String message) {
        defaultMessage.setText(message);
        defaultMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
