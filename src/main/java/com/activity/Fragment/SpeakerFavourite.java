/*
 * Shows the current user's favourite speakers in a pull-to-refresh list and opens a card screen
 * for a tapped entry. onCreateView builds the layout once, keeps it in the view field and calls
 * loadData. loadData builds the bookmarks URL from the user's id and event id, then calls getData,
 * which sends a cached Volley GET, parses the JSON with Gson into ResMyFavrourite and passes it to
 * handleData. handleData rebuilds the adapter's rows from the speakers list, sorts them by name
 * and switches the loader, list and empty-state text. onRefresh clears the rows and reloads, and
 * onActivityResult triggers that refresh when the card screen reports a sent request.
 */
package com.activity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.adapter.SpeakerListAdapter;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResMyFavrourite;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.List;

public class SpeakerFavourite extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Holds the inflated layout across onCreateView calls, so the widgets, adapter and loaded rows
     * survive while the fragment instance lives.
     */
    private View view;
    private ListView speakerFavlist;
    private RelativeLayout mainView;
    private TextView defaultText;
    private View networkError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SpeakerListAdapter speakerListAdapter;
    private User user;
    private LinearLayout ll_loader;
    private String dynamicTabName;
    private Gson gson;
    private String apiUrl;
    private ImageView addIcon;
    private Boolean isStarted=false;
    private Boolean isVisible=false;

    public SpeakerFavourite() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call the kept view is returned again instead of being rebuilt, so loadData
        // runs only on the first creation. It is removed from container first.
        if (view != null) {
            container.removeView(view);
        } else {
            view = inflater.inflate(R.layout.speakers, container, false);

            speakerFavlist = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
            mainView = (RelativeLayout) view.findViewById(R.id.main_view);

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);


            defaultText = (TextView) view.findViewById(R.id.defualt_message);
            networkError = view.findViewById(R.id.con_problem_view);
            user = AppController.getInstance().getUser_2();
            ll_loader=(LinearLayout)view.findViewById(R.id.loading_bar_inspeaker);

            speakerFavlist = (ListView) view.findViewById(R.id.speaker_and_visitor_list);
            speakerFavlist.setOnItemClickListener(this);
            // Requires the host activity to be MainActivity. The lowercased tab name fills the
            // empty-state texts; for example, a tab named "Speakers" gives "Not following
            // speakers".
            dynamicTabName=((MainActivity)getActivity()).speakerTabName.toLowerCase();
            addIcon=(ImageView)view.findViewById(R.id.add_icon);

            speakerListAdapter = new SpeakerListAdapter(getContext(), R.layout.speakers_row, false,"myFavourite");
            speakerFavlist.setAdapter(speakerListAdapter);
            loadData();
        }
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRefresh() {
        // When offline, the current rows stay and only the refresh spinner is stopped.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }

            // Clears the old rows before the reload so the list is empty until the new response
            // arrives. handleData clears again before adding rows.
            speakerListAdapter.clear();
            speakerListAdapter.notifyDataSetChanged();

            loadData();

        } else {

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }

    }


    private void loadData() {
        String authParams = AppController.getInstance().withoutQuestion("abc");
        // apiUrl is kept in a field because getData reads it from there, and the full URL is also
        // the Volley cache key. authParams is appended after the query string.
        apiUrl = "https://api.eventhub.example/index.php/v1/user/bookmarks/" + getString(R.string.api_key) + "?id="+user.getUserID()+"&event="+user.getEvent_id()+"&include=agenda,exhibitors,speakers&edition=current" + authParams;
        // Both branches call getData. Online, the cache entry is dropped first so the server is
        // asked again. Offline, the request is left to whatever Volley's cache still holds for
        // this URL.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            // drop any cached copy so a fresh response is fetched while online
            if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null)
                AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);

            getData();

        } else {
            getData();
        }
    }


    /**
     * The last response and its decoded body, written in onResponse.
     */
    NetworkResponse response;
    String responseBody;

    private void getData() {

        // A blank URL sends no request, and the loader stays as it is.
        if (StringChecker.isNotBlank(apiUrl)) {
            CacheRequest request = new CacheRequest(Request.Method.GET, apiUrl, 300000, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    if (response != null) {
                        SpeakerFavourite.this.response = response;
                        try {
                            // Decodes the bytes with the charset named in the response headers.
                            // Volley's parseCharset falls back to its default charset when none is
                            // given.
                            responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                            ResMyFavrourite resMyFavrourite = new ResMyFavrourite();
                            gson = new Gson();
                            // Replaces the empty object created above. Gson returns null for an
                            // empty body, and handleData then leaves the screen unchanged.
                            resMyFavrourite = gson.fromJson(responseBody, ResMyFavrourite.class);

                            handleData(resMyFavrourite);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On any error the refresh spinner and the loader are hidden, whatever the
                    // message says.
                    String message=new BaseActivity().getMessage(error);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ll_loader.setVisibility(View.GONE);

                    // Only getMessage's no-connection text shows the connection-problem view.
                    if (message.equals("No Internet connection.")){
                        if (networkError.getVisibility() == View.GONE) {
                            networkError.setVisibility(View.VISIBLE);
                        }


                    }


                }
            });
            AppController.getInstance().addToRequestQueue(request);
        }
    }


    /**
     * Rebuilds the list from one parsed response. If res or res.data is null, nothing on screen
     * changes.
     */
    private void handleData(ResMyFavrourite res) {

        if (res != null) {
            if (res.data != null) {
                List<ResMyFavrourite.Data.SpeakersFav> speakerFavs = res.data.speakers;
                // Each response replaces the rows rather than appending to them.
                if(speakerListAdapter.getCount()>0){
                   speakerListAdapter.clear();
                }

                // An empty speakers list takes the else branch, which shows the add icon and the
                // "You don't have favorites … yet" text.
                if (speakerFavs.size() != 0) {

                    for (ResMyFavrourite.Data.SpeakersFav speakerFav : speakerFavs) {
                        SpeakerAndVisitorModel model = new SpeakerAndVisitorModel();
                        model.setName(speakerFav.name);

                        try {
                            // The title fills both designation and title. The try blocks catch
                            // failures from the model setters or from missing nested objects.
                            String title = speakerFav.title;
                            model.setDesignation(title);
                            model.setTitle(title);
                        } catch (Exception e) {

                        }

                        try {
                            // Throws when location is null, and the empty catch then leaves the
                            // location unset. The explicit null check below does the same for city
                            // and country.
                            String location = speakerFav.location.countryNmae;
                            if (location != null) {
                                model.setLocation(location);
                            }

                        } catch (Exception e) {

                        }

                        try {
                            String imageUrl = speakerFav.profilePicture;
                            if (imageUrl != null) {
                                model.setImg_url(imageUrl);
                            }

                        } catch (Exception e) {

                        }

                        if (speakerFav.location != null) {
                            model.setCity(speakerFav.location.cityName);
                            model.setCountry(speakerFav.location.countryNmae);
                        }
                        model.setTitle(speakerFav.title);
                        model.setUserID(speakerFav.id);
                        model.setFbUrl(speakerFav.facebookProfile);
                        model.setLinkedinUrl(speakerFav.linkedinProfile);
                        model.setSummary(speakerFav.about);
                        // Every row built here is marked with connect status "1".
                        model.setConnectStatus("1");



                        speakerListAdapter.add(model);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ll_loader.setVisibility(View.GONE);
                    speakerFavlist.setVisibility(View.VISIBLE);
                    // Orders the rows by name, ignoring case. For example, "alice", "Bob" and
                    // "carl" sort in that order even though "B" comes before "a" in plain string
                    // order.
                    speakerListAdapter.sort(new Comparator<SpeakerAndVisitorModel>() {
                        @Override
                        public int compare(SpeakerAndVisitorModel lhs, SpeakerAndVisitorModel rhs) {
                            return lhs.getName().compareToIgnoreCase(rhs.getName());
                        }
                    });
                    speakerListAdapter.notifyDataSetChanged();

                    if (speakerListAdapter.getCount() == 0) {
                        if (ll_loader.getVisibility() == View.VISIBLE) {
                            ll_loader.setVisibility(View.GONE);
                        }
                        defaultText.setVisibility(View.VISIBLE);
                        defaultText.setText("Not following " + dynamicTabName);

                    }

                } else {

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (ll_loader.getVisibility() == View.VISIBLE) {
                        ll_loader.setVisibility(View.GONE);
                    }

                    addIcon.setVisibility(View.VISIBLE);
                    defaultText.setVisibility(View.VISIBLE);
                    defaultText.setText("You don't have favorites "+dynamicTabName+" yet");
                    defaultText.setTextColor(getResources().getColor(R.color.colorPrimary));

                }

            }


        }


    } @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the SpeakerAndVisitorModel added in handleData. The whole model is passed to
        // VBCard together with the source tag and its list position.
        SpeakerAndVisitorModel model = (SpeakerAndVisitorModel) parent.getItemAtPosition(position);

        Intent intent = new Intent(getContext(), VBCard.class);
        intent.putExtra("listData", model);
        intent.putExtra("activity", "speaker_list");
        intent.putExtra("position", position);
        startActivityForResult(intent, 5557);


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, so the card screen must set result code 5557. Only then is a
        // true "request_sent" extra acted on, by reloading the list through onRefresh.
        if (resultCode == 5557) {
            if (data.getExtras().getBoolean("request_sent")) {
                onRefresh();
            }

        }
    }
}
