/*
 * Posts sign-up, login, OTP, password-recovery and new-password requests to an auth endpoint and
 * reports each outcome to a Handler as a Message whose arg1 code tells the caller what happened.
 * SaveDataToAuth builds form parameters from the action, the login type and fields of the caller's
 * Bundle, shows a modal progress dialog and queues a CustomRequest that carries a User-Agent
 * header. On a reply, status "1" sends a success code chosen by login type, status "0" reads the
 * first invalidData entry to pick an error message, and a network or parse failure sends 404 with
 * a generic text. The context must be an Activity, since both callbacks cast it to one, and
 * success replies are written into the caller's own Bundle.
 */
package com.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.activity.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.User;
import com.valvinia.eapp.R;
import com.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDataToServerAuthCall {
    Context context;
    Handler handler;
    Bundle bundle;
    String encodeKey;
    String userId;
    String packageVersion;
    /**
     * Sent with arg1 404 when the server names no recognised invalid field or the request itself
     * fails.
     */
    String errorMessage = "Something went wrong please try again later";
    String screenQuery;

    public PostDataToServerAuthCall(Context context, Handler handler, Bundle bundle){
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        // A failed user lookup is only printed, so construction still succeeds and userId and
        // encodeKey stay null.
        try {
            User user = AppController.getInstance().getUser_2();
            userId = user.getUserID();
            encodeKey = user.getEncodeKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so a failure here escapes the constructor.
        packageVersion = AppController.getInstance().getPackageVersion("abc");
    }

    // Builds the same request parameters that SaveDataToAuth sends
    private Map<String, String> params(String action, String loginType){
        Map<String, String> params = new HashMap<String, String>();
        params.put("key" ,context.getString(R.string.api_key));
        params.put("meinfo" ,"MEINFO_PLACEHOLDER");
        params.put("source" ,(context.getString(R.string.api_user))+(context.getString(R.string.app_id)));
        params.put("euser" ,"1");

        switch (action) {
            case "signup":
                params.put("loginMethod" ,loginType);
                if(bundle != null){
                    // loginType must be non-null for the signup action, since it is compared with
                    // equals.
                    if(loginType.equals("li") || loginType.equals("fb")){
                        params.put("metadata" ,bundle.getString("metadata"));
                    } else {
                        params.put("action" ,"signup");
                    }
                    if(loginType.equals("Gmail")){
                        params.put("user", "em_" + bundle.getString("email_id"));
                    }
                    if(loginType.equals("SignUp")){
                        params.put("name", bundle.getString("name"));
                        params.put("user", "em_" + bundle.getString("email_id"));
                        params.put("getOTP", "1");
                    } else if (loginType.equals("Login") || loginType.equals("OTP")){
                        params.put("user","emp_" + bundle.getString("email_id") + "_ps_" + bundle.getString("password"));
                        params.put("getOTP", "1");
                    }
                }
                break;
            case "password":
                params.put("action" ,"getPassword");
                if(bundle != null){
                    params.put("user", "em_" + bundle.getString("email_id"));
                }
                break;
            case "NewPassword":
                params.put("action" ,"signup");
                // This branch reads the bundle without a null check, so NewPassword needs a
                // non-null bundle.
                params.put("user","emp_" + bundle.getString("email_id") + "_ps_" + bundle.getString("otp_password"));
                params.put("newpassword",bundle.getString("newPassword"));
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * action selects which parameters are sent, while loginType selects both the login parameters
     * and which success code the handler later receives.
     */
    public void SaveDataToAuth(String action,final String loginType){
        screenQuery = "?Screen=Signup&LoginType="+loginType;
        final ProgressDialog prgDialog = new ProgressDialog(context);
        prgDialog.setMessage("Please Wait....");
        prgDialog.show();
        // Not cancelable, so the user waits until one of the two callbacks dismisses it.
        prgDialog.setCancelable(false);


        Map<String, String> params = new HashMap<String, String>();
        params.put("key" ,context.getString(R.string.api_key));
        params.put("meinfo" ,"MEINFO_PLACEHOLDER");
        params.put("source" ,(context.getString(R.string.api_user))+(context.getString(R.string.app_id)));
        params.put("euser" ,"1");

        // An action outside the three known strings maps to -1, which no case below matches, so
        // only the four common fields are posted.
        int flag = 0;
        switch (action){
            case "signup":
                flag=0;
                break;
            case "NewPassword":
                flag=2;
                break;
            case "password":
                flag=1;
                break;
            default:
                flag=-1;
                break;
        }

        switch (flag) {
            case 0:
                // Example: loginType "SignUp" with a bundle posts loginMethod=SignUp,
                // action=signup, name, user "em_<email>" and getOTP=1; "li" and "fb" post metadata
                // instead of action, and "Gmail" posts action=signup with user "em_<email>".
                params.put("loginMethod" ,loginType);
                if(bundle != null){
                    if(loginType.equals("li") || loginType.equals("fb")){
                        params.put("metadata" ,bundle.getString("metadata"));
                    } else {
                        params.put("action" ,"signup");
                    }
                    if(loginType.equals("Gmail")){
                        params.put("user", "em_" + bundle.getString("email_id"));
                    }
                    if(loginType.equals("SignUp")){
                        params.put("name", bundle.getString("name"));
                        params.put("user", "em_" + bundle.getString("email_id"));
                        params.put("getOTP", "1");
                    } else if (loginType.equals("Login") || loginType.equals("OTP")){
                        params.put("user","emp_" + bundle.getString("email_id") + "_ps_" + bundle.getString("password"));
                        params.put("getOTP", "1");
                    }

                }
                break;
            case 1:
                params.put("action" ,"getPassword");
                if(bundle != null){
                    params.put("user", "em_" + bundle.getString("email_id"));
                }
                break;
            case 2:
                params.put("action" ,"signup");
                // Here the OTP stands in the password slot of the user value, and the new password
                // goes in its own field.
                params.put("user","emp_" + bundle.getString("email_id") + "_ps_" + bundle.getString("otp_password"));
                params.put("newpassword",bundle.getString("newPassword"));
                break;

        }
        // POST is set explicitly, so the parameter map is sent as a form body.
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://api.events.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed only while the activity is not finishing; a context that
                // is not an Activity makes this cast throw.
                if(!((Activity) context).isFinishing()) {
                    if (prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                }
                AppLog.d("in on responce ==>"+response);
                // A null reply, or a status other than "1" or "0", sends no message, so the
                // handler hears nothing although the dialog is already gone.
                if (response != null){
                    String status = response.optString("status");
                    if(status.equals("1")) {
                        Message msg = Message.obtain(handler);
                        // The code comes from loginType, not action: SignUp gives arg1 1, password
                        // gives 212, OTP gives 9 and Login gives 2. Any other type, such as
                        // "Gmail", "fb" or "li", stays -1 and falls to the default, arg1 0.
                        int value = -1;
                        switch(loginType){
                            case "SignUp":
                                value = 0;
                                break;
                            case "OTP":
                                value = 2;
                                break;
                            case "Login":
                                value = 3;
                                break;
                            case "password":
                                value = 1;
                                break;

                        }
                        switch(value){
                            case 0:
                                msg.arg1 = 1;
                                // The reply is stored in the caller's bundle field, so the caller
                                // sees that same Bundle instance change.
                                bundle.putString("response", response.toString());
                                msg.setData(bundle);
                                msg.sendToTarget();
                                break;
                            case 1:
                                // The password case sends the bundle without the reply text.
                                msg.arg1 = 212;
                                msg.setData(bundle);
                                msg.sendToTarget();
                                break;
                            case 2:
                                msg.arg1 = 9;
                                bundle.putString("response", response.toString());
                                msg.setData(bundle);
                                msg.sendToTarget();

                                break;
                            case 3:
                                msg.arg1 = 2;
                                bundle.putString("response", response.toString());
                                msg.setData(bundle);
                                msg.sendToTarget();
                                break;
                            default:
                                msg.arg1 = 0;
                                // A new Bundle is used here, carrying the reply and the login type
                                // so the handler can tell which login finished.
                                Bundle b = new Bundle();
                                b.putString("response", response.toString());
                                b.putString("logintype",loginType);
                                msg.setData(b);
                                msg.sendToTarget();
                                break;

                        }
                    } else if(status.equals("0")){
                        JSONArray invalidData = null;
                        String invalidWhat = null;
                        // A missing error object, array or what field raises JSONException, which
                        // is caught and leaves invalidWhat null.
                        try {
                            JSONObject jError = response.getJSONObject("error");
                            invalidData = jError.getJSONArray("invalidData");
                            // An empty invalidData array also leaves invalidWhat null, which leads
                            // to the generic message.
                            if(invalidData.length()>0){
                                JSONObject jInvalidData = invalidData.getJSONObject(0);
                                invalidWhat = jInvalidData.getString("what");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(invalidWhat != null) {
                            switch (invalidWhat) {
                                case "Email":
                                    Message msg = Message.obtain(handler);
                                    msg.arg1 = 404;
                                    Bundle b = new Bundle();
                                    b.putString("msg", "Invalid email id please try again");
                                    msg.setData(b);
                                    msg.sendToTarget();
                                    break;
                                case "Password":
                                    // For OTP a wrong code only shows a toast, and no message
                                    // reaches the handler.
                                    if (loginType.equals("OTP")) {
                                        Toast.makeText(context, "verification failed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Message message = Message.obtain(handler);
                                        message.arg1 = 404;
                                        // This local Bundle hides the field, so the caller's
                                        // bundle is not changed on errors.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msg", "Invalid password !!!");
                                        message.setData(bundle);
                                        message.sendToTarget();
                                    }
                                    break;
                                default:
                                    Message message = Message.obtain(handler);
                                    message.arg1 = 404;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", errorMessage);
                                    message.setData(bundle);
                                    message.sendToTarget();
                                    break;

                            }
                        } else {
                            // Status "0" with no readable invalid field gets the generic 404
                            // message.
                            Message message = Message.obtain(handler);
                            message.arg1 = 404;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", errorMessage);
                            message.setData(bundle);
                            message.sendToTarget();
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same dismissal rule as the success path.
                if(!((Activity) context).isFinishing()) {
                    if (prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                }
                // Any Volley failure, including a body that CustomRequest could not parse as JSON,
                // ends here as 404 with the generic message.
                Message msg = Message.obtain(handler);
                msg.arg1 = 404;
                Bundle b = new Bundle();
                b.putString("msg",errorMessage);
                msg.setData(b);
                msg.sendToTarget();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces the request's headers with this single entry, e.g.
                // "EventApp(android,<packageVersion>)".
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "EventApp(android,"+ packageVersion+ ")");
                return headers;
            }

        };
        // The method returns once the request is queued, and every result reaches the handler
        // through the callbacks above.
        AppController.getInstance().addToRequestQueue(request);

    }
}
