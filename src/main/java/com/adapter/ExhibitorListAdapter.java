/*
 * Binds exhibitor rows from a list shared with the hosting screen and posts bookmark changes for
 * the tapped row. getView reuses rows through Holder, fills logo, name, location and booth, and
 * picks the toggle icon from exhibitor status "1". A tap checks connectivity, then bookmarks at
 * once or confirms before unbookmarking. makeConnectionAuth posts the change; on status "1" it
 * updates the model, may drop the row, and redraws. A refusal with status "0" goes to showError.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.ExhibitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exhibitor rows (logo, name, city/country, booth) with a bookmark toggle, as in Exhibitors' own
 * list. In the bookmark lists ("MyBookmark", "ExhibitorFavourite") an unbookmarked row is removed;
 * in "ProductList" it stays with its icon switched.
 */
public class ExhibitorListAdapter extends ArrayAdapter<ExhibitorModel> {

    private LayoutInflater layoutInflater;
    private int mresourceID;
    /**
     * Caller tag; only "ProductList" keeps a row after it is unbookmarked.
     */
    private String from;

    public ExhibitorListAdapter(Context context, int resource, List<ExhibitorModel> objects, String from) {
        // The list is shared with the screen, which clears and fills it before notifyDataSetChanged.
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);
        mresourceID = resource;
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(mresourceID, parent, false);
            holder = new Holder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.logoView = (ImageView) convertView.findViewById(R.id.exhibitor_logo);
            holder.boothView = (TextView) convertView.findViewById(R.id.boothnmbr);
            holder.connectButton = (ImageView) convertView.findViewById(R.id.connect_btn);
            // Meeting invites belong to the Exhibitors screen only.
            convertView.findViewById(R.id.exhibitor_invite).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ExhibitorModel exhibitor = getItem(position);

        // Blank logos hide the view; a logo is loaded whenever one is set, so reuse never shows a
        // stale logo beside a blank one.
        if (StringChecker.isNotBlank(exhibitor.getLogo())) {
            holder.logoView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(exhibitor.getLogo()).into(holder.logoView);
        } else {
            holder.logoView.setVisibility(View.GONE);
        }
        holder.titleView.setText(exhibitor.getName());

        // Visibility is reset first because a reused row may have been hidden. Location falls back
        // from "City, Country" to country, then city, and is hidden with neither set.
        holder.contentView.setVisibility(View.VISIBLE);
        if (StringChecker.isNotBlank(exhibitor.getCity()) && StringChecker.isNotBlank(exhibitor.getCountry())) {
            holder.contentView.setText(exhibitor.getCity() + ", " + exhibitor.getCountry());
        } else if (StringChecker.isNotBlank(exhibitor.getCountry())) {
            holder.contentView.setText(exhibitor.getCountry());
        } else if (StringChecker.isNotBlank(exhibitor.getCity())) {
            holder.contentView.setText(exhibitor.getCity());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // A null booth number still shows the bare "Booth#" label.
        holder.boothView.setText(exhibitor.getBoothNmbr() != null ? "Booth# " + exhibitor.getBoothNmbr() : "Booth#");
        // Icon and click both read exhibitor_status at bind time, so the redraw after a change
        // picks up the new state.
        holder.connectButton.setImageResource("1".equals(exhibitor.getExhibitor_status()) ? R.drawable.bookmarked : R.drawable.unbookmark);
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                    Toast.makeText(getContext(), "Please enable your Internet connection to connect", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(exhibitor.getExhibitor_status())) {
                    showDialogforUnbookmark(exhibitor);
                } else {
                    makeConnectionAuth(exhibitor, "bookmark");
                }
            }
        });
        return convertView;
    }

    private void showDialogforUnbookmark(final ExhibitorModel exhibitor) {
        // The confirmation cannot be dismissed by an outside tap; cancel only closes it.
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Do you want to unfollow " + exhibitor.getName() + "?").setCancelable(false).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                makeConnectionAuth(exhibitor, "unbookmark");
            }
        }).show();
    }

    /** Same bookmark call as Exhibitors' list: status 1 bookmarks, 0 unbookmarks. */
    private void makeConnectionAuth(final ExhibitorModel exhibitor, final String bookmarkAction) {
        User user = AppController.getInstance().getUser_2();
        // The same action string goes into both the query and the form body.
        String action = "exhibitorconnect";
        // ReceiverID uses the exhibitor's ExbId, while the event comes from the signed-in user.
        String query = "?Screen=Exhibitor_list&User=" + user.getUserID() + "&ReceiverID=" + exhibitor.getExbId() + "&EventId=" + user.getEvent_id() + "&action=" + action + AppController.getInstance().withoutQuestion("abc");
        String url = "https://api.eventportal.example/index.php/v2/auth/" + query;
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        // This progress dialog stays cancelable by back press; the request carries on regardless.
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("source", getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id));
        params.put("euser", "1");
        params.put("exhibitor", exhibitor.getExbId());
        params.put("action", action);
        // Any action other than "bookmark" sends 0, which unbookmarks.
        params.put("status", bookmarkAction.equals("bookmark") ? "1" : "0");

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                String status = response.optString("status");
                // Local state changes only after the server confirms with "1". Any other status
                // leaves the row as it was.
                if (status.equals("1")) {
                    if (bookmarkAction.equals("bookmark")) {
                        exhibitor.setExhibitor_status("1");
                        Toast.makeText(getContext(), "Successfully bookmarked", Toast.LENGTH_SHORT).show();
                    } else {
                        exhibitor.setExhibitor_status("0");
                        Toast.makeText(getContext(), "Successfully unbookmarked", Toast.LENGTH_SHORT).show();
                        // Outside ProductList an unbookmarked row leaves the shared list.
                        // notifyDataSetChanged below also redraws the icon in the bookmark case.
                        if (!"ProductList".equals(from)) {
                            remove(exhibitor);
                        }
                    }
                    notifyDataSetChanged();
                } else if (status.equals("0")) {
                    showError(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog; the row keeps its old state and no message
                // is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(customRequest);
    }

    /** The last error.invalidData entry decides: an incomplete profile or the daily limit. */
    private void showError(JSONObject response) {
        // The opt lookups make a missing error block or an empty list return quietly, with no
        // dialog.
        JSONObject error = response.optJSONObject("error");
        JSONArray invalidData = error != null ? error.optJSONArray("invalidData") : null;
        if (invalidData == null || invalidData.length() == 0) {
            return;
        }
        // Only the last entry counts, e.g. entries [city, exceed-limit] show the limit dialog. Any
        // other value shows nothing.
        String what = invalidData.optJSONObject(invalidData.length() - 1).optString("what");
        if (what.equals("city") || what.equals("country")) {
            new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Please complete your profile!!").setMessage("To make connection's you need to complete your profile").setPositiveButton("OK", null).show();
        } else if (what.equals("exceed-limit")) {
            new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("Limit exceed!!").setMessage("You have exhausted your daily limit").show();
        }
    }

    static class Holder {
        TextView titleView;
        TextView contentView;
        TextView boothView;
        ImageView logoView;
        ImageView connectButton;
    }
}
