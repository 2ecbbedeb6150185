/*
 * Fills a card from the serialized model passed in, then drives one action button whose label and
 * click depend on the source list and the model's connect status. onCreate reads the extras, shows
 * the fields, sets up the button and records a result at once, so leaving without acting still
 * returns the position with request_sent false. A click posts through send. When the server
 * answers status "1", the model's status is replaced and requestSent becomes true. The result is
 * then set again and updateAction relabels the button from the new status, so the card and the
 * returned result stay in step.
 */
package com.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.model.Agenda;
import com.model.Connection_Model;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.utils.CircleTransform;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The card of a visitor, speaker, exhibitor, session or chat partner (extra "activity" says which),
 * with the connect / follow / bookmark / chat action the list offers. The result (code per list,
 * extras "position" and "request_sent") lets the list reload after a change.
 */
public class VBCard extends BaseActivity {

    /**
     * Card data from the "listData" extra. send replaces its connect status after a successful
     * request, and updateAction reads it back.
     */
    private SpeakerAndVisitorModel model;
    /**
     * Source list name from the "activity" extra. It selects the display tweaks, the button action
     * and the result code.
     */
    private String from;
    /**
     * Index of the opened item in the calling list, echoed back in the result. It is 0 when the
     * extra is absent.
     */
    private int position;
    /**
     * Becomes true only after a request succeeds and is never reset, so one success marks every
     * later result from this card.
     */
    private boolean requestSent;
    private Button actionButton;
    /**
     * Signed-in user, used for the self check, the request query strings and the user token.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbcard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        model = (SpeakerAndVisitorModel) intent.getSerializableExtra("listData");
        from = intent.getStringExtra("activity");
        position = intent.getIntExtra("position", 0);
        user = AppController.getInstance().getUser_2();
        actionButton = (Button) findViewById(R.id.action_btn);

        // The "agendaModel" extra is only expected from the agenda list. When it is null the
        // city/country line stays and the speakers line is hidden.
        showDetails((Agenda) intent.getSerializableExtra("agendaModel"));
        updateAction();
        // Setting a result here means a plain back press still returns the list's code and
        // position.
        sendResult();
    }

    private void showDetails(Agenda agenda) {
        getSupportActionBar().setTitle(model.getName());
        setText(R.id.name, model.getName());
        String title = model.getTitle();
        // Exhibitor titles get a booth prefix, e.g. "12" becomes "Booth# 12". A blank title stays
        // blank and is hidden.
        if ("exhibitor_list".equals(from) && StringChecker.isNotBlank(title)) {
            title = "Booth# " + title;
        }
        setText(R.id.title, title);
        setText(R.id.company, model.getCompany());
        // Location falls back in order: "City, Country" when both are set, then the country alone,
        // then the city, which may itself be blank and hide the view. E.g. city "Lyon" with no
        // country gives "Lyon".
        String location = model.getCity();
        if (StringChecker.isNotBlank(model.getCity()) && StringChecker.isNotBlank(model.getCountry())) {
            location = model.getCity() + ", " + model.getCountry();
        } else if (StringChecker.isNotBlank(model.getCountry())) {
            location = model.getCountry();
        }
        setText(R.id.location, location);
        setText(R.id.summary, model.getSummary());
        setText(R.id.phone, model.getPhnNmbr());
        setText(R.id.email, model.getgMailID());
        setText(R.id.linkedin, model.getLinkedinUrl());
        setText(R.id.facebook, model.getFbUrl());

        String speakers = null;
        if (agenda != null) {
            // An agenda overwrites the location line with its date and, when a hall is set, the
            // hall on a second line.
            setText(R.id.location, agenda.getDate() + (StringChecker.isNotBlank(agenda.getHall()) ? "\n" + agenda.getHall() : ""));
            if (agenda.getSpeaker() != null) {
                for (SpeakerAndVisitorModel speaker : agenda.getSpeaker()) {
                    // Each speaker adds one line, "Name - Designation" or just the name. Starting
                    // from null avoids a leading newline, and with no speakers the text stays null
                    // so setText hides the view. E.g. speakers A (Chair) and B give "A -
                    // Chair\nB".
                    speakers = (speakers == null ? "" : speakers + "\n") + speaker.getName()
                            + (StringChecker.isNotBlank(speaker.getDesignation()) ? " - " + speaker.getDesignation() : "");
                }
            }
        }
        setText(R.id.speakers, speakers);

        ImageView image = (ImageView) findViewById(R.id.profile_pic);
        if (StringChecker.isNotBlank(model.getImg_url())) {
            Picasso.with(this).load(model.getImg_url()).error(R.drawable.profile_demo)
                    .transform(new CircleTransform()).into(image);
        } else if ("agenda_list".equals(from)) {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Blank text hides the view so an empty field takes no space. Otherwise the text is shown and
     * the view made visible again.
     */
    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (StringChecker.isNotBlank(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** Label and click of the action button for the list this card came from and the current status. */
    private void updateAction() {
        // Captured as final for the click listener. updateAction runs again after each success, so
        // a fresh listener then reads the new status.
        final String status = model.getConnectStatus();
        actionButton.setVisibility(View.VISIBLE);
        // On their own card a visitor gets no action: a matching user ID or the "Self" status
        // falls through to the final branch that hides the button.
        if ("visitor_list".equals(from) && !user.getUserID().equals(model.getUserID())
                && !"Self".equals(status)) {
            // friend, confirmed and approval all count as connected and offer chat. pending blocks
            // a second request, and any other status, null included, offers Connect.
            if ("friend".equals(status) || "confirmed".equals(status) || "approval".equals(status)) {
                actionButton.setText("Chat");
            } else if ("pending".equals(status)) {
                actionButton.setText("Request Pending");
            } else {
                actionButton.setText("Connect");
            }
        } else if ("speaker_list".equals(from)) {
            // Status "1" means already followed (speakers) or bookmarked (exhibitors). Any other
            // value offers the positive action.
            actionButton.setText("1".equals(status) ? "Unfollow" : "Follow");
        } else if ("exhibitor_list".equals(from)) {
            actionButton.setText("1".equals(status) ? "Unbookmark" : "Bookmark");
        } else {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first so no request or dialog starts while offline.
                if (!ConnectionProvider.isConnectingToInternet(VBCard.this)) {
                    Toast.makeText(VBCard.this, "Please enable your Internet connection to connect", Toast.LENGTH_SHORT).show();
                } else if ("visitor_list".equals(from)) {
                    if ("friend".equals(status) || "confirmed".equals(status) || "approval".equals(status)) {
                        openChat();
                    } else if ("pending".equals(status)) {
                        Toast.makeText(VBCard.this, "Request Pending", Toast.LENGTH_SHORT).show();
                    } else {
                        connectVisitor();
                    }
                } else if ("1".equals(status)) {
                    // Undoing a follow or bookmark asks for confirmation first; cancel does
                    // nothing.
                    new AlertDialog.Builder(VBCard.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle("Do you want to unfollow " + model.getName() + "?")
                            .setNegativeButton("cancel", null)
                            .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    follow(false);
                                }
                            }).show();
                } else {
                    // Following or bookmarking goes straight to the request without confirmation.
                    follow(true);
                }
            }
        });
    }

    private void openChat() {
        // Chat is opened with a Connection_Model copied from the card's fields, with note set to
        // false.
        Connection_Model connection = new Connection_Model();
        connection.setTitle(model.getTitle());
        connection.setConnectionId(model.getConnectionId());
        connection.setImg_url(model.getImg_url());
        connection.setName(model.getName());
        connection.setNote(false);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("Connection_Pending_model", connection);
        startActivity(intent);
    }

    /** Same request as VisitorListAdapter's connect button. */
    private void connectVisitor() {
        // Routing and auth values go in the query string, and the form body repeats the user and
        // event. Here the event comes from the model, not from the signed-in user.
        String query = "?Screen=Visitor_List&User=" + user.getUserID() + "&ReceiverID=" + model.getUserID() + "&EventId="
                + model.getEventID() + "&action=connection" + AppController.getInstance().withoutQuestion("abc");
        Map<String, String> params = baseParams();
        params.put("meinfo", "YOUR_MEINFO_TOKEN");
        params.put("action", "connect");
        params.put("receiver", model.getUserID());
        params.put("attendFlag", "1");
        params.put("event_id", model.getEventID());
        params.put("connectStatus", "0");
        params.put("message", "Hi " + model.getName() + ", As both of us are attending " + model.getEventName()
                + ", I would like to meet you during this event.");
        // On success the visitor's status becomes "pending", so the button relabels to Request
        // Pending and later taps only show a toast.
        send("https://api.eventapp.example/index.php/v2/auth/" + query, params, "pending",
                "Your request has been sent successfully to " + model.getName());
    }

    /** Same requests as SpeakerListAdapter's follow and the exhibitor list's bookmark buttons. */
    private void follow(boolean on) {
        String auth = AppController.getInstance().withoutQuestion("abc");
        Map<String, String> params = baseParams();
        // done is the new local status on success and, for exhibitors, also the status sent: "1"
        // turns the state on and "0" turns it off.
        String done = on ? "1" : "0";
        if ("speaker_list".equals(from)) {
            params.put("action", "speaker");
            params.put("speaker_id", model.getUserID());
            // Unfollowing a speaker sends status 2; following sends no status field at all.
            if (!on) {
                params.put("status", "2");
            }
            String query = "?Screen=Exhibitor_list&User=" + user.getUserID() + "&ReceiverID=" + model.getUserID()
                    + "&EventId=" + user.getEvent_id() + "&action=speakerconnect" + auth;
            send("https://api.eventhub.example/index.php/v2/auth/" + query, params, done,
                    on ? "You are following " + model.getName() : "You unfollowed " + model.getName());
        } else {
            params.put("meinfo", "YOUR_MEINFO_KEY");
            params.put("exhibitor", model.getUserID());
            params.put("action", "exhibitorconnect");
            params.put("status", done);
            String query = "?Screen=Exhibitor_list&User=" + user.getUserID() + "&ReceiverID=" + model.getUserID()
                    + "&EventId=" + user.getEvent_id() + "&action=exhibitorconnect" + auth;
            send("https://api.eventportal.example/index.php/v2/auth/" + query, params, done,
                    on ? "Successfully bookmarked" : "Successfully unbookmarked");
        }
    }

    /**
     * Fields every request here carries: the user token built from the user ID and encode key, the
     * API key, the app source string and the euser flag.
     */
    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");
        return params;
    }

    @SuppressWarnings("unchecked")
    private void send(String url, Map<String, String> params, final String newStatus, final String doneMessage) {
        // A non-cancelable dialog blocks further taps until the response or the error listener
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait");
        progress.setCancelable(false);
        progress.show();
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                String status = response.optString("status");
                // Only "1" applies the change, and "0" explains the refusal. Any other status just
                // closes the dialog and shows nothing.
                if (status.equals("1")) {
                    // The model status changes before sendResult and updateAction, so both the
                    // returned result and the new label reflect it.
                    model.setConnectStatus(newStatus);
                    requestSent = true;
                    sendResult();
                    updateAction();
                    Toast.makeText(VBCard.this, doneMessage, Toast.LENGTH_SHORT).show();
                } else if (status.equals("0")) {
                    showError(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // A network failure leaves the model, requestSent and the result untouched.
                Toast.makeText(VBCard.this, getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /** The lists' dialogs for a refused request: incomplete profile or daily limit. */
    private void showError(JSONObject response) {
        // The empty default lets a missing or malformed error block fall through to the generic
        // toast.
        String what = "";
        try {
            JSONArray invalidData = response.getJSONObject("error").getJSONArray("invalidData");
            // Each entry overwrites what, so the last entry in invalidData decides which message
            // appears.
            for (int i = 0; i < invalidData.length(); i++) {
                what = invalidData.getJSONObject(i).getString("what");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (what.equals("city") || what.equals("country")) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle("Please complete your profile!!")
                    .setMessage("To make connection's you need to complete your profile").setPositiveButton("ok", null).show();
        } else if (what.equals("exceed-limit")) {
            // This dialog has no button; it closes by back press or an outside tap.
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle("Limit exceed!!")
                    .setMessage("You have exhausted your daily limit").show();
        } else {
            Toast.makeText(this, "Failed to send", Toast.LENGTH_SHORT).show();
        }
    }

    /** The result code each list checks: 5552 visitors, 5553 agenda, 5554 exhibitors, 5557 speakers. */
    private void sendResult() {
        // Any other source returns RESULT_OK. E.g. a follow done from "speaker_list" returns 5557
        // with request_sent true.
        int code = RESULT_OK;
        if ("visitor_list".equals(from)) {
            code = 5552;
        } else if ("agenda_list".equals(from)) {
            code = 5553;
        } else if ("exhibitor_list".equals(from)) {
            code = 5554;
        } else if ("speaker_list".equals(from)) {
            code = 5557;
        }
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("request_sent", requestSent);
        setResult(code, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
