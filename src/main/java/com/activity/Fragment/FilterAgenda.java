/*
 * Shows an event's agenda as a pull-to-refresh list built from the event-detail endpoint. onCreate
 * takes an agenda list from the hosting MainActivity or from saved state. onCreateView builds the
 * view and the request URL once, and onActivityCreated binds an adapter over that list and shows
 * either the list or a default message. A load starts from retry, onRefresh or a 5553 activity
 * result. It clears agendaList, queues a GET through AppController, and turns each schedule entry
 * and its delegates into Agenda and SpeakerAndVisitorModel objects. When the event has started,
 * each entry is also tagged with its session state.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.activity.MainActivity;
import com.adapter.EventAgendaAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResModelEventDetailNew;
import com.model.SpeakerAndVisitorModel;
import com.model.TabData;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the SwipeRefreshLayout listener in onCreateView, so a pull on refresh_layout
 * calls onRefresh below.
 */
public class FilterAgenda extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from AppController when the view is first built; the response handler compares it with
     * "eventStarted" to decide whether to work out each entry's session state.
     */
    private String eventStatus;
    /**
     * Event-detail URL built once in onCreateView and reused by every load; onRefresh also uses it
     * as the key when removing a cached response.
     */
    private String agendaApi;
    TabData tabData = new TabData();
    /**
     * Holds the last non-blank tab met while parsing; each parsed entry with a tab is given that
     * same value.
     */
    String currentTab;
    EventAgendaAdapter agendaAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private ListView lvAgenda;
    private TextView default_Msg;
    private View v_conProbelm, view;
    /**
     * Value of the "days" argument stored by newInstance; it is passed unchanged to every adapter
     * this class creates.
     */
    private String days;
    /**
     * The list the adapter shows. onCreate may swap it for MainActivity's list or the saved copy,
     * loadDataFromApi clears it, and the response handler appends to it, so adapters here are
     * always built over this field's current object.
     */
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private boolean isActiveFound = false;

    /**
     * Set by onStart and setUserVisibleHint respectively.
     */
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    /**
     * Last "request_sent" extra read in onActivityResult.
     */
    private boolean requestSent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field. On later calls it is removed from the container before
        // being returned again, and the argument reading, view lookups and URL building below are
        // skipped.
        if (view != null) {
            container.removeView(view);
        } else {
            if (getArguments() != null) {
                days = getArguments().getString("days");
            }
            eventStatus = AppController.getInstance().getEventStatus();

            view = inflater.inflate(R.layout.agenda_all_days, container, false);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.grey_dark);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Starts in the loading state, with the spinner shown and the list hidden, until
            // onActivityCreated or a response decides what to show.
            progressBar.setVisibility(View.VISIBLE);
            lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
            lvAgenda.setVisibility(View.GONE);
            default_Msg = (TextView) view.findViewById(R.id.defualt_message);
            v_conProbelm = view.findViewById(R.id.con_problem_view);
            String eventId = AppController.getInstance().getUser_2().getEvent_id();
            String authParams = AppController.getInstance().withoutQuestion("abc");
            String userID = AppController.getInstance().getUser_2().getUserID();
            // One request asks for schedule, timing, past editions and floor plan for the event
            // and user taken from AppController's second user; authParams is appended as-is after
            // the user parameter.
            agendaApi = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + this.getString(R.string.api_key) + "?id=" + eventId + "&include=schedule,timing,pastEditions,floorPlan&user=" + userID + authParams;
            // Tapping the connection-problem view hides it and retries; retry shows it again if
            // there is still no connection.
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (v_conProbelm.getVisibility() == View.VISIBLE) {
                        v_conProbelm.setVisibility(View.GONE);
                    }
                    retry();
                }
            });
        }
        return view;
    }

    /**
     * Shows the default message when the list is empty and the list otherwise, hiding the spinner
     * in both cases. It is called once the adapter is bound and again when response parsing fails.
     */
    private void loadData() {
        if (agendaList.size() <= 0) {
            lvAgenda.setVisibility(View.GONE);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            default_Msg.setVisibility(View.VISIBLE);
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            lvAgenda.setVisibility(View.VISIBLE);
            if (default_Msg.getVisibility() == View.VISIBLE) {
                default_Msg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Stores days under the "days" key that onCreateView reads; a fragment created without this
     * factory has no arguments, so days stays null.
     */
    public static FilterAgenda newInstance(String days) {
        Bundle args = new Bundle();
        FilterAgenda fragment = new FilterAgenda();
        args.putString("days", days);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a connection, hides the problem and message views, shows the list and starts
     * loadDataFromApi. Without one, it only shows the problem view and sends no request.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (default_Msg.getVisibility() == View.VISIBLE) {
                default_Msg.setVisibility(View.GONE);
            }
            if (lvAgenda.getVisibility() == View.GONE) {
                lvAgenda.setVisibility(View.VISIBLE);
            }
            loadDataFromApi();

        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pull-to-refresh handler, also called from onActivityResult. It drops any response cached
     * under the agendaApi key before reloading, and only prints failures in that cache lookup.
     * With no connection it just stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                Cache cache = AppController.getInstance().getRequestQueue().getCache();
                Cache.Entry entry = cache.get(agendaApi);
                if (entry != null) {
                    cache.remove(agendaApi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isActiveFound = false;
            loadDataFromApi();
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

    }

    @Override
    public void onResume() {
        // The screen name sent for tracking is AppController's package-name value for "abc"
        // followed by ",Agenda".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Agenda");

        super.onResume();
    }

    /**
     * Runs after onCreate and onCreateView, so agendaList may already hold MainActivity's or the
     * saved entries; binding it and calling loadData shows them without a request. Within this
     * class a network load starts only from retry, onRefresh or onActivityResult.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        progressBar.setVisibility(View.VISIBLE);
        lvAgenda.setVisibility(View.GONE);
        agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, days, "AgendaList");
        lvAgenda.setAdapter(agendaAdapter);
        loadData();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Raw body of the last response. It stays set across loads, and the error listener uses it to
     * tell whether any response has ever arrived.
     */
    String responseBody = null;

    private void loadDataFromApi() {
        // The shared list is emptied before the request is sent, and the list view's adapter is
        // told, so it shows an empty list until the response arrives.
        if (agendaList.size() > 0) {
            agendaList.clear();
            agendaAdapter.notifyDataSetChanged();
        }
        // GET to agendaApi through CacheRequest, queued on AppController's request queue; both
        // listeners below change the views directly.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, agendaApi, 0,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // Decodes the bytes with the charset from the response headers, which
                            // Volley's HttpHeaderParser defaults to ISO-8859-1. A blank body does
                            // nothing further and leaves the spinner as it was.
                            responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                            if (StringChecker.isNotBlank(responseBody)) {
                                ResModelEventDetailNew data = new ResModelEventDetailNew();
                                // Gson fills ResModelEventDetailNew. If data or its schedule is
                                // missing, the access below throws and the outer catch shows
                                // whatever the list holds, which after the earlier clear is
                                // nothing.
                                data = new Gson().fromJson(responseBody, ResModelEventDetailNew.class);
                                try {
                                    List<ResModelEventDetailNew.Data.Schedule> schedule = data.data.schedule;
                                    // An empty schedule shows the default message and stops the
                                    // swipe indicator if a refresh started this load.
                                    if (schedule.size() == 0) {
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                        progressBar.setVisibility(View.GONE);
                                        default_Msg.setVisibility(View.VISIBLE);
                                        lvAgenda.setVisibility(View.GONE);
                                        return;
                                    }
                                    // Each schedule entry becomes one Agenda. Every field is read
                                    // in its own try, so a missing nested object such as a null
                                    // follow affects only that field.
                                    for (int i = 0; i < schedule.size(); i++) {
                                        com.model.Agenda agenda = new com.model.Agenda();
                                        try {
                                            if (StringChecker.isNotBlank(schedule.get(i).title)) {
                                                agenda.setTitle(schedule.get(i).title);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            String des = schedule.get(i).description;
                                            if (StringChecker.isNotBlank(des)) {
                                                agenda.setDes(des);
                                                // Descriptions longer than 75 characters mark the
                                                // entry selected: a 76-character one gives true and
                                                // one of exactly 75 gives false. A blank description
                                                // becomes "" with false.
                                                if (schedule.get(i).description.length() > 75) {
                                                    agenda.setSelected(true);
                                                } else {
                                                    agenda.setSelected(false);
                                                }
                                            } else {
                                                agenda.setDes("");
                                                agenda.setSelected(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            String tab = schedule.get(i).tab;
                                            if (StringChecker.isNotBlank(tab)) {
                                                currentTab = tab;
                                                agenda.setTab(currentTab);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            String hall = schedule.get(i).hall;
                                            if (StringChecker.isNotBlank(hall)) {
                                                agenda.setHall(hall);
                                            } else {
                                                agenda.setHall("");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            String id = schedule.get(i).id;
                                            if (StringChecker.isNotBlank(id)) {
                                                agenda.setAgendaID(id);
                                            } else {
                                                agenda.setAgendaID("");
                                            }

                                        } catch (Exception e) {
                                            // A failure while reading the id still leaves an empty
                                            // id set.
                                            agenda.setAgendaID("");
                                        }

                                        // follow may be null. alertTime and status fall back to ""
                                        // on a failure, while rating and setBefore below are left
                                        // unset.
                                        try {
                                            String alertTime = schedule.get(i).follow.alertTime;
                                            if (StringChecker.isNotBlank(alertTime)) {
                                                agenda.setAlertTime(alertTime);
                                            } else {
                                                agenda.setAlertTime("");
                                            }

                                        } catch (Exception e) {
                                            agenda.setAlertTime("");
                                            e.printStackTrace();
                                        }

                                        try {
                                            String status = schedule.get(i).follow.status;
                                            if (StringChecker.isNotBlank(status)) {
                                                agenda.setStatus(status);
                                            } else {
                                                agenda.setStatus("");
                                            }

                                        } catch (Exception e) {
                                            agenda.setStatus("");
                                            e.printStackTrace();
                                        }

                                        try {
                                            String rating = schedule.get(i).follow.rating;
                                            if (StringChecker.isNotBlank(rating)) {
                                                agenda.setSessionRating(rating);
                                            } else {
                                                agenda.setSessionRating("");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            String setBefore = schedule.get(i).follow.setBefore;
                                            if (StringChecker.isNotBlank(setBefore)) {
                                                agenda.setSetBefore(setBefore);
                                            } else {
                                                agenda.setSetBefore("");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String day = null;
                                        try {
                                            day = schedule.get(i).days;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // day is expected as yyyy-MM-dd and is stored raw as the
                                        // simple date. When it parses, it is also formatted as
                                        // weekday name, comma, two-digit day and full month name,
                                        // with names in the device's default locale.
                                        if (StringChecker.isNotBlank(day)) {
                                            final SimpleDateFormat sdfDayName = new SimpleDateFormat(
                                                    "EEEE");
                                            final SimpleDateFormat sdf = new SimpleDateFormat(
                                                    "yyyy-MM-dd");

                                            final SimpleDateFormat sdfWithoutDay = new SimpleDateFormat(
                                                    "dd MMMM");
                                            agenda.setDateSimple(schedule.get(i).days);
                                            Date date = null;
                                            try {
                                                // If parsing fails, date stays null and the entry
                                                // keeps no display label.
                                                date = sdf.parse(day);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            if (date != null) {
                                                agenda.setDate(sdfDayName.format(date) + ", " + sdfWithoutDay.format(date));
                                            }
                                        }

                                        try {
                                            // The time text is "start to end" only when both times
                                            // are non-blank; otherwise it is "" and startTime and
                                            // endTime are not set.
                                            if (StringChecker.isNotBlank(schedule.get(i).Start_time) && StringChecker.isNotBlank(schedule.get(i).end_time)) {
                                                agenda.setTime(schedule.get(i).Start_time + " to " + schedule.get(i).end_time);
                                                agenda.setStartTime(schedule.get(i).Start_time);
                                                agenda.setEndTime(schedule.get(i).end_time);
                                            } else {
                                                agenda.setTime("");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (StringChecker.isNotBlank(schedule.get(i).type)) {
                                                agenda.setType(schedule.get(i).type);
                                            } else {
                                                agenda.setType("");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (StringChecker.isNotBlank(schedule.get(i).color)) {
                                                agenda.setColor(schedule.get(i).color);
                                            } else {
                                                agenda.setColor("");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The session type is set only when the event has started
                                        // and day, start and end are all present. An "error" from
                                        // isSessionActive falls into the last branch and becomes
                                        // "sessionEnd".
                                        if (eventStatus.equals("eventStarted")) {
                                            if (StringChecker.isNotBlank(schedule.get(i).days) && StringChecker.isNotBlank(schedule.get(i).Start_time) && StringChecker.isNotBlank(schedule.get(i).end_time)) {
                                                String session = isSessionActive(schedule.get(i).days, schedule.get(i).Start_time, schedule.get(i).end_time);
                                                if (session.equals("sessionStarted")) {
                                                    agenda.setSessionType("sessionStarted");
                                                } else if (session.equals("priorToSession")) {
                                                    agenda.setSessionType("priorToSession");
                                                } else {
                                                    agenda.setSessionType("sessionEnd");
                                                }
                                            }
                                        }
                                        ArrayList<SpeakerAndVisitorModel> list = new ArrayList<>();
                                        List<ResModelEventDetailNew.Data.Schedule.Delegate> delegateList = null;
                                        try {
                                            delegateList = schedule.get(i).delegate;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // delegateList is null when the entry has no delegates
                                        // field; the entry then gets an empty speaker list.
                                        if (delegateList != null && delegateList.size() > 0) {
                                            for (int j = 0; j < delegateList.size(); j++) {
                                                SpeakerAndVisitorModel speaker = new SpeakerAndVisitorModel();
                                                // name starts as "" and the others as null, so a
                                                // failed read leaves that value and the blank checks
                                                // below give the speaker empty fields.
                                                String name = "", image = null, designation = null, location = null, userId = null;
                                                try {
                                                    name = delegateList.get(j).name;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    image = delegateList.get(j).image;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    designation = delegateList.get(j).title;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    // location may be null; the resulting exception
                                                    // leaves the location variable null.
                                                    location = delegateList.get(j).location.country;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    userId = delegateList.get(j).id;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    if (StringChecker.isNotBlank(userId)) {
                                                        speaker.setUserID(userId);
                                                    } else {
                                                        speaker.setUserID("");
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    if (StringChecker.isNotBlank(name)) {
                                                        speaker.setName(name);
                                                    } else {
                                                        speaker.setName("");
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    if (StringChecker.isNotBlank(image)) {
                                                        speaker.setImg_url(image);
                                                    } else {
                                                        speaker.setImg_url("");
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    if (StringChecker.isNotBlank(designation)) {
                                                        speaker.setDesignation(designation);
                                                    } else {
                                                        speaker.setDesignation("");
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    if (StringChecker.isNotBlank(location)) {
                                                        speaker.setLocation(location);
                                                    } else {
                                                        speaker.setCountry("");
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                list.add(speaker);
                                            }
                                        }

                                        // An entry with no delegates still gets an empty speaker
                                        // list rather than null.
                                        agenda.setSpeaker(list);
                                        agendaList.add(agenda);
                                    }
                                    // On success, stops the refresh spinner, replaces the adapter
                                    // with a new one over the filled agendaList, and shows the
                                    // list with the spinner and message hidden.
                                    if (swipeRefreshLayout.isRefreshing()) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, days, "AgendaList");
                                    default_Msg.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    lvAgenda.setAdapter(agendaAdapter);
                                    lvAgenda.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    // parsing stops at the first failure outside the per-field
                                    // handlers; what was built so far is shown
                                    e.printStackTrace();
                                    if (swipeRefreshLayout.isRefreshing()) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    // On failure, the current adapter is notified, and loadData
                                    // chooses the list or the default message from the entries
                                    // added before the failure.
                                    agendaAdapter.notifyDataSetChanged();
                                    loadData();
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // getMessage turns the Volley error into text. Errors other than the no-connection
                // case only stop the spinners and leave the list and message as they were.
                BaseActivity baseActivity = new BaseActivity();
                String msg = baseActivity.getMessage(volleyError);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                // The connection-problem view is shown only if no response body has ever been
                // received and the message is getMessage's no-connection text.
                if (StringChecker.isBlank(responseBody)) {
                    if (msg.equals("No Internet connection.")) {
                        lvAgenda.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        ) {

            // Returns the superclass headers unchanged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5553) {
            int position = data.getExtras().getInt("position");
            requestSent = data.getExtras().getBoolean("request_sent");
            if (requestSent) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }
    }

    /**
     * Scratch fields written by isSessionActive on each call; nowMillis is taken once, after the
     * start time parses.
     */
    String timeString;
    long startMillis, endMillis, nowMillis;

    // Places the current time before, inside or after the session on the given day.
    private String isSessionActive(String date, String startTime, String endTime) {
        // Example: a startTime of "09:30 AM" and an endTime of "11:00 AM" become "09:30:00" and
        // "11:00:00". Each is joined to the day as "<day>T09:30:00" and parsed in the device time
        // zone. A time without its AM/PM marker fails to parse and returns "error".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        SimpleDateFormat timeformatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date oldTime = timeformatter.parse(startTime);
            timeString = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(oldTime);

            Date startDate = formatter.parse(date + "T" + timeString);
            startMillis = startDate.getTime();
            nowMillis = System.currentTimeMillis();

        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }
        try {
            Date oldTime = timeformatter.parse(endTime);
            timeString = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(oldTime);

            Date endDate = formatter.parse(date + "T" + timeString);
            endMillis = endDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            return "error";
        }
        // Both bounds are inclusive: a current time equal to the start or to the end counts as
        // sessionStarted, and only a time strictly after the end gives sessionEnd.
        if (nowMillis < startMillis) {
            return "priorToSession";
        } else if (nowMillis >= startMillis & !(nowMillis > endMillis)) {
            return "sessionStarted";
        } else {
            return "sessionEnd";
        }
    }

    /**
     * Takes the list from the hosting activity, which must be a MainActivity or the cast throws
     * and the initial empty list stays. If that list is empty, the copy saved by
     * onSaveInstanceState is used instead. On a first creation savedInstanceState is null, so that
     * read throws and the catch keeps MainActivity's empty list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            agendaList = ((MainActivity) getActivity()).getAgendaList();
            if (agendaList.size() == 0) {
                agendaList = (List<com.model.Agenda>) savedInstanceState.getSerializable("agendaList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the list under "agendaList", the key onCreate reads back; the cast requires the
        // list object to be Serializable.
        super.onSaveInstanceState(outState);
        outState.putSerializable("agendaList", (Serializable) agendaList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isStarted && isVisible) {
        }
    }

}
