/*
 * Shows the user's bookmarked agenda sessions in a pull-to-refresh list. onCreateView inflates the
 * layout once and builds the bookmarks request address from the user that AppController holds.
 * When online it first evicts any cached copy, then calls loadDataFromApi; later loads come from
 * retry, onRefresh and onActivityResult. loadDataFromApi parses the JSON reply with Gson into
 * ResMyFavrourite and maps each agenda item and its delegates onto com.model.Agenda and
 * SpeakerAndVisitorModel objects in the shared agendaList, which an EventAgendaAdapter then
 * displays. When the event has started, isSessionActive compares the clock with each session's
 * start and end to label it as not yet started, running or over.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.EventAgendaAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResMyFavrourite;
import com.model.SpeakerAndVisitorModel;
import com.model.TabData;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnRefreshListener so the swipe gesture on swipeRefreshLayout calls onRefresh on this
 * fragment.
 */
public class AgendaFavourite extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lvAgenda;
    private TextView default_Msg;
    private String dynamicTabName;
    private String days;
    private String eventStatus;
    private String agendaApi;
    private View view;
    /**
     * Each successful load appends to this list, and only onRefresh clears it, so a load started
     * through retry adds rows after any already present.
     */
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private ProgressBar progressBar;
    private boolean isActiveFound = false;
    /**
     * Holds the text of the last reply. The error listener reads it to decide whether the
     * connection-problem view may appear, so once any reply with a body has arrived, later network
     * errors leave the screen as it is.
     */
    String responseBody = null;
    private ImageView addIcon;
    TabData tabData = new TabData();
    String selectedTab = null;
    String selectedSession = null;
    boolean filterApplied = false;
    /**
     * The connection-problem view is shown by retry when offline and by the error listener, and
     * hidden again when tapped or when retry finds a connection.
     */
    private View v_conProbelm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field. When the fragment's view is created again, the
        // earlier view is detached from the container and returned instead of being inflated anew,
        // so the setup and first load below run once per fragment instance.
        if (view != null) {
            container.removeView(view);
        } else {
            // days is handed to the adapter as the day label and stays "All Days" in this
            // fragment.
            days = "All Days";
            System.out.println("View in filter agenda"+view);
            eventStatus = AppController.getInstance().getEventStatus();
            view = inflater.inflate(R.layout.agenda_all_days, container, false);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_dark);
            swipeRefreshLayout.setOnRefreshListener(this);
            progressBar.setVisibility(View.VISIBLE);
            lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
            lvAgenda.setVisibility(View.GONE);
            default_Msg = (TextView) view.findViewById(R.id.defualt_message);
            v_conProbelm = view.findViewById(R.id.con_problem_view);

            // The user's ID and event id from this object become query parameters of the request
            // below.
            User user = AppController.getInstance().getUser_2();
            // Whatever withoutQuestion returns is appended to the end of the request address as
            // further query text.
            String authParams = AppController.getInstance().withoutQuestion("abc");
            // The tab name is lowercased for the empty-list message, e.g. a tab named "Agenda"
            // gives "You don't have agenda reminder yet". The cast requires the host activity to
            // be MainActivity.
            dynamicTabName = ((MainActivity) getActivity()).agendaTabName.toLowerCase();
            addIcon = (ImageView) view.findViewById(R.id.add_icon);

            // agendaApi also serves as the Volley cache key, which is why the cache is looked up
            // and cleared by this same string in onCreateView and onRefresh.
            agendaApi = "https://api.eventsapp.example/index.php/v1/user/bookmarks/" + getString(R.string.api_key) + "?id=" + user.getUserID() + "&event=" + user.getEvent_id() + "&include=agenda,exhibitors,speakers&edition=current" + authParams;
            progressBar.setVisibility(View.VISIBLE);
            lvAgenda.setVisibility(View.GONE);


            // Both branches start a load. The only difference is that when online any cached reply
            // for agendaApi is dropped first, while offline the cache entry is left in place.
            if (ConnectionProvider.isConnectingToInternet(getContext())) {
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null)
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
                loadDataFromApi();

            } else {
                loadDataFromApi();
            }


            // Tapping the connection-problem view hides it and calls retry, which shows it again
            // if there is still no connection.
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v_conProbelm.getVisibility() == View.VISIBLE)
                        v_conProbelm.setVisibility(View.GONE);

                    retry();

                }
            });
        }
        return view;
    }

    /**
     * Creates an Agenda fragment with an empty argument bundle; tabPosition is not put into the
     * bundle.
     */
    public static Agenda newInstance(String tabPosition) {
        Agenda agenda = new Agenda();
        Bundle args = new Bundle();
        agenda.setArguments(args);
        return agenda;
    }


    /**
     * When online, hides the connection-problem view and the message, shows the list and starts
     * another load without clearing agendaList or the cache. When offline, it only makes the
     * connection-problem view visible.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE)
                v_conProbelm.setVisibility(View.GONE);
            if (default_Msg.getVisibility() == View.VISIBLE)
                default_Msg.setVisibility(View.GONE);
            if (lvAgenda.getVisibility() == View.GONE)
                lvAgenda.setVisibility(View.VISIBLE);


            loadDataFromApi();

        } else {
            if (v_conProbelm.getVisibility() == View.GONE)
                v_conProbelm.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Clears agendaList and notifies the current adapter straight away so old rows vanish before
     * the reply arrives, removes the cached reply so the request reaches the network, then
     * reloads. Offline, no request is made, so the spinner is simply stopped.
     */
    @Override
    public void onRefresh() {

        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            agendaList.clear();
            if (agendaAdapter != null)
                agendaAdapter.notifyDataSetChanged();

            // Cache access is wrapped so that any exception from it is only printed and the reload
            // below still runs.
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null)
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
            } catch (Exception e) {
                e.printStackTrace();
            }

            isActiveFound = false;
            loadDataFromApi();
        } else {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onResume() {
        // A screen view is reported on every resume, labelled with the value returned by
        // getPackageName plus ",Agenda".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Agenda");

        super.onResume();
    }

    /**
     * Sends one GET through CacheRequest and queues it on the shared Volley queue. The reply
     * listener rebuilds the list, and the error listener stops the spinners and may show the
     * connection-problem view.
     */
    private void loadDataFromApi() {


        CacheRequest request = new CacheRequest(Request.Method.GET, agendaApi, 0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                System.out.println("response of agenda is" + response);
                try {
                    // The body is decoded with the charset named in the reply headers. An
                    // unsupported charset jumps to the outer catch, which only prints, so the
                    // progress bar stays as it was.
                    responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // A blank body leaves the screen untouched, with the progress bar still in
                    // whatever state it had.
                    if (StringChecker.isNotBlank(responseBody)) {

                        System.out.println("response of agenda is" + responseBody);
                        ResMyFavrourite myFavrourite = new ResMyFavrourite();
                        Gson gson = new Gson();
                        myFavrourite = gson.fromJson(responseBody, ResMyFavrourite.class);
                        try {
                            // If data or agenda is missing from the JSON, the resulting exception
                            // lands in the catch at the end of this block, which stops both
                            // spinners but leaves the list and message as they were.
                            List<ResMyFavrourite.Data.AgendaFav> dataList = myFavrourite.data.agenda;
                            // An empty bookmark list shows the message and the add icon, hides the
                            // list and returns before any adapter is created, so agendaAdapter
                            // keeps its previous value.
                            if (dataList.size() == 0) {
                                if (swipeRefreshLayout.isRefreshing())
                                    swipeRefreshLayout.setRefreshing(false);


                                progressBar.setVisibility(View.GONE);
                                default_Msg.setVisibility(View.VISIBLE);
                                addIcon.setVisibility(View.VISIBLE);
                                default_Msg.setText("You don't have " + dynamicTabName + " reminder yet");
                                default_Msg.setTextColor(getResources().getColor(R.color.colorPrimary));
                                lvAgenda.setVisibility(View.GONE);

                                return;
                            } else {

                                // Each field is read in its own try, so one bad field does not
                                // drop the whole item. Most blank fields become "" so the adapter
                                // receives non-null strings; a blank title is simply left unset.
                                for (int i = 0; i < dataList.size(); i++) {
                                    com.model.Agenda agendaModel = new com.model.Agenda();

                                    try {
                                        if (StringChecker.isNotBlank(dataList.get(i).title))
                                            agendaModel.setTitle(dataList.get(i).title);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String des = dataList.get(i).description;

                                        if (StringChecker.isNotBlank(des)) {
                                            agendaModel.setDes(des);
                                            // The selected flag marks long descriptions: an
                                            // 80-character description sets it to true, while one
                                            // of exactly 75 characters sets it to false.
                                            if (dataList.get(i).description.length() > 75)
                                                agendaModel.setSelected(true);
                                            else
                                                agendaModel.setSelected(false);
                                        } else {
                                            agendaModel.setDes("");
                                            agendaModel.setSelected(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                    try {
                                        String hall = dataList.get(i).hall;
                                        if (StringChecker.isNotBlank(hall))
                                            agendaModel.setHall(hall);
                                        else
                                            agendaModel.setHall("");
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    try {
                                        String id = dataList.get(i).id;
                                        if (StringChecker.isNotBlank(id))
                                            agendaModel.setAgendaID(id);
                                        else
                                            agendaModel.setAgendaID("");
                                    } catch (Exception e) {
                                        // A failure while reading the id leaves an empty agenda ID
                                        // rather than an unset one.
                                        agendaModel.setAgendaID("");

                                    }
                                    try {
                                        String alertTime = dataList.get(i).alertTime;
                                        if (StringChecker.isNotBlank(alertTime))
                                            agendaModel.setAlertTime(alertTime);
                                        else
                                            agendaModel.setAlertTime("");
                                    } catch (Exception e) {
                                        agendaModel.setAlertTime("");
                                        e.printStackTrace();

                                    }

                                    try {
                                        String setBefore = dataList.get(i).setBefore;
                                        // The status string follows setBefore: a non-blank value
                                        // gives "1" and a blank one gives "0", so status always
                                        // agrees with whether a reminder offset is present.
                                        if (StringChecker.isNotBlank(setBefore)) {
                                            agendaModel.setSetBefore(setBefore);
                                            agendaModel.setStatus("1");
                                        } else {
                                            agendaModel.setSetBefore("");
                                            agendaModel.setStatus("0");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    String inputDate = null;
                                    try {
                                        inputDate = dataList.get(i).days;
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    // The day arrives as yyyy-MM-dd. The raw string is kept as is
                                    // for the adapter, and a display form "weekday, dd month" is
                                    // built with the device's default locale. The date is skipped
                                    // when the day is blank or does not parse.
                                    if (StringChecker.isNotBlank(inputDate)) {

                                        SimpleDateFormat simple = new SimpleDateFormat("EEEE");
                                        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd");
                                        SimpleDateFormat out = new SimpleDateFormat("dd MMMM");
                                        // The raw day string is stored before parsing, so it is
                                        // kept even when parsing fails below.
                                        agendaModel.setDateSimple(dataList.get(i).days);
                                        Date newDate = null;
                                        try {
                                            newDate = in.parse(inputDate);
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                        }

                                        // When parsing failed, newDate is null and the display
                                        // date stays unset, while the raw day set above remains.
                                        if (newDate != null) {
                                            String simpleDate = simple.format(newDate);
                                            String outputDate = out.format(newDate);
                                            agendaModel.setDate(simpleDate + ", " + outputDate);
                                        }
                                    }

                                    try {
                                        // Both times must be present. For start "10:00 AM" and end
                                        // "11:30 AM" the time text becomes "10:00 AM to 11:30 AM".
                                        // If either is blank only the combined text is set to "",
                                        // and the separate start and end stay unset.
                                        if (StringChecker.isNotBlank(dataList.get(i).startTime) && StringChecker.isNotBlank(dataList.get(i).endTime)) {
                                            agendaModel.setTime(dataList.get(i).startTime + " to " + dataList.get(i).endTime);
                                            agendaModel.setStartTime(dataList.get(i).startTime);
                                            agendaModel.setEndTime(dataList.get(i).endTime);
                                        } else
                                            agendaModel.setTime("");

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    try {
                                        if (StringChecker.isNotBlank(dataList.get(i).type))
                                            agendaModel.setType(dataList.get(i).type);
                                        else
                                            agendaModel.setType("");
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    try {
                                        if (StringChecker.isNotBlank(dataList.get(i).color))
                                            agendaModel.setColor(dataList.get(i).color);
                                        else
                                            agendaModel.setColor("");
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    // Session labels are computed only when the event status is
                                    // "eventStarted" and the day, start and end are all non-blank;
                                    // otherwise the session type is left unset. An "error" result
                                    // from isSessionActive falls to the last branch and is stored
                                    // as "sessionEnd".
                                    if (eventStatus.equals("eventStarted")) {
                                        if (StringChecker.isNotBlank(dataList.get(i).days) && StringChecker.isNotBlank(dataList.get(i).startTime) && StringChecker.isNotBlank(dataList.get(i).endTime)) {
                                            String sessionState = isSessionActive(dataList.get(i).days, dataList.get(i).startTime, dataList.get(i).endTime);
                                            if (sessionState.equals("sessionStarted")) {
                                                agendaModel.setSessionType("sessionStarted");
                                            } else if (sessionState.equals("priorToSession")) {
                                                agendaModel.setSessionType("priorToSession");
                                            } else {
                                                agendaModel.setSessionType("sessionEnd");
                                            }
                                        }
                                    }

                                    ArrayList<SpeakerAndVisitorModel> speakerList = new ArrayList<SpeakerAndVisitorModel>();
                                    List<ResMyFavrourite.Data.AgendaFav.Deligate> delegates = null;

                                    try {
                                        delegates = dataList.get(i).deligate;
                                        // size() on a missing delegate list throws; the catch
                                        // leaves delegates null, so the loop below is skipped and
                                        // the item gets an empty speaker list.
                                        System.out.println("deligate size here" + delegates.size());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Every delegate field is read separately. A delegate without
                                    // a location throws on the nested access, and the catch leaves
                                    // country null, which the blank check further down handles.
                                    if (delegates != null && delegates.size() > 0)
                                        for (int k = 0; k < delegates.size(); k++) {

                                            SpeakerAndVisitorModel speakerModel = new SpeakerAndVisitorModel();
                                            String name = "";
                                            String image = null;
                                            String designation = null;
                                            String country = null;
                                            String id = null;
                                            try {
                                                name = delegates.get(k).name;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                image = delegates.get(k).image;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                designation = delegates.get(k).title;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                country = delegates.get(k).location.country;

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                id = delegates.get(k).id;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Null fields print here as the text "null"; this does
                                            // not affect the stored values.
                                            System.out.println("delegate fields is" + name + image + designation + country);
                                            try {
                                                if (StringChecker.isNotBlank(id))
                                                    speakerModel.setUserID(id);
                                                else
                                                    speakerModel.setUserID("");
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                            try {
                                                if (StringChecker.isNotBlank(name))
                                                    speakerModel.setName(name);
                                                else
                                                    speakerModel.setName("");
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            try {
                                                if (StringChecker.isNotBlank(image))
                                                    speakerModel.setImg_url(image);
                                                else
                                                    speakerModel.setImg_url("");
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            try {
                                                if (StringChecker.isNotBlank(designation))
                                                    speakerModel.setDesignation(designation);
                                                else
                                                    speakerModel.setDesignation("");
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            try {
                                                if (StringChecker.isNotBlank(country))
                                                    speakerModel.setLocation(country);
                                                else
                                                    speakerModel.setCountry("");
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            // Every delegate produces a speaker entry, even when
                                            // all its fields were blank or missing.
                                            speakerList.add(speakerModel);
                                        }
                                    // Every item receives a speaker list, which is empty when
                                    // there were no delegates.
                                    agendaModel.setSpeaker(speakerList);

                                    agendaList.add(agendaModel);

                                }

                                // After the loop, a new adapter is created over the shared
                                // agendaList on each load, replacing any earlier one. onRefresh
                                // notifies this field, so it must point at the adapter that is
                                // showing.
                                if (swipeRefreshLayout.isRefreshing())
                                    swipeRefreshLayout.setRefreshing(false);
                                agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, days, "AgendaFavourite");
                                default_Msg.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                lvAgenda.setAdapter(agendaAdapter);
                                lvAgenda.setVisibility(View.VISIBLE);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // BaseActivity is created here only to use getMessage, which turns the
                        // Volley error into display text.
                        BaseActivity baseActivity = new BaseActivity();
                        String msg = baseActivity.getMessage(error);
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        // The spinners stop on every error, whatever its kind, so the screen never
                        // stays in a loading state after a failed request.
                        progressBar.setVisibility(View.GONE);
                        // The connection-problem view is shown only when no response body has been
                        // received yet, so an earlier successful load stays on screen. The check
                        // depends on the exact text returned by getMessage for network errors.
                        if (StringChecker.isBlank(responseBody))
                            if (msg.equals("No Internet connection.")) {
                                lvAgenda.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                v_conProbelm.setVisibility(View.VISIBLE);
                            }

                    }
                }
        ) {

            // Returns the parent's headers unchanged; this request adds no headers of its own.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * Result code 5553 with request_sent set to true triggers a full refresh. The refresh spinner
     * is switched on first because onRefresh is being called directly, not through a swipe
     * gesture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("It is in on activity result filter agenda" + requestCode + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5553) {

            int position = data.getExtras().getInt("position");
            requestSent = data.getExtras().getBoolean("request_sent");
            if (requestSent) {
                if (!swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }

        }

    }

    /**
     * These fields carry values between the two parse blocks of isSessionActive and the comparison
     * at its end. They are overwritten on each call, so they hold only the values from the latest
     * session checked.
     */
    String timeOfDay;
    long startMillis;
    long currentMillis;
    long endMillis;
    private boolean requestSent;

    /**
     * Converts each 12-hour time to 24-hour text, joins it with the day and parses the result in
     * the device time zone. Start "09:30 AM" becomes "09:30:00", "12:15 AM" becomes "00:15:00" and
     * "12:30 PM" becomes "12:30:00". It returns "priorToSession", "sessionStarted" or
     * "sessionEnd", or "error" as soon as either time fails to parse.
     */
    private String isSessionActive(String dateInString, String starttime, String endTime) {

        // The English locale is required because the AM and PM markers below are parsed as English
        // text, whatever the device language is.
        SimpleDateFormat sdf_str_to_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);


        try {

            // convert time in 11.00 AM to 24 hr
            SimpleDateFormat date12Format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            SimpleDateFormat date24Format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            Date date = date12Format.parse(starttime);
            System.out.println("time format in oldTime" + date);
            timeOfDay = date24Format.format(date);
            System.out.println("time format in newTime" + timeOfDay);
            Date startDate = sdf_str_to_date.parse(dateInString + "T" + timeOfDay);
            startMillis = startDate.getTime();
            // The current time is read once, after the start is parsed, and the same value is used
            // for both comparisons below.
            currentMillis = System.currentTimeMillis();
            System.out.println("time format with is active" + startMillis + "substracted time:" + currentMillis);
        } catch (ParseException e) {
            System.out.println("time format exception" + e.getMessage());

            e.printStackTrace();
            return "error";
        }
        try {

            // convert time in 11.00 AM to 24 hr
            SimpleDateFormat date12Format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            SimpleDateFormat date24Format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            Date date = date12Format.parse(endTime);
            System.out.println("time format in oldTime" + date);
            timeOfDay = date24Format.format(date);
            System.out.println("time format in newTime" + timeOfDay);
            // The end is parsed against the same day as the start, using the same joining format,
            // so both values are milliseconds measured on the same calendar day.
            Date endDate = sdf_str_to_date.parse(dateInString + "T" + timeOfDay);
            endMillis = endDate.getTime();
            System.out.println("time format with is active" + endMillis);

        } catch (ParseException e) {
            System.out.println("time format exception" + e.getMessage());

            e.printStackTrace();
            return "error";
        }

        // For a session from 09:30 to 11:00, a check at 09:00 returns "priorToSession", one at
        // 10:15 or exactly at 11:00:00 returns "sessionStarted", and one at 11:01 returns
        // "sessionEnd".
        if (currentMillis < startMillis) {
            return "priorToSession";
        }
        // Both bounds are inclusive. The single & evaluates both comparisons but gives the same
        // result as && here.
        if (currentMillis >= startMillis & currentMillis <= endMillis) {
            return "sessionStarted";
        } else {
            return "sessionEnd";
        }

    }

    /**
     * The adapter stays null until the first load that returns a non-empty list, which is why
     * onRefresh checks it before notifying.
     */
    EventAgendaAdapter agendaAdapter;
}
