/*
 * Shows the home screen for one event. It fetches the event's detail JSON with Volley, maps it
 * through Gson into the models, and fills the header, countdown, agenda preview, timings,
 * statistics, past editions, sponsors and visitor avatars. Control runs from onCreateView to
 * initView, which may first show a three-second splash built from SplashData saved by an earlier
 * load, then to loadEventDetail, getData and getDetailNewApi. That last method either sends the
 * user to profile completion, registration or login, or builds evDetailData and evModel and hands
 * off to showEventDetailView and aboutEventNew. countDownStart stores a before, during or after
 * status in AppController, and aboutEventNew reads it back when styling agenda rows. Once the
 * event has started, a check-in path asks for location permission and GPS, binds LocationService
 * and reacts to its broadcasts, and onDestroyView undoes that setup.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.Listner.RegistrationCallBack;
import com.activity.Fragment.Agenda;
import com.activity.Fragment.CompleteProfile;
import com.activity.Fragment.Login;
import com.activity.Fragment.Map;
import com.activity.Fragment.Visitors;
import com.adapter.ViewPagerAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.NetworkImageView;
import com.baseActivity.BaseActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.model.BottomBarStatus;
import com.model.CoachMarkScreenData;
import com.model.EventDetailData;
import com.model.EventModel;
import com.model.FloorModel;
import com.model.OrganiserModel;
import com.model.ResModelEventDetailNew;
import com.model.SpeakerAndVisitorModel;
import com.model.SplashData;
import com.model.Sponsers;
import com.model.TabData;
import com.model.User;
import com.myscroll.ObservableScrollView;
import com.myscroll.ScrollViewListener;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CoachMarksSaveddData;
import com.utils.Datepicker;
import com.utils.GoogleLocationApiTracker;
import com.utils.LocationApiTracker;
import com.utils.LocationService;
import com.utils.PermissionHandler;
import com.utils.RoundedCornerImage;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Retained fragment that acts as its own scroll, registration, map-snapshot and observable-scroll
 * listener. onScroll, onScrollStateChanged and onSnapshotReady have empty bodies. onScrollChanged
 * and onRegistrationComplete are the only interface callbacks that do work. Most state lives in
 * fields shared between the network callbacks, the countdown logic and the location check-in flow,
 * so the order in which those fields are filled matters (see getDetailNewApi).
 */
