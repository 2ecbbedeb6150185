/*
 * Shows the event's speakers page by page. loadData requests the current page through a cached
 * request. handleData appends the rows and records the server's next page. onScroll asks for that
 * page when the list reaches its end, and onRefresh starts again from page 1. The inflated view is
 * kept across onCreateView calls so loaded rows survive. A follow coach mark shows once, when the
 * page is visible and its first row is drawn.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.VBCard;
import com.adapter.SpeakerListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResourceModelSpeaker;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.utils.StringChecker;
import com.utils.StringUtils;
import com.valvinia.eapp.R;

import java.io.UnsupportedEncodingException;

/**
 * The event's speakers, a page at a time; a row opens VBCard and its icon follows or unfollows.
 */
public class Speaker extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private View view;
    private ListView speakerList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView defaultText;
    private View networkError;
    private LinearLayout ll_loader;
    private SpeakerListAdapter speakerListAdapter;
    private User user;
    /**
     * Page numbers are kept as strings, as the server's nextPage value is a string.
     */
    private String page = "1";
    private String nextPage;
    /**
     * loading stops onScroll from starting a second request while one is running. coachMarksShown
     * keeps the coach mark to one showing per fragment instance.
     */
    private boolean loading, coachMarksShown;

    public Speaker() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists, it is returned again with its rows and adapter, after
        // being removed from the container. Only the first call inflates and loads.
        if (view != null) {
            container.removeView(view);
        } else {
            view = inflater.inflate(R.layout.speakers, container, false);
            speakerList = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
            defaultText = (TextView) view.findViewById(R.id.defualt_message);
            networkError = view.findViewById(R.id.con_problem_view);
            ll_loader = (LinearLayout) view.findViewById(R.id.loading_bar_inspeaker);
            user = AppController.getInstance().getUser_2();
            speakerListAdapter = new SpeakerListAdapter(getActivity(), R.layout.speakers_row, false, "speakerList");
            speakerList.setAdapter(speakerListAdapter);
            speakerList.setOnItemClickListener(this);
            speakerList.setOnScrollListener(this);
            networkError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkError.setVisibility(View.GONE);
                    onRefresh();
                }
            });
            loadData();
        }
        return view;
    }

    private void loadData() {
        // The page number is part of the URL, so each page has its own cache entry.
        String apiUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/speakers/" + getString(R.string.api_key)
                + "?id=" + user.getEvent_id() + "&user=" + user.getUserID() + "&page=" + page + "&max=" + StringUtils.MAX_RESULT
                + AppController.getInstance().withoutQuestion("abc");
        // Online a fresh copy is fetched; offline the cached one answers.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            // Dropping this URL's cache entry forces a network fetch while online. Offline, the
            // entry is left in place so the cached copy can answer.
            AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
        }
        loading = true;
        ll_loader.setVisibility(View.VISIBLE);
        CacheRequest request = new CacheRequest(Request.Method.GET, apiUrl, 300000, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset named in the response headers.
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    handleData(new Gson().fromJson(body, ResourceModelSpeaker.class));
                } catch (UnsupportedEncodingException e) {
                    // If the charset is unsupported, handleData never runs, so loading stays true
                    // and the loader stays visible.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                ll_loader.setVisibility(View.GONE);
                String message = new BaseActivity().getMessage(error);
                // With no rows, the retry view is shown, and tapping it calls onRefresh. With rows
                // already loaded, only a toast appears and the rows stay.
                if (speakerListAdapter.getCount() == 0) {
                    networkError.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private void handleData(ResourceModelSpeaker res) {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        ll_loader.setVisibility(View.GONE);
        // nextPage is reset first, so a response without stats stops further paging.
        nextPage = null;
        if (res != null && res.data != null && res.data.speakers != null) {
            for (ResourceModelSpeaker.Data.Speaker speaker : res.data.speakers) {
                SpeakerAndVisitorModel model = new SpeakerAndVisitorModel();
                model.setName(speaker.name);
                model.setTitle(speaker.title);
                // The speaker's title fills both title and designation. The country fills both
                // country and location.
                model.setDesignation(speaker.title);
                if (speaker.location != null) {
                    model.setCity(speaker.location.cityName);
                    model.setCountry(speaker.location.countryName);
                    model.setLocation(speaker.location.countryName);
                }
                model.setImg_url(speaker.profilePicture);
                model.setUserID(speaker.ID);
                model.setFbUrl(speaker.facebookProfile);
                model.setLinkedinUrl(speaker.linkedinProfile);
                model.setSummary(speaker.about);
                // Only the exact string "1" counts as following. Anything else, including null,
                // becomes "0".
                model.setConnectStatus("1".equals(speaker.isFollowing) ? "1" : "0");
                speakerListAdapter.add(model);
            }
            if (res.data.stats != null) {
                nextPage = res.data.stats.nextPage;
            }
        }
        // New rows are appended after the existing ones, so scrolling builds up the whole list.
        // Only onRefresh clears it.
        speakerListAdapter.notifyDataSetChanged();
        if (speakerListAdapter.getCount() == 0) {
            defaultText.setVisibility(View.VISIBLE);
            defaultText.setText("No Speaker Found");
        } else {
            defaultText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Clears the rows and returns to page 1 before loading again.
        speakerListAdapter.clear();
        page = "1";
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 rows, 12 from the top and 8 visible, gives 12 + 8 = 20, which is the bottom.
        // If nextPage is "2" and page is "1", page 2 is then requested. A blank nextPage, or one
        // equal to the current page, stops paging.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && StringChecker.isNotBlank(nextPage) && !nextPage.equals(page)) {
            page = nextPage;
            loadData();
        }
        // Runs on every scroll callback, because the first row may only be drawn after data
        // arrives.
        showCoachMarks();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page may become visible before or after its rows load, so both this method and
        // onScroll try to show the coach mark.
        showCoachMarks();
    }

    /** The follow coach mark points at the first row, so it waits until that row is drawn on the page shown. */
    private void showCoachMarks() {
        // The coach mark needs the page to be visible, at least one row drawn, and the list
        // scrolled to the top, because it points at the first row.
        if (!coachMarksShown && getUserVisibleHint() && speakerList != null && speakerList.getChildCount() > 0
                && speakerList.getFirstVisiblePosition() == 0) {
            coachMarksShown = true;
            speakerListAdapter.showCoachMarks();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), VBCard.class);
        // The speaker and its position go to VBCard, and request code 5557 marks the result as
        // coming from here.
        intent.putExtra("listData", speakerListAdapter.getItem(position));
        intent.putExtra("activity", "speaker_list");
        intent.putExtra("position", position);
        startActivityForResult(intent, 5557);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the card reports a sent request, the whole list reloads from page 1 so follow
        // states are current.
        if (resultCode == 5557 && data.getBooleanExtra("request_sent", false)) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        // Records a screen view named after the package, followed by ",Speakers", each time the
        // page resumes.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Speakers");
        super.onResume();
    }
}
