/*
 * Shows speakers or visitors as list rows, lets the user follow or unfollow each one, and can show
 * a one-time guide over the follow button. getView fills a fresh row from a
 * SpeakerAndVisitorModel, loads the photo with fallback retries, and wires the button. An entry
 * with status "1" goes through a confirm dialog and then to connectWithSpeaker with "unfollow";
 * any other non-blank status goes straight there with "follow". On success connectWithSpeaker
 * updates the model's status or, in the favourites listing, removes the item. showCoachMarks
 * points at a view captured from row 0, so getView must have built position 0 before it is called.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.Fragment.CompleteProfile;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.CoachMarkScreenData;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CircleTransform;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class SpeakerListAdapter extends ArrayAdapter<SpeakerAndVisitorModel> {
    private int mresourceID;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Coach-mark target view, captured only while building the row for position 0; it is null
     * until then.
     */
    private RelativeLayout favCoachMark;
    /**
     * Compared with "myFavourite" after a successful unfollow to decide whether the item is
     * removed or only marked as not followed.
     */
    private String listing;
    GuideView.Builder coachMarkBuilder;
    GuideView coachMarkView;
    /**
     * Filled from the server's invalidData array; when several entries arrive, the last one wins.
     */
    String invalidField, invalidReason;
    /**
     * When true, every row hides its connect button.
     */
    private boolean AgendaList;

    public SpeakerListAdapter(Context context, int resourceID, boolean agendaList, String listing) {
        super(context, resourceID);
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AgendaList = agendaList;
        this.listing = listing;
        mresourceID = resourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final SpeakerAndVisitorModel speakerAndVisitorModel = getItem(position);
        // Every call inflates a new row and ignores convertView, so the Holder is built fresh each
        // time.
        convertView = layoutInflater.inflate(mresourceID, parent, false);
        holder = new Holder();
        holder.nameView = (TextView) convertView.findViewById(R.id.title);
        holder.profilePicView = (ImageView) convertView.findViewById(R.id.profile_pic);
        holder.locationView = (TextView) convertView.findViewById(R.id.location);
        holder.designationView = (TextView) convertView.findViewById(R.id.content);
        holder.connectButton = (ImageView) convertView.findViewById(R.id.connect_btn);
        // Each time position 0 is rebuilt, this reference is replaced with the new row's view.
        if (position == 0)
            favCoachMark = (RelativeLayout) convertView.findViewById(R.id.coack_marks_fav);

        convertView.setTag(holder);

        // A blank name leaves the layout's default text in place.
        if (StringChecker.isNotBlank(speakerAndVisitorModel.getName()))
            holder.nameView.setText(speakerAndVisitorModel.getName());

        // With both city and country set the location reads like "Lyon, France". With only one
        // set, that value is shown alone. With neither, the view is left untouched.
        if (StringChecker.isNotBlank(speakerAndVisitorModel.getCity()) && StringChecker.isNotBlank(speakerAndVisitorModel.getCountry())) {
            holder.locationView.setText(speakerAndVisitorModel.getCity() + ", " + speakerAndVisitorModel.getCountry());
        } else if (StringChecker.isNotBlank(speakerAndVisitorModel.getCity()))
            holder.locationView.setText(speakerAndVisitorModel.getCity());
        else if (StringChecker.isNotBlank(speakerAndVisitorModel.getCountry()))
            holder.locationView.setText(speakerAndVisitorModel.getCountry());

        // A blank designation is shown as "Individual".
        if (StringChecker.isNotBlank(speakerAndVisitorModel.getDesignation())) {
            holder.designationView.setText(speakerAndVisitorModel.getDesignation());
        } else
            holder.designationView.setText("Individual");

        if (AgendaList) {
            holder.connectButton.setVisibility(View.GONE);
        }

        // The photo loads at 80x80 first. If that fails, the URL is rewritten to https and loaded
        // without resizing. If that also fails, the original URL is loaded at 120x120 with
        // profile_demo as the error image. A blank URL triggers no load at all.
        if (StringChecker.isNotBlank(speakerAndVisitorModel.getImg_url())) {


            // On failure retry over https, then at a larger size with a placeholder on error
            Picasso.with(getContext()).load(speakerAndVisitorModel.getImg_url()).transform(new CircleTransform()).resize(80, 80).into(holder.profilePicView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    String retryUrl = speakerAndVisitorModel.getImg_url();
                    // An https URL also contains "http", but the replace leaves it unchanged, so
                    // the retry loads the same address.
                    if (retryUrl.contains("http")) {
                        retryUrl = retryUrl.replace("http://", "https://");
                        retryUrl = retryUrl.trim();

                    }
                    Picasso.with(getContext()).load(retryUrl).transform(new CircleTransform()).into(holder.profilePicView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(getContext()).load(speakerAndVisitorModel.getImg_url()).transform(new CircleTransform()).resize(120, 120).error(R.drawable.profile_demo).into(holder.profilePicView);

                        }
                    });
                }

            });
        }
        // Status "1" shows the bookmarked icon and any other non-blank value shows the
        // unbookmarked one; a blank status keeps the layout's icon.
        if(StringChecker.isNotBlank(speakerAndVisitorModel.getConnectStatus())) {
            if (speakerAndVisitorModel.getConnectStatus().equals("1"))
                holder.connectButton.setImageResource(R.drawable.bookmarked);
            else
                holder.connectButton.setImageResource(R.drawable.unbookmark);
        }

        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the user only gets a toast. With a blank connect status the tap
                // does nothing.
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (StringChecker.isNotBlank(speakerAndVisitorModel.getConnectStatus())) {
                        if (speakerAndVisitorModel.getConnectStatus().equals("1")) {
                            showDialogUnfollow(speakerAndVisitorModel, "unfollow");
                        } else {
                            connectWithSpeaker(speakerAndVisitorModel, "follow");
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Sends a follow or an unfollow for one speaker. The query carries the user id, the receiver
     * id, the event id and, at the end, the auth parameter. The two actions differ in the body
     * only by status "2", which unfollow adds. The progress dialog here is left cancelable.
     */
    private void connectWithSpeaker(final SpeakerAndVisitorModel speakerModel, final String action) {
        String url;
        User user = AppController.getInstance().getUser_2();
        String auth_param = AppController.getInstance().withoutQuestion("abc");
        String connect_request_url = "?Screen=Exhibitor_list&User=" + user.getUserID() + "&ReceiverID=" + speakerModel.getUserID() + "&EventId=" + user.getEvent_id() + "&action=speakerconnect" + auth_param;
        url = "https://api.eventhub.example/index.php/v2/auth/" + connect_request_url;
        AppController.getInstance().getPackageVersion("abc");
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        String source = getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("action", "speaker");
        params.put("source", source);
        params.put("euser", "1");
        params.put("speaker_id", speakerModel.getUserID());
        // Follow sends no status field at all.
        if (action.equals("unfollow")) {
            params.put("status", "2");
        }
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);
                if (response != null) {
                    String status = response.optString("status");
                    // On success a follow sets the model's status to "1". An unfollow either
                    // removes the model in the favourites listing or sets it to "0", and the
                    // redraw then swaps the icon.
                    if (status.equals("1")) {
                        progressDialog.dismiss();
                        if (action.equals("follow")) {
                            speakerModel.setConnectStatus("1");
                            Toast.makeText(getContext(), "You are following " + speakerModel.getName(), Toast.LENGTH_SHORT).show();
                        } else if (action.equals("unfollow")) {
                            if (listing.equals("myFavourite"))
                                remove(speakerModel);
                            else
                                speakerModel.setConnectStatus("0");
                        }
                        notifyDataSetChanged();
                    } else if (status.equals("0")) {
                        progressDialog.dismiss();
                        try {
                            // A missing "error" object or "invalidData" array throws
                            // JSONException, which is caught below, so no dialog is shown in that
                            // case.
                            JSONObject errorObject = response.getJSONObject("error");
                            JSONArray invalidArray = errorObject.getJSONArray("invalidData");
                            for (int i = 0; i < invalidArray.length(); i++) {
                                JSONObject invalidObject = invalidArray.getJSONObject(i);
                                invalidField = invalidObject.getString("what");
                                invalidReason = invalidObject.getString("why");
                            }
                            if (invalidField.equals("city") || invalidField.equals("country")) {
                                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Please complete your profile!!").setMessage("To make connection's you need to complete your profile").setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commit();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).show();
                            } else if (invalidField.equals("exceed-limit")) {
                                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Limit exceed!!").setMessage("You have exhausted your daily limit").show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        // Unlike the request adapter's calls, this request is queued without a tag.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks for confirmation before unfollowing. Confirm calls connectWithSpeaker with "unfollow",
     * and cancel closes the dialog without sending anything.
     */
    private void showDialogUnfollow(final SpeakerAndVisitorModel speakerAndVisitorModel, final String action) {

        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Do you want to unfollow " + speakerAndVisitorModel.getName() + "?").setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectWithSpeaker(speakerAndVisitorModel, "unfollow");
            }
        }).show();
    }


    /**
     * Child views of one row, filled on every getView call.
     */
    static class Holder {
        TextView nameView;
        TextView locationView;
        TextView designationView;
        ImageView connectButton;
        ImageView profilePicView;

    }

    /**
     * Reads the saved coach-mark list and looks for entries named "speakerTab". For a matching
     * entry still flagged to show, it builds a GuideView on favCoachMark using MainActivity's
     * speakerTabName and then clears the flag. The list is saved back for every matching entry,
     * whether or not a guide was shown. The context must be a MainActivity, because it is cast to
     * read speakerTabName.
     */
    public void showCoachMarks() {
        CoachMarksSaveddData coachMarksData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenData = coachMarksData.getCoachMarkScreenData(getContext());
        for (int i = 0; i < coachMarkScreenData.size(); i++) {
            if (coachMarkScreenData.get(i).getScreenName().equals("speakerTab")) {
                if (coachMarkScreenData.get(i).isShowCoachMark()) {
                    coachMarkBuilder = new GuideView.Builder(context).setTitle("Follow " + ((MainActivity) context).speakerTabName).setTargetView(favCoachMark).setGravity(GuideView.Gravity.center).setDismissType(GuideView.DismissType.outside).setContentText("Tap here to follow/unfollow " + (((MainActivity) getContext()).speakerTabName).toLowerCase()).setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            // A dismissal reported for the target view ends the guide; any other
                            // view rebuilds the guide and shows it again.
                            if (view.getId() == favCoachMark.getId()) {
                            } else {
                                coachMarkView = coachMarkBuilder.build();
                                coachMarkBuilder.setGravity(GuideView.Gravity.center);
                                coachMarkView.show();
                            }
                        }
                    });
                    coachMarkView = coachMarkBuilder.build();
                    coachMarkView.show();
                    // Clearing the flag and saving the list below stops the guide from appearing
                    // again on later calls.
                    coachMarkScreenData.get(i).setShowCoachMark(false);
                }
                coachMarksData.saveCoachMarkData(coachMarkScreenData, getContext());
            }
        }
    }

}
