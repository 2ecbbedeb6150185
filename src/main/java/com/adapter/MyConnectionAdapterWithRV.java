/*
 * Shows connection entries in a RecyclerView. Each row has a name, a message, a message count, a
 * date and a round profile picture, plus extra controls chosen by the listing mode passed to the
 * constructor. In "my_connection" mode the badge area is shown, and the count badge is hidden when
 * the count is "0". In "pending_request" mode the layout holding the confirm and cancel buttons is
 * shown. Those buttons post a connection response through the app's request queue and remove the
 * row when the server answers with status "1". Tapping a row clears its unread state and opens the
 * chat screen.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.ChatActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.Connection_Model;
import com.model.User;
import com.network.CustomRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class MyConnectionAdapterWithRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the entry last read by onBindViewHolder or by a click listener, and every row shares
     * it. Each click handler therefore re-reads the list by position instead of relying on this
     * field.
     */
    Connection_Model selectedConnection;
    /**
     * Mode string compared with "my_connection" and "pending_request" in onBindViewHolder. Any
     * other value leaves both optional layouts as inflated, and a null value throws when equals is
     * called on it.
     */
    private String listing;
    private Context context;
    /**
     * getItemViewType is not overridden, so RecyclerView passes its default type 0, which equals
     * TYPE_HEADER and is built as an item row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Backing list kept by reference, so postAction's remove also shrinks the caller's list;
     * filterList swaps in a different list.
     */
    private ArrayList<Connection_Model> connection_modelArrayList;

    /**
     * Keeps the given list itself, not a copy, so the caller and the adapter see the same entries.
     */
    public MyConnectionAdapterWithRV(Context context,
                                     String listing,
                                     ArrayList<Connection_Model> connection_modelArrayList) {
        this.context = context;
        this.listing = listing;
        this.connection_modelArrayList = connection_modelArrayList;


    }

    /**
     * Footer type gets the loading layout, while header and item types both get the connection
     * row. A type outside these three would leave the returned holder null. Rows are inflated with
     * a null parent, so no parent layout params are applied to the row root.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        final View totalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myconnection_row, null);
        CustomRViewHolder customRViewHolder = new CustomRViewHolder(totalView);
        if (viewType == TYPE_FOOTER) {
            view = View.inflate(context, R.layout.view_footerloading, null);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == TYPE_ITEM || viewType == TYPE_HEADER) {
            view = View.inflate(context, R.layout.myconnection_row, null);
            viewHolder = new ItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Read before the holder type is checked, so position must lie inside the current list.
        selectedConnection = connection_modelArrayList.get(position);

        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

            // A blank field empties its view, so a recycled row keeps none of the old row's text.
            if (StringChecker.isNotBlank(selectedConnection.getName())) {
                itemViewHolder.nameText.setText(selectedConnection.getName());
            } else {
                itemViewHolder.nameText.setText("");
            }
            if (StringChecker.isNotBlank(selectedConnection.getMessage())) {
                itemViewHolder.messageText.setText(selectedConnection.getMessage());
            } else {
                itemViewHolder.messageText.setText("");
            }
            if (StringChecker.isNotBlank(selectedConnection.getMsgCount())) {
                itemViewHolder.badgeCountText.setText(selectedConnection.getMsgCount());
            } else {
                itemViewHolder.badgeCountText.setText("");
            }
            if (StringChecker.isNotBlank(selectedConnection.getImg_url())) {
                // Clears the old bitmap so a recycled row does not show the previous person's
                // picture while the new one loads.
                itemViewHolder.connectionImage.setImageBitmap(null);
                Picasso.with(context)
                        .load(selectedConnection.getImg_url()).transform(new CropCircleTransformation())
                        .into(itemViewHolder.connectionImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // A failed load falls back to the bundled profile image, as a
                                // blank URL does.
                                itemViewHolder.connectionImage.setImageResource(R.drawable.profile_demo);
                            }
                        });
            } else {
                // Cancels any pending load on this view, so a late result for the row's earlier
                // entry cannot replace the default image.
                Picasso.with(context).cancelRequest(itemViewHolder.connectionImage);
                itemViewHolder.connectionImage.setImageResource(R.drawable.profile_demo);
            }
            if (StringChecker.isNotBlank(selectedConnection.getDate())) {
                itemViewHolder.dateText.setText(selectedConnection.getDate());
            } else {
                itemViewHolder.dateText.setText("");
            }
            // Neither branch hides badgeRootLayout or requestLayout; they only switch from GONE to
            // VISIBLE, otherwise keeping the visibility they were inflated or recycled with.
            if (listing.equals("my_connection")) {
                if (itemViewHolder.badgeRootLayout.getVisibility() == View.GONE) {
                    itemViewHolder.badgeRootLayout.setVisibility(View.VISIBLE);
                }
                // When the count is blank, badgeLayout keeps the visibility the recycled holder
                // already had.
                if (StringChecker.isNotBlank(selectedConnection.getMsgCount())) {
                    // For example, count "0" hides the badge, while count "3" shows it with the
                    // text "3" set above.
                    if (selectedConnection.getMsgCount() == "0" || selectedConnection.getMsgCount().equals("0")) {
                        if (itemViewHolder.badgeLayout.getVisibility() == View.VISIBLE) {
                            itemViewHolder.badgeLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (itemViewHolder.badgeLayout.getVisibility() == View.GONE) {
                            itemViewHolder.badgeLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }

            } else if (listing.equals("pending_request")) {
                if (itemViewHolder.requestLayout.getVisibility() == View.GONE) {
                    itemViewHolder.requestLayout.setVisibility(View.VISIBLE);
                }

            }
            // Confirm and cancel are wired in every mode, although they are only visible when
            // requestLayout is shown. Each listener reads the entry at the position captured when
            // the row was bound.
            itemViewHolder.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedConnection = connection_modelArrayList.get(position);
                    postAction(selectedConnection, "confirm", position);
                }
            });
            itemViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedConnection = connection_modelArrayList.get(position);
                    postAction(selectedConnection, "cancel", position);
                }
            });
            // Marks the entry read on the shared model by setting the count to "0" and clearing
            // the note flag, then passes the model to ChatActivity under
            // "Connection_Pending_model". Afterwards notifyDataSetChanged rebinds the rows, so the
            // badge hides.
            itemViewHolder.totalRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedConnection = connection_modelArrayList.get(position);
                    Intent openChatactivity = new Intent(context, ChatActivity.class);
                    selectedConnection.setMsgCount("0");
                    selectedConnection.setNote(false);
                    openChatactivity.putExtra("Connection_Pending_model", selectedConnection);
                    context.startActivity(openChatactivity);
                    notifyDataSetChanged();


                }
            });
        }


    }

    @Override
    public int getItemCount() {


        // Counts only the entries; no header or footer rows are added to the total.
        return connection_modelArrayList.size();
    }


    /**
     * Plain holder with no cached views.
     */
    public class CustomRViewHolder extends RecyclerView.ViewHolder {
        public CustomRViewHolder(View itemView) {
            super(itemView);


        }
    }

    /**
     * Holder for the loading footer; it caches the text view of the loader layout.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView loading;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loading = (TextView) itemView.findViewById(R.id.text_loader);
        }
    }

    /**
     * Caches each row's views once at creation, so binding does not search the view tree on every
     * scroll.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected TextView messageText;
        protected TextView dateText;
        protected TextView badgeCountText;
        RelativeLayout badgeRootLayout;
        RelativeLayout requestLayout;
        private RelativeLayout badgeLayout;
        private ImageView connectionImage;
        private LinearLayout totalRow;
        private ImageView cancel;
        private ImageView confirm;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            messageText = (TextView) itemView.findViewById(R.id.message);
            badgeCountText = (TextView) itemView.findViewById(R.id.badgeCountText);
            dateText = (TextView) itemView.findViewById(R.id.msg_date);
            badgeLayout = (RelativeLayout) itemView.findViewById(R.id.badgeCount);
            connectionImage = (ImageView) itemView.findViewById(R.id.profile_pic);
            totalRow = (LinearLayout) itemView.findViewById(R.id.total_row);
            badgeRootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_badge_layout);
            requestLayout = (RelativeLayout) itemView.findViewById(R.id.rl_request_layout);
            confirm = (ImageView) itemView.findViewById(R.id.confirm);
            cancel = (ImageView) itemView.findViewById(R.id.cancel);
        }

    }

    /**
     * Sends the confirm or cancel response for one connection as a POST with form params, showing
     * a progress dialog until the reply arrives. A status of "1" removes the entry at position and
     * redraws the list, and a confirm also shows a toast with the person's name. Any other status,
     * or a null response, dismisses the dialog and shows a failure toast, while a network error
     * only dismisses the dialog.
     */
    private void postAction(final Connection_Model connection, final String action, final int position) {
        // The user comes from AppController and must be set, since its id and key are read at
        // once.
        final User user = AppController.getInstance().getUser_2();

        String auth_param = "abc";
        auth_param = AppController.getInstance().withoutQuestion(auth_param);
        AppController.getInstance().getPackageVersion("abc");
        // The query string carries the sender id, the auth part returned by AppController and the
        // connection id.
        String screenGetAction = "?Screen=Request_List&SenderId=" + user.getUserID()
                + auth_param
                + "&ConnectionID=" + connection.getConnectionId()
                + "&action" + "=accept";
        String url = "https://api.events.example/index.php/v2/auth/" + screenGetAction;
        Map<String, String> params = new HashMap<>();
        // Combines the id and encode key as "encode_<id>_<key>".
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", context.getString(R.string.api_key));
        params.put("meinfo", "MEINFO_KEY_PLACEHOLDER");
        params.put("action", "connect_response");
        params.put("euser", "1");
        params.put("source", context.getString(R.string.api_user) + context.getString(R.string.app_id));
        // Confirm sends status "1" and cancel sends "-1"; any other action sends no status field.
        if (action.equals("confirm")) {
            params.put("status", "1");
        } else if (action.equals("cancel")) {
            params.put("status", "-1");
        }
        params.put("connection_id", connection.getConnectionId());

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.d("in on responce ==>" + response);

                if (response != null) {
                    String status = response.optString("status");
                    if (status.equals("1")) {
                        progressDialog.cancel();
                        // Removes by the position captured at bind time, and notifyDataSetChanged
                        // then rebinds every row so its listeners capture fresh positions.
                        connection_modelArrayList.remove(position);
                        MyConnectionAdapterWithRV.this.notifyDataSetChanged();
                        if (action.equals("confirm")) {
                            Toast.makeText(context, "You are now connected with " + connection.getName(), Toast.LENGTH_SHORT).show();
                        } else if (action.equals("cancel")) {

                        }


                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Problem while connecting with" + connection.getName(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Problem while connecting with" + connection.getName(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            // The request's headers are replaced by a map holding only a User-Agent value built by
            // AppController.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "confirmed_request");
    }

    /**
     * Replaces the list reference without copying, so later removals in postAction act on the
     * filtered list rather than the earlier one.
     */
    public void filterList(ArrayList<Connection_Model> filterdNames) {
        this.connection_modelArrayList = filterdNames;
        notifyDataSetChanged();
    }
}
