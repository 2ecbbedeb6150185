/*
 * Lists the exhibitors that the current user has bookmarked for their event, fetched page by page
 * from a server endpoint, with pull to refresh, loading on scroll and a tap that opens a VBCard
 * detail screen. loadData builds the URL for page _pageCount, and getData sends a CacheRequest
 * whose body is parsed with Gson into ResExhibitorNew. The result goes to handlePostsList, which
 * appends rows to exhibitorModelList on the UI thread. The paging flags onScroll, loadMore and
 * dataLoaded are shared across callbacks, and onScrollStateChanged reads them to decide whether to
 * ask for the next page. onRefresh restarts from page 1 with an empty list, and retry reloads
 * after the no-connection view is tapped.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.VBCard;
import com.adapter.ExhibitorListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.ExhibitorModel;
import com.model.ResExhibitorNew;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBookmarks extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView exhibitorList;
    private View view;
    private String userAgent;
    private RelativeLayout rlMain;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExhibitorListAdapter exhibitorListAdapter;
    private String apiWithQuestion;
    private View noInternetConnection;
    private RelativeLayout searchBox;
    private int currentScrollState;
    /**
     * 1-based page number written into the URL; onScrollStateChanged raises it by one per load,
     * and onRefresh resets it to 1.
     */
    private int _pageCount = 1;
    /**
     * True once paging should stop: after an empty later page, a JSON error or a failed request.
     * Each row from a new non-empty page sets it back to false.
     */
    private boolean dataLoaded;
    /**
     * True when the last page held at least MAX_RESULT items, meaning another page may exist. A
     * page of exactly MAX_RESULT items sets it true, and one item fewer sets it false.
     */
    private boolean onScroll;
    /**
     * True while the last row of the list, footer included, is on screen; onScroll sets it on
     * every scroll event.
     */
    private boolean loadMore;
    private String url;
    private List<ExhibitorModel> exhibitorModelList;
    private String event_id;
    private User user;
    private String apiWoutQuestion;
    private RelativeLayout ll_loader;
    private TextView noDataFound;
    private String listType;
    ResExhibitorNew exhibitorResponse;
    private TextView noDataFooterText;
    private View loading_footer_view;
    String responseText;
    private boolean asynIsRunning = false;

    /**
     * The last successful response; the error listener swaps in the offline view only while this
     * is still null, so content already shown stays.
     */
    NetworkResponse networkResponse = null;

    public MyBookmarks() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier call is reused along with its list, adapter and listeners;
        // it is removed from container and returned without starting a new load.
        if (view != null) {
            container.removeView(view);
        } else {
            view = inflater.inflate(R.layout.exhibitors, container, false);
            exhibitorList = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
            // This list is shared with the adapter, so rows appended to it appear after
            // notifyDataSetChanged.
            exhibitorModelList = new ArrayList<>();
            rlMain = (RelativeLayout) view.findViewById(R.id.main_view);
            noInternetConnection = view.findViewById(R.id.con_problem_view);
            noDataFound = (TextView) view.findViewById(R.id.defualt_message);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
            loading_footer_view = View.inflate(getActivity(), R.layout.view_footerloading, null);
            View footerview = View.inflate(getActivity(), R.layout.view_footernodata, null);
            noDataFooterText = (TextView) footerview.findViewById(R.id.no_data_footer_txt);
            // The URL suffix and the user agent are read once here; apiWoutQuestion ends every
            // request URL, and userAgent goes into every request header.
            apiWithQuestion = AppController.getInstance().withQuestion("abc");
            apiWoutQuestion = AppController.getInstance().withoutQuestion("abc");
            userAgent = AppController.getInstance().UserAgent("abc");

            // The stored user supplies the event id and user id that every request URL is built
            // from.
            user = AppController.getInstance().getUser_2();
            event_id = user.getEvent_id();
            searchBox = (RelativeLayout) view.findViewById(R.id.search_box);
            searchBox.setVisibility(View.GONE);


            ll_loader = (RelativeLayout) view.findViewById(R.id.loading_bar_inspeaker);
            exhibitorListAdapter = new ExhibitorListAdapter(getActivity(), R.layout.exhibitors_row, exhibitorModelList, "MyBookmark");
            exhibitorList.setAdapter(exhibitorListAdapter);

            // The loading footer shows at the list end until the first non-empty page removes it;
            // later pages show ll_loader instead, since the footer is not added back.
            exhibitorList.addFooterView(loading_footer_view);
            exhibitorList.setOnScrollListener(this);
            exhibitorList.setOnItemClickListener(this);


            // The first page loads as soon as the view is built; the refresh and retry listeners
            // are attached after it.
            loadData();
            swipeRefreshLayout.setOnRefreshListener(this);
            noInternetConnection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });

        }
        return view;
    }


    /**
     * The URL carries the page number, so page 2 yields "...&page=2&max=..." and the response is
     * appended after page 1's rows.
     */
    private void loadData() {


        //api for my bookmarks
        url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/exhibitors/" + getString(R.string.api_key) + "?id=" + event_id + "&user=" + user.getUserID() + "&page=" + _pageCount + "&max=" + StringUtils.MAX_RESULT + "&bookmarkedOnly=true" + apiWoutQuestion;


        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            // When online, any cached copy of this exact URL is removed first so the request goes
            // to the network; offline, the same request is sent with the cache left in place.
            if (AppController.getInstance().getRequestQueue().getCache().get(url) != null) {
                AppController.getInstance().getRequestQueue().getCache().remove(url);
            }

            getData(url);
        } else {
            getData(url);
        }

    }

    private void getData(String url) {
        // The listener receives the raw NetworkResponse, so charset decoding and JSON parsing
        // happen in this class.
        CacheRequest request = new CacheRequest(Request.Method.GET, url, 60000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (response != null) {
                    try {
                        // Keeping the response marks that data has arrived at least once, which
                        // the error listener checks below.
                        MyBookmarks.this.networkResponse = response;
                        try {
                            // The charset comes from the response headers; the decoded text is
                            // then parsed by Gson into ResExhibitorNew.
                            responseText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Gson gson = new Gson();
                            ResExhibitorNew resExhibitorNew = new ResExhibitorNew();
                            resExhibitorNew = gson.fromJson(responseText, ResExhibitorNew.class);
                            handlePostsList(resExhibitorNew);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } catch (JsonSyntaxException e) {
                        // Malformed JSON ends paging without changing any view.
                        e.printStackTrace();
                        dataLoaded = true;
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error ends paging and stops both the refresh spinner and the loader
                // before the offline check.
                dataLoaded = true;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (ll_loader.getVisibility() == View.VISIBLE) {
                    ll_loader.setVisibility(View.GONE);
                }
                BaseActivity baseActivity = new BaseActivity();
                baseActivity.getMessage(error);


                // The list is replaced by the offline view only if no response has ever arrived
                // and the device is offline at this moment.
                if (networkResponse == null) {
                    // if there is no internet available
                    if (!ConnectionProvider.isConnectingToInternet(MyBookmarks.this.getContext())) {

                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        if (rlMain.getVisibility() == View.VISIBLE) {
                            rlMain.setVisibility(View.GONE);
                        }
                        if (exhibitorList.getVisibility() == View.VISIBLE) {
                            exhibitorList.setVisibility(View.GONE);
                        }
                        if (noInternetConnection.getVisibility() == View.GONE) {
                            noInternetConnection.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }


        }) {
            // Only the User-Agent header is sent with each request.
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {

                java.util.Map<String, String> params = new HashMap<String, String>();

                params.put("User-Agent", userAgent);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    private void handlePostsList(ResExhibitorNew response) {
        exhibitorResponse = response;
        if (exhibitorResponse != null) {
            // A page with fewer than MAX_RESULT items is treated as the last; a null response
            // leaves onScroll as it was.
            if (exhibitorResponse.data.size() < StringUtils.MAX_RESULT) {
                onScroll = false;
            } else {
                onScroll = true;
            }
        }


        // getActivity is null once the fragment is detached, so the response is dropped.
        if (getActivity() == null) {
            //post list activity is closed
            return;
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {


                        List<ResExhibitorNew.Data> exhibitorDataList = exhibitorResponse.data;
                        // Three cases follow: a non-empty page is appended, an empty first result
                        // shows the no-data text, and an empty later page ends paging.
                        if (exhibitorDataList.size() != 0) {
                            for (ResExhibitorNew.Data exhibitorData : exhibitorDataList) {
                                // Any row in a new page reopens paging, undoing an earlier stop.
                                dataLoaded = false;
                                ExhibitorModel exhibitorModel = new ExhibitorModel();
                                exhibitorModel.setExbId(exhibitorData.id);
                                exhibitorModel.setWebsite(exhibitorData.website);
                                exhibitorModel.setName(exhibitorData.name);
                                // An item without a location keeps no city or country.
                                exhibitorModel.setCity(exhibitorData.location != null ? exhibitorData.location.cityName : null);
                                exhibitorModel.setBoothNmbr(exhibitorData.boothNo);
                                exhibitorModel.setCountry(exhibitorData.location != null ? exhibitorData.location.countryName : null);
                                // A blank or missing logo is stored as an empty string instead of
                                // null.
                                if (StringChecker.isNotBlank(exhibitorData.logo)) {
                                    exhibitorModel.setLogo(exhibitorData.logo);
                                } else {
                                    exhibitorModel.setLogo("");
                                }

                                try {
                                    // A missing connect status is stored as an empty string, so
                                    // the adapter and the detail screen read a non-null value.
                                    if (exhibitorData.connectStatus != null) {
                                        exhibitorModel.setExhibitor_status(exhibitorData.connectStatus);
                                    } else {
                                        exhibitorModel.setExhibitor_status("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                exhibitorModelList.add(exhibitorModel);
                            }
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            try {
                                // The footer goes after the first page with rows; removeFooterView
                                // on an absent footer only returns false.
                                exhibitorList.removeFooterView(loading_footer_view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            if (rlMain.getVisibility() == View.GONE) {
                                rlMain.setVisibility(View.VISIBLE);
                            }
                            if (noDataFound.getVisibility() == View.VISIBLE) {
                                noDataFound.setVisibility(View.GONE);
                            }
                            if (exhibitorList.getVisibility() == View.GONE) {
                                exhibitorList.setVisibility(View.VISIBLE);
                            }
                            if (noInternetConnection.getVisibility() == View.VISIBLE) {
                                noInternetConnection.setVisibility(View.GONE);

                            }
                            // The adapter is notified once after all rows of the page are added,
                            // not per row.
                            exhibitorListAdapter.notifyDataSetChanged();

                        } else if (exhibitorModelList.size() == 0) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (exhibitorList.getVisibility() == View.VISIBLE) {
                                exhibitorList.setVisibility(View.GONE);
                            }
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            if (noDataFound.getVisibility() == View.GONE) {
                                noDataFound.setVisibility(View.VISIBLE);
                            }

                            // An empty result with nothing shown shows the "coming soon" text
                            // instead of the list.
                            noDataFound.setText(getString(R.string.coming_soon));

                        } else {

                            // An empty later page keeps the rows shown and ends paging.
                            if (exhibitorList.getFooterViewsCount() != 0) {
                                try {
                                    exhibitorList.removeFooterView(loading_footer_view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            // This stops onScrollStateChanged from requesting more pages until a
                            // new page brings rows.
                            dataLoaded = true;
                        }


                    } catch (NullPointerException e) {

                    }

                }
            });
        }


    }

    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            // The page and list are reset before loadData, so page 1 replaces the contents instead
            // of being added to them.
            _pageCount = 1;
            exhibitorModelList.clear();
            exhibitorListAdapter.notifyDataSetChanged();
            if (ll_loader.getVisibility() == View.VISIBLE) {
                ll_loader.setVisibility(View.GONE);
            }
            loadData();


        } else {
            // When offline, the spinner is stopped and the current rows stay.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        // The next page is considered only when scrolling comes to rest, not on every scroll
        // event.
        if (currentScrollState == SCROLL_STATE_IDLE) {
            // Loading needs all three flags: paging not ended, last row visible and the last page
            // full. For example, a full page 1 scrolled to its end while online raises _pageCount
            // to 2 and loads it.
            if (!dataLoaded && loadMore) {
                if (onScroll) {
                    if (ll_loader.getVisibility() == View.GONE) {
                        ll_loader.setVisibility(View.VISIBLE);
                    }
                    if (ConnectionProvider.isConnectingToInternet(getActivity())) {
                        _pageCount++;
                        loadData();

                    } else {
                        // Offline, the page number is not raised, so the same page is asked for on
                        // a later scroll.
                        try {
                            if (ll_loader.getVisibility() == View.VISIBLE) {
                                ll_loader.setVisibility(View.GONE);
                            }
                            exhibitorList.removeFooterView(loading_footer_view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (exhibitorList.getFooterViewsCount() != 0) {
                    try {
                        exhibitorList.removeFooterView(loading_footer_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (exhibitorList.getFooterViewsCount() != 0) {
                try {
                    exhibitorList.removeFooterView(loading_footer_view);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 5 and visible count 6 with total 11 gives 5 + 6 = 11, so
        // loadMore is true; the total includes the footer row.
        loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row without an item, such as the footer added without data, returns null and the tap
        // is ignored.
        ExhibitorModel listData = (ExhibitorModel) parent.getItemAtPosition(position);
        if (listData != null) {

            // Exhibitor fields are mapped onto the profile model that VBCard reads: the booth
            // number goes into the title, the website into the company and the exhibitor id into
            // the user id.
            SpeakerAndVisitorModel profileData = new SpeakerAndVisitorModel();
            profileData.setName(listData.getName());
            profileData.setTitle(listData.getBoothNmbr());
            profileData.setCity(listData.getCity());
            profileData.setCountry(listData.getCountry());
            profileData.setCompany(listData.getWebsite());
            profileData.setImg_url(listData.getLogo());
            profileData.setSummary(listData.getProducts());
            profileData.setConnectStatus(listData.getExhibitor_status());
            profileData.setUserID(listData.getExbId());
            profileData.setConnectStatus(listData.getExhibitor_status());
            Intent exhibitorDetailIntent = new Intent(getContext(), VBCard.class);
            exhibitorDetailIntent.putExtra("listData", profileData);
            exhibitorDetailIntent.putExtra("position", position);
            exhibitorDetailIntent.putExtra("activity", "exhibitor_list");
            // The detail screen is started from the host activity, so the activity, not this
            // fragment, receives the result.
            getActivity().startActivityForResult(exhibitorDetailIntent, 5552);
        }
    }

    private void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {

            // The adapter is set again before the loader shows and the list reloads; offline, a
            // tap does nothing.
            exhibitorList.setAdapter(exhibitorListAdapter);


            if (noInternetConnection.getVisibility() == View.VISIBLE) {
                noInternetConnection.setVisibility(View.GONE);
            }
            if (ll_loader.getVisibility() == View.GONE) {
                ll_loader.setVisibility(View.VISIBLE);
            }

            loadData();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tracked screen name is the value of getPackageName("abc") and "My Bookmarks", joined
        // by a comma.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "My Bookmarks");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if(getArguments()!=null)
        {
            // The tabName argument, when present, is kept in listType.
            listType=  getArguments().getString("tabName");
        }
        super.onCreate(savedInstanceState);

    }
}
