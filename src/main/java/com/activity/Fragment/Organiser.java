/*
 * Shows the organiser of the current event and lets the user contact them. onCreateView inflates
 * the layout once and keeps it in the view field. loadData then fills the header from the
 * organiserModel extra on the activity's intent and fetches the event's contact list through
 * getData, a Volley request whose reply fills the ListView. The floating button opens a
 * three-choice dialog: a stall booking posts at once through sendStallBooking, while sponsorship
 * and other open messageDialog, whose send button calls sendMessage. Both POST methods read the
 * user from AppController, show snackbars on the activity's coordinator layout and handle the
 * server's status and invalidData reply the same way.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.adapter.OrganiserContactDetail;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.OrganiserContact;
import com.model.OrganiserModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Organiser extends Fragment {
    /**
     * Index of the choice ticked in the contact dialog: 0 is stall booking, 1 is sponsorship, 2 is
     * other, and -1 means nothing is ticked. It is reset to -1 each time the button opens the
     * dialog.
     */
    private int position=-1;
    private TextView tvTitleOrg,tvTitleDes,tvOrgName,tvOrgAdd,tvOrgLoc,default_message;
    private View v_conProbelm;
    private  ListView contactList;
    private LinearLayout llOrgDetail;
    private ImageView logo;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinateLayout;
    private FloatingActionButton contactOption;
    /**
     * Written by the listeners. responseText holds the last decoded contacts body, and invalidWhat
     * and invalidWhy hold the current invalidData entry while a POST reply's error array is
     * walked.
     */
    String responseText,invalidWhat,invalidWhy;
    /**
     * Inflated once and reused, so the widgets found below and the loaded contact list survive
     * when the fragment's view is created again.
     */
    private View view;
    /**
     * Contacts parsed by getData. loadData's request appends to it, and the adapter shows it. Its
     * size decides between the empty message and the list, and also how an offline error is shown.
     */
    private List<OrganiserContact> organiserContacts;
    private OrganiserContactDetail organiserContactDetail;
    /**
     * Organiser read from the activity intent. It is null when the extra is absent, and in that
     * case the contact button is hidden.
     */
    private OrganiserModel organiserModel;
    /**
     * Query string from withQuestion, appended to the auth URL in sendMessage. loadData and
     * sendStallBooking each build their own local query instead.
     */
    private String query;
    private com.model.User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call, the kept view is removed from container and returned as it is. Nothing
        // is inflated or reloaded, so data already fetched stays on screen.
        if (view != null) {
            container.removeView(view);
        } else if(view == null){
            view = inflater.inflate(R.layout.organiser, container, false);
            organiserContacts=new ArrayList<OrganiserContact>();
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("Organiser");
            user= AppController.getInstance().getUser_2();
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            llOrgDetail=(LinearLayout)view.findViewById(R.id.ll_org_detail);
            tvOrgName =(TextView) view.findViewById(R.id.tv_org_name);
            tvOrgAdd=(TextView)view.findViewById(R.id.tv_org_add);
            tvOrgLoc=(TextView)view.findViewById(R.id.tv_org_loc);
            default_message=(TextView)view.findViewById(R.id.defualt_message);
            v_conProbelm = view.findViewById(R.id.con_problem_view);
            contactList=(ListView)view.findViewById(R.id.organiser_contact_list);
            logo=(ImageView)view.findViewById(R.id.logo);
            contactOption=(FloatingActionButton)view.findViewById(R.id.contact_option);
            // This layout belongs to the host activity, so every snackbar in this class appears
            // there rather than inside this fragment's view.
            coordinateLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
            query = AppController.getInstance().withQuestion("abc");
            // Runs only on first creation, after the widgets and user have been set, because
            // loadData reads them and starts the request.
            loadData();
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            // The order of these items fixes the indices checked in the OK handler: 0 for stall
            // booking, 1 for sponsorship, 2 for other.
            final CharSequence[] items={"Stall Booking Request","Sponsorship","Other"};
            contactOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared so that a choice from an earlier opening is not reused when the user
                    // presses OK without ticking anything.
                    position=-1;
                    android.support.v7.app.AlertDialog.Builder alertDialog=new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                    alertDialog.setTitle("Contact Organiser");
                    alertDialog.setIcon(R.drawable.message_alert);
                 alertDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         position = which;
                     }
                 });
                    alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When offline, no branch runs and the dialog just closes, because an
                            // AlertDialog button dismisses it by default.
                            if(ConnectionProvider.isConnectingToInternet(getContext()))
                            if (position == 2) {
                                // The string passed to messageDialog is appended to the typed
                                // text. An empty one sends a plain enquiry, while the sponsorship
                                // marker later lets sendMessage log the event as a sponsorship
                                // request.
                                messageDialog("");
                            } else if (position == 1) {
                                messageDialog("/*Sponsorship request*/");
                            } else if (position == 0) {
                                    sendStallBooking();
                            }else if(position==-1){
                                // With nothing ticked, the builder is shown again, which creates a
                                // fresh dialog with the same choices, and the snackbar asks for a
                                // selection.
                                alertDialog.show();
                                Snackbar.make(coordinateLayout, "Please select any option", Snackbar.LENGTH_SHORT).show();
                                }
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });
        }
        return view;
    }
    /**
     * Fills the organiser header from the intent, then builds the contacts URL for the user's
     * event and starts getData. It runs on first creation and again from retry.
     */
    private void loadData(){
        organiserModel=new OrganiserModel();
        Intent intent=getActivity().getIntent();
        // The model created on the line above is replaced by the intent extra, which may be null.
        organiserModel=(OrganiserModel)intent.getSerializableExtra("organiserModel");
        if(organiserModel==null){
            if(llOrgDetail.getVisibility()==View.VISIBLE)
                llOrgDetail.setVisibility(View.GONE);
            if (default_message.getVisibility() == View.GONE)
                default_message.setVisibility(View.VISIBLE);
            default_message.setText("");
            // With no organiser there is no one to write to.
            contactOption.setVisibility(View.GONE);
        }else {
            tvOrgName.setText(organiserModel.getOrganiserName());
            tvOrgAdd.setText(organiserModel.getOrganiseAddress());
            // Location text by case: city Lyon with country France gives "Lyon, France". A null
            // city shows only the country. A null country shows only the city, because the last
            // check overrides any earlier text.
            String country = organiserModel.getCountry();
            String city = organiserModel.getCity();
            if (city != null && country != null) {
                tvOrgLoc.setText(city + ", " + country);
            } else if (city == null) {
                tvOrgLoc.setText(country);
                }
            if (country == null) {
                tvOrgLoc.setText(city);
            }
            // A blank logo URL hides the image. Otherwise Picasso loads it asynchronously into the
            // ImageView.
            if (StringChecker.isNotBlank(organiserModel.getLogo())) {
                Picasso.with(getContext()).load(organiserModel.getLogo()).into(logo);
            } else {
                logo.setVisibility(View.GONE);
            }
        }
        // This local query comes from withoutQuestion and is appended after the event parameter.
        // It shadows the field that sendMessage uses.
        String query= AppController.getInstance().withoutQuestion("abc");
        String url="https://api.eventlisting.example/index.php/listing/organizer_contacts?event="+user.getEvent_id()+query;
        // When online, any cached response for this URL is removed first so that the request goes
        // to the network. When offline, the cache entry is left in place. Either way getData is
        // called with the same URL.
        if (ConnectionProvider.isConnectingToInternet(getContext())){
            try {
                Cache cache = AppController.getInstance().getRequestQueue().getCache();
                Cache.Entry entry = cache.get(url);
                if(entry!=null)
                AppController.getInstance().getRequestQueue().getCache().remove(url);
            } catch (Exception e) {
                // A failure while touching the cache is only printed, so the fetch below still
                // runs.
                e.printStackTrace();}
            getData(url);
        }else{
            getData(url);
        }
    }

    /**
     * Called from the connection-problem view. Online, it hides that view, shows the detail block
     * and reloads through loadData. Offline, it only makes sure the problem view is visible.
     */
    public void retry(){
        if(ConnectionProvider.isConnectingToInternet(getContext())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE)
                v_conProbelm.setVisibility(View.GONE);
            if(llOrgDetail.getVisibility()==View.GONE)
                llOrgDetail.setVisibility(View.VISIBLE);
            loadData();
        }else if(v_conProbelm.getVisibility() == View.GONE){
            v_conProbelm.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        // Records a screen view each time the fragment resumes, labelled with the package name
        // followed by Organiser.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Organiser");
        super.onResume();
    }

    /**
     * Fetches the contact list with a CacheRequest. The raw body is decoded with the charset from
     * the response headers and parsed as an object holding a contacts array. Each contact except
     * those named Booth Manager is added to organiserContacts, and then either the list or the
     * empty message is shown.
     */
    private void getData(String url){
        String userAgent = AppController.getInstance().UserAgent("abc");
        CacheRequest contactsRequest = new CacheRequest(Request.Method.GET, url, 0L,new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        if (response!= null) {
                            try {
                                // If the charset is unsupported, the exception is only printed and
                                // responseText keeps whatever value it had before.
                                responseText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                JSONArray contacts=jsonObject.getJSONArray("contacts");
                                JSONObject contactJson;
                                for(int i = 0; i < contacts.length(); i++) {
                                    contactJson = contacts.optJSONObject(i);
                                    OrganiserContact organiserContact=new OrganiserContact();
                                    String contactName=contactJson.optString("name");
                                    // Entries named Booth Manager are skipped, so a reply holding
                                    // only that contact ends in the empty-message branch below.
                                    if(!contactName.equals("Booth Manager")) {
                                        // getString throws when name, email or phone is missing.
                                        // That stops the loop at this entry and sends control to
                                        // the catch below.
                                        organiserContact.setName(contactJson.getString("name"));
                                        organiserContact.setEmail(contactJson.getString("email"));
                                        organiserContact.setContactNmbr(contactJson.getString("phone"));
                                        organiserContacts.add(organiserContact);
                                    }
                                }
                                // Nothing usable came back, so the spinner is hidden and the
                                // default message is shown in place of the list.
                                if (organiserContacts.size()==0) {
                                    if(progressBar.getVisibility()==View.VISIBLE)
                                        progressBar.setVisibility(View.GONE);
                                    if (default_message.getVisibility() == View.GONE)
                                        default_message.setVisibility(View.VISIBLE);
                                    default_message.setText("");
                                } else {
                                    // A new adapter is built over the shared list on each reply,
                                    // and the list view is made visible only once it has that
                                    // adapter.
                                    organiserContactDetail = new OrganiserContactDetail(getContext(), R.layout.organiser_contact_row, organiserContacts);
                                    contactList.setAdapter(organiserContactDetail);
                                    if(progressBar.getVisibility()==View.VISIBLE)
                                        progressBar.setVisibility(View.GONE);
                                    if(contactList.getVisibility()==View.GONE)
                                        contactList.setVisibility(View.VISIBLE);}
                            }catch (JSONException e){
                                // A body that is not the expected JSON is shown like an empty
                                // result: the spinner is hidden and the default message appears.
                                if (progressBar.getVisibility() == View.VISIBLE)
                                    progressBar.setVisibility(View.GONE);
                                if (default_message.getVisibility() == View.GONE)
                                    default_message.setVisibility(View.VISIBLE);
                                default_message.setText("");
                                e.printStackTrace();}
                }
        }
                }, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
                        // The Volley error is turned into user-facing text by a new BaseActivity
                        // instance before any view is changed.
                        String message = new BaseActivity().getMessage(volleyError);
                        if(progressBar.getVisibility()==View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        // Offline, the view changes as below. An online failure shows its message.
                        if (!ConnectionProvider.isConnectingToInternet(getContext())) {
                            // If nothing is loaded yet, the detail block is hidden and the
                            // tappable connection-problem view is shown, which leads to retry. If
                            // contacts are already listed, they stay visible and an indefinite
                            // snackbar carries the message.
                            if (organiserContacts.size()==0) {
                                if(llOrgDetail.getVisibility()==View.VISIBLE)
                                    llOrgDetail.setVisibility(View.GONE);
                                if(progressBar.getVisibility()==View.VISIBLE)
                                     progressBar.setVisibility(View.GONE);
                                if(v_conProbelm.getVisibility()==View.GONE)
                                    v_conProbelm.setVisibility(View.VISIBLE);
                            }else
                                Snackbar.make(coordinateLayout, message, Snackbar.LENGTH_INDEFINITE).show();
                        } else
                            Snackbar.make(coordinateLayout, message, Snackbar.LENGTH_LONG).show();
					}
				}) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						// Only the User-Agent header is sent. Its value is the userAgent computed
						// at the top of getData and captured by this anonymous class.
						HashMap<String, String> headers = new HashMap<String, String>();
						String app_version= AppController.getInstance().getPackageVersion("abc");
						headers.put("User-Agent", userAgent);
						return headers;
					}
				};
				// Once queued, the request runs asynchronously, and Volley calls the listeners
				// above on the main thread.
				AppController.getInstance().addToRequestQueue(contactsRequest);
	}
  /**
   * Opens a dialog with a text box and its own send button. The message argument is a suffix added
   * to the typed text before sending, so the sponsorship marker travels inside the message body.
   */
  private void messageDialog(final String message){
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View messageView = inflater.inflate(R.layout.message_box, null);
      final EditText messageBox=(EditText)messageView.findViewById(R.id.message_box);
      Button send=(Button)messageView.findViewById(R.id.send);
      // This view is looked up in the fragment's own view, not in the inflated message box, and is
      // hidden there.
      TextView addToOtherVenue = (TextView) view.findViewById(R.id.add_other_venue);
      addToOtherVenue.setVisibility(View.GONE);
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
      alertDialog.setTitle("Send Message");
      alertDialog.setView(messageView);
      // The dialog is created and kept in a final local so that the send button's listener can
      // dismiss it, since the custom view adds no dialog buttons of its own.
      final android.support.v7.app.AlertDialog dialog = alertDialog.create();
      dialog.show();
      send.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              String msg = messageBox.getText().toString();
              if (StringChecker.isNotBlank(msg)) {
                  // organiserModel is set: without it loadData hides the contact button. The dialog
                  // is dismissed only after the request has been queued.
                  sendMessage(msg + message, organiserModel.getOrganiser_id(), "defaulMsg");
                  dialog.dismiss();
              }else {
                  // With blank text the dialog stays open, and both the field error and a snackbar
                  // prompt for a message.
                  messageBox.setError("Please enter message");
                  Snackbar.make(coordinateLayout, "Please enter message", Snackbar.LENGTH_LONG).show();
              }
          }
      });
  }

    /**
     * Posts an enquiry for entityId. The user parameter has the form
     * "encode_<userId>_<encodeKey>". For example, user 42 with key k9 gives "encode_42_k9".
     */
    private void sendMessage(final String message, String entityId, String source) {
        // query is the field set in onCreateView; sendStallBooking keeps its own query.
        String url = "https://api.eventlisting.example/index.php/v2/auth/" + query;
        // The progress dialog cannot be cancelled by the user. It blocks the screen until one of
        // the two listeners below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Form parameters posted by CustomRequest. The organiser id goes in entity_id with
        // entity_type company, action enquiry marks the kind of post, and source is built from two
        // string resources.
        Map<String, String> params = new HashMap<>();
        String user_id = user.getUserID();
        String token = user.getEncodeKey();
        String userTokenPass = "encode_" + user_id + "_" + token;
        params.put("user", userTokenPass);
        params.put("key", this.getString(R.string.api_key));
        String meinfo = "YOUR_MEINFO_KEY";
        params.put("meinfo", meinfo);
        params.put("entity_id", entityId);
        params.put("action", "enquiry");
        params.put("message", message);
        params.put("euser", "1");
        params.put("entity_type", "company");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        AppLog.d("in on responce ==>" + response);
                        if (response != null) {
                            String status = response.optString("status");
                            if(status.equals("1")){
                                if(message.endsWith("/*Sponsorship request*/")){
                                    AppController.getInstance().trackEvent("Organiser", "Sponsorship request", user.getUserID());}
                                else {
                                AppController.getInstance().trackEvent("Organiser", "enquiry", user.getUserID());
                                }
                                Snackbar.make(coordinateLayout, "Successfully sent", Snackbar.LENGTH_LONG).show();
                                Toast.makeText(getContext(), "Successfully sent", Toast.LENGTH_SHORT).show();
                            } else if(status.equals("0")){
                                try {
                                    JSONObject errorObject=response.getJSONObject("error");
                                    JSONArray jsonArray=errorObject.getJSONArray("invalidData");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject invalidEntry = jsonArray.getJSONObject(i);
                                        invalidWhat=invalidEntry.optString("what");
                                        invalidWhy=invalidEntry.optString("why");
                                        if(StringChecker.isNotBlank(invalidWhat) && StringChecker.isNotBlank(invalidWhy)){
                                            // An invalid city or country means the profile is
                                            // incomplete. CompleteProfile is added into
                                            // add_more_fragment through the activity's fragment
                                            // manager, and a toast explains why.
                                            if(invalidWhat.equals("city") || invalidWhat.equals("country")){
                                                if (progressBar.getVisibility() == View.VISIBLE)
                                                    progressBar.setVisibility(View.GONE);
                                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                                ft.add(R.id.add_more_fragment, new CompleteProfile()).commit();
                                                Toast.makeText(getContext(),"Please complete your profile!! \nTo attend this event you need to complete your profile",Toast.LENGTH_SHORT).show();
                                            } else if (invalidWhat.equals("exceed-limit")) {
                                                new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                                .setTitle(invalidWhat)
                                                .setMessage(invalidWhy)
                                                .show();
                                            }else {
                                                Snackbar.make(coordinateLayout, "Failed to send", Snackbar.LENGTH_SHORT).show();

                                            }

                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed error object is only printed here, and the
                                    // progress dialog has already been closed.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP failure, the progress dialog is closed and the converted
                // error text is shown in a snackbar.
                progressDialog.dismiss();
                Snackbar.make(coordinateLayout, new BaseActivity().getMessage(volleyError), Snackbar.LENGTH_LONG).show();
            }
            }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The User-Agent is read again each time Volley asks for headers, and it is the
                // only header added.
                HashMap<String, String> headers = new HashMap<String, String>();
                String userAgent = AppController.getInstance().UserAgent("abc");
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        // Queued only after the progress dialog is shown, so the dialog is already on screen when
        // either listener dismisses it.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
    /**
     * Books a stall for the current user's event as an "attend" action with source "stall". Its
     * query is a local, so the field query that sendMessage uses stays as it is.
     */
    private void  sendStallBooking(){
        // The user's event id goes both into the URL query and into the posted params. The reply
        // is handled like sendMessage's, under its own analytics label.
        String eventId=user.getEvent_id();
        // User and event values are repeated in the URL. For user 7 at event 12 with key k, this
        // gives "?Screen=Event_Detail&user_id=7&event_id=12&action=attend&c_token=k".
        String query = "?Screen=Event_Detail&user_id=" + user.getUserID() + "&event_id=" + eventId + "&action=attend&c_token=" + user.getEncodeKey();
        final String url="https://api.eventlisting.example/index.php/v2/auth/"+query;
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Map<String,String> params=new HashMap<>();
        String user_id = user.getUserID();
        String token = user.getEncodeKey();
        String userTokenPass = "encode_" + user_id + "_" + token;
        params.put("user", userTokenPass);
        params.put("key", this.getString(R.string.api_key));
        String meinfo = "YOUR_MEINFO_KEY";
        params.put("meinfo", meinfo);
        params.put("event_id",eventId);
        params.put("euser", "1");
        params.put("action", "attend");
        // Action attend with source stall is what marks this post as a stall booking rather than
        // an enquiry.
        params.put("source", "stall");
        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                        // eventId is effectively final, so the listener can read it and log it
                        // with the reply.
                        AppLog.d("in on responce ==>" + response+eventId);
                        if (response != null) {
                            String status = response.optString("status");
                            if(status.equals("1")){
                                // A successful booking is logged under the stall booking label
                                // with the user's id.
                                AppController.getInstance().trackEvent("Organiser","stall booking",user.getUserID());
                                Snackbar.make(coordinateLayout, "Successfully send", Snackbar.LENGTH_LONG).show();
                                Toast.makeText(getContext(),"Successfully sent",Toast.LENGTH_SHORT).show();
                            } else if(status.equals("0")){
                                try {
                                    JSONObject errorObject=response.getJSONObject("error");
                                    JSONArray jsonArray=errorObject.getJSONArray("invalidData");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject invalidEntry = jsonArray.getJSONObject(i);
                                        invalidWhat=invalidEntry.optString("what");
                                        invalidWhy=invalidEntry.optString("why");
                                        if(StringChecker.isNotBlank(invalidWhat) && StringChecker.isNotBlank(invalidWhy)){
                                            // Handled as in sendMessage: an invalid city or
                                            // country opens CompleteProfile so the user can fill
                                            // in the missing location.
                                            if(invalidWhat.equals("city") || invalidWhat.equals("country")){
                                                if (progressBar.getVisibility() == View.VISIBLE)
                                                    progressBar.setVisibility(View.GONE);
                                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                                ft.add(R.id.add_more_fragment, new CompleteProfile()).commit();
                                                Toast.makeText(getContext(),"Please complete your profile!! \nTo attend this event you need to complete your profile",Toast.LENGTH_SHORT).show();
                                            } else if (invalidWhat.equals("exceed-limit")) {
                                                new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                                        .setTitle(invalidWhat)
                                                        .setMessage(invalidWhy)
                                                        .show();
                                            } else
                                                Snackbar.make(coordinateLayout, "Failed to send", Snackbar.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unlike sendMessage, a parse failure in the error object here
                                    // also shows Failed to send.
                                    Snackbar.make(coordinateLayout, "Failed to send", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Snackbar.make(coordinateLayout, new BaseActivity().getMessage(volleyError), Snackbar.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String userAgent = AppController.getInstance().UserAgent("abc");
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        // Queued after the progress dialog is shown. Either listener closes that dialog, whether
        // the reply succeeds or fails.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
}
