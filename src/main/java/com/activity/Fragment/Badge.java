/*
 * Shows an event badge for the user held by AppController: event and user details as text, plus QR
 * and bar code images whose addresses come from a badge request on the app's Volley queue.
 * loadData fills the text fields, builds the request URL and calls getData. getData's listener
 * parses data.badge_detail and picks one of four screens: the default message, a Generate Badge
 * button, a contact-the-organiser note, or the badge itself. generateBadge posts an attend request
 * and, on success, calls loadData again. The barCodeValue and lastResponse fields carry state from
 * answers into the error listener, and retry reloads only when a connection is reported.
 */
package com.activity.Fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.BadgeModel;
import com.model.EventModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Badge extends Fragment {
    private TextView dateVanue;
    private View view;
    private ImageView qrCodeImage, barCodeImage;
    private View v_conProbelm;
    private ProgressBar progressBar;
    private RelativeLayout badgeLayout;
    /**
     * apiUrlWoutQues is appended to the badge URL, and header is sent as the User-Agent of each
     * badge request.
     */
    private String apiUrl, apiUrlWithQes, apiUrlWoutQues, header;
    private LinearLayout centralHeader, topHeader;
    private BadgeModel badgeModel;
    private TextView defaultText, eventName, userName, userComapny, userDesignation,noBadgeText;
    private LinearLayout ll_loading;
    private User user;
    private EventModel eventModel;
    private Toolbar toolbar;
    private ImageView info;
    private RelativeLayout noBadge;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton leadScan;
    /**
     * The last non-null answer. Once it is set, later errors show a Snackbar instead of the
     * connection-problem view, even when offline.
     */
    NetworkResponse lastResponse;
    private boolean leadEnabe = false;
    private Button buttonForBadge;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second call returns the view inflated earlier, with its listeners and shown data,
        // after removing it from container. The lookups and loadData below run only on the first
        // call.
        if (view != null) {
            container.removeView(view);
            return view;
        } else {
            view = inflater.inflate(R.layout.badge, container, false);
        }
        dateVanue = (TextView) view.findViewById(R.id.date_venue);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        qrCodeImage = (ImageView) view.findViewById(R.id.qr_code);
        barCodeImage = (ImageView) view.findViewById(R.id.barcode);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_bar_img);
        apiUrlWithQes = AppController.getInstance().withQuestion("abc");
        apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        header = AppController.getInstance().UserAgent("abc");
        badgeLayout = (RelativeLayout) view.findViewById(R.id.badgeLayout);
        topHeader = (LinearLayout) view.findViewById(R.id.topHeader);
        centralHeader = (LinearLayout) view.findViewById(R.id.centralHeader);
        // user is read once here. loadData builds the request URL from it, so it must be non-null
        // by the time loadData runs.
        user = AppController.getInstance().getUser_2();
        defaultText = (TextView) view.findViewById(R.id.defualt_message);
        // The Snackbar for request errors is attached to the activity's coordinator layout, not to
        // this fragment's view.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        eventName = (TextView) view.findViewById(R.id.event_short_name);
        userName = (TextView) view.findViewById(R.id.user_name);
        userComapny = (TextView) view.findViewById(R.id.user_company);
        leadScan = (FloatingActionButton) view.findViewById(R.id.lead_scan);
        userDesignation = (TextView) view.findViewById(R.id.user_designation);
        noBadge = (RelativeLayout) view.findViewById(R.id.no_badge_view);
        buttonForBadge = (Button) view.findViewById(R.id.button_for_badge);
        noBadgeText = (TextView) view.findViewById(R.id.badge_not_available);
        info = (ImageView)view.findViewById(R.id.info);
        loadData();
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // badgeModel is created after loadData has queued the request. Volley delivers answers on
        // the main thread after this method returns, so badgeModel exists before onResponse fills
        // it.
        badgeModel = new BadgeModel();
        // The floating button hands QR scanning over to MainActivity's checkQrCodeScanner.
        leadScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).checkQrCodeScanner();
            }
        });
        defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Shows the progress bar, fills the event and user text (hiding each field whose value is
     * blank), then requests the badge. It runs at creation, from retry, and after a badge is
     * generated.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        eventModel = ((MainActivity) getActivity()).getEventModel();
        if (eventModel != null) {
            System.out.println("It is in user badge" + eventModel.getBadgeEnabled());
            if (StringChecker.isNotBlank(eventModel.getShortName())) {
                eventName.setText(eventModel.getShortName());
            } else {
                eventName.setVisibility(View.GONE);
            }
            // Date and venue form one line. Date "12", month "Mar" and venue "Hall A" give "12
            // Mar, Hall A"; with no month the result is "12, Hall A". The venue is added only when
            // its address is also non-blank; otherwise only the date shows. A blank date leaves
            // the field as inflated.
            if (StringChecker.isNotBlank(eventModel.getEventDate())) {

                if (StringChecker.isNotBlank(eventModel.getVanueName()) && StringChecker.isNotBlank(eventModel.getVenueAddress())) {
                    if(StringChecker.isNotBlank(eventModel.getEventMonth())){
                        dateVanue.setText(eventModel.getEventDate()+" "+eventModel.getEventMonth()+", "+eventModel.getVanueName());
                    }else{
                        dateVanue.setText(eventModel.getEventDate()+", "+eventModel.getVanueName());
                    }
                } else {
                    dateVanue.setText(eventModel.getEventDate());
                }
            }
        }
        if (user != null) {
            if (StringChecker.isNotBlank(user.getUserName())) {
                userName.setText(user.getUserName());
            } else {
                userName.setVisibility(View.GONE);
            }
            if (StringChecker.isNotBlank(user.getDesignation())) {
                userDesignation.setText(user.getDesignation());
            } else {
                userDesignation.setVisibility(View.GONE);
            }
            if (StringChecker.isNotBlank(user.getCompanyName())) {
                userComapny.setText(user.getCompanyName());
            } else {
                userComapny.setVisibility(View.GONE);
            }
        }
        // The URL carries the user id, the app's api_key resource, the user's encode key and
        // badge=true, followed by the apiUrlWoutQues suffix. getData requests it, and the cache
        // lookups below use it as the key.
        apiUrl = "https://api.eventapp.example/index.php/v2/get?type=user&id=" + user.getUserID() + "&key=" + getString(R.string.api_key) + "&badge=true&ctoken=" + user.getEncodeKey() + apiUrlWoutQues;
        // Online, any cached answer for this URL is removed first, so the request is not answered
        // from the queue's cache. Offline, the entry is kept and the same request is made.
        // Failures while touching the cache are only printed.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(apiUrl) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData(apiUrl);
        } else {
            getData(apiUrl);
        }
    }

    private void getData(String url) {
        AppController.getInstance().getRequestQueue().getCache().get(url);
        // Along with the URL, 1000 * 60 = 60000 ms is passed to CacheRequest. Both listeners below
        // share the barCodeValue and lastResponse fields.
        CacheRequest badgeRequest = new CacheRequest(Request.Method.GET, url, 1000 * 60, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    if (response != null) {
                        lastResponse = response;
                        // The body is decoded with the charset named in the response headers, or
                        // ISO-8859-1 when none is named. An unsupported charset lands in the catch
                        // at the end, which shows the default message.
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        response.toString();
                        // A parse failure or a missing data object leaves this empty, so
                        // badge_detail is not found and badgeDetail stays null.
                        JSONObject badgeResponseFromJsonString = new JSONObject();
                        try {
                            JSONObject responseJson = new JSONObject(jsonString);
                            badgeResponseFromJsonString = responseJson.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray badgeDetail = null;
                        try {
                            badgeDetail = badgeResponseFromJsonString.getJSONArray("badge_detail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An unreadable answer shows the default message, as an unreadable
                        // charset does.
                        if (badgeDetail == null) {
                            badgeLayout.setVisibility(View.GONE);
                            defaultText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        // Empty badge_detail with badges enabled ("1") offers a Generate Badge
                        // button; with "0", or no event to tell, it shows a contact-the-organiser
                        // message instead.
                        if (badgeDetail.length() == 0 && eventModel != null && eventModel.getBadgeEnabled().equals("1")) {
                            if (badgeLayout.getVisibility() == View.VISIBLE) {
                                badgeLayout.setVisibility(View.GONE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (buttonForBadge.getVisibility() == View.GONE) {
                                buttonForBadge.setVisibility(View.VISIBLE);
                            }
                            if (noBadge.getVisibility() == View.GONE) {
                                noBadge.setVisibility(View.VISIBLE);
                            }
                            if(info.getVisibility()==View.VISIBLE){
                                info.setVisibility(View.GONE);
                            }
                            buttonForBadge.setText("Generate Badge");
                            buttonForBadge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    generateBadge();
                                }
                            });
                        } else if (badgeDetail.length() == 0 && (eventModel == null || eventModel.getBadgeEnabled().equals("0"))) {
                            if (badgeLayout.getVisibility() == View.VISIBLE) {
                                badgeLayout.setVisibility(View.GONE);
                            }
                            if (noBadge.getVisibility() == View.GONE) {
                                noBadge.setVisibility(View.VISIBLE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            buttonForBadge.setVisibility(View.GONE);
                            noBadgeText.setVisibility(View.VISIBLE);
                            if(info.getVisibility()==View.GONE){
                                info.setVisibility(View.VISIBLE);
                            }
                            noBadgeText.setText("Badge Not Available \nContact Organiser");
                        } else {
                            // Each array entry overwrites the same badgeModel fields, so with two
                            // entries the second one's badge_id, qr_code and bar_code are the ones
                            // shown. A missing qr_code stores null, while a missing bar_code
                            // leaves barCodeValue at its previous value.
                            for (int b = 0; b < badgeDetail.length(); b++) {
                                JSONObject badgedetailObject = null;
                                try {
                                    badgedetailObject = badgeDetail.getJSONObject(b);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String badgeId = null;
                                try {
                                    badgeId = badgedetailObject.getString("badge_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                badgeModel.setBadge_id(badgeId);
                                String qrCode = null;
                                try {
                                    qrCode = badgedetailObject.getString("qr_code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                badgeModel.setQr_code(qrCode);
                                try {
                                    // This is stored in the field that the error listener tests;
                                    // once set, it stays set across later requests.
                                    barCodeValue = badgedetailObject.getString("bar_code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                badgeModel.setBar_code(barCodeValue);
                            }
                            // The badge screen shows both headers and hides every no-badge view,
                            // undoing whichever empty-badge screen an earlier answer left.
                            if (centralHeader.getVisibility() == View.GONE) {
                                centralHeader.setVisibility(View.VISIBLE);
                            }
                            if (topHeader.getVisibility() == View.GONE) {
                                topHeader.setVisibility(View.VISIBLE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (badgeLayout.getVisibility() == View.GONE) {
                                badgeLayout.setVisibility(View.VISIBLE);
                            }
                            if (noBadge.getVisibility() == View.VISIBLE) {
                                noBadge.setVisibility(View.GONE);
                            }
                            if (buttonForBadge.getVisibility() == View.VISIBLE) {
                                buttonForBadge.setVisibility(View.GONE);
                            }
                            if (noBadgeText.getVisibility() == View.VISIBLE) {
                                noBadgeText.setVisibility(View.GONE);
                            }
                            if (info.getVisibility()== View.VISIBLE){
                                info.setVisibility(View.GONE);
                            }


                            // RGB_565 halves memory per pixel versus ARGB_8888.
                            // The views' context, as the fragment may be detached by now.
                            Picasso.with(qrCodeImage.getContext()).load(badgeModel.getQr_code()).config(Bitmap.Config.RGB_565).into(qrCodeImage);
                            // The bar code image loads with Picasso's default bitmap config,
                            // unlike the QR image above.
                            Picasso.with(barCodeImage.getContext()).load(badgeModel.getBar_code()).into(barCodeImage);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Reached only when the body's charset cannot be decoded; the same three views
                    // change as for an unreadable answer.
                    if (badgeLayout.getVisibility() == View.VISIBLE) {
                        badgeLayout.setVisibility(View.GONE);
                    }
                    if (defaultText.getVisibility() == View.GONE) {
                        defaultText.setVisibility(View.VISIBLE);
                    }

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A BaseActivity is constructed here only to turn the VolleyError into message
                // text.
                String msg = new BaseActivity().getMessage(error);
                // With a connection, or after any earlier answer, the error only shows a Snackbar
                // and leaves the screen as it is. Offline with no answer yet, the
                // connection-problem view takes the place of the badge and default message.
                if (ConnectionProvider.isConnectingToInternet(view.getContext()) || lastResponse != null) {
                    Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
                } else {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (badgeLayout.getVisibility() == View.VISIBLE) {
                        badgeLayout.setVisibility(View.GONE);
                    }
                    defaultText.setVisibility(View.GONE);
                    if (v_conProbelm.getVisibility() == View.GONE) {
                        v_conProbelm.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after either branch above. While no bar code has ever been read, the badge
                // is hidden and the default message shown; in the offline case it then appears
                // alongside the connection-problem view.
                if (barCodeValue == null) {
                    if (badgeLayout.getVisibility() == View.VISIBLE) {
                        badgeLayout.setVisibility(View.GONE);
                    }
                    if (defaultText.getVisibility() == View.GONE) {
                        defaultText.setVisibility(View.VISIBLE);
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every badge request sends the AppController value held in header as its
                // User-Agent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(badgeRequest);
    }

    /**
     * Tapping the connection-problem view lands here. Online, it hides that view, shows the badge
     * layout again and reloads; the answer to loadData's request then settles which screen stays.
     * Offline, it hides the progress bar, badge and default message and shows only the
     * connection-problem view.
     */
    public void retry() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (badgeLayout.getVisibility() == View.GONE) {
                badgeLayout.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (badgeLayout.getVisibility() == View.VISIBLE) {
                badgeLayout.setVisibility(View.GONE);
            }
            defaultText.setVisibility(View.GONE);

            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // Reports a screen view labelled with AppController's package name and "Badge" before the
        // superclass call.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Badge");
        super.onResume();
    }

    /**
     * Null until some badge answer includes a bar_code; the error listener uses it to decide on
     * the default message.
     */
    String barCodeValue = null;

    /**
     * Posts an attend request for the current user and event. A status of "1" with a non-blank
     * badge field reloads the badge, and the same status with a blank badge shows a toast. Any
     * other status changes nothing on screen.
     */
    private void generateBadge() {
        ProgressBar badgeCircle = new ProgressBar(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            badgeCircle.setMin(0);
        }
        badgeCircle.setMax(100);
        badgeCircle.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        // The user is sent as encode_ followed by the user id, an underscore and the encode key;
        // source joins the api_user and app_id string resources.
        params.put("user", "encode_" + user.getUserID() + "_" +user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_SECRET");
        params.put("event_id", user.getEvent_id());
        params.put("action", "attend");
        params.put("attendFlag", "1");
        params.put("euser", "1");
        params.put("source",getString(R.string.api_user)+getString(R.string.app_id));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, "https://api.eventapp.example/index.php/v2/auth/", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString yields an empty string for a missing key, so a missing status
                        // counts as not "1" and a missing badge counts as blank.
                        if (response.optString("status").equals("1")) {
                            String badgeCreate = response.optString("badge");
                            System.out.println("in on response badge create" + response + badgeCreate);
                            if (StringChecker.isNotBlank(badgeCreate)) {
                                // loadData drops this URL's cached answer when online, so the
                                // reload fetches the badge afresh rather than reusing the cached
                                // empty result.
                                loadData();

                            } else {
                                Toast.makeText(getContext(), "No badge available for this event", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest);
    }
}
