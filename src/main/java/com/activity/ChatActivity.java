/*
 * Shows a single chat conversation and its meeting-scheduling tools. The first page of messages
 * comes from a conversation endpoint through Volley. Each parsed thread is prepended into
 * messageList, which the ChatConversationAdapter renders in a ListView stacked from the bottom.
 * Scrolling to the top while idle raises pageCount and calls loadMessageMore for the next page
 * while keeping the visible row anchored. Sent text is posted through CustomRequest, and a
 * receiver registered in onResume and removed in onPause appends incoming messages for the same
 * connection id. A pending connection can be accepted, rejected or reported through requestToAuth,
 * and a bottom sheet that shares this activity's selection fields writes a date, time and venue
 * proposal into the input box through scheduleMeeting.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ChatConversationAdapter;
import com.adapter.VenueListAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.enums.Connect;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.gson.Gson;
import com.model.Connection_Model;
import com.model.EventModel;
import com.model.MessageModel;
import com.model.SpeakerAndVisitorModel;
import com.model.Threads;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CircleTransform;
import com.utils.StringChecker;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's scroll listener, which drives paging from the top, as an item click listener,
 * which smooth-scrolls a tapped row, and as the date picker listener, which receives the meeting
 * date chosen in either schedule dialog.
 */
public class ChatActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DatePickerListener {
    private static final String TAG = "ChatActivity";
    /**
     * Static, so it is shared by every instance in the process. It is set once an instance gets
     * past the duplicate check in onCreate, and cleared in onDestroy only by an instance whose own
     * started flag is true.
     */
    private static boolean activityStarted;
    /**
     * True only for the instance that set activityStarted, so a duplicate that finishes early does
     * not clear the shared flag when it is destroyed.
     */
    private boolean started;
    /**
     * Public so the nested bottom sheet can read the event's start date through the activity
     * reference.
     */
    public EventModel eventModel;
    String sendAuthQuery;
    String packageVersion;
    String authPackageVersion;
    String authQuery;
    /**
     * Set by openScheduleMeeting before the sheet opens. The sheet title reads it, and
     * scheduleMeeting lowercases it into the proposal text.
     */
    String meetingAction;
    /**
     * Filled from the "Connection_Pending_model" intent extra. When absent, the connection id
     * comes from the "id" extra instead and the header is loaded by getDatafromApi.
     */
    Connection_Model connectionModel = null;
    private Context context;
    private TextView typeText;
    private TextView senderName;
    private TextView senderTitle;
    private ImageView senderImg;
    private RelativeLayout pendingConection;
    LinearLayout formLayout;
    private Button accept;
    private Button reject;
    private TextView report;
    private User user;
    private Button buttonSend;
    private EditText chatText;
    private Toolbar toolbar;
    private String userAgent;
    private String apiUrlWithQes;
    private String apiUrlWoutQues;
    private SpeakerAndVisitorModel smModel;
    /**
     * The same list object is handed to the adapter, so adds here show up after
     * notifyDataSetChanged. Pages are inserted at index 0, which leaves older messages at the
     * front and newer ones at the end.
     */
    private ArrayList<MessageModel> messageList = new ArrayList<MessageModel>();
    private String title;
    private ListView listView;
    private boolean side = false;
    private String name;
    private String connectionId;
    private String recieverId;
    private String image_url;
    private String city;
    private String company;
    private String country;
    private ChatConversationAdapter chatArrayAdapter;
    private VenueListAdapter scheduleListAdpater;
    private VenueListAdapter venueListAdapter;
    private int currentScrollState;
    private ViewGroup header;
    private String msg;
    /**
     * True while the first visible list position is 0, meaning the top of the list is on screen.
     * It is the signal that an older page should be fetched.
     */
    private boolean loadMore;
    private View loading_footer_view;
    private View vNetworkError;
    /**
     * Page number sent to the server, starting at 1. It is raised before each older-page fetch and
     * lowered again when a fetch times out while loadMore is set.
     */
    private int pageCount = 1;
    private String fbUrl;
    private int startdate, startmonth, startyear;
    private boolean isPrivate = false;
    private int endDate, endMonth, endyear;
    private String summary;
    private String phnNmbr;
    private String liUrl;
    private String gMail;
    /**
     * Set true when a response is empty or cannot be parsed, which stops further paging. A
     * successful non-empty response sets it back to false.
     */
    private boolean dataLoaded;
    private TextView chatToggle;
    private SwitchCompat switchChat;
    /**
     * Starting date for the date picker, parsed either from the event start date or from a
     * previously selected date.
     */
    private DateTime jodaTime;
    private CoordinatorLayout coordinatorLayout;
    private String selectedTime;
    private String selectedVenue;
    /**
     * Held as "dd MMM yyy" text from onDateSelected or updateMeetingRequest. The sheet parses it
     * back with the same pattern to restore the picker.
     */
    private String selectedDate;
    /**
     * Index into timeSlotModels. Tracing createTimeList, index 8 is "09:00 AM" (0 is 05:00 AM and
     * each step adds 30 minutes), and the schedule buttons treat an unchanged 8 as the default
     * choice.
     */
    private int selectTimePosition = 8;
    /**
     * Index into venueList. A value equal to venueList.size() means the custom "other venue:"
     * entry must be appended at that index when a dialog opens.
     */
    private int selectVenuePosition = 0;
    private LinearLayout scheduleMeetingSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the event lookup so the field is a non-null list if the lookup below
        // throws before replacing it.
        venueList = new ArrayList<>();
        Intent intent = getIntent();
        // A second launch that only reorders an existing chat to the front is closed here. It
        // returns before setContentView, so none of the view setup below runs for that instance.
        if (activityStarted && getIntent() != null
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            // Already running and reordered to the front: close this instance
            finish();
            return;
        }
        activityStarted = started = true;

        // Resize mode shrinks the layout when the keyboard opens, so the input row and the newest
        // messages stay visible above it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.chat);
        // This context registers and unregisters mMessageReceiver in onResume and onPause. Both
        // calls must use the same object for the unregister to match.
        context = getBaseContext();
        // The signed-in user supplies the id and encode key used in every request, and the id is
        // compared with each thread's sender to mark the user's own messages.
        user = AppController.getInstance().getUser_2();
        buttonSend = (Button) findViewById(R.id.buttonSend);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pendingConection = (RelativeLayout) findViewById(R.id.pending_layout);
        formLayout = (LinearLayout) findViewById(R.id.form);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        accept = (Button) findViewById(R.id.accept);
        reject = (Button) findViewById(R.id.cancel);
        report = (TextView) findViewById(R.id.report);
        senderImg = (ImageView) findViewById(R.id.sender_img);
        // The URL suffix and user agent are computed once here and then appended to every request
        // URL and User-Agent header in this class.
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        userAgent = AppController.getInstance().UserAgent("abc");
        listView = (ListView) findViewById(R.id.listView1);
        senderName = (TextView) findViewById(R.id.sender_name);
        typeText = (TextView) findViewById(R.id.typeText);
        senderTitle = (TextView) findViewById(R.id.sender_title);
        smModel = new SpeakerAndVisitorModel();
        chatText = (EditText) findViewById(R.id.chatText);
        loading_footer_view = View.inflate(activity, R.layout.view_footerloading, null);

