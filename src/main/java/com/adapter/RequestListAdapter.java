/*
 * Shows pending connection requests as list rows and lets the user accept or reject each one over
 * the network. getView binds a Connection_Model to a row whose child views are cached in a Holder,
 * and wires the row's two buttons to confirmRequest and rejectRequest. Each of those builds a POST
 * from the signed-in user held by AppController, shows a progress dialog, and queues the request.
 * When the response status is "1" the item is removed from the adapter and the list redraws; any
 * other reply shows a toast, and a network error only closes the dialog.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.Connection_Model;
import com.model.User;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.CircleTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The constructor passes no list to ArrayAdapter, so the adapter starts empty and is filled
 * through ArrayAdapter's own add methods.
 */
public class RequestListAdapter extends ArrayAdapter<Connection_Model> {

    /**
     * Layout inflated for each new row; it must contain every id that getView looks up.
     */
    private int mresourceID;
    private Context context;
    private LayoutInflater layoutInflater;
    private User user;

    public RequestListAdapter(Context context, int resourceID) {
        super(context, resourceID);
        this.context = context;
        // The inflater is fetched once here and reused for every row that getView creates.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mresourceID = resourceID;
        this.context = context;
    }


    /**
     * A view from the recycler keeps its Holder in its tag, so findViewById runs only for newly
     * inflated rows. Listeners are attached again on every call so that a reused row acts on the
     * item it now shows, not the one it showed before.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {


        final Holder holder;
        final Connection_Model connectionModel = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(mresourceID, parent, false);
            holder = new Holder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.profilePic = (ImageView) convertView.findViewById(R.id.profile_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.confirmView = (ImageView) convertView.findViewById(R.id.confirm);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
            holder.confirmButton = (ImageView) convertView.findViewById(R.id.confirm);
            holder.cancelButton = (ImageView) convertView.findViewById(R.id.cancel);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.nameView.setText(connectionModel.getName());
        if (connectionModel.getMessage() != null) {
            holder.titleView.setText(connectionModel.getTitle());

        }


        // The image URL must be non-null, because contains is called on it before it is loaded.
        String url = connectionModel.getImg_url();

        // Facebook profile pictures are loaded over https
        if (url.contains("graph.facebook.com")) {
            url = url.replace("http://", "https://");
            url = url.trim();
        }

        // "?type=large" is appended to every URL, whether or not it was rewritten above. For
        // example, a URL ending in "/picture" is loaded as "/picture?type=large". The circle
        // transform crops the result, and profile_demo is shown if the load fails.
        Picasso.with(context).load(url + "?type=large").error(R.drawable.profile_demo).transform(new CircleTransform()).into(holder.profilePic);


        // The listener captures this call's connectionModel, so each tap acts on the item bound at
        // that moment.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRequest(connectionModel);

            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectRequest(connectionModel);
            }
        });
        return convertView;
    }

    /**
     * Accepts a request. The query string carries the sender id, the auth parameter from
     * AppController, the connection id and action=accept. The body carries the signed user token,
     * keys and status "1". A successful reply removes the row and shows a toast. Every outcome,
     * whether success, failure status, null reply or network error, dismisses the dialog.
     */
    private void confirmRequest(final Connection_Model connectionModel) {
        String url;
        final ProgressDialog progressDialog;
        // getUser_2 must return a user, because its id and encode key are read below without a
        // null check.
        User user = AppController.getInstance().getUser_2();
        String auth_param = AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().getPackageVersion("abc");
        // The auth parameter goes between SenderId and ConnectionID here, while rejectRequest
        // appends it at the end of the query.
        String url_request_confirmed = "?Screen=Request_List&SenderId=" + user.getUserID() + auth_param + "&ConnectionID=" + connectionModel.getConnectionId() + "&action=accept";
        url = "https://api.eventhub.example/index.php/v2/auth/" + url_request_confirmed;

        String source = getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id);
        Map<String, String> params = new HashMap<String, String>();
        // Token format is "encode_" + id + "_" + key, so id 42 with key k9 gives "encode_42_k9".
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("action", "connect_response");
        params.put("source", source);
        // Accept and reject send the same action, "connect_response"; this status value ("1" here,
        // "-1" in rejectRequest) is what tells them apart.
        params.put("status", "1");
        params.put("euser", "1");
        params.put("connection_id", connectionModel.getConnectionId());

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        // Because the dialog is not cancelable, it stays up until one of the callbacks below
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);
                if (response != null) {
                    // optString returns an empty string when "status" is missing, so the equals
                    // check cannot throw and a missing status counts as failure.
                    String status = response.optString("status");
                    if (status.equals("1")) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "You are now connected with " + connectionModel.getName(), Toast.LENGTH_SHORT).show();
                        // The captured model is removed by ArrayAdapter's remove, and the redraw
                        // then drops its row from the list.
                        remove(connectionModel);
                        notifyDataSetChanged();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Problem while connecting with" + connectionModel.getName(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Problem while connecting with" + connectionModel.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            // Each request overrides getHeaders to send the User-Agent string that AppController
            // builds.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "confirmed_request");
    }

    /**
     * Rejects a request. It uses the same flow as confirmRequest, but the Screen name differs,
     * action is "rejected", the auth parameter is appended after the other query fields, and
     * status is "-1". On success the row is removed without a toast.
     */
    private void rejectRequest(final Connection_Model connectionModel) {

        String url;
        final ProgressDialog progressDialog;
        User user = AppController.getInstance().getUser_2();
        String auth_param = AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().getPackageVersion("abc");
        String url_request_rejected = "?Screen=Request_connection&SenderId=" + user.getUserID() + "&ConnectionID=" + connectionModel.getConnectionId() + "&action=rejected";
        url = "https://api.eventhub.example/index.php/v2/auth/" + url_request_rejected + auth_param;

        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        // This uses the context field, while the neighbouring lines use getContext(). Both refer
        // to the Context passed to the constructor.
        params.put("key", context.getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("action", "connect_response");
        params.put("source", getContext().getString(R.string.api_user) + getContext().getString(R.string.app_id));
        params.put("euser", "1");
        params.put("status", "-1");
        params.put("connection_id", connectionModel.getConnectionId());

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);
                if (response != null) {
                    String status = response.optString("status");
                    // Only a status of exactly "1" counts as success. Any other value, including
                    // an empty one, leaves the row in place and shows a toast.
                    if (status.equals("1")) {
                        progressDialog.dismiss();
                        remove(connectionModel);
                        notifyDataSetChanged();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Problem while connecting with" + connectionModel.getName(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Problem while connecting with" + connectionModel.getName(), Toast.LENGTH_SHORT).show();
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
        AppController.getInstance().addToRequestQueue(request, "request_rejected");
    }

    /**
     * Child views of one row, looked up once when the row is inflated and stored in the row's tag
     * for later calls to getView.
     */
    static class Holder {
        TextView nameView;
        ImageView profilePic;
        TextView titleView;
        ImageView confirmView;
        LinearLayout linearLayout;
        ImageView confirmButton;
        ImageView cancelButton;

    }
}