public class EventDetailNew extends Fragment implements AbsListView.OnScrollListener, RegistrationCallBack, GoogleMap.SnapshotReadyCallback, ScrollViewListener {
    /**
     * userAction drives the main branch in getDetailNewApi. attendQuery is rebuilt before each
     * POST that uses it. agendaTab holds the last non-blank session tab seen while aboutEventNew
     * walks the schedule. wrapperImageUrl holds the two-by-one wrapper image, which takes priority
     * over the plain wrapper.
     */
    String queryString, userAction, eventDescription, wrapperImageUrl, attendQuery, agendaTab;
    String appVersion;
    View rootView;
    private TabLayout top_tab, bottom_tab;
    /**
     * The detail request is queued under EVENT_DETAIL_TAG so that onDestroy can cancel it by tag
     * if the fragment goes away while the request is in flight. onDestroy cancels both tags.
     */
    private final String EVENT_DETAIL_TAG = "load event detail req", EVENT_DES_TAG = "load event des req";
    private User user;
    /**
     * eventID starts as the logged-in user's event ID and is overwritten with the ID returned by
     * the API once the response is parsed. aboutEventUrl is both the request URL and the cache key
     * that loadEventDetail removes when the device is online.
     */
    private String eventID, aboutEventUrl, queryWoutQues;
    private GoogleLocationApiTracker googleLocationApiTracker;
    /**
     * Built once in initView with one-pixel margins and weight 1. It is reused when adding the
     * timing, statistics and past-edition rows, so those rows share the same spacing.
     */
    private TableRow.LayoutParams tableRowParams;
    private EventModel evModel;
    public Gson gson;
    private ImageButton wentEvent, reviewEvent;
    private OrganiserModel organiserModel;
    private LinearLayout horizontalScrollViewImages, llOrgDetail, llMainView, llProgressbar, eventNameAdd, daysToGoView, sponsorsLayout, sponsorsLayoutSplash, cntdwn, stats_for_attendee, agendaLayout;
    private RelativeLayout wentEventView, reviewEventView, dateView, placeView, eventDetailMain, visitorCtaView, llEventTitle, descriptionView, rlTiming, rlStats, rlPastEdition, agendaLayoutRl;
    private ViewPager sponsorsImage;
    private View v_conProbelm, splash_view, badgeIcon;
    private TableLayout tlTiming, tlStats, tlPastEdition, agnedaLayout;
    private ProgressDialog pDialog;
    private ProgressBar detailPDialog, desc_progress;
    private EventDetailData evDetailData;
    private TextView followingCount, attendingCount, reviewCount, tvOrgLoc, tv_eventDate, tv_eventName, days_to_go, descText, txtTimerDay, tv_vanue_name, viewOnMap, checkinTxt, reviewTxt, tv_eventMonth, eventNameSplash, eventDateSplash, eventVenueSplash, nmbrOfAttending, fullAgendaButton, agendaHeading;
    private NetworkImageView sponsorOne, sponsorTwo, sponsorThree;
    private ScrollView scrollView1;
    /**
     * lastResponse is set on every successful detail response. The error listener only swaps the
     * whole screen for the connection-problem view when there is no connection and this is still
     * null, so a screen that has loaded once keeps its content when a later refresh fails offline.
     */
    NetworkResponse lastResponse, pendingResponse;
    private Cursor localCursor;
    private AlertDialog profileDialog, emailDialog;
    private ImageView wrapperImage, visitorImage1, visitorImage2, visitorImage3, visitorImage4, visitorImage5, visitorImage6, visitorImage7;
    private EditText enterEmail;
    private Toolbar toolbar;
    public BottomBarStatus bottomBarStatus;
    private CoordinatorLayout coordinatorLayout;
    private AlphaAnimation blinkanimation;
    /**
     * Starts as an empty model in onCreateView and is replaced by each Gson parse. If parsing
     * throws, the previous object stays and is still passed to getDetailNewApi.
     */
    private ResModelEventDetailNew dataAPI;
    private GuideView.Builder builder;
    private GuideView mGuideView;
    /**
     * Sub-venue names collected in getDetailNewApi from the API's subVenues list. The fixed entry
     * "other venue:" is then appended, and the whole list is handed to evModel.
     */
    List<String> subVenueNames = new ArrayList<>();
    /**
     * These four statistic strings are filled by aboutEventNew from the stats block. A blank value
     * hides the matching column in the statistics row, and when all four are blank the statistics
     * section is hidden.
     */
    String exhibitorCount = null;
    String visitorCount = null;
    String totalArea = null;
    String speakerCount = null;
    /**
     * Counts agenda rows that are eligible once the event has started. A running session resets it
     * to 1 and each upcoming session adds 1, and rows are only drawn while it is at most 3, which
     * limits the home preview to the current session plus the next two.
     */
    int visibleSessionCount;
    /**
     * Filled from the OneSignal subscription state in oneSignalTagAndDeviceAdd and sent as the
     * "subscibed" flag (key spelled as in the code) when the device is registered with the
     * backend.
     */
    boolean isSubscribed;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * configuration changes or process restarts.
     */
    public EventDetailNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps the fields, including rootView, across configuration
        // changes. This is what makes the early return below possible.
        setRetainInstance(true);
        // When the retained fragment is asked for its view again, the existing tree is removed
        // from the container and returned as is. Nothing is re-inflated or re-fetched, and all the
        // view fields and listeners set below stay valid.
        if (rootView != null) {
            container.removeView(rootView);
            return rootView;
        }
        System.out.println("it is in on create view event new ");
        rootView = inflater.inflate(R.layout.event_detail_new, container, false);
        v_conProbelm = rootView.findViewById(R.id.con_problem_view);
        eventDetailMain = (RelativeLayout) rootView.findViewById(R.id.event_detail_main);
        // The package version is kept for later use as the "version_num" OneSignal tag and the
        // "version" field of the device registration request.
        appVersion = AppController.getInstance().getPackageVersion("abc");
        sponsorsImage = (ViewPager) rootView.findViewById(R.id.slideshow);
        sponsorsLayout = (LinearLayout) rootView.findViewById(R.id.slideshow_layout);
        wentEvent = (ImageButton) rootView.findViewById(R.id.went);
        agnedaLayout = (TableLayout) rootView.findViewById(R.id.agenda_view);
        agendaLayout = (LinearLayout) rootView.findViewById(R.id.agenda_layout);
        agendaLayoutRl = (RelativeLayout) rootView.findViewById(R.id.rl_agenda);
        visitorCtaView = (RelativeLayout) rootView.findViewById(R.id.visitor_cta_view);
        agendaHeading = (TextView) rootView.findViewById(R.id.agenda_heading);
        blinkanimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        blinkanimation.setDuration(1200);
        blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        // With a 1200 ms pass, 1000 repeats and reverse mode, the ongoing-session marker fades out
        // and back in for 1001 passes, about 1001 × 1.2 s = 1201 s (roughly twenty minutes),
        // before stopping.
        blinkanimation.setRepeatCount(1000);
        blinkanimation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in
        wentEventView = (RelativeLayout) rootView.findViewById(R.id.went_event_view);
        reviewEventView = (RelativeLayout) rootView.findViewById(R.id.review_event_view);
        ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.share_event);
        checkinTxt = (TextView) rootView.findViewById(R.id.checkin_text);
        reviewTxt = (TextView) rootView.findViewById(R.id.review_text);
        TextView sponsor = (TextView) rootView.findViewById(R.id.headline_sponsors);
        // The sponsor section heading uses the label the hosting MainActivity holds for its
        // sponsor tab. This ties the fragment to being hosted by MainActivity, as do many casts
        // below.
        sponsor.setText(((MainActivity) getActivity()).sponsorTabName);
        followingCount = (TextView) rootView.findViewById(R.id.following_count);
        reviewCount = (TextView) rootView.findViewById(R.id.review_count);
        attendingCount = (TextView) rootView.findViewById(R.id.attending_count);
        stats_for_attendee = (LinearLayout) rootView.findViewById(R.id.stats_for_attendee);
        visitorImage1 = (ImageView) rootView.findViewById(R.id.image1);
        visitorImage2 = (ImageView) rootView.findViewById(R.id.image2);
        visitorImage3 = (ImageView) rootView.findViewById(R.id.image3);
        visitorImage4 = (ImageView) rootView.findViewById(R.id.image4);
        visitorImage5 = (ImageView) rootView.findViewById(R.id.image5);
        visitorImage6 = (ImageView) rootView.findViewById(R.id.image6);
        visitorImage7 = (ImageView) rootView.findViewById(R.id.image7);
        nmbrOfAttending = (TextView) rootView.findViewById(R.id.nmbr_attendees);
        splash_view = rootView.findViewById(R.id.splash_screen);
        // The activity's toolbar and both tab bars are hidden while the detail loads. The Attend
        // branch of getDetailNewApi makes them visible again, so a user sent to login or
        // registration never sees them from this screen.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        bottom_tab = (TabLayout) getActivity().findViewById(R.id.tabBottom);
        top_tab = (TabLayout) getActivity().findViewById(R.id.tab_toolbar);
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
        }

        dataAPI = new ResModelEventDetailNew();
        if (bottom_tab.getVisibility() == View.VISIBLE) {
            bottom_tab.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).shareAndInvide();
            }
        });
        reviewEvent = (ImageButton) rootView.findViewById(R.id.review_event);
        // The review button only counts as active once it is selected. Selection is set only by a
        // successful check-in, either from the check-in status in getDetailNewApi or from
        // checkInUserApi. Before that, a tap just explains that check-in must come first.
        reviewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reviewEvent.isSelected()) {
                    ((MainActivity) getActivity()).getPreviousFeedback();
                } else {
                    Toast.makeText(getContext(), "For review this event, please make sure your checkin is done", Toast.LENGTH_LONG).show();
                }

            }
        });
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        wrapperImage = (ImageView) rootView.findViewById(R.id.wrapper_image);
        horizontalScrollViewImages = (LinearLayout) rootView.findViewById(R.id.horizontalScrollView);
        scrollView1 = (ScrollView) rootView.findViewById(R.id.scrollview1);
        ((ObservableScrollView) scrollView1).setScrollViewListener(this);
        queryString = AppController.getInstance().withoutQuestion("abc");
        desc_progress = (ProgressBar) rootView.findViewById(R.id.des_loading);
        detailPDialog = (ProgressBar) rootView.findViewById(R.id.loadingbar_anim);
        eventNameAdd = (LinearLayout) rootView.findViewById(R.id.eventNameAdd);
        txtTimerDay = (TextView) rootView.findViewById(R.id.txtTimerDay);
        daysToGoView = (LinearLayout) rootView.findViewById(R.id.days_to_go);
        llOrgDetail = (LinearLayout) rootView.findViewById(R.id.ll_org_detail);
        tvOrgLoc = (TextView) rootView.findViewById(R.id.tv_org_loc);
        llMainView = (LinearLayout) rootView.findViewById(R.id.ll_detail_view);
        tv_eventDate = (TextView) rootView.findViewById(R.id.event_date);
        tv_eventName = (TextView) rootView.findViewById(R.id.event_name);
        days_to_go = (TextView) rootView.findViewById(R.id.txt_TimerDay);
        viewOnMap = (TextView) rootView.findViewById(R.id.map_view);
        tv_vanue_name = (TextView) rootView.findViewById(R.id.vanue_name);
        llProgressbar = (LinearLayout) rootView.findViewById(R.id.loading_bar);
        descText = (TextView) rootView.findViewById(R.id.tv_event_des);
        tv_eventMonth = (TextView) rootView.findViewById(R.id.event_month);
        descriptionView = (RelativeLayout) rootView.findViewById(R.id.descriptionView);
        cntdwn = (LinearLayout) rootView.findViewById(R.id.LinearLayout10);
        llEventTitle = (RelativeLayout) rootView.findViewById(R.id.bacground_image);
        rlTiming = (RelativeLayout) rootView.findViewById(R.id.rl_timing);
        tlTiming = (TableLayout) rootView.findViewById(R.id.tl_timing);

        rlStats = (RelativeLayout) rootView.findViewById(R.id.rl_stats);
        tlStats = (TableLayout) rootView.findViewById(R.id.tl_stats);

        rlPastEdition = (RelativeLayout) rootView.findViewById(R.id.rl_past_editions);
        tlPastEdition = (TableLayout) rootView.findViewById(R.id.tl_past_editions);
        // One progress dialog is shared by several paths. loadEventDetail sets its text, and the
        // detail, registration and profile paths dismiss or cancel it, so each of those paths must
        // close it before leaving.
        pDialog = new ProgressDialog(getContext());
        fullAgendaButton = (TextView) rootView.findViewById(R.id.check_full_agenda);
        fullAgendaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these buttons stacks a new fragment on top of this one in the activity's
                // add_more_fragment container. The container is made visible first when hidden,
                // and the transaction is added to the back stack so Back returns to this screen.
                try {
                    if (((MainActivity) getActivity()).addMoreFragment.getVisibility() == View.GONE) {
                        ((MainActivity) getActivity()).addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Agenda").add(R.id.add_more_fragment, new Agenda()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        visitorCtaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (((MainActivity) getActivity()).addMoreFragment.getVisibility() == View.GONE) {
                        ((MainActivity) getActivity()).addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Visitor").add(R.id.add_more_fragment, new Visitors()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The check-in button behaves by been_here. Before check-in it shows a snackbar whose "ok"
        // action starts the permission, GPS and location-service chain. After check-in it only
        // shows a toast.
        wentEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!been_here) {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, "At the event venue? Chat and meet with other attendees using check in", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CheckPermission();
                                }
                            });
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.white);
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextSize(13);
                    textView.setTextColor(getResources().getColor(R.color.grey_dark));
                    snackbar.show();
                } else if (been_here) {
                    Toast.makeText(getContext(), "You can't checkin before event start", Toast.LENGTH_LONG).show();

                }
            }
        });
        // Runs after every view field above is bound, because initView and the load it triggers
        // write to those views directly.
        initView();
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        viewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("it is on view map click" + getActivity());
                // The current evModel is put into the hosting activity's intent under "Event
                // Model" before the Map fragment is added, so the model there is whatever
                // getDetailNewApi last built.
                getActivity().getIntent().putExtra("Event Model", evModel);
                try {
                    if (((MainActivity) getActivity()).addMoreFragment.getVisibility() == View.GONE) {
                        ((MainActivity) getActivity()).addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new Map()).addToBackStack("Map").commit();
                } catch (Exception e) {
                    System.out.println("it is on view map click problem" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * One holder type reused for three different row layouts. For timing rows, type, time and days
     * hold category, hours and dates. For the statistics row they hold exhibitors, visitors and
     * area, with spaker and the four layouts added. For past-edition rows they hold exhibitors,
     * visitors and year.
     */
    public class TimeHolder {
        public TextView type;
        public TextView time;
        public TextView days;
        public TextView spaker;
        public LinearLayout llExhibitor;
        public LinearLayout llVisitors;
        public LinearLayout llSpeaker;
        public LinearLayout llArea;

    }

    /**
     * Views of one agenda preview row from home_table_agenda. The holder is stored as the row
     * view's tag after it is filled.
     */
    public class AgendaHolder {
        public TextView agendaTitle;
        public TextView agendaStartTime;
        public TextView agendaEndTime;
        public TextView agendaHAllNo;
        public TextView agendaDate;
        public ImageView agendaReminder;
        public LinearLayout agendaLayout;
        public View onGoingView;
        public View typeView;
    }

    /**
     * Resets the models and row layout parameters, then decides how to start loading. The event
     * title area is unclickable until aboutEventNew finishes, and evModel, organiserModel and
     * bottomBarStatus start fresh on every call, including calls from retry.
     */
    private void initView() {
        llEventTitle.setClickable(false);
        tableRowParams = new TableRow.LayoutParams
                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        evModel = new EventModel();
        organiserModel = new OrganiserModel();
        bottomBarStatus = new BottomBarStatus();
        SplashData splashData = null;
        try {
            splashData = AppController.getInstance().getSplashData();
        } catch (Exception e) {
            loadEventDetail();
            e.printStackTrace();
        }
        // Three cases. With saved splash data whose event count is exactly 1, the splash is shown
        // and the load is delayed. With any other count, or no saved data, the splash is hidden
        // and the load starts at once. The splash data itself is written at the end of
        // aboutEventNew or in showSponsors.
        if (splashData != null) {
            if (splashData.getEventCount() == 1) {
                eventNameSplash = (TextView) rootView.findViewById(R.id.event_name_splash);
                eventDateSplash = (TextView) rootView.findViewById(R.id.event_date_splash);
                eventVenueSplash = (TextView) rootView.findViewById(R.id.event_venue_splash);
                sponsorOne = (NetworkImageView) rootView.findViewById(R.id.sponsor_one);
                sponsorTwo = (NetworkImageView) rootView.findViewById(R.id.sponsor_two);
                sponsorThree = (NetworkImageView) rootView.findViewById(R.id.sponsor_three);
                sponsorsLayoutSplash = (LinearLayout) rootView.findViewById(R.id.sponsors_logo);
                ImageView eventLogo = (ImageView) rootView.findViewById(R.id.splash_logo);
                Bitmap logo_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_logo);
                RoundedCornerImage roundedCornerImage = new RoundedCornerImage();
                Bitmap roundedCornerBitmap = roundedCornerImage.roundCornerImage(logo_bitmap, 20);
                eventLogo.setImageBitmap(roundedCornerBitmap);
                if (StringChecker.isNotBlank(splashData.getEventName())) {
                    eventNameSplash.setText(splashData.getEventName());
                }
                if (StringChecker.isNotBlank(splashData.getEventDate())) {
                    eventDateSplash.setText(splashData.getEventDate());
                }
                if (StringChecker.isNotBlank(splashData.getEventVenue())) {
                    eventVenueSplash.setText(splashData.getEventVenue());
                }
                // Sponsor logos on the splash appear only when all three URLs are non-blank.
                // showSponsors stores the second and third only when there are more than two
                // sponsors, so an event with one or two sponsors gets no logo strip here.
                if (StringChecker.isNotBlank(splashData.getImageUrl1()) && StringChecker.isNotBlank(splashData.getImageUrl2()) && StringChecker.isNotBlank(splashData.getImageUrl3())) {
                    sponsorOne.setImageUrl(splashData.getImageUrl1(), AppController.getInstance().getImageLoader());
                    sponsorTwo.setImageUrl(splashData.getImageUrl2(), AppController.getInstance().getImageLoader());
                    sponsorThree.setImageUrl(splashData.getImageUrl3(), AppController.getInstance().getImageLoader());
                    sponsorsLayoutSplash.setVisibility(View.VISIBLE);
                } else {
                    sponsorsLayoutSplash.setVisibility(View.GONE);
                }
                // All three loading indicators are hidden while the splash covers the screen, so
                // only the splash is visible during the delay.
                if (llProgressbar.getVisibility() == View.VISIBLE) {
                    llProgressbar.setVisibility(View.GONE);
                }
                if (desc_progress.getVisibility() == View.VISIBLE) {
                    desc_progress.setVisibility(View.GONE);
                }
                if (detailPDialog.getVisibility() == View.VISIBLE) {
                    detailPDialog.setVisibility(View.GONE);
                }

                AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                if (splash_view.getVisibility() == View.GONE) {
                    splash_view.setVisibility(View.VISIBLE);
                }
                // The detail request starts 3000 ms after the splash appears. The splash itself
                // stays until showEventDetailView hides it once data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("it is in run in event detail");
                        loadEventDetail();
                    }
                }, 3000);
            } else {
                if (splash_view.getVisibility() == View.VISIBLE) {
                    splash_view.setVisibility(View.GONE);
                }
                loadEventDetail();
            }
        } else {
            if (splash_view.getVisibility() == View.VISIBLE) {
                splash_view.setVisibility(View.GONE);
            }
            loadEventDetail();
        }

    }

    /**
     * Reads the current user and builds the detail URL from the user's event ID and user ID. When
     * online it drops any cached copy before fetching and also updates OneSignal tags; offline it
     * fetches without touching the cache.
     */
    private void loadEventDetail() {
        user = AppController.getInstance().getUser_2();
        queryWoutQues = AppController.getInstance().withoutQuestion("abc");
        eventID = user.getEvent_id();
        pDialog.setMessage("Please wait.....");
        pDialog.setCancelable(false);
        // The include list asks the API for schedule, visitors, timing, past editions, floor plan
        // and sub-venues in one response. The same string is the request's cache key, which is why
        // it is also used for the cache removal below.
        aboutEventUrl = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key) + "?id=" + eventID + "&include=schedule,visitors,timing,pastEditions,floorPlan,subVenues,schedule&user=" + user.getUserID() + queryWoutQues;
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                // Removing the cached entry for this URL when a connection exists makes the queue
                // go to the network instead of answering from cache. Offline, the entry is left in
                // place for the same request to use.
                if (AppController.getInstance().getRequestQueue().getCache().get(aboutEventUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(aboutEventUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            getData();
            try {
                // Device and tag registration with OneSignal runs only on the online path. Any
                // exception is caught so a push-setup problem cannot stop the event detail from
                // loading.
                oneSignalTagAndDeviceAdd(user.getUserID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getData();
        }
    }

    /**
     * Queues a GET for aboutEventUrl through the project's CacheRequest. On success it decodes the
     * body with the charset from the response headers, parses it with Gson into dataAPI and passes
     * it to getDetailNewApi. On failure it chooses between the connection-problem screen and a
     * retry snackbar.
     */
    private void getData() {
        System.out.println("it is in get data" + aboutEventUrl);
        CacheRequest aboutEventRequest = new CacheRequest(Request.Method.GET, aboutEventUrl, 0, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    // Recorded before decoding, so the error listener knows a response has been
                    // seen even if this body later fails to decode.
                    lastResponse = response;
                    jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("it is event detail first response>>>>" + jsonString);
                } catch (UnsupportedEncodingException e) {
                    System.out.println("it is in error in event detail" + jsonString + e.getMessage());
                    e.printStackTrace();
                }
                System.out.println("response on event detail" + response);
                // A body that could not be decoded (null) or is blank is ignored without any
                // message, leaving the loading state on screen.
                if (StringChecker.isNotBlank(jsonString)) {
                    gson = new Gson();
                    try {
                        dataAPI = gson.fromJson(jsonString, ResModelEventDetailNew.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A status code of 0 stops processing with a "Not permitted for this app"
                        // toast. If the status block is missing, the exception is caught and
                        // processing continues to getDetailNewApi.
                        int eventStatus = dataAPI.status.code;
                        if (eventStatus == 0) {
                            Toast.makeText(getContext(), "Not permitted for this app", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getDetailNewApi(dataAPI);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.toString();
                System.out.println("event detail error" + error + lastResponse);
                String message;
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                // A BaseActivity instance is created only to turn the Volley error into a message
                // string, which is then compared with the timeout text below.
                BaseActivity baseActivity = new BaseActivity();
                message = baseActivity.getMessage(error);
                // Offline with no earlier successful response, the full connection-problem view is
                // shown. A timeout gets a snackbar with Retry instead. Any other error only closes
                // the progress dialog.
                if (!ConnectionProvider.isConnectingToInternet(getContext()) && lastResponse == null) {
                    showConnectinoProblem();

                } else if (message.equals("Connection time out.Please try again.")) {
                    Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    retry();
                                }
                            })
                            .show();
                }
            }
        }) {
            // Every request here sends a User-Agent header built by AppController.
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                java.util.Map<String, String> params = new HashMap<>();
                params.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return params;
            }
        };
        aboutEventRequest.setRetryPolicy(new DefaultRetryPolicy(0, // initial timeout
                1, // max retries
                1f // back off multiplier
        ));
        // Adding About Event request to request queue
        AppController.getInstance().addToRequestQueue(aboutEventRequest, EVENT_DETAIL_TAG);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Used when the API returns no data. It only hides the description spinner, and the toast
     * shown just before it is the only other feedback.
     */
    private void showNoEvent() {
        desc_progress.setVisibility(View.GONE);

    }

    /**
     * Switches the screen from loading to content and fills the header from evDetailData. It must
     * run after getDetailNewApi has built evDetailData. It calls countDownStart before
     * aboutEventNew, so the event status and eventStarted are set before agenda rows are styled.
     */
    public void showEventDetailView(ResModelEventDetailNew response) {
        System.out.println("it is on show event detail new" + evDetailData + "in on create" + eventNameAdd.getVisibility());
        if (eventNameAdd.getVisibility() == View.GONE) {
            eventNameAdd.setVisibility(View.VISIBLE);
        }
        if (v_conProbelm.getVisibility() == View.VISIBLE) {
            v_conProbelm.setVisibility(View.GONE);
        }
        if (llProgressbar.getVisibility() == View.VISIBLE) {
            llProgressbar.setVisibility(View.GONE);
        }
        if (llMainView.getVisibility() == View.GONE) {
            llMainView.setVisibility(View.VISIBLE);
        }
        if (splash_view.getVisibility() == View.VISIBLE) {
            splash_view.setVisibility(View.GONE);
        }
        countDownStart();
        tv_eventName.setText(evDetailData.getEventName());

        // The date line depends on how much of the range differs. Across years it shows start day,
        // month and year then the end day, with the month line giving the end year. Across months
        // in one year it shows start day and month then the end day. Within one month it shows
        // just the two days. For example, the 28th to the 2nd of the next month gives "28 <start
        // month> - 2".
        if (!(evDetailData.getEventStartYear().equals(evDetailData.getEventEndYear()))) {
            tv_eventDate.setText(evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear() + " - " + evDetailData.getEventEndDate());
            tv_eventMonth.setText(" " + evDetailData.getEventMonth() + " " + evDetailData.getEventEndYear());
        } else if (!(evDetailData.getEventEndMonth().equals(evDetailData.getEventStartMonth()))) {
            tv_eventDate.setText(evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " - " + evDetailData.getEventEndDate());
            tv_eventMonth.setText(" " + evDetailData.getEventMonth() + " " + evDetailData.getEventYear());
        } else {
            tv_eventDate.setText(evDetailData.getEventStartDate() + " - " + evDetailData.getEventEndDate());
            tv_eventMonth.setText(" " + evDetailData.getEventMonth() + " " + evDetailData.getEventYear());
        }
        System.out.println(organiserModel.getCity() + organiserModel + evDetailData.getEventDate() + evDetailData.getEventMonth());
        // The venue line is "City, Country", or just the city when the country is blank. A blank
        // city falls back to the no_venue string even when a country is known.
        if (StringChecker.isNotBlank(evDetailData.getCity())) {
            if (StringChecker.isNotBlank(evDetailData.getCountry())) {
                tv_vanue_name.setText(evDetailData.getCity() + ", " + evDetailData.getCountry());
            } else {
                tv_vanue_name.setText(evDetailData.getCity());
            }
        } else {
            tv_vanue_name.setText(R.string.no_venue);
        }
        aboutEventNew(response);
    }

    /**
     * Replaces the content with the connection-problem view by hiding both loading indicators, the
     * scroll view and the main layout. It also offers a Retry snackbar, and the problem view
     * itself calls retry when tapped.
     */
    private void showConnectinoProblem() {
        System.out.println("it is in internet problem");
        if (detailPDialog.getVisibility() == View.VISIBLE) {
            detailPDialog.setVisibility(View.GONE);
        }
        if (llProgressbar.getVisibility() == View.VISIBLE) {
            llProgressbar.setVisibility(View.GONE);
        }
        if (scrollView1.getVisibility() == View.VISIBLE) {
            scrollView1.setVisibility(View.GONE);
        }
        if (llMainView.getVisibility() == View.VISIBLE) {
            llMainView.setVisibility(View.GONE);
        }
        if (v_conProbelm.getVisibility() == View.GONE) {
            v_conProbelm.setVisibility(View.VISIBLE);
        }
        Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_LONG)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retry();
                    }
                }).show();
    }

    /**
     * Online, it restores the scroll view and loading bar and reruns initView. That rebuilds the
     * models and may show the splash again before loading. Offline, it keeps the problem view and
     * offers another Retry, which calls this method again.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (llProgressbar.getVisibility() == View.GONE) {
                llProgressbar.setVisibility(View.VISIBLE);
            }
            if (scrollView1.getVisibility() == View.GONE) {
                scrollView1.setVisibility(View.VISIBLE);
            }
            initView();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
            Snackbar.make(coordinatorLayout, "No Internet connection.", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            retry();
                        }
                    }).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        System.out.println("it is in resume");
        // Sends a screen-view hit each time the fragment resumes, labelled with the package name
        // and "Event Detail".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Event Detail");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels queued or running requests by tag. Only the detail request is tagged here, so
        // the registration, check-in and location updates queued without a tag are not cancelled.
        AppController.getInstance().cancelPendingRequests(EVENT_DES_TAG);
        AppController.getInstance().cancelPendingRequests(EVENT_DETAIL_TAG);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.i("in on activity result==>" + requestCode + "--" + resultCode);
        System.out.println("it is in activity result in event detail" + requestCode + resultCode + data);
        // Request codes 1121 and 1131 both reload the detail. For 1121 with a cancelled result,
        // the profile dialog is closed first if it is showing.
        if (requestCode == 1121) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (profileDialog.isShowing())
                    profileDialog.cancel();
                loadEventDetail();
            } else
                loadEventDetail();
        } else if (requestCode == 1131) {
            loadEventDetail();
        } else if (requestCode == 1013) {
            // Code 1013 is the return from the location settings screen opened by
            // checkGpsConnection. GPS is checked again, and the location service starts only if
            // the user turned it on.
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGpsEnabled) {
                startLocationService();
            } else {
                Toast.makeText(getContext(), "Your device location service is OFF", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Hiding and immediately showing the scroll view on every scroll event requests a new
        // layout and redraw of it each time.
        scrollView1.setVisibility(View.GONE);
        scrollView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {

    }

    /**
     * With a logged-in user the profile is checked before registering. Without one, Login is added
     * over this screen, with commitAllowingStateLoss so the transaction does not throw if state
     * has already been saved.
     */
    public void registerForEvent() {
        if (user != null) {
            checkUserData();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new Login()).commitAllowingStateLoss();
        }
    }

    private void checkUserData() {
        // Registration needs five profile fields: name, company, designation, city and country.
        // This is stricter than getDetailNewApi, which only checks the first three. A blank field
        // sends the user to CompleteProfile instead of posting.
        if (StringChecker.isBlank(user.getUserName()) || StringChecker.isBlank(user.getCompanyName())
                || StringChecker.isBlank(user.getDesignation()) || StringChecker.isBlank(user.getCityName())
                || StringChecker.isBlank(user.getCountryName())) {
            pDialog.dismiss();
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commitAllowingStateLoss();
            Toast.makeText(getContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
        } else {
            attendQuery = "?Screen=Event_Detail&user_id=" + user.getUserID() + "&event_id=" + eventID + "&action=attend&c_token" + user.getEncodeKey();
            String url = "https://api.eventsapp.example/index.php/v2/auth/" + attendQuery;
            java.util.Map<String, String> params = new HashMap<>();
            // The "user" value has the form encode_<userID>_<encodeKey>. The check-in and
            // at-location requests send the same form.
            params.put("user", "encode" + "_" + user.getUserID() + "_" + user.getEncodeKey());
            params.put("key", getString(R.string.api_key));
            params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
            params.put("event_id", eventID);
            params.put("action", "attend");
            params.put("attendFlag", "1");
            params.put("euser", "1");
            params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
            CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    pDialog.dismiss();
                    AppLog.d("in on responce ==>" + response + eventID);
                    if (response != null) {
                        String jsonResult = response.optString("status");
                        // Status "1" confirms attendance and reloads the detail, so
                        // getDetailNewApi now takes the Attend branch. Status "0" with an
                        // error.invalidData array opens CompleteProfile. If that array is missing,
                        // the JSONException is only logged.
                        if (jsonResult.equals("1")) {
                            Snackbar.make(coordinatorLayout, "You are Attending this event", Snackbar.LENGTH_SHORT).show();
                            loadEventDetail();
                        } else if (jsonResult.equals("0")) {
                            try {
                                JSONObject jsonObject = response.getJSONObject("error");
                                jsonObject.getJSONArray("invalidData");
                                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commitAllowingStateLoss();
                                Toast.makeText(getContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("event error" + error);
                    error.toString();
                    BaseActivity baseActivity = new BaseActivity();
                    baseActivity.getMessage(error);
                }
            }) {
                @Override
                public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                    java.util.Map<String, String> params = new HashMap<>();
                    params.put("User-Agent", AppController.getInstance().UserAgent("abc"));

                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public void onRegistrationComplete(boolean isRegistered, EventModel model) {

        AppLog.i("Registration CallBack EventDetail");
        // Only records the registration result on evModel and shows a snackbar on failure. The
        // detail is not reloaded here.
        if (isRegistered) {
            evModel.setAttend(true);
        } else {
            evModel.setAttend(false);
            ConnectionProvider.isConnectingToInternet(getActivity());
            Snackbar.make(coordinatorLayout, "Something Wrong \n While Registering for Event", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Treats the string as Unix seconds, multiplies by 1000 for milliseconds and formats the
     * result as year-month-day in the device's default time zone. A non-numeric string throws
     * NumberFormatException.
     */
    private String convertEpochToDate(String epochString) {
        AppLog.i("TimeStamp" + epochString);
        Long epoch = Long.parseLong(epochString);
        Timestamp stamp = new Timestamp(epoch * 1000);
        Date date = new Date(stamp.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Parses and reformats with the same year-month-day pattern. The lenient default parser
     * accepts one-digit months and days, and the output pads them to two digits, so the result has
     * a fixed width for Datepicker. An unparsable input returns null after logging.
     */
    private String convertDate(String date) {
        String reformattedStr = null;
        try {
            SimpleDateFormat inputTemplate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputTemplate = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date startDate = inputTemplate.parse(date);
            reformattedStr = outputTemplate.format(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(reformattedStr);
        return reformattedStr;
    }

    @SuppressLint("NewApi")
    public Uri getCalenderUri() {
        Uri calendarUri;
        // Chooses among three forms of the calendar events content URI by SDK version. The
        // com.android.calendar authority is used outside the first version range.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                calendarUri = CalendarContract.Events.CONTENT_URI;
            } else {
                calendarUri = Uri.parse("content://calendar/events");
            }
        } else {
            calendarUri = Uri.parse("content://com.android.calendar/events");
        }
        return calendarUri;
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static EventDetailNew newInstance(String param1) {
        EventDetailNew fragment = new EventDetailNew();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses the full start and end dates built in getDetailNewApi and classifies the present as
     * before, during or after the event. Each case updates the countdown views, the check-in and
     * review buttons and AppController's event status, which aboutEventNew reads later. The event
     * counts as running until one day after midnight of the end date. Any parse failure is caught,
     * the status and buttons are left unchanged, and the countdown block is still shown.
     */
    public void countDownStart() {
        try {
            // The full dates are joined as year, month and day, so the month part must be month
            // text this pattern accepts. Month names are matched in the device's default locale
            // because no locale is given.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMMM-dd");
            java.util.Date startDate = sdf.parse(evDetailData.getEventDatefull());
            long endTime = sdf.parse(evDetailData.getEventEndDateFull()).getTime();
            // end of the last event day (one day in milliseconds after its start)
            long endHour = DateUtils.DAY_IN_MILLIS + endTime;
            System.out.println("event end data" + endTime + "event start date" + startDate);
            System.out.println(evDetailData.getEventDate() + "-" + evModel.getEventDate());
            long currentDate = System.currentTimeMillis();
            // future is the time left until midnight of the start date, and days is its whole-day
            // part. For a start 3.5 days away, days is 3; for a start 10 hours away, days is 0 and
            // the next branch handles it.
            long future = startDate.getTime() - currentDate;
            long days = future / DateUtils.DAY_IN_MILLIS;
            System.out.println(days);
            future -= days * DateUtils.DAY_IN_MILLIS;

            // With at least one full day left the counter shows days + 1, zero-padded. For
            // example, 3.5 days away shows "04". While waiting, both check-in and review stay
            // unselected and disabled.
            if (days >= 1) {
                System.out.println("Date here current date is less than future date" + currentDate + "future date" + startDate.getTime());
                String.valueOf(days);
                if (String.format("%02d", days).equals("00")) {
                    txtTimerDay.setText("1");
                    days_to_go.setText("Day to go");
                } else {
                    txtTimerDay.setText("" + String.format("%02d", days + 1));
                }
                AppController.getInstance().setEventStatus("priorToEvent");
                wentEvent.setSelected(false);
                wentEvent.setEnabled(false);
                reviewEvent.setSelected(false);
                reviewEvent.setEnabled(false);
            } else {
                System.out.println("Event date is less onecurent" + currentDate + "start date" + startDate.getTime() + "end date" + endTime);
                // Less than a day away but not yet started, such as 10 hours before midnight of
                // the start date, shows "Tomorrow" and hides the "days to go" label.
                if (currentDate < startDate.getTime()) {
                    txtTimerDay.setText("Tomorrow");
                    days_to_go.setVisibility(View.GONE);
                    AppController.getInstance().setEventStatus("priorToEvent");
                    wentEvent.setSelected(false);
                    wentEvent.setEnabled(false);
                    reviewEvent.setSelected(false);
                    reviewEvent.setEnabled(false);
                } else if (currentDate >= startDate.getTime() && currentDate <= endHour) {
                    eventStarted = true;
                    AppController.getInstance().setEventStatus("eventStarted");
                    if (daysToGoView.getVisibility() == View.VISIBLE) {
                        daysToGoView.setVisibility(View.GONE);
                    }
                    if (days_to_go.getVisibility() == View.VISIBLE) {
                        days_to_go.setVisibility(View.GONE);
                    }
                    if (viewOnMap.getVisibility() == View.GONE) {
                        viewOnMap.setVisibility(View.VISIBLE);
                    }
                    if (txtTimerDay.getVisibility() == View.VISIBLE) {
                        txtTimerDay.setVisibility(View.GONE);
                    }
                    if (!been_here) {
                        wentEvent.setBackground(getResources().getDrawable(R.drawable.share_event_bck));
                        checkinTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                        wentEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        wentEvent.setSelected(true);
                        wentEvent.setEnabled(true);
                    }
                    // Once the event is running, the user is prompted about check-in or location
                    // right away, every time this runs.
                    showDialogToCheckin();
                } else {
                    // After endHour the countdown is replaced by the "next edition" text and the
                    // status becomes "eventOver". That makes aboutEventNew dim every agenda row it
                    // shows.
                    System.out.println("It is in current date is More than End Date" + currentDate + "future date" + endTime + future);
                    if (daysToGoView.getVisibility() == View.VISIBLE) {
                        daysToGoView.setVisibility(View.GONE);
                    }
                    if (days_to_go.getVisibility() == View.GONE) {
                        days_to_go.setVisibility(View.VISIBLE);
                    }
                    days_to_go.setText("Next edition date will be announced soon");
                    AppController.getInstance().setEventStatus("eventOver");
                    if (txtTimerDay.getVisibility() == View.VISIBLE) {
                        txtTimerDay.setVisibility(View.GONE);
                    }
                    if (!been_here) {
                        wentEvent.setBackground(getResources().getDrawable(R.drawable.default_circle_bck));
                        wentEvent.setSelected(false);
                        wentEvent.setEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown after the try block, so the countdown area becomes visible even when parsing
        // failed.
        if (cntdwn.getVisibility() == View.GONE) {
            cntdwn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Set again here, alongside onCreateView, so the instance is retained whichever of the two
        // runs first.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears the stored user, finishes the activity and starts it again with the same intent, so
     * the activity restarts with no user stored.
     */
    private void changeBottomTab() {
        AppController.getInstance().removeUser();
        getActivity().finish();
        startActivity(getActivity().getIntent());
    }

    /**
     * A null input is rejected without calling the matcher. Otherwise Android's built-in email
     * address pattern must match the whole string.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Posts the check-in with atLocation set to 1, behind its own non-cancellable progress dialog.
     * On status "1" it switches the check-in button to its done look, enables and selects review,
     * and sets been_here and atLocation so the location receiver stops calling this method. Status
     * "0" changes nothing, and a response without "status" or a network error shows "Something
     * went wrong".
     */
    public void checkInUserApi() {
        System.out.println("It is in checkIn api" + evDetailData.getEventID() + user.getUserID());
        attendQuery = "?Screen=EventBasedLogin&LoginType=RegisteredEmail&=" + user.getEmailID() + "&app_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
        String url = "https://api.eventsapp.example/index.php/v2/auth/" + attendQuery;
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Submitting CheckIn");
        progressDialog.show();
        java.util.Map<String, String> params = new HashMap<>();
        params.put("key", getString(R.string.api_key));
        params.put("event_id", evDetailData.getEventID());
        params.put("user", "encode" + "_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("action", "updateAttend");
        params.put("checkIn", "1");
        params.put("euser", "1");
        params.put("atLocation", "1");
        CustomRequest ratingAndReview = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("rating and review response" + response);
                progressDialog.cancel();
                try {
                    String status = response.getString("status");
                    // Success repeats the same button styling as the check-in status branch in
                    // getDetailNewApi, so both paths leave the buttons in the same state.
                    if (status.equals("1")) {
                        AppController.getInstance().trackEvent("Event Detail", "User checkin", user.getUserID());
                        wentEvent.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
                        wentEvent.setImageDrawable(getResources().getDrawable(R.drawable.tick_white));
                        wentEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                        reviewEvent.setBackground(getResources().getDrawable(R.drawable.share_event_bck));
                        reviewEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        reviewTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                        checkinTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                        reviewEvent.setEnabled(true);
                        reviewEvent.setSelected(true);
                        wentEvent.setEnabled(false);
                        wentEvent.setSelected(false);
                        been_here = true;
                        atLocation = true;
                        Toast.makeText(getContext(), "Checked In successfully", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("0")) {

                    }
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                System.out.println("error in volley" + error);
            }
        }) {
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                java.util.Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(ratingAndReview);
    }

    /**
     * Login is shown with the event's privacy value in its arguments under "showLoginPage". It
     * uses replace rather than add, with no back stack entry, and the activity's view pager is
     * hidden first.
     */
    private void showLoginPage(String eventPrivacy) {
        if (pDialog.isShowing()) {
            pDialog.cancel();
        }

        System.out.println("it is in showlogin page");
        Login loginFragment = new Login();
        Bundle bundle = new Bundle();
        bundle.putString("showLoginPage", eventPrivacy);
        ((MainActivity) getActivity()).viewPager.setVisibility(View.GONE);
        loginFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.add_more_fragment, loginFragment).commit();
    }

    /**
     * Fills the sponsor slideshow and the horizontal strip from the activity's sponsor list. It
     * also stores SplashData so the next launch can show the splash with up to three sponsor
     * logos. With an empty list it only hides the section, and no splash data is saved on that
     * path.
     */
    private void showSponsors() {
        System.out.println("event list size" + user.getEventCount());
        List<Sponsers> sponsersList = ((MainActivity) getActivity()).sponsersList;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), sponsersList);
        if (sponsersList.size() == 0) {
            sponsorsLayout.setVisibility(View.GONE);
        } else {
            if (sponsorsLayout.getVisibility() == View.GONE) {
                sponsorsLayout.setVisibility(View.VISIBLE);
            }
            sponsorsImage.setAdapter(adapter);
            SplashData data = new SplashData();
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                data.setEventName(evDetailData.getShortName());
            } else {
                data.setEventName(evDetailData.getEventName());
            }
            // The splash date always ends with end day, month and year. Across years both years
            // appear; across months both months appear; within one month only the days differ, as
            // in "3 - 5 <month> <year>".
            if (!(evDetailData.getEventEndYear().equals(evDetailData.getEventStartYear()))) {
                data.setEventDate(evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear() + " - " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
            } else if (!(evDetailData.getEventEndMonth().equals(evDetailData.getEventStartMonth()))) {
                data.setEventDate(evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " - " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
            } else {
                data.setEventDate(evDetailData.getEventStartDate() + " - " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
            }
            data.setEventVenue(evDetailData.getCity() + ", " + evDetailData.getCountry());
            data.setEventCount(user.getEventCount());
            // The first sponsor's logo is always stored. The second and third are stored only when
            // there are more than two sponsors, because initView needs all three to show the logo
            // strip.
            data.setImageUrl1(sponsersList.get(0).getPic_url());
            // the splash screen shows sponsor logos only when three of them are known
            if (sponsersList.size() > 2) {
                data.setImageUrl2(sponsersList.get(1).getPic_url());
                data.setImageUrl3(sponsersList.get(2).getPic_url());
            }
            AppController.getInstance().saveSplashData(data);
            // One row per sponsor, each with its logo loaded by Picasso and its title. Tapping a
            // logo asks the activity to open the sponsor tab. Rows are added without clearing the
            // strip first.
            for (int i = 0; i < sponsersList.size(); i++) {
                System.out.println("it is in preview sponsors");
                View view = LayoutInflater.from(getContext()).inflate(R.layout.slideshow_row, horizontalScrollViewImages, false);
                final ImageView image = (ImageView) view.findViewById(R.id.image);
                Picasso.with(getContext()).load(sponsersList.get(i).getPic_url()).into(image);
                TextView sponsorsnamePerRow = (TextView) view.findViewById(R.id.sponsors_name);
                sponsorsnamePerRow.setText(sponsersList.get(i).getTitle());
                horizontalScrollViewImages.addView(view);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).openSponsorsTab();
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Decides what the user sees from the parsed response. An incomplete profile (name,
     * designation or company blank) goes to CompleteProfile. A missing data block shows "No Event
     * found". A blank user action does nothing. "Attend" builds evDetailData, evModel and
     * organiserModel and then shows the detail. Any other action falls back to registration or
     * login according to the event's privacy.
     */
    private void getDetailNewApi(ResModelEventDetailNew dataAPI) {
        System.out.println("data in api event new" + dataAPI);
        if (StringChecker.isBlank(user.getUserName()) || StringChecker.isBlank(user.getDesignation()) || StringChecker.isBlank(user.getCompanyName())) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commitAllowingStateLoss();
            pDialog.dismiss();
            Toast.makeText(getContext(), "Please complete your profile!! \nTo attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
        } else {
            if (dataAPI.data != null) {
                try {
                    // A missing stats block is caught and treated as an empty action, which the
                    // next check turns into no action at all.
                    userAction = dataAPI.data.stats.userAction;
                } catch (Exception e) {
                    userAction = "";
                    e.printStackTrace();
                }
                if (StringChecker.isBlank(userAction)) {
                    // without a user action there is nothing to show
                } else if (dataAPI.data.stats.userAction.equals("Attend")) {
                    String userCheckinStatus = dataAPI.data.stats.userCheckInStatus;
                    if (StringChecker.isNotBlank(userCheckinStatus)) {
                        // A check-in status of "1" means the user has already checked in. The
                        // buttons are set to the checked-in look, and been_here is set so later
                        // countdown and location logic skip the check-in prompt.
                        if (userCheckinStatus.equals(1) || userCheckinStatus.equals("1")) {
                            wentEvent.setBackground(getResources().getDrawable(R.drawable.attend_cirlce));
                            wentEvent.setImageDrawable(getResources().getDrawable(R.drawable.tick_white));
                            wentEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                            reviewEvent.setBackground(getResources().getDrawable(R.drawable.share_event_bck));
                            reviewEvent.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            reviewTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                            checkinTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_medium));
                            reviewEvent.setEnabled(true);
                            reviewEvent.setSelected(true);
                            wentEvent.setEnabled(false);
                            wentEvent.setSelected(false);
                            been_here = true;
                        }
                    }
                    if (eventDetailMain.getVisibility() == View.GONE) {
                        eventDetailMain.setVisibility(View.VISIBLE);
                    }
                    if (toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    if (bottom_tab.getVisibility() == View.GONE) {
                        bottom_tab.setVisibility(View.VISIBLE);
                    }
                    // Only the Attend branch marks the model as attending. The fallback branch
                    // below marks it as not attending.
                    evModel.setAttend(true);
                    evDetailData = new EventDetailData();
                    // Each basic field falls back to an empty string when missing. evDetailData
                    // and evModel therefore hold no null text fields from here, and the equals
                    // calls and concatenations in later display code can rely on that.
                    if (dataAPI.data.basic.id != null) {
                        evDetailData.setEventID(dataAPI.data.basic.id);
                    } else {
                        evDetailData.setEventID("");
                    }
                    if (dataAPI.data.basic.name != null) {
                        evDetailData.setEventName(dataAPI.data.basic.name);
                    } else {
                        evDetailData.setEventName("");
                    }
                    try {
                        // Image choice: the two-by-one wrapper when non-blank, otherwise the plain
                        // wrapper, otherwise an empty string.
                        wrapperImageUrl = dataAPI.data.basic.wrapper_two_by_one;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("wrapper image 2 by 1" + wrapperImageUrl);
                    if (StringChecker.isNotBlank(wrapperImageUrl)) {
                        evDetailData.setEventImage((wrapperImageUrl));
                    } else if (dataAPI.data.basic.wrapper != null) {
                        evDetailData.setEventImage(dataAPI.data.basic.wrapper);
                    } else {
                        evDetailData.setEventImage("");
                    }
                    System.out.println("wrapper image 2 by 1" + wrapperImageUrl + "or image in mobile wrapper" + evDetailData.getEventImage());
                    if (dataAPI.data.basic.eventEdition != null) {
                        evDetailData.setEventEditionID(dataAPI.data.basic.eventEdition);
                    } else {
                        evDetailData.setEventEditionID("");
                    }
                    if (dataAPI.data.basic.shortName != null) {
                        evDetailData.setShortName(dataAPI.data.basic.shortName);
                    } else {
                        evDetailData.setShortName("");
                    }
                    if (dataAPI.data.basic.url != null) {
                        evDetailData.setEventUrl(dataAPI.data.basic.url);
                    } else {
                        evDetailData.setEventUrl("");
                    }
                    if (StringChecker.isNotBlank(dataAPI.data.basic.badgeEnabled)) {
                        evDetailData.setBadgeEnable(dataAPI.data.basic.badgeEnabled);
                    }
                    if (dataAPI.data.location.cityName != null) {
                        evDetailData.setCity(dataAPI.data.location.cityName);
                    } else {
                        evDetailData.setCity("");
                    }
                    if (dataAPI.data.location.countryName != null) {
                        evDetailData.setCountry(dataAPI.data.location.countryName);
                    } else {
                        evDetailData.setCountry("");
                    }
                    // From here on the event ID comes from the response rather than from the
                    // stored user.
                    eventID = evDetailData.getEventID();

                    try {
                        if (StringChecker.isNotBlank(dataAPI.data.stats.reviews)) {
                            reviewCount.setText(dataAPI.data.stats.reviews + " Reviews");
                        } else {
                            reviewCount.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The followers figure feeds both the "Following" label and the attendee
                        // counts below. A blank value hides each label on its own.
                        if (StringChecker.isNotBlank(dataAPI.data.stats.followers)) {
                            followingCount.setText(dataAPI.data.stats.followers + " Following");
                        } else {
                            followingCount.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (StringChecker.isNotBlank(dataAPI.data.stats.followers)) {
                            attendingCount.setText(dataAPI.data.stats.followers + " members");
                            nmbrOfAttending.setText(dataAPI.data.stats.followers);
                        } else {
                            attendingCount.setVisibility(View.GONE);
                            nmbrOfAttending.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // atLocation comes from the server here and is later compared by the
                        // location receiver. A blank value leaves the previous flag unchanged.
                        String atlocation = dataAPI.data.stats.atLocation;
                        if (StringChecker.isNotBlank(atlocation)) {
                            if (atlocation.equals("1")) {
                                atLocation = true;
                            } else {
                                atLocation = false;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The organiser's city and country both go into organiserModel, but the
                        // location text is only set when exactly one is present. City missing
                        // shows the country, country missing shows the city, and both present
                        // leaves the text as it was. A missing organiser block hides the organiser
                        // section.
                        if (dataAPI.data.organizer != null) {
                            if (dataAPI.data.organizer.name != null) {
                                organiserModel.setOrganiserName(dataAPI.data.organizer.name);
                            } else {
                                organiserModel.setOrganiserName("");
                            }
                            if (dataAPI.data.organizer.address != null) {
                                try {
                                    organiserModel.setOrganiseAddress(dataAPI.data.organizer.address);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                organiserModel.setOrganiseAddress("");
                            }
                            String org_city = dataAPI.data.organizer.cityName;
                            organiserModel.setCity(org_city);
                            String org_country = dataAPI.data.organizer.countryName;

                            organiserModel.setOrganiser_id(dataAPI.data.organizer.id);
                            organiserModel.setLogo(dataAPI.data.organizer.logo);
                            organiserModel.setCountry(org_country);
                            if (org_city != null && org_country != null) {
                            } else if (org_city == null) {
                                tvOrgLoc.setText(org_country);
                            } else if (org_country == null) {
                                tvOrgLoc.setText(org_city);
                            }
                        } else {
                            if (llOrgDetail.getVisibility() == View.VISIBLE) {
                                llOrgDetail.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        AppLog.e("Organiser detail blank exception");
                    }

                    try {
                        ((MainActivity) getActivity()).setOrganiserModel(organiserModel);
                        try {
                            List<ResModelEventDetailNew.Data.VisitorsList> visitorData = dataAPI.data.visitors;
                            System.out.println("It is in visitor list size" + visitorData.size());
                            String visitorTabName = ((MainActivity) getActivity()).visitorTabName;

                            // Avatars are shown only with at least seven visitors and a configured
                            // visitor tab name, because the layout has seven fixed image views.
                            // Otherwise the visitor call-to-action row is hidden.
                            if (visitorData.size() >= 7 && StringChecker.isNotBlank(visitorTabName)) {
                                // Each avatar tries the URL with "?type=large" first, then the
                                // plain URL, then the bundled default profile drawable, and each
                                // is cropped to a circle.
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(0).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage1, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(0).profilePicture).transform(new CropCircleTransformation()).into(visitorImage1, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage1);
                                            }
                                        });
                                    }
                                });
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(1).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage2, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(1).profilePicture).transform(new CropCircleTransformation()).into(visitorImage2, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage2);
                                            }
                                        });
                                    }
                                });
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(2).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage3, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(2).profilePicture).transform(new CropCircleTransformation()).into(visitorImage3, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage3);
                                            }
                                        });
                                    }
                                });
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(3).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage4, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(3).profilePicture).transform(new CropCircleTransformation()).into(visitorImage4, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage4);
                                            }
                                        });
                                    }
                                });
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(4).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage5, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(4).profilePicture).transform(new CropCircleTransformation()).into(visitorImage5, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage5);
                                            }
                                        });
                                    }
                                });
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(5).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage6, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(5).profilePicture).transform(new CropCircleTransformation()).into(visitorImage6, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage6);
                                            }
                                        });
                                    }
                                });
                                Picasso.with(getContext()).load(dataAPI.data.visitors.get(6).profilePicture + "?type=large").transform(new CropCircleTransformation()).into(visitorImage7, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        Picasso.with(getContext()).load(dataAPI.data.visitors.get(6).profilePicture).transform(new CropCircleTransformation()).into(visitorImage7, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                Picasso.with(getContext()).load(R.drawable.user_profile).transform(new CropCircleTransformation()).into(visitorImage7);
                                            }
                                        });
                                    }
                                });
                            } else {
                                visitorCtaView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Datepicker splits the API's start and end dates into day, month and year
                        // parts. Those parts become both the display fields and the full date
                        // strings that countDownStart parses.
                        Datepicker datepicker = new Datepicker(dataAPI.data.basic.startDate, dataAPI.data.basic.endDate);
                        evDetailData.setEventMonth(datepicker.getEventMonth());
                        evDetailData.setEventYear(datepicker.getEventStartYear());
                        evDetailData.setEventDate(datepicker.getEventStartDate() + " - " + datepicker.getEventEndDate());
                        evDetailData.setEventEndDate(datepicker.getEventEndDate());
                        evDetailData.setEventStartDate(datepicker.getEventStartDate());
                        System.out.println(datepicker.getEventStartYear() + "-" + datepicker.getEventMonth() + "-" + datepicker.getEventStartDate());
                        // Full dates are joined as year-month-day using Datepicker's month text.
                        // This is the form countDownStart parses with its year-month-day pattern.
                        evDetailData.setEventDatefull(datepicker.getEventStartYear() + "-" + datepicker.getEventStartMonth() + "-" + datepicker.getEventStartDate());
                        evDetailData.setEventEndDateFull(datepicker.getEventEndYear() + "-" + datepicker.getEventEndMonth() + "-" + datepicker.getEventEndDate());
                        evDetailData.setEventStartMonth(datepicker.getEventStartMonth());
                        evDetailData.setEventEndMonth(datepicker.getEventEndMonth());
                        evDetailData.setEventStartYear(datepicker.getEventStartYear());
                        evDetailData.setEventEndYear(datepicker.getEventEndYear());
                        // Coordinates are read only when a venue name is present. With no venue
                        // name, the latitude and longitude keep whatever evDetailData already
                        // holds, and startLocationService needs both to be non-blank to start.
                        if (StringChecker.isNotBlank(dataAPI.data.location.venueName)) {
                            System.out.println("venue name and address" + dataAPI.data.location.venueName + dataAPI.data.location.venueAddress);
                            String latLon = dataAPI.data.location.geoCoordinate;

                            if (StringChecker.isNotBlank(latLon)) {
                                // The coordinate string is split at its first comma. For
                                // "12.5,77.6" the latitude is "12.5" and the longitude "77.6". A
                                // string without a comma makes indexOf return -1, and substring
                                // then throws.
                                String lat = latLon.substring(0, latLon.indexOf(","));
                                String lon = latLon.substring(latLon.indexOf(",") + 1, latLon.length());
                                evDetailData.setVanueLat(lat);
                                evModel.setLat(lat);
                                evDetailData.setVanueLong(lon);
                                evModel.setLongi(lon);
                            } else {
                                // Without coordinates, both models get "0.0". These strings are
                                // non-blank, so startLocationService will still start the service
                                // with them.
                                evDetailData.setVanueLat("0.0");
                                evModel.setLat("0.0");
                                evDetailData.setVanueLong("0.0");
                                evModel.setLongi("0.0");
                            }
                            if (dataAPI.data.location.venueName != null) {
                                evDetailData.setVanueName(dataAPI.data.location.venueName);
                            } else {
                                evDetailData.setVanueName("");
                            }
                            if (dataAPI.data.location.venueAddress != null) {
                                evDetailData.setVanueAdress(dataAPI.data.location.venueAddress);
                                evModel.setVenueAddress(dataAPI.data.location.venueAddress);
                            } else {
                                evDetailData.setVanueAdress("");
                                evModel.setVenueAddress("");
                            }
                            if (dataAPI.data.location.venueId != null) {
                                evDetailData.setVenueId(dataAPI.data.location.venueId);
                                evModel.setVenueId(dataAPI.data.location.venueId);
                            } else {
                                evDetailData.setVenueId("");
                                evModel.setVenueId("");
                            }

                        } else {
                            if (dataAPI.data.location.venueName != null) {
                                evDetailData.setVanueName(dataAPI.data.location.venueName);
                            } else {
                                evDetailData.setVanueName("");
                            }
                            if (dataAPI.data.location.venueAddress != null) {
                                evDetailData.setVanueAdress(dataAPI.data.location.venueAddress);
                                evModel.setVenueAddress(dataAPI.data.location.venueAddress);
                            } else {
                                evDetailData.setVanueAdress("");
                                evModel.setVenueAddress("");
                            }
                            AppLog.i("Vanue Lat=>" + evDetailData.getVanueLat() + "--Vanue Long==>" + evDetailData.getVanueLong());
                        }

                        // Missing visitor and speaker blocks default to "0". An exhibitor block
                        // also marks the exhibitor entry in bottomBarStatus as available.
                        if (dataAPI.data.stats.visitor != null) {
                            evDetailData.setVisitorCount(dataAPI.data.stats.visitor.total_count);
                        } else {
                            evDetailData.setVisitorCount("0");
                        }

                        if (dataAPI.data.stats.speakers != null) {
                            evDetailData.setSpeakerCount(dataAPI.data.stats.speakers);
                        } else {
                            evDetailData.setSpeakerCount("0");
                        }

                        if (dataAPI.data.stats.exhibitor != null) {
                            evDetailData.setExhibitorCount(dataAPI.data.stats.exhibitor.total_count);
                            bottomBarStatus.setExhibitorStatus(true);
                        } else {
                            evDetailData.setExhibitorCount("0");
                            bottomBarStatus.setExhibitorStatus(false);
                        }

                        try {
                            if (dataAPI.data.location.subVenues.size() > 0) {
                                for (int i = 0; i < dataAPI.data.location.subVenues.size(); i++) {
                                    if (StringChecker.isNotBlank(dataAPI.data.location.subVenues.get(i).name)) {
                                        subVenueNames.add(dataAPI.data.location.subVenues.get(i).name);
                                    }

                                    System.out.println("It is in add subvenue" + dataAPI.data.location.subVenues.get(i).name);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Added after the API names, so it is always the last entry of the list
                        // given to evModel.
                        subVenueNames.add("other venue:");
                        evModel.setSubvenue(subVenueNames);


                        // evModel mirrors evDetailData so that the activity, AppController and the
                        // Map fragment all see the same event fields.
                        evModel.setEventID(evDetailData.getEventID());
                        evModel.setEventName(evDetailData.getEventName());
                        evModel.setShortName(evDetailData.getShortName());
                        evModel.setVanueName(evDetailData.getVanueName());
                        evModel.setEventDate(evDetailData.getEventDate());
                        evModel.setEventMonth(evDetailData.getEventMonth());
                        evModel.setEventEndDate(evDetailData.getEventEndDate());
                        evModel.setEventStartDate(evDetailData.getEventStartDate());
                        evModel.setEventStartMonth(evDetailData.getEventStartMonth());
                        evModel.setEventEndMonth(evDetailData.getEventEndMonth());
                        evModel.setEventStartYear(evDetailData.getEventStartYear());
                        evModel.setEventYear(evDetailData.getEventYear());
                        evModel.setEventEndYear(evDetailData.getEventEndYear());
                        evModel.setEventEditionID(evDetailData.getEventEditionID());
                        evModel.setEventUrl(evDetailData.getEventUrl());
                        evModel.setBadgeEnabled(evDetailData.getBadgeEnable());
                        evModel.setFullStartDate(evDetailData.getEventDatefull());
                        // The full end date is built from the same pieces as evDetailData's end
                        // date.
                        evModel.setFullEndDate(evDetailData.getEventEndYear() + "-" + evDetailData.getEventEndMonth() + "-" + evDetailData.getEventEndDate());
                        evModel.setVenueId(evDetailData.getVenueId());
                        // The wrapper image loads through Picasso with a dummy image on error. An
                        // empty URL string still passes this null check.
                        if (evDetailData.getEventImage() != null) {
                            Picasso.with(getContext()).load(evDetailData.getEventImage())
                                    .error(R.drawable.dummy_image).into(wrapperImage);
                        }
                        if (llEventTitle.getVisibility() == View.GONE) {
                            llEventTitle.setVisibility(View.VISIBLE);
                        }
                        ((MainActivity) getActivity()).setEventModel(evModel);
                        AppController.getInstance().setEventModel(evModel);
                        // Runs only when every step above succeeded. Any exception from this block
                        // is logged and the screen stays in its loading state.
                        showEventDetailView(dataAPI);
                    } catch (Exception e) {
                        AppLog.e("Exception above" + e.getMessage());
                    }
                } else {
                    evModel.setAttend(false);
                    try {
                        String event_privacy = user.getEventPrivacy();
                        // Privacy "0", or the one fixed user ID, leads to registration. Privacy
                        // "1" or "2" shows Login with that value. A blank or other value does
                        // nothing.
                        if (StringChecker.isNotBlank(event_privacy))
                            if (event_privacy.equals("0") || user.getUserID().equals("14396721")) {
                                registerForEvent();
                            } else if (event_privacy.equals("1")) {
                                showLoginPage(event_privacy);
                            } else if (event_privacy.equals("2")) {
                                showLoginPage(event_privacy);
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                Toast.makeText(getActivity(), "No Event found for this app", Toast.LENGTH_LONG).show();
                showNoEvent();
            }
        }
    }

    /**
     * Fills the lower half of the screen from the same response: the description, an agenda
     * preview of up to three rows, the floor plan list for the activity, and the timing,
     * statistics and past-edition tables. It then shows coach marks and sponsors. It also stores
     * the full agenda list and the session tab names for other screens. It expects countDownStart
     * to have run first, because it reads eventStarted and AppController's event status.
     */
    private void aboutEventNew(ResModelEventDetailNew response) {
        // The agenda, timing, statistics and past-edition tables are each cleared before being
        // filled, so reloading the detail does not duplicate rows.
        agnedaLayout.removeAllViews();
        System.out.println("it is in about event" + eventStarted);
        if (stats_for_attendee.getVisibility() == View.GONE) {
            stats_for_attendee.setVisibility(View.VISIBLE);
        }
        AppLog.d("@@@eventDesUrl==>" + queryWoutQues);
        try {
            eventDescription = response.data.basic.description;
        } catch (Exception e) {
            eventDescription = "";
            e.printStackTrace();
        }
        // The description is treated as HTML, so its markup becomes styled text.
        if (eventDescription != null || StringChecker.isNotBlank(eventDescription)) {
            Spanned description = Html.fromHtml(eventDescription, null, null);
            descText.setText(description);
            if (descriptionView.getVisibility() == View.GONE) {
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
        List<String> tabList = new ArrayList<>();
        new TabData();
        List<com.model.Agenda> agendaList = new ArrayList<>();
        new com.model.Agenda();
        List<ResModelEventDetailNew.Data.Schedule> schedule = response.data.schedule;
        AppLog.d("agenda =>" + schedule.size());
        String agendaTabName = ((MainActivity) getActivity()).agendaTabName;
        // The agenda labels follow the activity's agenda tab name. Without that name the agenda
        // section is hidden below, even when sessions exist.
        if (StringChecker.isNotBlank(agendaTabName)) {
            fullAgendaButton.setText("Show Full " + agendaTabName);
            agendaHeading.setText(agendaTabName);
        }
        if (schedule.size() != 0 && StringChecker.isNotBlank(agendaTabName)) {
            for (int i = 0; i < schedule.size(); i++) {
                com.model.Agenda agenda = new com.model.Agenda();
                try {
                    if (StringChecker.isNotBlank(schedule.get(i).title)) {
                        agenda.setTitle(schedule.get(i).title);
                    }
                    agenda.setTitle(schedule.get(i).title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String sessionDescription = schedule.get(i).description;
                    if (StringChecker.isNotBlank(sessionDescription)) {
                        agenda.setDes(sessionDescription);
                        // Descriptions longer than 75 characters set the agenda's selected flag,
                        // and shorter or missing ones clear it.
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
                    // Each non-blank session tab is recorded for the tab list built after the
                    // loop. Duplicates are removed there.
                    String tab = schedule.get(i).tab;
                    if (StringChecker.isNotBlank(tab)) {
                        agendaTab = tab;
                        tabList.add(agendaTab);
                        agenda.setTab(agendaTab);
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
                    String agendaId = schedule.get(i).id;
                    if (StringChecker.isNotBlank(agendaId)) {
                        agenda.setAgendaID(agendaId);
                    } else {
                        agenda.setAgendaID("");
                    }
                } catch (Exception e) {
                    agenda.setAgendaID("");
                }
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
                // A session day in year-month-day form is shown as "weekday, day month", for
                // example "Monday, 05 <month name>". An unparsable day leaves date null, and
                // formatting it then throws.
                if (StringChecker.isNotBlank(day)) {
                    SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMMM");
                    agenda.setDateSimple(schedule.get(i).days);
                    Date date = null;
                    try {
                        date = inputFormat.parse(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    agenda.setDate(dayNameFormat.format(date) + ", " + dayMonthFormat.format(date));
                }
                try {
                    if (StringChecker.isNotBlank(schedule.get(i).Start_time)
                            && StringChecker.isNotBlank(schedule.get(i).end_time)) {
                        // The time text reads "<start> to <end>". Start and end are only stored
                        // when both are present; otherwise the time text is empty.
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
                        agenda.setColor("#bfbfbf");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each session gets a type only when the event has started and the session has a
                // day and both times. isSessionActive compares the current time with that day's
                // start and end.
                if (eventStarted
                        && StringChecker.isNotBlank(schedule.get(i).days)
                        && StringChecker.isNotBlank(schedule.get(i).Start_time)
                        && StringChecker.isNotBlank(schedule.get(i).end_time)) {
                    String sessionActive = isSessionActive(schedule.get(i).days, schedule.get(i).Start_time, schedule.get(i).end_time);
                    if (sessionActive.equals("sessionStarted")) {
                        agenda.setSessionType("sessionStarted");
                        // A running session resets the count to 1, so it and the next two upcoming
                        // sessions fill the three preview rows. Example: ended, running, next,
                        // next, next gives counts –, 1, 2, 3, 4, and only the first three eligible
                        // sessions are drawn. Ended sessions do not change the count.
                        visibleSessionCount = 1;
                    } else if (sessionActive.equals("priorToSession")) {
                        visibleSessionCount++;
                        agenda.setSessionType("priorToSession");
                    } else {
                        agenda.setSessionType("sessionEnd");
                    }
                }
                // Because && binds tighter than ||, both halves require eventStarted. While the
                // event runs, only running and upcoming sessions are drawn here.
                if (eventStarted && agenda.getSessionType().equals("sessionStarted")
                        || eventStarted && agenda.getSessionType().equals("priorToSession")) {
                    // only the running session and the next ones, at most three rows
                    if (visibleSessionCount <= 3) {
                        TableRow row = new TableRow(getActivity());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        row.setLayoutParams(params);
                        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.home_table_agenda, null);
                        AgendaHolder holder = new AgendaHolder();
                        holder.agendaTitle = (TextView) view.findViewById(R.id.tv_agenda_title);
                        holder.agendaStartTime = (TextView) view.findViewById(R.id.tv_agenda_time);
                        holder.agendaLayout = (LinearLayout) view.findViewById(R.id.ll_agenda_bg);
                        holder.agendaEndTime = (TextView) view.findViewById(R.id.agenda_endtime);
                        holder.agendaHAllNo = (TextView) view.findViewById(R.id.tv_agenda_des);
                        holder.agendaReminder = (ImageView) view.findViewById(R.id.agendaReminder);
                        holder.typeView = view.findViewById(R.id.color_view);
                        holder.onGoingView = view.findViewById(R.id.on_going);
                        if (StringChecker.isNotBlank(agenda.getStartTime())
                                && StringChecker.isNotBlank(agenda.getEndTime())) {
                            holder.agendaStartTime.setText(agenda.getStartTime());
                            holder.agendaEndTime.setText(agenda.getEndTime());
                        }
                        if (StringChecker.isNotBlank(agenda.getTitle())) {
                            holder.agendaTitle.setText(agenda.getTitle());
                        } else {
                            holder.agendaTitle.setVisibility(View.GONE);
                        }
                        if (StringChecker.isNotBlank(agenda.getHall())) {
                            holder.agendaHAllNo.setText(agenda.getHall());
                        } else {
                            holder.agendaHAllNo.setVisibility(View.GONE);
                        }
                        // The session color tints the row's color strip. Sessions without a color
                        // use the grey default set above.
                        if (StringChecker.isNotBlank(agenda.getColor())) {
                            holder.typeView.getBackground()
                                    .setColorFilter(Color.parseColor(agenda.getColor()), PorterDuff.Mode.DARKEN);
                        }
                        // While the event runs, a running session gets the blinking marker and an
                        // ended one is dimmed to half opacity. The reminder icon is hidden for
                        // running and ended rows and disabled for every row.
                        if (AppController.getInstance().getEventStatus().equals("eventStarted")) {
                            if (agenda.getSessionType().equals("sessionStarted")) {
                                holder.onGoingView.setVisibility(View.VISIBLE);
                                holder.onGoingView.setAnimation(blinkanimation);
                                holder.agendaReminder.setVisibility(View.GONE);
                            } else if (agenda.getSessionType().equals("sessionEnd")) {
                                holder.agendaLayout.setAlpha(0.5F);
                                holder.agendaReminder.setVisibility(View.GONE);
                            }
                            holder.agendaReminder.setSelected(false);
                            holder.agendaReminder.setEnabled(false);
                        }
                        view.setTag(holder);
                        row.addView(view, params);
                        agnedaLayout.addView(row);
                    }
                } else if (!eventStarted && i < 3) {
                    TableRow row = new TableRow(getActivity());
                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(params);
                    View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.home_table_agenda, null);
                    AgendaHolder holder = new AgendaHolder();
                    holder.agendaTitle = (TextView) view.findViewById(R.id.tv_agenda_title);
                    holder.agendaStartTime = (TextView) view.findViewById(R.id.tv_agenda_time);
                    holder.agendaLayout = (LinearLayout) view.findViewById(R.id.ll_agenda_bg);
                    holder.agendaEndTime = (TextView) view.findViewById(R.id.agenda_endtime);
                    holder.agendaHAllNo = (TextView) view.findViewById(R.id.tv_agenda_des);
                    holder.agendaReminder = (ImageView) view.findViewById(R.id.agendaReminder);
                    holder.typeView = view.findViewById(R.id.color_view);
                    holder.onGoingView = view.findViewById(R.id.on_going);
                    if (StringChecker.isNotBlank(agenda.getStartTime()) && StringChecker.isNotBlank(agenda.getEndTime())) {
                        holder.agendaStartTime.setText(agenda.getStartTime());
                        holder.agendaEndTime.setText(agenda.getEndTime());
                    }
                    if (StringChecker.isNotBlank(agenda.getTitle())) {
                        holder.agendaTitle.setText(agenda.getTitle());
                    } else {
                        holder.agendaTitle.setVisibility(View.GONE);
                    }
                    if (StringChecker.isNotBlank(agenda.getHall())) {
                        holder.agendaHAllNo.setText(agenda.getHall());
                    } else {
                        holder.agendaHAllNo.setVisibility(View.GONE);
                    }
                    if (StringChecker.isNotBlank(agenda.getColor())) {
                        holder.typeView.getBackground()
                                .setColorFilter(Color.parseColor(agenda.getColor()), PorterDuff.Mode.DARKEN);
                    }
                    String eventStatus = AppController.getInstance().getEventStatus();
                    // After the event the row is dimmed. The "eventStarted" case can occur here
                    // when countDownStart saw a running event but eventStarted was not set.
                    if (eventStatus.equals("eventOver")) {
                        holder.agendaLayout.setAlpha(0.5F);
                    } else if (eventStatus.equals("eventStarted")) {
                        if (agenda.getSessionType().equals("sessionStarted")) {
                            holder.onGoingView.setVisibility(View.VISIBLE);
                            holder.onGoingView.setAnimation(blinkanimation);
                        } else if (agenda.getSessionType().equals("sessionEnd")) {
                            holder.agendaLayout.setAlpha(0.5F);
                        }
                        holder.agendaReminder.setVisibility(View.GONE);
                        holder.agendaReminder.setSelected(false);
                        holder.agendaReminder.setEnabled(false);
                    }
                    // Sessions the user already follows ("1") show the alarm-added icon. Tapping
                    // the reminder opens the full Agenda rather than toggling it here.
                    if (agenda.getStatus().equals("1")) {
                        holder.agendaReminder.setImageDrawable(getContext().getResources()
                                .getDrawable(R.drawable.alarm_added));
                    }
                    holder.agendaReminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (((MainActivity) getActivity()).addMoreFragment.getVisibility() == View.GONE) {
                                    ((MainActivity) getActivity()).addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Agenda").add(R.id.add_more_fragment, new Agenda()).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    view.setTag(holder);
                    row.addView(view, params);
                    agnedaLayout.addView(row);
                }
                // Each session's delegates become speaker models with name, image, title and
                // country. Missing values fall back to empty strings, and the list is attached to
                // the agenda entry.
                ArrayList<SpeakerAndVisitorModel> speakers = new ArrayList<>();
                List<ResModelEventDetailNew.Data.Schedule.Delegate> delegates = null;
                try {
                    delegates = schedule.get(i).delegate;
                    System.out.println("deligate size here" + delegates.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (delegates != null && delegates.size() > 0) {
                    for (int j = 0; j < delegates.size(); j++) {
                        SpeakerAndVisitorModel model = new SpeakerAndVisitorModel();
                        String name;
                        try {
                            name = delegates.get(j).name;
                        } catch (Exception e) {
                            e.printStackTrace();
                            name = "";
                        }
                        String image;
                        try {
                            image = delegates.get(j).image;
                        } catch (Exception e) {
                            e.printStackTrace();
                            image = "";
                        }
                        String title;
                        try {
                            title = delegates.get(j).title;
                        } catch (Exception e) {
                            e.printStackTrace();
                            title = "";
                        }
                        String country;
                        try {
                            country = delegates.get(j).location.country;
                        } catch (Exception e) {
                            e.printStackTrace();
                            country = "";
                        }
                        String userId;
                        try {
                            String delegateId = delegates.get(j).id;
                            userId = "";
                        } catch (Exception e) {
                            userId = null;
                            e.printStackTrace();
                        }
                        System.out.println("delegate fields is" + name + image + title + country);
                        try {
                            if (StringChecker.isNotBlank(userId)) {
                                model.setUserID(userId);
                            } else {
                                model.setUserID("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(name)) {
                                model.setName(name);
                            } else {
                                model.setName("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(image)) {
                                model.setImg_url(image);
                            } else {
                                model.setImg_url("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(title)) {
                                model.setDesignation(title);
                            } else {
                                model.setDesignation("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(country)) {
                                model.setLocation(country);
                            } else {
                                model.setCountry("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        speakers.add(model);
                    }
                }
                agenda.setSpeaker(speakers);
                agendaList.add(agenda);
                System.out.println("it is in loop count" + response.data.schedule.get(i).type);
            }
            System.out.println("it is in loop count" + agendaList.size());
            ((MainActivity) getActivity()).setAgendaList(agendaList);
            // Tab names are de-duplicated through a set and "All Days" is always added. With two
            // or more distinct tabs the list is sorted case-insensitively, so "Day 2", "Day 1",
            // "Day 1" becomes "All Days", "Day 1", "Day 2". A single tab stays first with "All
            // Days" after it.
            Set<String> uniqueTabs = new HashSet<>();
            uniqueTabs.addAll(tabList);
            tabList.clear();
            tabList.addAll(uniqueTabs);
            if (tabList.size() > 1) {
                tabList.add("All Days");
                Collections.sort(tabList, new Comparator<String>() {
                    @Override
                    public int compare(String first, String second) {
                        return first.compareToIgnoreCase(second);
                    }
                });
            } else {
                tabList.add("All Days");
            }
            System.out.println("Unique tab count: " + uniqueTabs.size() + uniqueTabs.toString() + tabList);
            AppController.getInstance().setTabDataList(tabList);
        } else {
            // With no sessions or no agenda tab name, the whole agenda section is hidden and no
            // agenda list or tab list is stored.
            agendaLayoutRl.setVisibility(View.GONE);
        }
        pDialog.dismiss();
        detailPDialog.setVisibility(View.GONE);
        // Each floor plan entry becomes a hall name and image URL, and the list is handed to the
        // activity.
        List<FloorModel> floorList = new ArrayList<>();
        List<ResModelEventDetailNew.Data.FloorPlan> floorPlan;
        try {
            floorPlan = response.data.floorPlan;
        } catch (Exception e) {
            e.printStackTrace();
            floorPlan = null;
        }
        for (int i = 0; i < floorPlan.size(); i++) {
            FloorModel model = new FloorModel();
            try {
                model.setHallName(floorPlan.get(i).title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                model.setHallImage(floorPlan.get(i).url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            floorList.add(model);
        }
        ((MainActivity) getActivity()).setFloorPlanList(floorList);
        try {
            // The timing table has one row per timing entry. The section is only made visible once
            // a row has been added, and any failure in building rows is swallowed.
            tlTiming.removeAllViews();
            List<ResModelEventDetailNew.Data.Timing> timing;
            try {
                timing = response.data.timing;
            } catch (Exception e) {
                e.printStackTrace();
                timing = null;
            }
            for (int i = 0; i < timing.size(); i++) {
                TableRow row = new TableRow(getActivity());
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_timing, null);
                TimeHolder holder = new TimeHolder();
                holder.type = (TextView) view.findViewById(R.id.catagory);
                holder.time = (TextView) view.findViewById(R.id.timing);
                holder.days = (TextView) view.findViewById(R.id.year);
                try {
                    holder.type.setText(timing.get(i).type.toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.time.setText(timing.get(i).Start_time + " - " + timing.get(i).end_time);
                // The days field is a comma-separated list. "all" shows "All Days", a single day
                // shows that date, and several days show "first-last month year" using only the
                // first and last entries.
                String[] days = timing.get(i).days.split(",");
                if (days.length == 1) {
                    String firstDay = days[0];
                    if (firstDay.equals("all")) {
                        holder.days.setText("All Days");
                    } else {
                        Datepicker datepicker = new Datepicker(firstDay);
                        holder.days.setText(datepicker.getEventStartDate() + " " + datepicker.getEventStartMonth() + " "
                                + datepicker.getEventStartYear());
                    }
                } else {
                    String firstDay = days[0];
                    String lastDay = days[days.length - 1];
                    Datepicker datepicker = new Datepicker(firstDay, lastDay);
                    holder.days.setText(datepicker.getEventStartDate() + "-" + datepicker.eventEndDate + " "
                            + datepicker.getEventMonth() + " " + datepicker.getEventEndYear());
                }
                view.setTag(holder);
                row.addView(view, tableRowParams);
                tlTiming.addView(row);
                if (rlTiming.getVisibility() == View.GONE) {
                    rlTiming.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        try {
            // Statistics take one row. Each column is hidden when its value is blank, and the
            // speaker column is also hidden when the count is "0". The whole section is hidden
            // when all four values are blank.
            tlStats.removeAllViews();
            try {
                exhibitorCount = response.data.stats.exhibitor.total_count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                visitorCount = response.data.stats.visitor.total_count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                totalArea = response.data.stats.area.total_area;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                speakerCount = response.data.stats.speaker.total_count;
            } catch (Exception e) {
                e.printStackTrace();
            }
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.stats_row, null);
            TimeHolder holder = new TimeHolder();
            holder.type = (TextView) view.findViewById(R.id.stats_exhibitors);
            holder.time = (TextView) view.findViewById(R.id.stats_visitors);
            holder.days = (TextView) view.findViewById(R.id.stats_area);
            holder.spaker = (TextView) view.findViewById(R.id.stats_speaker);
            holder.llExhibitor = (LinearLayout) view.findViewById(R.id.ll_exhibitors);
            holder.llVisitors = (LinearLayout) view.findViewById(R.id.ll_visitors);
            holder.llArea = (LinearLayout) view.findViewById(R.id.ll_area);
            holder.llSpeaker = (LinearLayout) view.findViewById(R.id.ll_speaker);
            if (StringChecker.isBlank(speakerCount)) {
                if (holder.llSpeaker.getVisibility() == View.VISIBLE) {
                    holder.llSpeaker.setVisibility(View.GONE);
                }
            } else if (speakerCount.equals("0")) {
                if (holder.llSpeaker.getVisibility() == View.VISIBLE) {
                    holder.llSpeaker.setVisibility(View.GONE);
                }
            } else {
                holder.spaker.setText(speakerCount);
            }
            if (StringChecker.isBlank(exhibitorCount)) {
                if (holder.llExhibitor.getVisibility() == View.VISIBLE) {
                    holder.llExhibitor.setVisibility(View.GONE);
                }
            } else {
                holder.type.setText(exhibitorCount);
            }
            if (StringChecker.isBlank(visitorCount)) {
                if (holder.llVisitors.getVisibility() == View.VISIBLE) {
                    holder.llVisitors.setVisibility(View.GONE);
                }
            } else {
                holder.time.setText(visitorCount);
            }
            if (StringChecker.isBlank(totalArea)) {
                if (holder.llArea.getVisibility() == View.VISIBLE) {
                    holder.llArea.setVisibility(View.GONE);
                }
            } else {
                // The area figure is shown with a " Sq.feet" suffix.
                holder.days.setText(totalArea + " Sq.feet");
            }
            view.setTag(holder);
            row.addView(view, tableRowParams);
            tlStats.addView(row);
            if (StringChecker.isBlank(speakerCount) && StringChecker.isBlank(exhibitorCount) && StringChecker.isBlank(totalArea)
                    && StringChecker.isBlank(visitorCount)) {
                rlStats.setVisibility(View.GONE);
            } else if (rlStats.getVisibility() == View.GONE) {
                rlStats.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            System.out.println("Exception in view" + e.getMessage());
        }
        tlPastEdition.removeAllViews();
        List<ResModelEventDetailNew.Data.PastEditions> pastEditions = response.data.pastEditions;
        for (int i = 0; i < pastEditions.size(); i++) {
            System.out.println("past edition data" + pastEditions);
            String startDate = pastEditions.get(i).startDate;
            String endDate = pastEditions.get(i).endDate;
            String visitorsTotal = pastEditions.get(i).visitorsTotal;
            String exhibitorsTotal = pastEditions.get(i).exhibitorsTotal;
            System.out.println("past edition total data" + startDate + endDate + visitorsTotal + exhibitorsTotal + convertDate(startDate));
            // A past edition gets a row only when both its start and end dates are present. Dates
            // go through convertDate first so Datepicker receives two-digit month and day parts.
            if (StringChecker.isNotBlank(startDate) && StringChecker.isNotBlank(endDate)) {
                Datepicker datepicker = new Datepicker(convertDate(startDate), convertDate(endDate));
                TableRow row = new TableRow(getActivity());
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.past_editions_row, null);
                TimeHolder holder = new TimeHolder();
                holder.type = (TextView) view.findViewById(R.id.exhibitor);
                holder.time = (TextView) view.findViewById(R.id.visitor);
                holder.days = (TextView) view.findViewById(R.id.year);
                holder.days.setText(datepicker.getEventStartDate() + "-" + datepicker.getEventEndDate() + " "
                        + datepicker.getEventEndMonth() + " " + datepicker.getEventEndYear());
                // Counts are labelled with the activity's visitor and exhibitor tab names when
                // they are set, otherwise "Visitors" or "Exhibitors". A blank count hides its
                // label.
                if (StringChecker.isNotBlank(visitorsTotal)) {
                    String visitorTabName = ((MainActivity) getActivity()).visitorTabName;
                    if (StringChecker.isNotBlank(visitorTabName)) {
                        holder.time.setText(visitorTabName + ": " + visitorsTotal);
                    } else {
                        holder.time.setText("Visitors: " + visitorsTotal);
                    }
                } else if (holder.time.getVisibility() == View.VISIBLE) {
                    holder.time.setVisibility(View.GONE);
                }
                if (StringChecker.isNotBlank(exhibitorsTotal)) {
                    String exhibitorTabName = ((MainActivity) getActivity()).exhibitorTabName;
                    if (StringChecker.isNotBlank(exhibitorTabName)) {
                        holder.type.setText(exhibitorTabName + ": " + exhibitorsTotal);
                    } else {
                        holder.type.setText("Exhibitors: " + exhibitorsTotal);
                    }
                } else if (holder.type.getVisibility() == View.VISIBLE) {
                    holder.type.setVisibility(View.GONE);
                }
                view.setTag(holder);
                row.addView(view, tableRowParams);
                tlPastEdition.addView(row);
            }
            // The past-editions section is made visible as soon as the list has any entry.
            if (rlPastEdition.getVisibility() == View.GONE) {
                rlPastEdition.setVisibility(View.VISIBLE);
            }
        }
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        llEventTitle.setClickable(true);
        if (detailPDialog.getVisibility() == View.VISIBLE) {
            detailPDialog.setVisibility(View.GONE);
        }
        // Coach marks are skipped for the one fixed user ID that getDetailNewApi also sends
        // straight to registration.
        if (!user.getUserID().equals("14396721")) {
            showCoachMarks();
        }
        // With a sponsor tab, showSponsors stores the splash data including logos. Without one,
        // the same splash text is saved with no logo URLs, so the next splash shows no logo strip.
        if (StringChecker.isNotBlank(((MainActivity) getActivity()).sponsorTabName)) {
            showSponsors();
        } else {
            SplashData data = new SplashData();
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                data.setEventName(evDetailData.getShortName());
            } else {
                data.setEventName(evDetailData.getEventName());
            }
            if (!(evDetailData.getEventEndYear().equals(evDetailData.getEventStartYear()))) {
                data.setEventDate(evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " " + evDetailData.getEventStartYear() + " - " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
            } else if (!(evDetailData.getEventEndMonth().equals(evDetailData.getEventStartMonth()))) {
                data.setEventDate(evDetailData.getEventStartDate() + " " + evDetailData.getEventStartMonth() + " - " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
            } else {
                data.setEventDate(evDetailData.getEventStartDate() + " - " + evDetailData.getEventEndDate() + " " + evDetailData.getEventEndMonth() + " " + evDetailData.getEventEndYear());
            }
            data.setEventVenue(evDetailData.getCity() + ", " + evDetailData.getCountry());
            data.setEventCount(user.getEventCount());
            AppController.getInstance().saveSplashData(data);
        }
    }

    /**
     * The lat and lon parameters are only tested for null. The distance itself is computed from
     * the currentLatitude and currentLongitude fields to the venue coordinates. A null pair
     * returns 10.0. The result is also kept in lastDistance.
     */
    private double checkUserLocation(Double lat, Double lon, String latitude, String longitude) {
        if (lat != null && lon != null) {
            System.out.println("It is in check location current and venue" + currentLatitude + currentLongitude + longitude + latitude);
            Double lati = 0.0;
            Double longt = 0.0;
            try {
                lati = currentLatitude;
                longt = currentLongitude;
            } catch (Exception e) {
                System.out.println(" == " + e);
            }
            Double dist = null;
            try {
                Double vnueLatitude = Double.valueOf(latitude);
                Double vanueLongitude = Double.valueOf(longitude);
                dist = distance(vnueLatitude, vanueLongitude, lati, longt);
                System.out.println("It is in try check location" + currentLatitude + currentLongitude + "distance" + dist);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastDistance = dist;
        } else {
            lastDistance = 10.0;
        }
        return lastDistance;
    }

    /**
     * Great-circle distance by the spherical law of cosines, giving the central angle in degrees.
     * That angle is converted to statute miles (× 60 × 1.1515), then to kilometres (× 1.609344),
     * and rounded up. For one degree of latitude at equal longitude this gives 69.09 miles, 111.19
     * km, rounded up to 112. Any non-zero distance comes out as at least 1.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        dist = Math.ceil(dist);
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * sessionTimeText, sessionStartMillis, sessionEndMillis and nowMillis are scratch fields
     * overwritten by each isSessionActive call. venueLatitude and venueLongitude are set by
     * CheckIn before measuring distance.
     */
    String sessionTimeText, venueLatitude, venueLongitude;
    long sessionStartMillis, sessionEndMillis, nowMillis;


    /**
     * Set by checkGpsConnection or showDialogToCheckin before onActivityResult reads it for
     * request 1013.
     */
    LocationManager locationManager;
    boolean isGpsEnabled;
    Double lastDistance;

    private void checkInUser() {
        System.out.println("It is in distance check in user");
    }

    /**
     * Converts 12-hour session times to 24-hour form and joins them with the session day. For
     * example, "02:30 PM" becomes "14:30:00", parsed as the day plus "T14:30:00" in the default
     * time zone. The current time is then compared with the start and end. Either time failing to
     * parse returns "error", which callers treat as an ended session.
     */
    private String isSessionActive(String date, String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date1 = sdfSource.parse(startTime);
            System.out.println("time format in oldTime" + date1);
            SimpleDateFormat sdfDestination = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            sessionTimeText = sdfDestination.format(date1);
            System.out.println("time format in newTime" + sessionTimeText);
            sessionStartMillis = format.parse(date + "T" + sessionTimeText).getTime();
            nowMillis = System.currentTimeMillis();
            System.out.println("time format with is active" + sessionStartMillis + "substracted time:" + nowMillis);
        } catch (ParseException e) {
            System.out.println("time format exception" + e.getMessage());
            e.printStackTrace();
            return "error";
        }
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date1 = sdfSource.parse(endTime);
            System.out.println("time format in oldTime" + date1);
            SimpleDateFormat sdfDestination = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            sessionTimeText = sdfDestination.format(date1);
            System.out.println("time format in newTime" + sessionTimeText);
            sessionEndMillis = format.parse(date + "T" + sessionTimeText).getTime();
            System.out.println("time format with is active" + sessionEndMillis);
        } catch (ParseException e) {
            System.out.println("time format exception" + e.getMessage());
            e.printStackTrace();
            return "error";
        }

        // The boundaries count as running: a session is "sessionStarted" from its start
        // millisecond through its end millisecond inclusive.
        if (nowMillis < sessionStartMillis) {
            return "priorToSession";
        } else if (nowMillis >= sessionStartMillis & nowMillis <= sessionEndMillis) {
            return "sessionStarted";
        } else {
            return "sessionEnd";
        }
    }


    /* location access needs an explicit runtime permission on newer Android versions */
    private void CheckPermission() {
        // Below Android 6.0 location permission is granted at install, so GPS is checked straight
        // away. From 6.0 the runtime permission is checked first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkGpsConnection();
        } else {
            checkLocationPermission();
        }
    }

    private void checkLocationPermission() {
        // Permission type 3 is both checked and requested here, and the same code is handled in
        // onRequestPermissionsResult.
        if (!PermissionHandler.checkPermission(getActivity(), 3)) {
            PermissionHandler.askForPermission(3, getActivity());
        } else {
            checkGpsConnection();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Only a non-empty grant with the first result granted continues to the GPS check.
                // A denial ends the check-in chain silently.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGpsConnection();
                }
                break;
            default:
                break;
        }


    }

    /**
     * With GPS on, the location service starts. With GPS off, a non-cancellable dialog offers the
     * system location settings, and returning from them arrives in onActivityResult with code
     * 1013.
     */
    private void checkGpsConnection() {
        /*  Retrive the gps connection status*/
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGpsEnabled) {
            System.out.println("$$ it is issgpsconnected");
            startLocationService();
        } else {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
            System.out.println("it is on else of isgps connected");
            builder.setTitle("Location service is OFF")
                    .setMessage("Please enable location services.")
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(settingsIntent, 1013);
                            System.out.println("it on poistive button click");
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Three cases once the event has started. Before check-in it offers check-in. After check-in
     * with GPS off it offers to enable location, and both buttons lead to the permission chain.
     * After check-in with GPS on it goes straight to the permission chain, which ends in starting
     * the location service.
     */
    private void showDialogToCheckin() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        if (!been_here) {
            if (StringChecker.isNotBlank(evDetailData.getShortName())) {
                builder.setTitle(evDetailData.getShortName() + " is started!!");
            } else {
                builder.setTitle("Event is started!!");
            }
            builder.setMessage("Do you want to checkIn at event?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CheckPermission();
                }
            });
            // Setting Negative "NO" Button
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } else if (!isGpsEnabled) {
            builder.setTitle(evDetailData.getShortName() + " is started!");
            String visitorName = ((MainActivity) getActivity()).visitorTabName.toLowerCase();
            if (StringChecker.isNotBlank(visitorName)) {
                builder.setMessage("Do you want to see nearby " + visitorName + " at your location? Please enable your location");
            } else {
                builder.setMessage("Do you want to see nearby attendees at your location? Please enable your location");
            }
            builder.setCancelable(false);
            builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CheckPermission();
                }
            });
            // Setting Negative "NO" Button
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CheckPermission();
                }
            }).show();
        } else {
            CheckPermission();
        }

    }

    /**
     * Starts and binds LocationService with the venue coordinates as extras and listens for its
     * local broadcasts. Nothing happens when either coordinate is blank. The "LocationUpdated"
     * receiver turns the distance reported by the service into check-in or at-venue updates, and a
     * location tracker keeps currentLatitude and currentLongitude current.
     */
    private void startLocationService() {
        Intent intent = new Intent(getContext(), LocationService.class);
        if (StringChecker.isNotBlank(evDetailData.getVanueLat()) && StringChecker.isNotBlank(evDetailData.getVanueLong())) {
            getContext().startService(intent);
            System.out.println("latitude and logitude" + evDetailData.getVanueLat() + evDetailData.getVanueAdress());
            intent.putExtra("latitude", evDetailData.getVanueLat());
            intent.putExtra("longitude", evDetailData.getVanueLong());
            // Binding delivers the service instance to serviceConnection, which starts location
            // updates. The receiver below reads distance from that instance, so it relies on the
            // binding having completed.
            getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // A second call would otherwise register new receivers alongside the old ones, so both
            // earlier receivers are unregistered before being replaced.
            if (locationUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationUpdateReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(predictLocationReceiver);
            }
            locationUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {

                    Double distance = locationService.distance;
                    System.out.println("It is in location update" + distance);
                    // Within 1.5 of the venue and not checked in, check-in is posted. Within
                    // range, checked in but not at the venue, presence is set to 1. At 1.5 or more
                    // while at the venue, it is set to 0. Exactly 1.5 falls into the first two
                    // cases because they are tested first, and a distance of 0.0 matches none of
                    // them.
                    if (distance > 0.0 && distance <= 1.5 && !been_here) {
                        checkInUserApi();
                    } else if (distance > 0.0 && distance <= 1.5 && been_here && !atLocation) {
                        atLocationChange("1");
                    } else if (distance >= 1.5 && atLocation && been_here) {
                        atLocationChange("0");
                    }
                }
            };
            // The tracker's callback stores the latest device position in the fields read by
            // checkUserLocation.
            googleLocationApiTracker = new GoogleLocationApiTracker(getActivity(), new LocationApiTracker() {
                @Override
                public void LocationCallback(double latitude, double longitude) {
                    currentLatitude = latitude;
                    currentLongitude = longitude;
                }
            });
            googleLocationApiTracker.requestloc(false);
            System.out.println("It is in api track" + googleLocationApiTracker);
            predictLocationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    intent.getParcelableExtra("location");
                }
            };
            // Receivers are registered for the "LocationUpdated" and "PredictLocation" local
            // broadcast actions.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationUpdateReceiver, new IntentFilter("LocationUpdated"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(predictLocationReceiver, new IntentFilter("PredictLocation"));
        }
    }

    BroadcastReceiver locationUpdateReceiver, predictLocationReceiver;
    LocationService locationService;
    /**
     * been_here is true once the user has checked in, whether from the server's check-in status or
     * from a successful checkInUserApi. Most check-in prompts and button states branch on it.
     */
    private boolean been_here = false;
    /**
     * eventStarted is set only by countDownStart when the present falls within the event, and
     * aboutEventNew reads it when choosing agenda rows.
     */
    private boolean eventStarted = false;
    private boolean isActiveFound = false;
    double currentLatitude = 0.0, currentLongitude = 0.0;
    /**
     * atLocation is the last known on-site flag, from the server's stats or from confirmed
     * atLocationChange responses. onDestroyView resets it on the server if it is still true.
     */
    private boolean atLocation = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            String className = name.getClassName();

            // The binder is only cast when the connected component's class name ends with
            // "LocationService". Updates start with the current check-in state.
            if (className.endsWith("LocationService")) {
                LocationService.LocationServiceBinder binder = (LocationService.LocationServiceBinder) service;
                locationService = (binder).getService();
                locationService.startUpdatingLocation(been_here);
                System.out.println("Service Connected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            if (name.getClassName().equals("LocationService")) {
                locationService.stopUpdatingLocation();
                locationService = null;
            }
        }
    };

    /**
     * Posts the at-venue flag, "1" or "0", for the stored user's event. The local atLocation field
     * changes only after the server answers with status "1", so a failed update leaves it as it
     * was and the receiver may try again.
     */
    public synchronized void atLocationChange(final String atLocationStatus) {
        System.out.println("It is in at location method" + atLocation);
        User user = AppController.getInstance().getUser_2();
        java.util.Map<String, String> params = new HashMap<>();
        params.put("key", getString(R.string.api_key));
        params.put("user", "encode" + "_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("atLocation", atLocationStatus);
        params.put("event_id", user.getEvent_id());
        params.put("action", "updateAttend");
        params.put("euser", "1");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        CustomRequest updateAtLocation = new CustomRequest(Request.Method.POST, "https://api.eventsapp.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("status");
                System.out.println("It is in at location method response" + response + status);
                if (status.equals("1")) {
                    if (atLocationStatus.equals("1")) {
                        atLocation = true;
                    } else if (atLocationStatus.equals("0")) {
                        atLocation = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseActivity baseActivity = new BaseActivity();
                Toast.makeText(getContext(), baseActivity.getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                java.util.Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(updateAtLocation);
    }

    /**
     * On view teardown the at-venue flag is reset on the server if still set, and the location
     * service is stopped and unbound. Both receivers are unregistered. An
     * IllegalArgumentException, which unregister or unbind can throw for an unknown receiver or
     * connection, is caught so teardown continues.
     */
    @Override
    public void onDestroyView() {
        try {
            if (locationUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationUpdateReceiver);
                if (atLocation) {
                    atLocationChange("0");
                }
                getContext().stopService(new Intent(getContext(), LocationService.class));
                getContext().unbindService(serviceConnection);
            }
            if (predictLocationReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(predictLocationReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Tags the OneSignal user with user, device, version, package and app IDs, then reads the
     * subscription state. When both a push token and a OneSignal user ID exist, it posts this
     * device's registration to the backend, with the subscription and notification-permission
     * flags as "1" or "0".
     */
    private void oneSignalTagAndDeviceAdd(String userId) {
        String pushToken = null;
        String deviceId;
        try {
            deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = null;
        }
        JSONObject tags = new JSONObject();
        try {
            tags.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tags.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tags.put("login_value", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tags.put("version_num", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tags.put("package_name", AppController.getInstance().getPackageName("abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tags.put("appId", AppController.getInstance().getString(R.string.app_id));
        } catch (Exception e) {
        }
        OneSignal.sendTags(tags);
        OSPermissionSubscriptionState subscriptionState = OneSignal.getPermissionSubscriptionState();
        boolean notificationsEnabled;
        try {
            notificationsEnabled = subscriptionState.getPermissionStatus().getEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            notificationsEnabled = false;
        }
        try {
            isSubscribed = subscriptionState.getSubscriptionStatus().getSubscribed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subscriptionState.getSubscriptionStatus().getUserSubscriptionSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String oneSignalId;
        try {
            oneSignalId = subscriptionState.getSubscriptionStatus().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            oneSignalId = null;
        }
        try {
            pushToken = subscriptionState.getSubscriptionStatus().getPushToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a push token or OneSignal ID, for example before OneSignal has finished
        // subscribing, no registration is sent. The next online load tries again.
        if (StringChecker.isNotBlank(pushToken) && StringChecker.isNotBlank(oneSignalId)) {
            String url = "https://api.eventsapp.example/index.php/v1/others/userDevices/" + getString(R.string.api_key);
            java.util.Map<String, String> params = new HashMap<>();
            params.put("onesignalId", oneSignalId);
            params.put("userId", userId);
            params.put("userToken", pushToken);
            params.put("deviceId", deviceId);
            params.put("version", appVersion);
            if (isSubscribed) {
                params.put("subscibed", "1");
            } else {
                params.put("subscibed", "0");
            }
            if (notificationsEnabled) {
                params.put("loginStatus", "1");
            } else {
                params.put("loginStatus", "0");
            }
            params.put("appId", getString(R.string.app_id));
            CustomRequest userDeviceRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    System.out.println("in on response from user deivce" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("error in volley" + error.getMessage());
                }
            }) {
                @Override
                public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                    java.util.Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(userDeviceRequest);
        }
    }

    /**
     * Runs a chain of guide overlays once per install for the "EventDetail" screen: home tab, chat
     * tab, bottom tab bar, then the badge icon when the activity shows a badge. After the first
     * guide is shown, the flag for that screen is cleared and the saved list is written back, so
     * it does not show again.
     */
    private void showCoachMarks() {
        String appState = AppController.getInstance().appState;
        CoachMarksSaveddData savedData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenData = savedData.getCoachMarkScreenData(getContext());
        if (coachMarkScreenData != null) {
            for (int i = 0; i < coachMarkScreenData.size(); i++) {
                if ("EventDetail".equals(coachMarkScreenData.get(i).getScreenName())
                        && coachMarkScreenData.get(i).isShowCoachMark()) {
                    // Tabs 0 and 2 of the top tab bar are used as the home and chat targets, and
                    // each is tagged so the dismiss listener can tell which guide was closed.
                    final View homeTab = top_tab.getTabAt(0).getCustomView();
                    homeTab.setTag("tag1");
                    final View chatTab = top_tab.getTabAt(2).getCustomView();
                    chatTab.setTag("tag2");
                    if (((MainActivity) getActivity()).badge_show) {
                        try {
                            // The badge view is looked up on a later main-thread pass, so
                            // badgeIcon is only set once that posted runnable has run.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    badgeIcon = getActivity().findViewById(R.id.badge_icon);
                                    badgeIcon.setTag("tag3");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final View bottomTabs = bottom_tab;
                    bottomTabs.setTag("tag4");
                    builder = new GuideView.Builder(getActivity()).setTitle("Tap for Home")
                            .setContentText("Check basic details of the event here!")
                            .setDismissType(GuideView.DismissType.outside).setTargetView(homeTab)
                            .setGravity(GuideView.Gravity.center).setGuideListener(new GuideView.GuideListener() {
                                @Override
                                public void onDismiss(View view) {
                                    // Tags are compared with ==, which works here because each
                                    // view was tagged with the same string literal that getTag
                                    // returns. The guide after the bottom tabs shows only when a
                                    // badge is displayed; otherwise the chain ends.
                                    System.out.println("It is in dismiss" + view.getId() + "and view" + homeTab.getId() + homeTab.getTag() + chatTab.getTag());
                                    // each dismissed guide moves on to the next target: home, chat, tabs, badge
                                    if (view.getTag() == homeTab.getTag()) {
                                        builder.setTargetView(chatTab);
                                        builder.setTitle("Tap for Chat");
                                        builder.setContentText("Chat and schedule meetings \n with your connections");
                                        builder.setGravity(GuideView.Gravity.center);
                                    } else if (view.getTag() == chatTab.getTag()) {
                                        builder.setTargetView(bottomTabs);
                                        builder.setTitle("Navigate Tabs");
                                        String agendaTabName = ((MainActivity) getActivity()).agendaTabName;
                                        String speakerTabName = ((MainActivity) getActivity()).speakerTabName;
                                        String exhibitorTabName = ((MainActivity) getActivity()).exhibitorTabName;
                                        String visitorTabName = ((MainActivity) getActivity()).visitorTabName;
                                        builder.setContentText("Click 'More' to explore other tabs");
                                        builder.setGravity(GuideView.Gravity.center);
                                    } else {
                                        if (view.getTag() != bottomTabs.getTag()
                                                || !((MainActivity) getActivity()).badge_show) {
                                            return;
                                        }
                                        builder.setTargetView(badgeIcon);
                                        builder.setTitle("Tap for Badge");
                                        builder.setContentText("Use for easy check-in");
                                        builder.setGravity(GuideView.Gravity.center);
                                    }
                                    // The same builder is retargeted and rebuilt for each step, so
                                    // every new guide carries this same dismiss listener and the
                                    // chain continues.
                                    mGuideView = builder.build();
                                    builder.setGravity(GuideView.Gravity.center);
                                    mGuideView.show();
                                }
                            });
                    mGuideView = builder.build();
                    mGuideView.show();
                    coachMarkScreenData.get(i).setShowCoachMark(false);
                }
            }
            savedData.saveCoachMarkData(coachMarkScreenData, getContext());
        }
    }

    /**
     * Measures the distance from the current position to the venue in the background and reacts on
     * the main thread. Because distance() rounds up to whole kilometres, only a result of 1 or
     * less, meaning within about a kilometre, counts as being at the venue. Farther away it asks
     * the user to check in at the venue, and offline it reports no connection.
     */
    public class CheckIn extends AsyncTask<Object, Void, Double> {
        @Override
        protected Double doInBackground(Object[] objects) {
            venueLatitude = evDetailData.getVanueLat();
            venueLongitude = evDetailData.getVanueLong();
            System.out.println("It is in distance in do in background" + currentLatitude + currentLongitude + isGpsEnabled + venueLatitude + venueLongitude);
            return checkUserLocation(currentLatitude, currentLongitude, venueLatitude, venueLongitude);
        }


        @Override
        protected void onPostExecute(Double distance) {
            if (distance <= 1) {
                if (ConnectionProvider.isConnectingToInternet(getActivity())) {
                    // at the venue and online: nothing further is done here
                } else {
                    Toast.makeText(getContext(), "No Internet connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Please checkin at event venue location", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(distance);
        }
    }
}