        LayoutInflater inflater=this.getLayoutInflater();
        vNetworkError = findViewById(R.id.con_problem_view);
        // This view serves as a loading indicator at the top of the list. Paging adds and removes
        // it as a header view, and loaded responses hide it.
        header=(ViewGroup) inflater.inflate(R.layout.view_footerloading, listView, false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        connectionModel = (Connection_Model) intent.getSerializableExtra("Connection_Pending_model");
        // Any exception while reading the event is printed and swallowed, leaving eventModel or
        // venueList as they were before the failing step.
        try {
            eventModel = AppController.getInstance().getEventModel();
            venueList = eventModel.getSubvenue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a connection model the header is filled from it right away. Without one, only the
        // connection id is known, and getDatafromApi fetches the name, title and picture.
        if (connectionModel != null) {
            // Organiser chats get a fixed support title and image. isAppOrganiser then stops
            // profileSection from opening the profile card.
            if (connectionModel.isOrganiser()) {
                isAppOrganiser = true;
                senderName.setText("Support & Help");
                senderTitle.setText("Message & chat with organiser");
                Picasso.with(activity).load(R.drawable.support).into  (senderImg);
            } else {
                senderName.setText(connectionModel.getName());
                senderTitle.setText(connectionModel.getTitle());
                // Tries the large variant of the picture by appending "?type=large". If that load
                // fails, it falls back to the plain URL with a crop-circle transformation.
                Picasso.with(activity).load(connectionModel.getImg_url()+"?type=large").transform(new CircleTransform()).into(senderImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load(connectionModel.getImg_url())
                                .transform(new CropCircleTransformation())
                                .into(senderImg);
                    }
                });
            }
            // The selected state is what lets a marquee-ellipsized TextView scroll its text, so
            // long titles keep moving.
            senderTitle.setSelected(true);
            connectionId = connectionModel.getConnectionId();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
             // Private notes change the hint, show typeText and strip the compound drawables. With
             // the right-hand drawable gone, the touch listener's schedule shortcut is skipped
             // through its isPrivate check.
             isPrivate=connectionModel.isNote();
            if (isPrivate) {
                chatText.setHint("Make a private note");
                typeText.setVisibility(View.VISIBLE);
                chatText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                chatText.setHint("Type a message");
            }
            // The adapter receives the shared messageList, the private flag and this activity. The
            // right-side message layout is passed as its row resource.
            chatArrayAdapter = new ChatConversationAdapter(getApplicationContext(), R.layout.chat_message_right, messageList,isPrivate,this);


        } else {
            connectionId = intent.getStringExtra("id");
            try {
                // A missing "isPrivate" extra makes equals throw a NullPointerException. The catch
                // below absorbs it and isPrivate stays false.
                if(intent.getStringExtra("isPrivate").equals("1")){
                    isPrivate=true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (isPrivate) {
                chatText.setHint("Make a private note");
                typeText.setVisibility(View.VISIBLE);
                chatText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                chatText.setHint("Type a message");
            }
            chatArrayAdapter = new ChatConversationAdapter(getApplicationContext(), R.layout.chat_message_right, messageList,isPrivate,this);
            // Only fills the header's name, title and picture. Messages still come from
            // loadMessage below.
            getDatafromApi();
        }
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(chatArrayAdapter);
        listView.setOnScrollListener(this);
        // Fills the 48 half-hour slot labels once for the sheet. customDialogforCalender clears
        // and refills them itself.
        createTimeList();
        loadMessage();
        // The accept, reject and report buttons map to server statuses "1", "-1" and "-2" inside
        // requestToAuth.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestToAuth(connectionId, "accept");
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestToAuth(connectionId, "reject");
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestToAuth(connectionId, "report");
            }
        });

        chatText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable, in the order left, top,
                // right, bottom. A touch that ends within that drawable's width of the field's
                // right edge opens the schedule sheet with the "Schedule" action.
                if (!isPrivate) {
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (chatText.getRight() - chatText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            openScheduleMeeting("Schedule");
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch normally, including
                // focus and cursor placement.
                return false;
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Undoes scheduleMeeting, which turns off focus so the proposal text can be shown
                // without the keyboard popping up.
                chatText.setFocusableInTouchMode(true);
                chatText.setFocusable(true);
                chatText.setClickable(true);
                // Whitespace-only input trims to length 0 and sends nothing. Otherwise the box is
                // cleared before the request is queued.
                String typedText = chatText.getText().toString().trim();
                if (typedText != null && typedText.length() != 0) {
                    chatText.setText("");
                    sendMsgAuth(typedText);
                }

            }
        });

        chatText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard whenever the input loses focus.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A toolbar tap opens the other party's profile once loadMessage has filled the
                // needed fields.
                profileSection();
            }
        });
        // Tapping the connection-problem view hides it, restores the header and list, and reloads
        // using the current pageCount.
        vNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vNetworkError.getVisibility()==View.VISIBLE){
                    vNetworkError.setVisibility(View.GONE);
                }

                            if(header.getVisibility()==View.GONE){
                                header.setVisibility(View.VISIBLE);
                            }
                    listView.setVisibility(View.VISIBLE);
                    loadMessage();
            }
        });
    }

    /**
     * Set true after a page is shown and cleared when an older-page fetch starts. This allows only
     * one fetch per rendered page.
     */
    private boolean isScroll;
    /**
     * Duration in milliseconds and top offset in pixels used by onItemClick's smooth scroll.
     */
    int scrollDuration = 500;
    int scrollOffset = 0;
    /**
     * Venue names from the event. The last entry may be the custom option, "other venue:" followed
     * by the user's text.
     */
    private List<String> venueList;
    /**
     * Slot labels built by createTimeList. Their indices are what selectTimePosition refers to.
     */
    private List<String> timeSlotModels = new ArrayList<>();
    private String venueId;
    /**
     * Venue text the user typed, without the "other venue:" prefix.
     */
    String customVenue = "";

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // An older page is requested only when scrolling stops with the top in view, the previous
        // page has rendered, and the last response was neither empty nor unparsable.
        currentScrollState = scrollState;

        if (currentScrollState == SCROLL_STATE_IDLE) {
            if (!dataLoaded && loadMore && isScroll) {
                if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
                    // pageCount is raised before loadMessageMore reads it for the URL. A timeout
                    // later undoes this increment.
                    pageCount++;
                    // Responses remove the header, so it is added back to show loading while the
                    // new page is fetched.
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(header);
                    }
                    // Cleared here so further idle events cannot start another fetch before this
                    // page renders.
                    isScroll = false;
                    loadMessageMore();
                } else {
                    // When offline, the header is dropped and pageCount is left unchanged, so the
                    // same page is tried on the next idle at the top.
                    listView.removeHeaderView(header);
                }
            } else {
                if (listView.getHeaderViewsCount() != 0) {
                    listView.removeHeaderView(header);
                }

            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header counts as position 0, so a first visible item of 0 means the very top of the
        // list is showing.
        if (firstVisibleItem == 0) {
            AppLog.d("load more" + loadMore);
            header.setVisibility(View.VISIBLE);
            loadMore = true;
        } else {
            loadMore = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Scrolls the tapped row to the top of the list over scrollDuration milliseconds, placed
        // scrollOffset pixels from the top.
        listView.smoothScrollToPositionFromTop(position, scrollOffset, scrollDuration);
    }


    public void loadMessage() {
        // Builds a GET URL from the connection id, the API key, a max_result of 1000, the current
        // pageCount and the shared suffix.
        String url = "https://api.eventsapp.example/index.php/v2/conversation?type=message" + "&connect_id=" + connectionId + "&key="
                + this.getString(R.string.api_key) + "&page=" + "1=" + "&action=" + "&max_result=1000"
                + "&page=" + pageCount + apiUrlWoutQues;
        JsonObjectRequest conversationRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // An empty JSON object counts as no more data. dataLoaded becomes true, which
                // stops paging, and the header is removed.
                if (object.length() != 0) {
                    dataLoaded = false;
                    if(vNetworkError.getVisibility()==View.VISIBLE){
                        vNetworkError.setVisibility(View.GONE);
                    }
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                    try {
                        // Reads the other party's profile fields into activity fields for
                        // profileSection. Any missing key makes getString throw, and the catch
                        // then drops the whole page and stops paging.
                        JSONObject data = object.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");
                        recieverId = user.getString("id");
                        title = user.getString("title");
                        name = user.getString("name");
                        company = user.getString("company");
                        city = user.getString("city");
                        country = user.getString("country");
                        image_url = user.getString("profile_picture");
                        phnNmbr = user.getString("phone");
                        summary = user.getString("about");
                        fbUrl = user.getString("facebookId");
                        liUrl = user.getString("linkedinId");
                        gMail = user.getString("email");

                        String connect_status = data.getString("connect_status");
                        // A connect_status of "1" marks the pair as friends and shows the message
                        // form. Any other value shows the pending accept/reject panel.
                        if (connect_status.equals("1")) {
                            smModel.setConnectStatus(Connect.FRIEND
                                    .getStatus());
                            formLayout.setVisibility(View.VISIBLE);
                        } else {
                            smModel.setConnectStatus(Connect.PENDING
                                    .getStatus());
                            pendingConection.setVisibility(View.VISIBLE);
                        }
                        JSONObject detail = data.getJSONObject("conversation");
                        JSONArray detail_array = detail.getJSONArray("detail");
                        Gson gson = new Gson();

                        // Gson maps the detail array onto Threads objects. Arrays.asList only
                        // wraps that array for the loop.
                        List<Threads> chatThreads = Arrays.asList(gson
                                .fromJson(detail_array.toString(),
                                        Threads[].class));
                        for (Threads thread : chatThreads) {
                            MessageModel model = new MessageModel();
                            String idSender = thread.id;
                            String sendDate = getDate(thread.date);
                            String time = getTime(thread.date);
                            // A thread whose sender id equals the signed-in user's id is drawn as
                            // the user's own message. A blank isPrivate defaults to "0" on both
                            // branches.
                            if (idSender.equals(ChatActivity.this.user.
                                    getUserID())) {
                                model.setSelf(true);
                                model.setMsg(thread.msg);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    model.setIsPrivate(thread.isPrivate);
                                } else {
                                    model.setIsPrivate("0");
                                }
                                model.setDate(sendDate);
                                model.setTime(time);


                            } else {
                                model.setSelf(false);
                                model.setMsg(thread.msg);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    model.setIsPrivate(thread.isPrivate);
                                } else {
                                    model.setIsPrivate("0");
                                }
                                model.setDate(sendDate);
                                model.setTime(time);
                            }
                            model.setSender_pic(image_url);
                            // Each thread is inserted at index 0, which reverses the page. A
                            // detail array [A, B, C] ends up as [C, B, A] ahead of any earlier
                            // rows.
                            messageList.add(0, model);

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stacking from the bottom and selecting the last row keeps the
                                // newest message in view. Setting isScroll allows the first
                                // older-page fetch.
                                listView.setStackFromBottom(true);
                                isScroll = true;
                                listView.setSelection(chatArrayAdapter.getCount() - 1);
                                if(header.getVisibility()==View.VISIBLE){
                                    header.setVisibility(View.GONE);
                                }

                                chatArrayAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {
                        dataLoaded = true;
                        if (listView.getHeaderViewsCount() != 0) {
                            listView.removeHeaderView(header);
                        }
                        e.printStackTrace();
                    }
                } else {
                    dataLoaded = true;
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                // Errors only change the screen while no message has loaded yet. A timeout during
                // paging also gives back the pageCount increment.
                if (messageList.size() == 0) {
                    if (error instanceof NetworkError) {
                        showConnectionProblemView();
                    } else if (error instanceof TimeoutError) {

                        if (loadMore)
                            pageCount--;
                        showConnectionProblemView();
                    } else {
                        showConnectionProblemView();
                    }
                }

            }
        })  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class sends the shared user agent as its User-Agent
                // header.
                Map<String, String> header = new HashMap<>();
                header.put("User-Agent", userAgent);
                return header;
            }
        };
        // Queued with the "json_array_req" tag through AppController.
        AppController.getInstance().addToRequestQueue(conversationRequest,
                "json_array_req");

    }

    public void showConnectionProblemView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The error view replaces the list only when nothing has loaded and the view is
                // not already showing, so a failed later page keeps the messages on screen.
                if(header.getVisibility()==View.VISIBLE){
                    header.setVisibility(View.GONE);
                }
                if (messageList != null) {
                    if (messageList.size() == 0) {

                        if (vNetworkError.getVisibility() == View.GONE) {
                            listView.setVisibility(View.GONE);
                            vNetworkError.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    Date parsedDate;

    private String getDate(String dateTime) {
        // The server time is parsed in the default time zone. If parsing fails, date stays at the
        // current moment and the label comes out as "Today".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd hh:mm:ss",
                Locale.ENGLISH);
        Date date = new Date();
        try {
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String messageDay = new SimpleDateFormat("yyyy-MM-dd").format(date);

        Date now = new Date(); // Now

        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);


        String display_Date;
        // The label is "Today" when the message falls on the same yyyy-MM-dd day as now. Otherwise
        // it is day, month name and year.
        if (today == messageDay || today.equals(messageDay)) {
            display_Date = "Today";
        } else {
            int mm = Integer.parseInt(new SimpleDateFormat("MM")
                    .format(date));
            // getMonths is zero-based, so month "03" reads index 2, which is "March" in an English
            // default locale.
            String month_name = new DateFormatSymbols().getMonths()[mm - 1];

            String year = new SimpleDateFormat("yyy").format(date);
            display_Date = new SimpleDateFormat("dd").format(date) + " " + month_name + " " + year;
        }
        return display_Date;

    }

    private String getTime(String dateTime) {

        // The timestamp is read as a 24-hour time in the fixed zone, then formatted as HH:mm in
        // the device's default zone, so the displayed time is converted to local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // parsedDate is a field, so after a failed parse the last successful value is
            // formatted instead.
            parsedDate = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("HH:mm").format(parsedDate);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    private void sendMsgAuth(String msg) {
        // The text is kept in a field because both the local echo and the "message" parameter read
        // it from there.
        this.msg = msg;
        sendAuthQuery = "?Screen=Chat" + "&SenderId=" + user.getUserID()
                + "&ConnectionID=" + connectionId + "&action=" + "chat"
                + apiUrlWoutQues;
        String url = "https://api.eventsapp.example/index.php/v2/auth/"
                + sendAuthQuery;

        packageVersion = AppController.getInstance().getPackageVersion("abc");
        Map<String, String> params = new HashMap<String, String>();
        // The user parameter joins the user id and encode key as "encode_<id>_<key>". The API key,
        // source and event id go in separate fields.
        params.put("user", "encode_"+user.getUserID()
                + "_"+user.getEncodeKey());
        params.put("key", this.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("source", this.getString(R.string.api_user) + this.getString(R.string.app_id));

        // isPrivate is sent only for private notes. Normal messages omit the field.
        if(isPrivate){
            params.put("isPrivate", "1");
        }
        params.put("action", "conversation");
        params.put("event_id", user.getEvent_id());
        params.put("euser", "1");
        params.put("connection_id", connectionId);
        params.put("message", this.msg);

        // When online, the message is added to the adapter and shown before the server answers.
        // When offline, nothing is added locally but the request is still queued.
        if (ConnectionProvider.isConnectingToInternet(getApplicationContext())) {
            chatArrayAdapter.updateReceiptsList(this.msg);
            listView.setSelection(chatArrayAdapter.getCount() - 1);

        }
        CustomRequest sendRequest = new CustomRequest(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {@
                        Override
                public void onResponse(JSONObject object) {
                    AppLog.d("in on responce chat ==>" + object);
                    if(object!=null) {
                        String status = object
                                .optString("status");
                        // Any status other than "1" shows a failure snackbar. The message already
                        // added locally stays in the list.
                        if (!status.equals("1")) {
                            Snackbar.make(coordinatorLayout,"Failed to send message,Please try again.",Snackbar.LENGTH_LONG).show();
                        }
                    }


                }
            },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Snackbar.make(coordinatorLayout,getMessage(error),Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                header.put("User-Agent", userAgent);
                return header;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sendRequest);
    }
    private boolean isAppOrganiser;

    private void profileSection() {
        // recieverId, city and company are set only by loadMessage and loadMessageMore, so until a
        // page loads this shows "Please wait" instead of the card.
        if(name!=null &&recieverId!=null&& title!=null && city!=null && company!=null&& image_url!=null) {
            smModel.setName(name);
            smModel.setUserID(recieverId);
            smModel.setTitle(title);
            smModel.setCity(city);
            smModel.setCountry(country);
            smModel.setCompany(company);
            smModel.setImg_url(image_url);
            smModel.setSummary(summary);
            smModel.setLinkedinUrl(liUrl);
            smModel.setPhnNmbr(phnNmbr);
            smModel.setFbUrl(fbUrl);
            smModel.setgMailID(gMail);
            smModel.setConnectionId(connectionId);
            // The filled model goes to the VBCard screen with "chat_list" as the activity extra.
            // Organiser chats skip this step.
            if(!isAppOrganiser) {
                Intent intProfile = new Intent(ChatActivity.this, VBCard.class);
                intProfile.putExtra("listData", smModel);
                intProfile.putExtra("activity", "chat_list");
                startActivity(intProfile);
            }
        }else {
            Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        }
    }

    private void getDatafromApi() {
        // This request is made only when no connection model was passed. It sends the user's id
        // and encode key along with the connection id.
        String url = "https://api.eventsapp.example/index.php/v2/conversation?type=message" + "&connect_id=" + connectionId + "&key="
                + this.getString(R.string.api_key) + "&page=" + "1" + "&ctoken=" + user.getEncodeKey() + "&sender=" + user.getUserID() + "=&action=&max_result=1000" + apiUrlWoutQues;
        JsonObjectRequest conversationRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // Only the name, title and picture are read here, and only to fill the header.
                // Parse failures and request errors leave the header empty.
                if (object.length() != 0) {
                    try {
                        JSONObject data = object.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");
                        title = user.getString("title");
                        name = user.getString("name");
                        image_url = user.getString("profile_picture");
                        senderName.setText(name);
                        senderTitle.setText(title);
                        senderTitle.setSelected(true);
                        Picasso.with(activity).load(image_url+"?type=large").transform(new CircleTransform()).into(senderImg);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(conversationRequest,
                "json_array_req");
    }

    /**
     * Turns RecyclerView touches into taps and long presses on the row under the finger, reporting
     * the row's adapter position to a ClickListner.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListner clickListner;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListner clickListner) {

            this.clickListner = clickListner;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListner != null) {
                        clickListner.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }

                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

            // Because of short-circuiting, the gesture detector only sees events that land on a
            // child while a listener is set.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListner != null && gestureDetector.onTouchEvent(e)) {
                clickListner.onClick(child, recyclerView.getChildAdapterPosition(child));
            }

            // Returning false means touches are never taken over, so the RecyclerView keeps
            // scrolling normally.
            return false;
        }


        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {


        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }

    /**
     * Callbacks for RecyclerTouchListener, each receiving the touched row view and its adapter
     * position.
     */
    public interface ClickListner {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * A bottom sheet for choosing a meeting date, time slot and venue. It reads and writes the
     * hosting ChatActivity's fields directly, so it must be shown from a ChatActivity.
     */
    public static class ShowScheduleMeetingDialog extends BottomSheetDialogFragment {
        View rootView;
        BottomSheetBehavior bottomSheetBehavior;
        ChatActivity chatActivity;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            chatActivity = (ChatActivity) getActivity();
            rootView = inflater.inflate(R.layout.schedule_meeting_dialog, container, false);
            chatActivity = (ChatActivity) getActivity();
            try {
                // The picker starts at the event start date, parsed as "yyyy-MMM-dd". A parse
                // failure leaves jodaTime at its previous value.
                DateTimeFormatter formatter = DateTimeFormat
                        .forPattern("yyyy-MMM-dd");
                chatActivity.jodaTime = formatter.parseDateTime(chatActivity.eventModel
                        .getFullStartDate());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both adapters are rebuilt on every open and stored on the activity, so
            // showCustomAddDialog refreshes the venue adapter that is currently showing.
            chatActivity.scheduleListAdpater = new VenueListAdapter(chatActivity.timeSlotModels, R.layout.time_slot_horizontal);
            chatActivity.venueListAdapter = new VenueListAdapter(chatActivity.venueList, R.layout.venue_list);
            TextView title = (TextView) rootView.findViewById(R.id.title_main);
            TextView scheduleMeeting = (TextView) rootView.findViewById(R.id.schedule_meeting);
            RecyclerView scheduleList = (RecyclerView) rootView.findViewById(R.id.schedule_list);
            // Time slots are laid out in a two-row horizontal grid, scrolled to and highlighting
            // the stored slot index.
            scheduleList.setLayoutManager(new GridLayoutManager(chatActivity, 2, GridLayoutManager.HORIZONTAL, false));
            scheduleList.scrollToPosition(chatActivity.selectTimePosition);
            scheduleList.setAdapter(chatActivity.scheduleListAdpater);
            // The title is built from the action, giving "Schedule Meeting" when opened through
            // the input box's drawable.
            title.setText(chatActivity.meetingAction + " Meeting");
            chatActivity.scheduleListAdpater.selectPosition(chatActivity.selectTimePosition);

            RecyclerView recyclerVenue = (RecyclerView) rootView.findViewById(R.id.venue_list);
            recyclerVenue.setAdapter(chatActivity.venueListAdapter);
            chatActivity.venueListAdapter.selectPosition(chatActivity.selectVenuePosition);
            // A stored venue index one past the end means a custom venue was chosen. With 3 venues
            // and index 3, "other venue:" plus the custom text is inserted at index 3 and the
            // adapter refreshed.
            if (chatActivity.selectVenuePosition == chatActivity.venueList.size()) {
                chatActivity.venueList.add(chatActivity.selectVenuePosition, "other venue:" + chatActivity.customVenue);
                chatActivity.venueListAdapter.notifyDataSetChanged();
            }
            recyclerVenue.setLayoutManager(new LinearLayoutManager(chatActivity, LinearLayoutManager.HORIZONTAL, false));
            recyclerVenue.scrollToPosition(chatActivity.selectVenuePosition);

            HorizontalPicker picker = (HorizontalPicker) rootView.findViewById(R.id.datePicker);
            // The picker offers 400 days from the set offset of 0, hides the today button, and
            // reports picks to the activity's onDateSelected.
            picker.setListener(chatActivity)
                    .setDays(400)
                    .setOffset(0)
                    .showTodayButton(false)
                    .init();
            // A previously picked "dd MMM yyy" date is parsed back so reopening the sheet shows
            // the same day. Otherwise the event start is used.
            if (StringChecker.isNotBlank(chatActivity.selectedDate)) {
                DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM yyy");
                try {
                    chatActivity.jodaTime = fmt.parseDateTime(chatActivity.selectedDate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                picker.setDate(chatActivity.jodaTime);
            } else {
                picker.setDate(chatActivity.jodaTime);
            }

            final ImageView close = (ImageView) rootView.findViewById(R.id.close_dialog);

            recyclerVenue.addOnItemTouchListener(new ChatActivity.RecyclerTouchListener(chatActivity,recyclerVenue, new ChatActivity.ClickListner() {
                @Override
                public void onClick(View view, int position) {

                    // The tapped venue becomes the selection. A custom entry also opens the text
                    // dialog to enter or edit its name.
                    chatActivity.selectedVenue = chatActivity.venueList.get(position);
                    chatActivity.selectVenuePosition = position;
                    if (chatActivity.selectedVenue.contains("other venue:")) {

                        chatActivity.showCustomAddDialog(position);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            scheduleList.addOnItemTouchListener(new ChatActivity.
                    RecyclerTouchListener(chatActivity, scheduleList, new ChatActivity.ClickListner() {
                @Override
                public void onClick(View view, int position) {

                    // The tapped slot's label and index become the selected time.
                    chatActivity.selectedTime = chatActivity.timeSlotModels.get(position);
                    chatActivity.selectTimePosition = position;
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bottomSheetBehavior is only assigned in onShow, so this works once the
                    // dialog has been shown.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
            scheduleMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An unchanged slot index 8 selects "09:00 AM", and an unchanged venue index 0
                    // selects the first venue, even if nothing was tapped.
                    if (chatActivity.selectTimePosition == 8) {
                        chatActivity.selectedTime = chatActivity.timeSlotModels.get(8);
                    }
                    if (chatActivity.selectVenuePosition == 0) {
                        chatActivity.selectedVenue = chatActivity.venueList.get(0);
                    }
                    // The bare prefix means the custom venue has no text yet, so scheduling is
                    // refused with a prompt. Otherwise, if any of date, time or venue is blank,
                    // the click does nothing.
                    if (chatActivity.selectedVenue.equals("other venue:")) {
                        Toast.makeText(getContext(),"Please enter your custom venue",Toast.LENGTH_LONG).show();
                    } else if (StringChecker.isNotBlank(chatActivity.selectedDate) && StringChecker.isNotBlank(chatActivity.selectedTime)
                            && StringChecker.isNotBlank(chatActivity.selectedVenue)) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        chatActivity.scheduleMeeting(chatActivity.selectedTime, chatActivity.selectedVenue, chatActivity.selectedDate);
                    }
                }
            });
            return rootView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Once shown, the sheet's container frame is looked up by the design library's id, and
            // its behavior is kept for later hiding and expanded to full height.
            final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    bottomSheetBehavior.setSkipCollapsed(true);
                    bottomSheetBehavior.setSkipCollapsed(false);

                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });

            return dialog;
        }

        public static ShowScheduleMeetingDialog newInstance() {
            return new ShowScheduleMeetingDialog();
        }
    }

    /**
     * Maps the button action to a server status: accept "1", reject "-1", report "-2", and "0" for
     * a null action. An unrecognised action leaves responseStatus at its previous value.
     */
    private void requestToAuth(String connectionId, String action) {
        String user_accept = "1";
        String user_reject = "-1";
        String user_report = "-2";
        String send_request = "0";

        this.connectionId = connectionId;
        if (action != null) {
            switch (action) {
                case "accept":
                    responseStatus = user_accept;
                    break;
                case "reject":
                    responseStatus = user_reject;
                    break;
                case "report":
                    responseStatus = user_report;
                    break;
            }
        }else{
            responseStatus = send_request;
        }

        authQuery = "?Screen=Chat_screen" + "&SenderId=" + user.getUserID()
                + "&Connection_ID=" + connectionId + "&action="
                + responseStatus + apiUrlWoutQues;
        String url = "https://api.eventsapp.example/index.php/v2/auth/"
                + authQuery;
        authPackageVersion = AppController.getInstance().getPackageVersion("abc");
        // A non-cancelable progress dialog blocks the screen while the request runs. Each branch
        // of the response handles closing it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_"+user.getUserID()
                + "_"+user.getEncodeKey());
        params.put("key", this.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("action", "connect_response");
        params.put("source", this.getString(R.string.api_user) + this.getString(R.string.app_id));
        params.put("euser", "1");
        params.put("status", responseStatus);
        params.put("event_id", user.getEvent_id());
        params.put("connection_id", connectionId);

        CustomRequest connectResponseRequest = new CustomRequest(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {@
                        Override
                public void onResponse(JSONObject object) {
                    AppLog.d("in on responce ==>" + object);

                    if (object != null) {
                        String status = object.optString("status");
                        // Acceptance swaps the pending panel for the message form. Reject and
                        // report set result code 1042 and close the screen.
                        if (status.equals("1") && responseStatus.equals("1")) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "You are now connected with " + name, Toast.LENGTH_SHORT).show();
                            pendingConection.setVisibility(View.GONE);
                            formLayout.setVisibility(View.VISIBLE);

                        } else if (status.equals("1") && responseStatus.equals("-1")) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "You rejected connection with " + name, Toast.LENGTH_SHORT).show();
                            setResult(1042, new Intent());
                            ChatActivity.this.finish();

                        } else if (status.equals("1") && responseStatus.equals("-2")) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "You reported " + name + " as a spam user", Toast.LENGTH_SHORT).show();
                            setResult(1042, new Intent());
                            ChatActivity.this.finish();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Connection problem", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Connection problem", Toast.LENGTH_SHORT).show();
                    }

                }
            },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Snackbar.make(coordinatorLayout,getMessage(error),Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                header.put("User-Agent", userAgent);
                return header;
            }
        };
        AppController.getInstance().addToRequestQueue(connectResponseRequest, "request");

    }

    public void loadMessageMore() {

        // Same as loadMessage except the URL adds the API user and omits the first-page flag. Only
        // some profile fields are refreshed.
        String url = "https://api.eventsapp.example/index.php/v2/conversation?type=message" + "&connect_id=" + connectionId + "&key="
                + this.getString(R.string.api_key) + "&keyuser=" + this.getString(R.string.api_user) + "&action=" + "&max_result=1000"
                + "&page=" + pageCount + apiUrlWoutQues;

        JsonObjectRequest conversationRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                if (object.length() != 0) {
                    dataLoaded = false;
                    if(vNetworkError.getVisibility()==View.VISIBLE){
                        vNetworkError.setVisibility(View.GONE);
                    }
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }

                    try {
                        JSONObject data = object.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");
                        recieverId = user.getString("id");
                        title = user.getString("title");
                        name = user.getString("name");
                        company = user.getString("company");
                        city = user.getString("city");
                        image_url = user.getString("profile_picture");

                        JSONObject detail = data.getJSONObject("conversation");
                        JSONArray detail_array = detail.getJSONArray("detail");

                        Gson gson = new Gson();

                        List<Threads> chatThreads = Arrays.asList(gson
                                .fromJson(detail_array.toString(),
                                        Threads[].class));
                        // The mapping matches loadMessage: own messages are detected by sender id
                        // and private flags default to "0". Rows are inserted at index 0, so older
                        // threads stack above what is already shown.
                        for (Threads thread : chatThreads) {
                            MessageModel model = new MessageModel();
                            String idSender = thread.id;
                            String sendDate = getDate(thread.date);
                            String time = getTime(thread.date);
                            if (idSender.equals(ChatActivity.this.user.
                                    getUserID())) {
                                model.setSelf(true);
                                model.setMsg(thread.msg);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    model.setIsPrivate(thread.isPrivate);
                                } else {
                                    model.setIsPrivate("0");
                                }
                                model.setDate(sendDate);
                            } else {
                                model.setSelf(false);
                                model.setMsg(thread.msg);
                                model.setDate(sendDate);
                                if (StringChecker.isNotBlank(thread.isPrivate)) {
                                    model.setIsPrivate(thread.isPrivate);
                                } else {
                                    model.setIsPrivate("0");
                                }
                            }
                            model.setTime(time);
                            model.setSender_pic(image_url);
                            messageList.add(0, model);
                        }
                        // Keep the visible row in place after older messages are prepended
                        final int currentPosition = listView.getFirstVisiblePosition();
                        // The anchor offset is the top of the child just past the header rows, or
                        // 0 when no such child is on screen. The list is then restored to the same
                        // position and offset.
                        View v = listView.getChildAt(listView.getHeaderViewsCount());
                        int offset = (v == null) ? 0 : (v.getTop());
                        chatArrayAdapter.notifyDataSetChanged();
                        // Re-enabling isScroll lets the next idle at the top request the following
                        // page.
                        isScroll = true;
                        listView.setSelectionFromTop(currentPosition, offset);


                    } catch (JSONException e) {
                        dataLoaded = true;
                        if (listView.getHeaderViewsCount() != 0) {
                            listView.removeHeaderView(header);
                        }
                        e.printStackTrace();
                    }
                } else {
                    dataLoaded = true;
                    if (listView.getHeaderViewsCount() != 0) {
                        listView.removeHeaderView(header);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // As in loadMessage, errors only surface when the list is still empty. A timeout
                // during paging also rolls back pageCount.
                if (messageList.size() == 0) {
                    if (error instanceof NetworkError) {
                        showConnectionProblemView();
                    } else if (error instanceof TimeoutError) {

                        if (loadMore)
                            pageCount--;
                        showConnectionProblemView();
                    } else {
                        showConnectionProblemView();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("User-Agent", userAgent);
                return header;
            }
        };
        AppController.getInstance().addToRequestQueue(conversationRequest,
                "json_array_req");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 33 and above, a runtime receiver must state whether it is exported. Not exported
        // means only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mMessageReceiver, new IntentFilter("new_message"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mMessageReceiver, new IntentFilter("new_message"));
        }
        AppController.getInstance().trackScreenView(getPackageName()+",Chat Screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        context.unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A duplicate closed in onCreate leaves the running instance's flag set
        if (started) activityStarted = false;
    }

    /**
     * Appends a message pushed through the "new_message" broadcast while the screen is visible.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            try {
                String message = intent.getStringExtra("message");
                String time = intent.getStringExtra("time");
                String conection_id = intent.getStringExtra("conection_id");
                // The message, time and "conection_id" extras must all be non-blank, and the id
                // must match this chat. Messages for other conversations are ignored.
                if (StringChecker.isNotBlank(message) && StringChecker.isNotBlank(time) && StringChecker.isNotBlank(conection_id) && (conection_id.equals(connectionId) || conection_id == connectionId)) {
                    String sendDate = getDate(time);
                    String sendTime = getTime(time);
                    MessageModel model = new MessageModel();
                    model.setSender_pic(image_url);
                    model.setDate(sendDate);
                    model.setMsg(message);
                    // Pushed messages are shown as non-private with the other party's picture, and
                    // the list scrolls to show them at the bottom.
                    model.setIsPrivate("0");
                    model.setTime(sendTime);
                    chatArrayAdapter.updateSenderList(model);
                    listView.setSelection(chatArrayAdapter.getCount() - 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * An alert-dialog version of the schedule sheet that uses the same activity fields. It cannot
     * be dismissed by tapping outside, only by the close icon or a successful schedule.
     */
    private void customDialogforCalender() {
        EventModel eventModel;

        eventModel = AppController.getInstance().getEventModel();
        // The slots are cleared before refilling so the list holds 48 entries rather than growing
        // on each open.
        timeSlotModels.clear();
        createTimeList();
        try {
            DateTimeFormatter formatter = DateTimeFormat
                    .forPattern("yyyy-MMM-dd");
            jodaTime = formatter.parseDateTime(eventModel
                    .getFullStartDate());

        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleListAdpater = new VenueListAdapter(timeSlotModels, R.layout.time_slot_horizontal);
        venueListAdapter = new VenueListAdapter(venueList, R.layout.venue_list);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.schedule_meeting_dialog, null);
        TextView scheduleMeeting = (TextView) dialogView.findViewById(R.id.schedule_meeting);
        RecyclerView scheduleList = (RecyclerView) dialogView.findViewById(R.id.schedule_list);
        scheduleList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        scheduleList.setAdapter(scheduleListAdpater);
        scheduleListAdpater.selectPosition(selectTimePosition);


        RecyclerView recyclerVenue = (RecyclerView) dialogView.findViewById(R.id.venue_list);

        recyclerVenue.setAdapter(venueListAdapter);
        venueListAdapter.selectPosition(selectVenuePosition);
        // A stored venue index equal to the list size means the custom entry is re-inserted at
        // that index, as in the sheet.
        if (selectVenuePosition == venueList.size()) {
            venueList.add(selectVenuePosition, "other venue:" + customVenue);
            venueListAdapter.notifyDataSetChanged();

        }
        recyclerVenue.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        final HorizontalPicker picker = (HorizontalPicker) dialogView.findViewById(R.id.datePicker);
        picker.setListener(this)
                .setDays(400)
                .setOffset(0)
                .showTodayButton(false)
                .init();
        if (StringChecker.isNotBlank(selectedDate)) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM yyy");
            // Unlike the sheet, this parse is not guarded, so a selectedDate that does not match
            // "dd MMM yyy" throws here.
            jodaTime = fmt.parseDateTime(selectedDate);
            picker.setDate(jodaTime);
        } else {
            picker.setDate(jodaTime);
            picker.setMotionEventSplittingEnabled(false);

        }


        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        final ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);

        recyclerVenue.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                recyclerVenue, new ClickListner() {
            @Override
            public void onClick(View view, int position) {

                selectedVenue = venueList.get(position);
                selectVenuePosition = position;
                if (selectedVenue.contains("other venue:")) {

                    showCustomAddDialog(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        scheduleList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), scheduleList, new ClickListner() {
            @Override
            public void onClick(View view, int position) {

                selectedTime = timeSlotModels.get(position);
                selectTimePosition = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        scheduleMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the slot index is still 8, slot 7 ("08:30 AM") is used. While the venue
                // index is 0, the first venue is used.
                if (selectTimePosition == 8) {
                    selectedTime = timeSlotModels.get(7);
                }
                if (selectVenuePosition == 0) {
                    selectedVenue = venueList.get(0);
                }
                if (StringChecker.isNotBlank(selectedDate) && StringChecker.isNotBlank(selectedTime)
                        && StringChecker.isNotBlank(selectedVenue)) {
                    alertDialog.cancel();
                    scheduleMeeting(selectedTime, selectedVenue, selectedDate);
                } else {
                    // When a value is missing, the toast shows the three values concatenated, with
                    // unset ones printed as "null".
                    Toast.makeText(getBaseContext(), selectedDate + selectedTime
                            + selectedVenue, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onDateSelected(DateTime dateSelected) {
        // Formats the picked day as "dd MMM yyy" in the default locale. This is the pattern both
        // dialogs use to parse it back.
        selectedDate = new SimpleDateFormat("dd MMM yyy").format(dateSelected.toDate());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Appends 48 half-hour labels from "05:00 AM" round to "04:30 AM". It does not clear first, so
     * a second call without clearing doubles the list.
     */
    private void createTimeList() {
        timeSlotModels.add("05:00 AM");
        timeSlotModels.add("05:30 AM");
        timeSlotModels.add("06:00 AM");
        timeSlotModels.add("06:30 AM");
        timeSlotModels.add("07:00 AM");
        timeSlotModels.add("07:30 AM");
        timeSlotModels.add("08:00 AM");
        timeSlotModels.add("08:30 AM");
        timeSlotModels.add("09:00 AM");
        timeSlotModels.add("09:30 AM");
        timeSlotModels.add("10:00 AM");
        timeSlotModels.add("10:30 AM");
        timeSlotModels.add("11:00 AM");
        timeSlotModels.add("11:30 AM");
        timeSlotModels.add("12:00 PM");
        timeSlotModels.add("12:30 PM");
        timeSlotModels.add("01:00 PM");
        timeSlotModels.add("01:30 PM");
        timeSlotModels.add("02:00 PM");
        timeSlotModels.add("02:30 PM");
        timeSlotModels.add("03:00 PM");
        timeSlotModels.add("03:30 PM");
        timeSlotModels.add("04:00 PM");
        timeSlotModels.add("04:30 PM");
        timeSlotModels.add("05:00 PM");
        timeSlotModels.add("05:30 PM");
        timeSlotModels.add("06:00 PM");
        timeSlotModels.add("06:30 PM");
        timeSlotModels.add("07:00 PM");
        timeSlotModels.add("07:30 PM");
        timeSlotModels.add("08:00 PM");
        timeSlotModels.add("08:30 PM");
        timeSlotModels.add("09:00 PM");
        timeSlotModels.add("09:30 PM");
        timeSlotModels.add("10:00 PM");
        timeSlotModels.add("10:30 PM");
        timeSlotModels.add("11:00 PM");
        timeSlotModels.add("11:30 PM");
        // Midnight and the half hour after it are labelled with hour 00 rather than 12.
        timeSlotModels.add("00:00 AM");
        timeSlotModels.add("00:30 AM");
        timeSlotModels.add("01:00 AM");
        timeSlotModels.add("01:30 AM");
        timeSlotModels.add("02:00 AM");
        timeSlotModels.add("02:30 AM");
        timeSlotModels.add("03:00 AM");
        timeSlotModels.add("03:30 AM");
        timeSlotModels.add("04:00 AM");
        timeSlotModels.add("04:30 AM");
    }

    private void scheduleMeeting(String selectedTime, String selectedVenue, String selectedDate) {
        // Focus is turned off so filling the proposal does not pop up the keyboard. The send
        // button turns it back on.
        chatText.setFocusable(false);
        chatText.setFocusableInTouchMode(false);
        chatText.setClickable(false);
        // For a custom venue the "other venue:" prefix is removed before use. For example, "other
        // venue:Lobby" is written as "Place : Lobby".
        if (selectedVenue.contains("other venue:")) {
            String trimVenue = selectedVenue.replaceAll("other venue:", "");
            chatText.setText("");
            // Date and time come from the fields rather than the parameters, and the text is only
            // placed in the input box. It is sent when the user taps send.
            chatText.setText("I would like to " + meetingAction.toLowerCase() + " a meeting with you" + "\n" + "Date : " + this.selectedDate
                    + "\n" + "Time : " + this.selectedTime + "\n" + "Place : " + trimVenue);
        } else {
            chatText.setText("");
            chatText.setText("I would like to " + meetingAction.toLowerCase() + " a meeting with you" + "\n" + "Date : " + this.selectedDate
                    + "\n" + "Time : " + this.selectedTime + "\n" + "Place : " + selectedVenue);
        }
    }

    /**
     * Asks for a custom venue name, pre-filled with the current one. The given position must be a
     * valid venueList index, because submit replaces that entry.
     */
    private void showCustomAddDialog(final int position) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.message_box, null);
        final EditText dialogField = (EditText) dialogView.findViewById(R.id.message_box);
        Button submitButton = (Button) dialogView.findViewById(R.id.send);
        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(dialogView);
        if (StringChecker.isNotBlank(customVenue)) {
            dialogField.setText(customVenue);
        } else {
            dialogField.setHint("Enter venue name or address");
        }

        final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        submitButton.setText("submit");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String venueName = dialogField.getText().toString();
                // A non-blank name is stored without the prefix but written back to the list with
                // "other venue:". Blank input shows a field error and keeps the dialog open.
                if (StringChecker.isNotBlank(venueName)) {
                    customVenue = venueName;
                    selectedVenue = customVenue;
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    venueList.remove(position);
                    venueList.add(position, "other venue:" + customVenue);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    alertDialog.dismiss();
                    venueListAdapter.notifyDataSetChanged();
                } else {
                    dialogField.setError("Please enter venue ");
                }
            }
        });
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Carries the chosen status from requestToAuth into its response listener, which checks it to
     * choose the outcome.
     */
    String responseStatus = null;

    private void getSubVenueAPI() {
        // Adds the bare prefix, which the sheet's schedule button treats as a custom venue still
        // lacking its text.
        venueList.add("other venue:");
    }


    public void getResponseFromAdapter(String msg) {
        // Replaces whatever was typed with the given text.
        chatText.setText(msg);
    }

    /**
     * Expects date, time and venue at indices 0, 1 and 2. Each read has its own try, so a
     * two-entry list sets date and time and leaves the venue unchanged, and blank entries keep the
     * old values.
     */
    public void updateMeetingRequest(List<String> list) {
        if (list.size() != 0) {
            try {
                if (StringChecker.isNotBlank(list.get(0))) {
                    selectedDate = list.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (StringChecker.isNotBlank(list.get(1))) {
                    selectedTime = list.get(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (StringChecker.isNotBlank(list.get(2))) {
                    selectedVenue = list.get(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getPostionTimeAndVenue(selectedTime, selectedVenue);
        }
    }

    public void openScheduleMeeting(String action) {

        // Set before showing because the sheet reads it for its title in onCreateView.
        meetingAction = action;

        ShowScheduleMeetingDialog.newInstance().show(getSupportFragmentManager(), "add_meeting_request_dialog");
    }

    private void getPostionTimeAndVenue(String selectedTime, String selectedVenue) {
        if (StringChecker.isNotBlank(selectedTime)) {
            for (int i = 0; i < timeSlotModels.size(); i++) {
                // Matching uses substring search, so "09:00" finds index 8 ("09:00 AM"). No match
                // keeps the previous index.
                if (timeSlotModels.get(i).contains(selectedTime)) {
                    selectTimePosition = i;
                    break;
                }
            }
        }
        if (StringChecker.isNotBlank(selectedVenue)) {
            for (int i = 0; i < venueList.size(); i++) {
                // The first venue containing the text wins. If none matches by the last index,
                // that index is chosen and its entry overwritten: ["Hall A", "other venue:"] with
                // "Cafe" becomes ["Hall A", "other venue: Cafe"] with index 1.
                if (venueList.get(i).contains(selectedVenue)) {
                    selectVenuePosition = i;
                    break;
                } else {
                    if (i == venueList.size() - 1) {
                        selectVenuePosition = i;
                        customVenue = selectedVenue;
                        try {
                            venueList.set(venueList.size() - 1, "other venue: " + selectedVenue);
                        } catch (Exception e) {
                            venueList.add("other venue: " + selectedVenue);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
