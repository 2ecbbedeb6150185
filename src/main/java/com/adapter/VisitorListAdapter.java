/*
 * Builds one list row per attendee, showing name, title, location, a round profile picture, a
 * check-in marker and a connect button whose icon follows the attendee's connect status. Tapping
 * the row or the picture opens a card screen for a result. Tapping the button opens chat, shows a
 * pending notice, or posts a connection request through Volley, which marks the attendee pending
 * on success. The first row's coach-mark view is kept so showCoachMarks can point a guide at it,
 * so getView must have built position 0 before showCoachMarks runs.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.activity.Fragment.CompleteProfile;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.enums.Connect;
import com.model.CoachMarkScreenData;
import com.model.Connection_Model;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class VisitorListAdapter extends ArrayAdapter<SpeakerAndVisitorModel> {
    Activity activity;
    /**
     * Hold the reason from the last invalidData entry of the latest failed connect response, and
     * are read right after being set.
     */
    String errorWhat, errorWhy;
    /**
     * Replaced on every getView call, so it always refers to the most recently built row;
     * callbacks that outlive the call must capture their own view references.
     */
    Holder holder = null;
    /**
     * Assigned only when position 0 is built; until then it stays null, both for getCoachMarksView
     * and as the guide target in showCoachMarks.
     */
    RelativeLayout coachMarksView;
    GuideView guideView;
    /**
     * Kept as a field so the guide's dismiss listener can build and show a new guide from the same
     * settings.
     */
    GuideView.Builder guideBuilder;

    private LayoutInflater layoutInflater;
    private int mresourceID;

    /**
     * Query string of the most recent connect request, rebuilt on each makeConnectionAuth call.
     */
    String authQuery;

    /**
     * No list is passed to super, so the adapter starts empty and rows come from ArrayAdapter's
     * add methods; the layout resource must contain every view ID that getView looks up.
     */
    @SuppressLint("WrongConstant")
    public VisitorListAdapter(Activity context, int resourceId) {
        super(context, resourceId);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
        this.mresourceID = resourceId;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SpeakerAndVisitorModel visitor = getItem(position);
        final User user = AppController.getInstance().getUser_2();

        // A fresh row is inflated on every call and convertView is ignored, so views hidden or
        // tinted for one attendee never carry over to another; the cost is one inflation per row
        // shown.
        convertView = layoutInflater.inflate(mresourceID, parent, false);
        holder = new Holder();
        holder.nameText = (TextView) convertView.findViewById(R.id.name);
        holder.profilePic = (ImageView) convertView.findViewById(R.id.profile_pic);
        holder.companyText = (TextView) convertView.findViewById(R.id.company);
        holder.designationText = (TextView) convertView.findViewById(R.id.designation);
        holder.connectButton = (ImageView) convertView.findViewById(R.id.connect_btn);

        // Only the first row's coach-mark view is kept, giving the guide one fixed target.
        if (position == 0) {
            coachMarksView = (RelativeLayout) convertView.findViewById(R.id.coachMarks);
        }
        holder.visitorProfileLayout = (LinearLayout) convertView.findViewById(R.id.visitor_profile);
        holder.largeProfilePic = (ImageView) convertView.findViewById(R.id.profile_pic_large);
        holder.checkInStatusIcon = (ImageView) convertView.findViewById(R.id.checkinStatus);
        convertView.setTag(holder);
        // A blank name falls back to the label "Individual" rather than leaving the line empty.
        if (StringChecker.isNotBlank(visitor.getName())) {
            holder.nameText.setText(visitor.getName());
        } else {
            holder.nameText.setText("Individual");
        }

        // A blank title hides the line instead of showing an empty text.
        if (StringChecker.isNotBlank(visitor.getTitle())) {
            holder.companyText.setText(visitor.getTitle());
        } else {
            holder.companyText.setVisibility(View.GONE);
        }

        // City and country are joined with a comma, e.g. "Lyon" and "France" give "Lyon, France";
        // either one alone is shown by itself, and when both are blank the line is hidden.
        if (StringChecker.isNotBlank(visitor.getCity()) && StringChecker.isNotBlank(visitor.getCountry())) {
            holder.designationText.setText(visitor.getCity() + ", " + visitor.getCountry());
        } else if (StringChecker.isNotBlank(visitor.getCity())) {
            holder.designationText.setText(visitor.getCity());
        } else if (StringChecker.isNotBlank(visitor.getCountry())) {
            holder.designationText.setText(visitor.getCountry());
        } else {
            holder.designationText.setVisibility(View.GONE);
        }

        // With no URL the layout's own picture stays; with one, Picasso crops the image to a
        // circle, and a failed load swaps in profile_demo.
        if (StringChecker.isNotBlank(visitor.getImg_url())) {
            System.out.println("Profile pic"+visitor.getImg_url());
            final ImageView profilePic = holder.profilePic;
            Picasso.with(getContext())
                    .load(visitor.getImg_url())
                    .transform(new CropCircleTransformation())
                    .into(holder.profilePic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            System.out.println("It is in on failed"+visitor.getImg_url());
                            // This row's picture, not the shared holder field's, which may by now
                            // belong to a later row.
                            profilePic.setImageResource(R.drawable.profile_demo);
                        }
                    });
        }
        // Check-in "1" with at-location "1" gives a green marker, check-in "1" with at-location
        // "0" the tentimes colour, and any other pair hides it; a blank check-in status leaves the
        // marker as the layout defines it.
        if(StringChecker.isNotBlank(visitor.getCheckInStatus())) {
            if ((visitor.getCheckInStatus().equals("1")) && (visitor.getAtLocationStatus().equals("1"))) {
                holder.checkInStatusIcon.setVisibility(View.VISIBLE);
                holder.checkInStatusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.green));
            } else if ((visitor.getCheckInStatus().equals("1")) && (visitor.getAtLocationStatus().equals("0"))) {
                holder.checkInStatusIcon.setVisibility(View.VISIBLE);
                holder.checkInStatusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.tentimes));
            } else {
                holder.checkInStatusIcon.setVisibility(View.GONE);
            }
        }

        if(visitor.getEventName()!=null){
            System.out.println("User id and visitor id"+user.getUserID()+visitor.getUserID()+visitor.getConnectStatus());
        }
        // The button is hidden on the viewer's own row. Otherwise its icon follows the status:
        // pending shows the pending icon; friend, confirmed and approval show the message icon;
        // Self hides it; any other value, or none, shows connect.
        if (user.getUserID() != visitor.getUserID() && !user.getUserID().equals(visitor.getUserID())) {
                if (visitor.getConnectStatus() != null) {
                    switch (visitor.getConnectStatus()) {
                        case "pending":
                            holder.connectButton.setImageResource(R.drawable.pending);
                            break;
                        case "friend":
                            System.out.println("id is "+visitor.getUserID()+user.getUserID());
                            if (visitor.getUserID().equals(user.getUserID())) {
                                holder.connectButton.setVisibility(View.GONE);
                            } else {
                                holder.connectButton.setImageResource(R.drawable.message);
                            }
                            break;
                        case "confirmed":
                            if (visitor.getUserID().equals(user.getUserID())) {
                                holder.connectButton.setVisibility(View.GONE);
                            } else {
                                holder.connectButton.setImageResource(R.drawable.message);
                            }

                            break;
                        case "approval":
                            if (visitor.getUserID().equals(user.getUserID())) {
                                holder.connectButton.setVisibility(View.GONE);
                            } else {
                                holder.connectButton.setImageResource(R.drawable.message);
                            }
                            break;
                        case "Self":
                            holder.connectButton.setVisibility(View.GONE);
                            break;
                        default:
                            holder.connectButton.setImageResource(R.drawable.connect);
                            break;
                    }

                } else {
                    holder.connectButton.setImageResource(R.drawable.connect);
                }

        } else {
            holder.connectButton.setVisibility(View.GONE);
        }
        // The row body and the picture start the same card screen with the attendee, a source tag
        // and the row position; the result comes back to the activity's onActivityResult under
        // request code 5552.
        holder.visitorProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoIntent = new Intent(getContext(), VBCard.class);
                infoIntent.putExtra("listData", visitor);
                System.out.println("info of model is " + visitor + "position" + position);
                infoIntent.putExtra("activity", "visitor_list");
                infoIntent.putExtra("position", position);
                activity.startActivityForResult(infoIntent, 5552);
            }
        });

        holder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent infoIntent = new Intent(getContext(), VBCard.class);
                infoIntent.putExtra("listData", visitor);
                System.out.println("company is " + visitor.getCompany()+visitor.getConnectStatus()+visitor.getTitle());
                infoIntent.putExtra("activity", "visitor_list");
                infoIntent.putExtra("position", position);
                activity.startActivityForResult(infoIntent, 5552);
            }
        });

        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without connectivity nothing is sent and a toast asks the user to enable the
                // internet.
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    // a missing connect status is treated like "not connected yet"
                    String connectStatus = visitor.getConnectStatus();
                    // The three connected statuses open chat directly, passing a Connection_Model
                    // copied from the attendee with its note flag off.
                    if ("friend".equals(connectStatus) || ("confirmed".equals(connectStatus)) || ("approval".equals(connectStatus))) {
                        Connection_Model connectionModel = new Connection_Model();
                        connectionModel.setTitle(visitor.getTitle());
                        connectionModel.setConnectionId(visitor.getConnectionId());
                        connectionModel.setImg_url(visitor.getImg_url());
                        connectionModel.setName(visitor.getName());
                        connectionModel.setNote(false);

                        Intent intentConnectionModel = new Intent(getContext(), ChatActivity.class);
                        intentConnectionModel.putExtra("Connection_Pending_model", connectionModel);
                        getContext().startActivity(intentConnectionModel);
                    } else if (connectStatus != null && connectStatus.equals(Connect.PENDING.getStatus())) {
                        Toast.makeText(getContext(), "Request Pending", Toast.LENGTH_SHORT).show();
                    } else {
                        // notifyDataSetChanged runs before the server answers, so the icon changes
                        // only when the success handler sets "pending" and notifies again.
                        makeConnectionAuth(visitor);
                        notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getContext(), "Please enable your Internet connection to connect", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Posts a connect request from the logged-in user to the given attendee and keeps a progress
     * dialog open while it runs. On success the attendee is marked pending; a profile or limit
     * error shows a dialog.
     */
    private void makeConnectionAuth(final SpeakerAndVisitorModel visitor) {

        final User user = AppController.getInstance().getUser_2();
        String without_question = AppController.getInstance().withoutQuestion("abc");
        // The query carries the viewer ID, receiver ID, event ID and action, followed by the
        // suffix from withoutQuestion, and is appended to the auth endpoint.
        authQuery = "?Screen=Visitor_List&User=" + user.getUserID() + "&ReceiverID=" + visitor.getUserID() + "&EventId=" + visitor.getEventID()+"&action=connection" + without_question;
        String url = "https://api.eventapp.example/index.php/v2/auth/" + authQuery;
        AppController.getInstance().getPackageVersion("abc");
        // The greeting sent with the request is built from the attendee's name and event name.
        String postdataMessage = "Hi " + visitor.getName() +", As both of us are attending "+ visitor.getEventName()+", I would like to meet you during this event.";
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage("Please wait");
        progress.show();
        String api_user = (activity.getString(R.string.api_user));
        String api_appId = (activity.getString(R.string.app_id));
        // The source value is the api_user string directly followed by the app_id string, with no
        // separator.
        api_user = api_user+api_appId;

        Map<String, String> params = new HashMap<>();
        // The user value joins the prefix, ID and encode key with underscores, e.g. ID 42 and key
        // k give "encode_42_k".
        params.put("user", "encode_"+ user.getUserID()+"_"+user.getEncodeKey());
        params.put("key", activity.getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_TOKEN");
        params.put("action", "connect");
        params.put("source", api_user);
        params.put("receiver", visitor.getUserID());
        params.put("attendFlag", "1");
        params.put("euser", "1");
        params.put("event_id", visitor.getEventID());
        params.put("connectStatus", "0");
        params.put("message", postdataMessage);

        System.out.println("It is on post data" + url + authQuery);
        CustomRequest request = new CustomRequest(Request.Method.POST, url,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppLog.d("in on responce ==>" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            System.out.println("Status" + status+response);
                            // Status "1" means the request was accepted: close the dialog, set the
                            // local status to pending so the row shows the pending icon, confirm
                            // with a toast and redraw.
                            if (status.equals("1")) {
                                progress.dismiss();
                                visitor.setConnectStatus("pending");
                                Toast.makeText(getContext(), "Your request has been sent successfully to " + visitor.getName(), Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else if (status.equals("0")) {
                                progress.dismiss();

                                try {
                                    JSONObject error = response.getJSONObject("error");
                                    JSONArray invalidData = error.getJSONArray("invalidData");
                                    // Only the last entry of invalidData is kept in errorWhat and
                                    // errorWhy; an empty one leaves both empty.
                                    errorWhat = errorWhy = "";
                                    for (int i = 0; i < invalidData.length(); i++) {
                                        JSONObject invalidEntry = invalidData.getJSONObject(i);
                                        errorWhat = invalidEntry.getString("what");
                                        errorWhy = invalidEntry.getString("why");
                                    }
                                    if(errorWhat.equals("city") || errorWhat.equals("country")){
                                        new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle)
                                                .setTitle("Please complete your profile!!")
                                                .setMessage("To make connection's you need to complete your profile")
                                                .setPositiveButton("Complete", new AlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commit();
                                                    }
                                                })
                                                .setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }else if(errorWhat.equals("exceed-limit")){
                                        new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle)
                                                .setTitle("Limit exceed!!")
                                                .setMessage("You have exhausted your daily limit")
                                                .show();
                                    }

                                } catch (JSONException e) {
                                    // Reached when the error block, invalidData, or a what or why
                                    // field is missing. The progress dialog is already closed, so
                                    // only the stack trace is printed.
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only closes the dialog and prints the error;
                        // the status is unchanged, so the user can tap connect again.
                        progress.dismiss();
                        System.out.println("error---------"+error);
                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                            return headers;
                    }
                };

      // The tag lets the app's request queue cancel these connect requests as a group.
      AppController.getInstance().addToRequestQueue(request, "visitor_connect");
    }


    /**
     * Returns null until getView has built the row at position 0.
     */
    public RelativeLayout getCoachMarksView() {
        return coachMarksView;
    }

    /**
     * Loads the saved coach-mark flags and shows a guide only for the "visitorTab" entry whose
     * flag is set. The flag is then cleared, and the whole list is saved whenever that entry is
     * found, so the guide appears once. The context must be a MainActivity for the tab-name casts,
     * and coachMarksView must already be set.
     */
    public void showCoachMarks() {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenData = coachMarksSaveddData.getCoachMarkScreenData(getContext());

        for(int j = 0;j< coachMarkScreenData.size();j++){
            System.out.println("it is show coach marks visitor"+coachMarkScreenData.get(j).getScreenName());
            if(coachMarkScreenData.get(j).getScreenName().equals("visitorTab")) {
                if (coachMarkScreenData.get(j).isShowCoachMark()) {
                    guideBuilder = new GuideView.Builder(activity)
                            .setTitle("Connect/chat with" + ((MainActivity) getContext()).visitorTabName)
                            .setTargetView(coachMarksView)
                            .setGravity(GuideView.Gravity.center)
                            .setDismissType(GuideView.DismissType.outside)
                            .setContentText("Tap to send connection and chat \n with other "+((MainActivity) getContext()).visitorTabName.toLowerCase())
                            .setGuideListener(new GuideView.GuideListener() {
                                @Override
                                public void onDismiss(View view) {
                                    // Dismissing on the coach-mark target ends the guide. Any
                                    // other dismissal builds and shows a new guide from the stored
                                    // builder, so the guide keeps returning until the target is
                                    // tapped.
                                    if (view.getId() == coachMarksView.getId()) {
                                    } else {
                                        guideView = guideBuilder.build();
                                        guideBuilder.setGravity(GuideView.Gravity.center);
                                        guideView.show();
                                    }
                                }
                            });
                    guideView = guideBuilder.build();
                    guideView.show();
                    // Cleared in memory here and persisted by the save below, so later calls skip
                    // this guide.
                    coachMarkScreenData.get(j).setShowCoachMark(false);
                }
                coachMarksSaveddData.saveCoachMarkData(coachMarkScreenData,getContext());
            }
        }
    }

    /**
     * References to one row's views, attached to that row as its tag.
     */
    static class Holder {
        TextView nameText;
        TextView companyText;
        TextView designationText;
        ImageView connectButton;
        ImageView profilePic;
        ImageView largeProfilePic;
        ImageView checkInStatusIcon;
        LinearLayout visitorProfileLayout;
    }

}
