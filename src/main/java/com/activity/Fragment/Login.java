/*
 * Runs the sign-in screen. The showLoginPage argument picks the entry view: social and email
 * buttons, an event-email form, an event code or an access code. Credentials come from Facebook,
 * the LinkedIn SDK or web sign-in, a Google account picker, typed email and password, or an
 * emailed OTP, and go to the auth endpoint. Most typed, Facebook and Gmail flows use
 * PostDataToServerAuthCall, whose replies arrive as Messages on responseHandler, while the
 * event-restricted and LinkedIn web flows send Volley CustomRequests themselves. Success turns the
 * reply into a User stored through AppController and restarts MainActivity; the fields signin,
 * signup, restriction, enteredEmail and currentUser carry state between handlers.
 */
package com.activity.Fragment;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Social_Login.Facebook_Login;
import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.google.android.gms.common.AccountPicker;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.network.PostDataToServerAuthCall;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.RoundedCornerImage;
import com.utils.StringChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Must be hosted by MainActivity: onCreateView, the login button, forgotPassword, OTPView and the
 * code entry handler cast getActivity() to MainActivity to hide the keyboard or lock the drawer,
 * so another host activity fails with a ClassCastException at the first of those calls.
 */
public class Login extends Fragment {


    int retryCount = 0;
    public MainActivity activity;
    /**
     * Each PostDataToServerAuthCall made in this class gets this handler, and its reply comes back
     * here. arg1 picks the action, and the server text sits in the data bundle under response, or
     * under msg for code 404. The handler is built in a field initializer, so it binds to the
     * looper of the thread that creates the fragment. The cases call getContext(), which needs the
     * fragment still attached. Returning false lets Handler.handleMessage run afterwards, which
     * does nothing in a plain Handler.
     */
    Handler responseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            JSONObject jsonObject, userData;
            System.out.println("message data in login screen" + message.arg1
                    + message.getData().getString("response"));
            switch (message.arg1) {
                // Codes 0, 2 and 9 all give the raw reply to saveData, which logs the user in only
                // when its status is 1. Only code 0 checks first that a response string is
                // present; codes 2 and 9 pass whatever the bundle holds straight to the JSON
                // parser.
                case 0:

                    if (message.getData() != null && message.getData().getString("response") != null) {
                        saveData(message.getData().getString("response"), getContext());
                    }

                    break;


                // Code 1 does not log anyone in; it only finds out whether the server emailed an
                // OTP. Example: a reply of {"userData":{"userExists":0,"mail_send":"otp"}} passes
                // each check. A new message with arg1 8 and the same bundle is queued on this
                // handler, and OTPView then runs on a later turn of the loop. A userExists that is
                // missing or not an int stops the chain, and a parse error is only logged.
                case 1:

                    if (message.getData() != null && message.getData().getString("response") != null) {
                        try {
                            System.out.println(" -1- " + message.getData().getString("response"));
                            jsonObject = new JSONObject(message.getData().getString("response"));
                            if (jsonObject.has("userData")) {
                                System.out.println(" -2- " + jsonObject.getJSONObject("userData"));
                                userData = jsonObject.getJSONObject("userData");
                                if (userData.has("userExists")) {
                                    int userExist = userData.getInt("userExists");
                                    if (userData.has("mail_send")) {
                                        System.out.println(" -3- " + userData.getString("mail_send"));
                                        if (userData.getString("mail_send").equals("otp")) {
                                            // Reposting with arg1 8 instead of calling OTPView
                                            // directly lets this message finish first. The new
                                            // message shares the same bundle object with the one
                                            // being handled.
                                            Message otpMessage = Message.obtain(responseHandler);
                                            otpMessage.arg1 = 8;
                                            otpMessage.setData(message.getData());
                                            otpMessage.sendToTarget();
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 2:

                    saveData(message.getData().getString("response"), getContext());
                    break;

                case 8:
                    OTPView();
                    break;
                case 9:
                    saveData(message.getData().getString("response"), getContext());
                    break;

                // Code 404 shows the text under msg rather than response as a long snackbar under
                // snackbarParent. A message without msg is dropped with no feedback to the user.
                case 404:
                    String msg = message.getData().getString("msg");
                    if (msg != null) {
                        Snackbar
                                .make(snackbarParent, msg, Snackbar.LENGTH_LONG)
                                .show();
                    }
                    break;
                // Code 212 shows a fixed confirmation dialog whose ok button only closes it;
                // nothing in the reply bundle is read for this case.
                case 212:
                    new AlertDialog.Builder(getContext())
                            .setMessage("Password reset link is sent to your email id")
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;

            }
            return false;
        }
    });
    private View view;
    private Button loginIn, FBLoginButton, LILoginButton;
    private TextView cancle, eventCodeHeading, eventCodeMsg;
    /**
     * box1 and box2 change role with the visible form. In sign-up and the event-email view they
     * hold name and email; in sign-in they hold email and password. signUpAuth, signInAuth,
     * forgotPassword, setUpSignInView and OTPView each read them by the role of the form they
     * expect.
     */
    private EditText box1, box2, codeText;
    private LinearLayout customSignUpView;
    private TextView customEmail;
    private TextView versionNumber;
    private TextView orView;
    private TextView sign_in_msg, forgotPassword, resendOTP, resendOtp;
    private Button emailLogin;
    private LinearLayout ll_webview, codeBaseLoginView, llLoginBtn, llCancel;
    /**
     * Scribe OAuth state for the LinkedIn web sign-in. RetreivedFeedTask fills service and
     * requestToken. LinkedSignRequest and onResume then trade requestToken for an access token, so
     * neither can do anything useful before that task has finished.
     */
    private OAuthService service;
    private Token requestToken;
    private SharedPreferences settings;
    private ImageView close;
    private WebView webview;
    private TextView msg;
    private Animation loginPageAnimDown, loginPageAnimUp;
    private ImageView logoImage;
    private LinearLayout mainLoginPageView;
    private int radius = 5;
    private int margin = 5;
    /**
     * These flags decide what the loginIn button does. signin is tested first, so it wins when
     * both are true; the sign-in link sets signin without clearing signup. Only llCancel resets
     * both. The custom email link and setViewForEventEmail set signup.
     */
    private Boolean signup = false, signin = false;
    /**
     * Hold the what and why of the last invalidData entry handled by registerForEvent or
     * getUserAttendRestriction; each entry in a reply overwrites them.
     */
    String invalidWhat;
    String invalidReason;
    /**
     * Copy of the showLoginPage argument. With 1, Facebook, LinkedIn and picker results go through
     * getUserAttendRestriction. 2 and 3 show the code entry view. Null or any other value keeps
     * the ordinary signup path.
     */
    private String restriction;
    ProgressBar loginProgressBar;
    LinearLayout progressBarLayout;
    CoordinatorLayout snackbarParent;
    private EditText email;
    /**
     * Read once in onCreateView from AppController.getUser_2(). The event code path reads its
     * edition id, registerForEvent and getUserAttendRestriction read its event id, and the access
     * code path and getUserAttendRestriction change and save it. Those paths call it without a
     * null check, so they need a stored user.
     */
    User currentUser;
    /**
     * Email captured from box2 when the sign-in form or the OTP view opens; OTPView's enter
     * handler sends this captured value rather than reading the box again.
     */
    String enteredEmail = "";
    SharedPreferences preferences;
    String versionName;
    /**
     * Shared scratch field: each request builder overwrites it right before building its URL, so
     * it only ever holds the query of the last request built.
     */
    String authQuery;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view first, then picks the entry view from the arguments, then wires the
        // click handlers. The handlers read state such as signin, signup and restriction when they
        // are clicked, not when they are set up.
        view = inflater.inflate(R.layout.login_page, container, false);
        progressBarLayout = (LinearLayout) view.findViewById(R.id.ll_progress_bar);
        snackbarParent = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        versionName = AppController.getInstance().getPackageVersion("abc");

        currentUser = AppController.getInstance().getUser_2();
        customSignUpView = (LinearLayout) view.findViewById(R.id.custom_signUp_view);
        box1 = (EditText) view.findViewById(R.id.login_email_edit_text);
        box2 = (EditText) view.findViewById(R.id.login_password_edit_text);
        loginIn = (Button) view.findViewById(R.id.signup_btn);
        eventCodeHeading = (TextView) view.findViewById(R.id.event_code_heading);
        eventCodeMsg = (TextView) view.findViewById(R.id.event_code_msg);
        resendOtp = (TextView) view.findViewById(R.id.resent_otp);
        forgotPassword = (TextView) view.findViewById(R.id.forgot_password);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        versionNumber = (TextView) view.findViewById(R.id.version_number);
        emailLogin = (Button) view.findViewById(R.id.email_login_btn);
        FBLoginButton = (Button) view.findViewById(R.id.fb_login_button);
        LILoginButton = (Button) view.findViewById(R.id.linkedin_login_btn);
        ll_webview = (LinearLayout) view.findViewById(R.id.ll_webview);
        webview = (WebView) view.findViewById(R.id.webview);
        llLoginBtn = (LinearLayout) view.findViewById(R.id.ll_login_btn);
        codeBaseLoginView = (LinearLayout) view.findViewById(R.id.event_code_base_login);
        codeText = (EditText) view.findViewById(R.id.event_code);
        close = (ImageView) view.findViewById(R.id.close);
        llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        cancle = (TextView) view.findViewById(R.id.cancel);
        customEmail = (TextView) view.findViewById(R.id.custom_email);
        orView = (TextView) view.findViewById(R.id.or_view);
        logoImage = (ImageView) view.findViewById(R.id.title);
        sign_in_msg = (TextView) view.findViewById(R.id.sign_in_msg);
        msg = (TextView) view.findViewById(R.id.option_text);

        // Pans the window instead of resizing it when the keyboard opens. The mode is set on the
        // activity's window, and nothing in this class sets it back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Closes the code entry view and brings back the login buttons. signin, signup and
        // enteredEmail are left as they are, so a later login tap carries on with the same mode.
        TextView cancel = (TextView) view.findViewById(R.id.cancel_otp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llLoginBtn.getVisibility() == View.GONE) {
                    llLoginBtn.setVisibility(View.VISIBLE);
                }
                if (codeBaseLoginView.getVisibility() == View.VISIBLE) {
                    codeBaseLoginView.setVisibility(View.GONE);
                }
            }
        });
        // When arguments exist they must hold showLoginPage, because equals is called on the value
        // with no null check. With no arguments, restriction stays null and no entry view is
        // switched here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            restriction = bundle.getString("showLoginPage");

            System.out.println("it is in login screen" + restriction);
            // Restriction 1 keeps the button area and turns it into the event-email form; 2 and 3
            // hide the buttons and open the code entry view with different labels.
            if (restriction.equals("1")) {
                if (codeBaseLoginView.getVisibility() == View.VISIBLE) {
                    codeBaseLoginView.setVisibility(View.GONE);
                }

                if (llLoginBtn.getVisibility() == View.GONE) {
                    llLoginBtn.setVisibility(View.VISIBLE);
                }

                setViewForEventEmail();
            } else if (restriction.equals("2")) {
                if (llLoginBtn.getVisibility() == View.VISIBLE) {
                    llLoginBtn.setVisibility(View.GONE);
                }
                if (codeBaseLoginView.getVisibility() == View.GONE) {
                    codeBaseLoginView.setVisibility(View.VISIBLE);
                }

                // setViewForEventCode also hides llLoginBtn and binds the enter button to the
                // restriction passed here, so this call must follow the visibility switch above.
                setViewForEventCode(restriction);
            } else if (restriction.equals("3")) {

                if (codeBaseLoginView.getVisibility() == View.GONE) {
                    codeBaseLoginView.setVisibility(View.VISIBLE);
                }

                if (llLoginBtn.getVisibility() == View.VISIBLE) {
                    llLoginBtn.setVisibility(View.GONE);
                }

                setViewForEventCode("3");
            }
        }

        ((MainActivity) getActivity()).drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        RelativeLayout loginLayout = (RelativeLayout) view.findViewById(R.id.loginLayout);

        // The zoom_in animation runs once on the whole login layout each time the view is created,
        // including when the fragment comes back from the back stack.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        loginLayout.startAnimation(animation);

        // The email, Facebook, sign-up, sign-in, login and LinkedIn buttons each check
        // ConnectionProvider first and only show a snackbar when offline. This one opens the
        // Google account picker, whose chosen account comes back through onActivityResult under
        // request code 29740.
        emailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    registrationScreen();
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }
            }

        });


        // Starts Facebook_Login; its outcome comes back through onActivityResult and is read from
        // the result code.
        FBLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    loginWithFacebook();
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }

            }
        });


        // The two animations are loaded before the view switch because setUpSignUpView reads
        // loginPageAnimUp. signup is set before the connectivity check, so it stays true even when
        // the view does not change while offline.
        customEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPageAnimDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                loginPageAnimUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_right);
                signup = true;
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    setUpSignUpView();
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Unlike the sign-up link, signin is set only after the form has switched, and only when
        // online; signup is not cleared, but signin takes priority in the loginIn handler.
        sign_in_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPageAnimDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                loginPageAnimUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_right);
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    setUpSignInView();
                    signin = true;
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }
            }

        });
        // Goes back to the main view and clears both boxes and both flags. A login tap that
        // follows does nothing until the sign-up or sign-in link sets a flag again.
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPageAnimUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_right);
                setUpMainLoginView();
                box1.setText("");
                box2.setText("");
                signin = false;
                signup = false;
            }
        });


        // The keyboard is hidden through MainActivity before the connectivity check, so it closes
        // even when offline. With neither flag set the tap does nothing.
        loginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).hideKeyboard();
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    if (signin) {
                        signInAuth();
                    } else if (signup) {
                        signUpAuth();
                    }
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    forgotPassword();
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }
            }
        });


        // Starts the LinkedIn SDK sign-in. The web sign-in through RetreivedFeedTask and
        // MyWebClient is a separate path that this button does not start.
        LILoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionProvider.isConnectingToInternet(getContext())) {
                    loginWithLinkedIN();
                } else {
                    Snackbar.make(snackbarParent, "Please check your network setting!! ", Snackbar.LENGTH_LONG).show();
                }

            }
        });


        // A failure reading the package version is only logged and leaves the label showing the
        // layout's text.
        try {
            String version = AppController.getInstance().getPackageVersion("abc");
            versionNumber.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event logo is decoded from resources and given rounded corners with a radius of 20
        // before it is shown.
        RoundedCornerImage roundedCornerImage = new RoundedCornerImage();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_logo);
        logoImage.setImageBitmap(roundedCornerImage.roundCornerImage(bitmap, 20));


        // Hides the LinkedIn web sign-in area when it is open and shows the login buttons again in
        // either case.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_webview.getVisibility() == View.VISIBLE) {
                    ll_webview.setVisibility(View.GONE);
                }
                llLoginBtn.setVisibility(View.VISIBLE);
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forgotPassword() checks box1 as an email before any request is made.
                forgotPassword();
            }
        });

        return view;
    }

    /**
     * Launches Facebook_Login with request code 1001 and the fblogin flag. onActivityResult tells
     * the outcome apart by result code, not request code.
     */
    public void loginWithFacebook() {
        loginProgressBar = new ProgressBar(getContext());
        Intent intent = new Intent(getActivity(), Facebook_Login.class);
        intent.putExtra("fblogin", true);
        startActivityForResult(intent, 1001);
    }

    /**
     * Asks the LinkedIn SDK session manager for basic profile and email address scopes. On success
     * setUpdateState fetches the profile; on failure the error is only logged and the screen stays
     * as it is.
     */
    public void loginWithLinkedIN() {
        LISessionManager.getInstance(getContext())
                .init(getActivity(), buildScope(), new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        // Authentication was successful.  You can now do other calls with the SDK.
                        System.out.println();
                        setUpdateState();

                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        // Handle authentication errors
                        System.out.println("failed linkedIn " + buildScope());
                    }
                }, true);
    }

    /**
     * One pass handles three sources. Every result goes to LISessionManager first. Facebook_Login
     * is then recognised by result code: 1001 carries data, 1002 shows an error and hides the
     * progress layout, and 1003 only hides it. The Google account picker is recognised by request
     * code 29740 with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("it is in on result" + resultCode + data);
        //Linked In onResult.
        LISessionManager.getInstance(getContext()).onActivityResult(getActivity(),
                requestCode, resultCode, data);

        // Facebook result.
        if (resultCode == 1001) {
            // Result 1001 carries the Facebook profile text in the callBack extra, so data must
            // not be null here. With restriction 1 it goes to getUserAttendRestriction as fb;
            // otherwise it is posted as signup with login type fb, and the reply comes back on
            // responseHandler.
            String result = data.getStringExtra("callBack");
            System.out.println(result);
            if (StringChecker.isNotBlank(restriction)) {
                if (restriction.equals("1")) {
                    getUserAttendRestriction(result, "fb");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("metadata", result);
                    new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "fb");
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("metadata", result);
                new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "fb");
            }
        } else if (resultCode == 1003) {
            hideProgressBar();
        } else if (resultCode == 1002) {

            Snackbar.make(snackbarParent, "Something went wrong. Please try again", Snackbar.LENGTH_LONG).show();
            hideProgressBar();
        }

        if (requestCode == 29740 && resultCode == Activity.RESULT_OK) {
            String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            if (StringChecker.isNotBlank(email)) {
                if (StringChecker.isNotBlank(restriction)) {
                    if (restriction.equals("1")) {
                        getUserAttendRestriction(email, "email");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("email_id", email);
                        new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "Gmail");
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("email_id", email);
                    new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "Gmail");
                }
            }
        }


        if (requestCode == 3672 && resultCode == Activity.RESULT_OK) {
            LISessionManager.getInstance(getContext()).onActivityResult(getActivity(),
                    requestCode, resultCode, data);
            System.out.println("It is in result code" + resultCode + requestCode + data);
        }
    }

    /**
     * The visibility checks make repeated show or hide calls harmless. Only progressBarLayout is
     * toggled; the login buttons are handled by showLoginBtn and hideLoginBtn.
     */
    private void showProgressBar() {
        if (progressBarLayout.getVisibility() == View.GONE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBarLayout.getVisibility() == View.VISIBLE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scope shared by the LinkedIn session init and its error log: read access to the basic
     * profile and the email address.
     */
    private static Scope buildScope() {
        System.out.println();
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    /**
     * Uses the session left by LISessionManager.init. When the token is not valid, no request is
     * made and nothing visible changes. A valid session fetches the profile fields listed in the
     * request and routes the result like a Facebook one: restriction 1 goes to
     * getUserAttendRestriction as li, anything else to the auth call as signup with login type li.
     */
    private void setUpdateState() {
        LISessionManager sessionManager = LISessionManager.getInstance(getContext());
        LISession session = sessionManager.getSession();
        boolean accessTokenValid = session.isValid();

        System.out.println();

        if (accessTokenValid) {


            APIHelper apiHelper = APIHelper.getInstance(getContext());

            apiHelper.getRequest(getContext(), "https://api.linkedin.com/v1/people/~:(id,first-name," +
                            "email-address,location,phone-numbers,last-name,summary,specialties,positions," +
                            "picture-url,public-profile-url,date-of-birth,headline," +
                            "educations:(school-name,field-of-study,start-date,end-date,degree,activities))",
                    new ApiListener() {

                        @Override
                        public void onApiSuccess(ApiResponse result) {
                            System.out.println("linkedin response for data" + result.getResponseDataAsJson().toString() + "https://api.linkedin.com/v1/people/~:(id,first-name," +
                                    "email-address,location,phone-numbers,last-name,summary,specialties,positions," +
                                    "picture-url,public-profile-url,date-of-birth,headline," +
                                    "educations:(school-name,field-of-study,start-date,end-date,degree,activities))");
                            // The whole profile response is turned back into a JSON string and
                            // sent as metadata text; this class does not pick out any field of it.
                            String data = result.getResponseDataAsJson().toString();
                            if (StringChecker.isNotBlank(restriction)) {
                                if (restriction.equals("1")) {
                                    getUserAttendRestriction(data, "li");
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("metadata", data);
                                    bundle.putString("type", "li");
                                    new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "li");
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("metadata", data);
                                new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "li");
                            }
                        }

                        @Override
                        public void onApiError(LIApiError error) {
                            // API errors are only logged, so the user stays on the login screen
                            // with no message.
                            System.out.println("It is in error" + error);
                        }
                    });
        }
    }

    /**
     * Sends LinkedIn web sign-in metadata straight to the auth endpoint with Volley rather than
     * through PostDataToServerAuthCall, so its reply is handled here and not on responseHandler.
     * The user cannot cancel the progress dialog. It is dismissed on status 1 while the fragment
     * is added, dismissed on any other status, and cancelled on a network error while added.
     */
    private void saveDataToAuth(String metadata, String loginType) {

        System.out.println(metadata + loginType);
        // Login type, event id and auth key go in the query string, and the key and metadata go
        // again in the POST body. loginType is added as is; the callers in this class pass li.
        authQuery = "?Screen=Signup&LoginType="
                + loginType + "&event_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
        String url = "https://api.eventapp.example/index.php/v2/auth/" + authQuery;
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setCancelable(false);
        pd.show();
        pd.setMessage("Please wait.....");
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", getString(R.string.api_key));
        params.put("metadata", metadata);
        params.put("loginMethod", loginType);
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("euser", "1");

        // CustomRequest posts the params map and gives the JSON reply to the listener below.
        // Nothing is sent until the request joins the shared AppController queue at the end of the
        // method.
        CustomRequest authRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("in on responce ==>" + response);

                        if (response != null) {
                            // optString turns a missing status into an empty string and a numeric
                            // 1 into the text 1, so both forms of 1 reach the success branch and
                            // anything else falls to the error snackbar.
                            String status = response.optString("status");
                            String encodeuser = null;
                            try {
                                encodeuser = response.getString("encodeuser");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("Status" + status + response);
                            JSONObject userData = null;
                            // Each userData field is read in its own try, so a missing key leaves
                            // only that value null and logged. The User is still built and saved
                            // with the rest.
                            if (status.equals("1")) {
                                try {
                                    userData = response.getJSONObject("userData");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("userdata" + userData);
                                String user_id = null;
                                try {
                                    user_id = userData.getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String name = null;
                                try {
                                    name = userData.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String city = null;
                                try {
                                    city = userData.getString("city");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String country = null;
                                try {
                                    country = userData.getString("country");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String companyName = null;
                                try {
                                    companyName = userData.getString("userCompany");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String about = null;
                                try {
                                    about = userData.getString("about");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String picUrl = null;
                                try {
                                    picUrl = userData.getString("profilepicture");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String designation = null;
                                try {
                                    designation = userData.getString("designation");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String cityName = null;
                                try {
                                    cityName = userData.getString("cityName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String countryName = null;
                                try {
                                    countryName = userData.getString("countryName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String phoneNumber = null;
                                try {
                                    phoneNumber = userData.getString("phone");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String emailID = null;
                                try {
                                    emailID = userData.getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    e.printStackTrace();
                                }
                                System.out.println("Data Prev" + user_id + name + city + country + companyName + about + picUrl +
                                        designation + cityName + countryName);
                                User user = new User();
                                user.setUserID(user_id);
                                user.setUserName(name);
                                user.setCityName(cityName);
                                user.setCountryName(countryName);
                                user.setCityID(city);
                                user.setCountryID(country);
                                user.setCompanyName(companyName);
                                user.setDesignation(designation);
                                if (picUrl.contains("graph.facebook.com")) {
                                    picUrl = picUrl.replace("http", "https");
                                    picUrl.trim();
                                }
                                user.setPicUrl(picUrl);
                                user.setAboutUser(about);
                                user.setEmailID(emailID);
                                user.setPhoneNumber(phoneNumber);
                                user.setEncodeKey(encodeuser);
                                // The user is stored through AppController first. commit then
                                // writes the cleared islogout flag synchronously, so it is saved
                                // before openMainActivity finishes this activity.
                                AppController.getInstance().saveUser(user);

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("islogout", false);
                                editor.commit();
                                System.out.println("Data saved" + user.getCityName() + user.getPicUrl() + user.getPhoneNumber());
                                // isAdded guards the dismiss because the reply can arrive after
                                // the fragment has left its activity; openMainActivity runs either
                                // way.
                                if (isAdded()) {
                                    pd.dismiss();
                                }
                                openMainActivity(user_id);
                            } else {
                                // Any status other than 1 keeps the user on this screen with the
                                // snackbar; no User is saved.
                                pd.dismiss();
                                Snackbar.make(snackbarParent, "Unable to sign-up using Facebook. Please try using other methods.", Snackbar.LENGTH_LONG).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is cancelled only while the fragment is added, and
                // no message is shown.
                if (isAdded()) {
                    pd.cancel();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return super.getHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(authRequest);
    }

    /**
     * Probes the package manager: getPackageInfo throws NameNotFoundException for a package that
     * is not installed, and that becomes false; any installed package gives true.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onResume() {
        // The screen view is reported on every resume, including returns from the account picker
        // and Facebook_Login. The OAuth exchange below runs only when a stored user exists and the
        // activity's intent carries a data Uri.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Login Screen");
        super.onResume();
        if (currentUser != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                // Only while the LinkedIn web sign-in, which sets up service and settings, waits
                // for its callback.
                if (uri != null && service != null && settings != null) {

                    // Example: a callback Uri with oauth_verifier=abc gives the verifier abc. The
                    // request token and secret saved under requestToken and requestSecret are
                    // traded through Scribe for an access token. Both request keys are then
                    // removed and the access token and secret stored, all in a single commit.
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    Verifier v = new Verifier(verifier);

                    // Save the access token
                    requestToken = new Token(settings.getString("requestToken", null), settings.getString("requestSecret", null));
                    Token accessToken = service.getAccessToken(requestToken, v);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("requestToken");
                    editor.remove("requestSecret");
                    editor.putString("accessToken", accessToken.getToken());
                    editor.putString("accessSecret", accessToken.getSecret());
                    editor.commit();
                }
            }
        }
    }

    /**
     * Loads the authorization address from RetreivedFeedTask into the embedded WebView and shows
     * its container; MyWebClient then watches the pages for the callback.
     */
    public void showLoginForm(String url) {
        webview.loadUrl(url);
        System.out.println();
        ll_webview.setVisibility(View.VISIBLE);
        webview.setWebViewClient(new MyWebClient());
    }

    /**
     * Counterpart of hideLoginBtn; only the llLoginBtn container is toggled, so the buttons inside
     * keep their own visibility.
     */
    private void showLoginBtn() {
        if (llLoginBtn.getVisibility() == View.GONE) {
            llLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoginBtn() {
        if (llLoginBtn.getVisibility() == View.VISIBLE) {
            llLoginBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the Google Play services account chooser limited to the two account types listed. The
     * false argument lets the chooser skip its screen when only one eligible account exists. The
     * choice comes back under request code 29740.
     */
    public void registrationScreen() {
        String[] accountTypes = new String[]{"com.google"};

        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google", "com.google.android.legacyimap"}, false, null, null, null, null);
        startActivityForResult(intent, 29740);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Builds a dialog from signup_dialog that outside taps and back cannot close. type sets the
     * title, hint and button text and decides what a valid submit does. email runs
     * checkUserOnAuth, restrictedEmail runs getUserAttendRestriction with login type email, and
     * any other type only closes the dialog. Every type first checks the text with isValidEmail
     * and puts an error on the field when it fails.
     */
    private void createDialog(final String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.signup_dialog, null);
        email = (EditText) dialogView.findViewById(R.id.email_input);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();


        TextView title = (TextView) dialogView.findViewById(R.id.event_name);
        Button submit = (Button) dialogView.findViewById(R.id.custom_email);
        if (type.equals("email")) {
            title.setText("Sign up using Email");
            email.setHint("Enter your Email");
            submit.setText("Send OTP to Email");
        } else if (type.equals("password")) {
            title.setText("Password is successfully sent to your Email");
            email.setHint("Enter your Password");
            submit.setText("Submit");
        } else if (type.equals("restrictedEmail")) {
            title.setText("Registered Email");
            email.setHint("Enter your Email");
            submit.setText("Enter");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("email id is" + email.getText().toString());
                if (isValidEmail(email.getText().toString())) {
                    if (type.equals("email")) {
                        checkUserOnAuth(email.getText().toString());
                    } else if (type.equals("restrictedEmail")) {
                        getUserAttendRestriction(email.getText().toString(), "email");
                    }
                    dialog.cancel();
                } else {
                    email.setError("Invalid EmailID");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * First of two chained requests. It posts action signup for em_ plus the email. Only a status
     * 1 reply calls sendPassword with the same email, which asks for the password and then opens
     * the password dialog. The email goes into the query string without encoding.
     */
    private void checkUserOnAuth(final String email) {

        authQuery = "?Screen=Signup&LoginType=Gmail&GmailId="
                + email + "&event_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
        String url = "https://api.eventapp.example/index.php/v2/auth/" + authQuery;

        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Please Wait...");
        pd.show();
        pd.setCancelable(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", getString(R.string.api_key));
        params.put("user", "em_" + email);
        params.put("action", "signup");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");


        CustomRequest authRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // always remove dialog box after reply from server suxcess
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            // ignored
                        }
                        AppLog.d("in on responce ==>" + response);

                        if (response != null) {
                            // Any other status, or a null response, ends the chain with no message
                            // to the user.
                            String status = response.optString("status");
                            System.out.println("Status" + status + response);
                            if (status.equals("1")) {
                                sendPassword(email);

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                System.out.println("error---------" + error);
                // LENGTH_INDEFINITE keeps this snackbar on screen until the user dismisses it or
                // another snackbar replaces it.
                Snackbar.make(snackbarParent, "Error In Connection", Snackbar.LENGTH_INDEFINITE).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(authRequest);
    }


    /**
     * Same endpoint and query as checkUserOnAuth but with action getPassword. A status 1 reply
     * opens createDialog in password mode; any other reply ends silently.
     */
    private void sendPassword(final String email) {

        authQuery = "?Screen=Signup&LoginType=Gmail&GmailId="
                + email + "&event_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
        String url = "https://api.eventapp.example/index.php/v2/auth/" + authQuery;

        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Please Wait...");
        pd.show();
        pd.setCancelable(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("key", getString(R.string.api_key));
        params.put("user", "em_" + email);
        params.put("action", "getPassword");
        params.put("euser", "1");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

        CustomRequest authRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // always remove dialog box after reply from server suxcess
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            // ignored
                        }
                        AppLog.d("in on responce ==>" + response);

                        if (response != null) {
                            String status = response.optString("status");
                            System.out.println("Status" + status + response);
                            if (status.equals("1")) {
                                createDialog("password");
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                System.out.println("error---------" + error);
                Snackbar.make(snackbarParent, "Error In Connection", Snackbar.LENGTH_INDEFINITE).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(authRequest);
    }

    /**
     * Layout for restriction 1. The email, Facebook and LinkedIn buttons and the link and divider
     * views are hidden, the restricted title and message are shown, and the two boxes become Name
     * and Email-id under a Send OTP button. Setting signup here makes the login button run
     * signUpAuth without the user tapping the sign-up link.
     */
    private void setViewForEventEmail() {
        TextView restrictedTitle = (TextView) view.findViewById(R.id.restricted_title);
        TextView restrictedMsg = (TextView) view.findViewById(R.id.restricted_msg);
        if (restrictedMsg.getVisibility() == View.GONE) {
            restrictedMsg.setVisibility(View.VISIBLE);
        }
        if (restrictedTitle.getVisibility() == View.GONE) {
            restrictedTitle.setVisibility(View.VISIBLE);
        }
        if (emailLogin.getVisibility() == View.VISIBLE) {
            emailLogin.setVisibility(View.GONE);
        }

        if (FBLoginButton.getVisibility() == View.VISIBLE) {
            FBLoginButton.setVisibility(View.GONE);
        }
        if (LILoginButton.getVisibility() == View.VISIBLE) {
            LILoginButton.setVisibility(View.GONE);
        }

        signup = true;

        View line = view.findViewById(R.id.or_logic);
        line.setVisibility(View.GONE);
        customEmail.setVisibility(View.GONE);
        orView.setVisibility(View.GONE);
        sign_in_msg.setVisibility(View.GONE);
        box1.setHint("Name");
        box2.setHint("Email-id");
        customSignUpView.setVisibility(View.VISIBLE);
        customSignUpView.setAnimation(loginPageAnimUp);
        loginIn.setText("Send OTP");
        cancle.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
    }

    /**
     * Used for restrictions 2 and 3. The parameter hides the field of the same name, and the enter
     * listener captures this parameter, so it keeps the mode it was set up with. OTPView later
     * sets a new listener on the same enter button, which replaces this one.
     */
    private void setViewForEventCode(String restriction) {
        eventCodeHeading.setText(getText(R.string.invite_code));
        if (restriction.equals("2")) {
            eventCodeMsg.setText(getText(R.string.invite_code_msg));

            codeText.setHint("Enter Event Code");
        } else if (restriction.equals("3")) {
            eventCodeMsg.setText("Please enter access code provided by the organiser");
            codeText.setHint("Enter access code");

        }

        llLoginBtn.setVisibility(View.GONE);
        if (resendOtp.getVisibility() == View.VISIBLE) {
            resendOtp.setVisibility(View.GONE);
        }

        Button enter = (Button) view.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restriction 2 compares the typed code with the stored user's edition id using
                // exact string equality. Example: an edition id of 42 accepts 42 but not 042, and
                // not 42 with a trailing space.
                if (restriction.equals("2")) {

                    System.out.println("edition id is " + currentUser.getEditionID() + codeText.getText().toString());

                    String editionCode = codeText.getText().toString();


                    if (currentUser.getEditionID().equals(editionCode)) {
                        registerForEvent();

                        ((MainActivity) getActivity()).hideKeyboard();
                    } else {
                        codeText.setError("Invalid event code");
                    }
                } else {
                    // The access code is the app id left-padded with zeros to four digits
                    String appCode = getString(R.string.app_id);

                    // Example: app id 7 gives 0007, 42 gives 0042 and 123 gives 0123; an id of
                    // four or more digits is compared unchanged.
                    if (appCode.length() == 1) {
                        appCode = "000" + appCode;
                    } else if (appCode.length() == 2) {
                        appCode = "00" + appCode;
                    } else if (appCode.length() == 3) {
                        appCode = "0" + appCode;
                    }

                    // On a match the stored user is marked verified and saved. The hosting
                    // activity is then finished and MainActivity started with request code 1131;
                    // any exception there is only logged.
                    if (appCode.equals(codeText.getText().toString())) {
                        currentUser.setVerifiedUser(true);
                        AppController.getInstance().saveUser(currentUser);
                        ((MainActivity) getActivity()).hideKeyboard();
                        try {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            getActivity().finish();
                            startActivityForResult(intent, 1131);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        codeText.setError("Invalid app code");
                    }
                }
            }
        });
    }

    /**
     * The user's name, designation and company must not be blank. If any is blank, CompleteProfile
     * is added over add_more_fragment, a toast explains why, and no request is sent. Otherwise the
     * method posts action attend with attendFlag 1 for the user's event, naming the user as
     * encode_ plus the id, an underscore and the encode key.
     */
    private void registerForEvent() {
        if (!StringChecker.isBlank(currentUser.getUserName()) && !StringChecker.isBlank(currentUser.getDesignation())
                && !StringChecker.isBlank(currentUser.getCompanyName())) {
            final ProgressDialog pd = new ProgressDialog(getContext());
            pd.setTitle("Please wait..");
            pd.setMessage("Attending Event...");
            pd.setCancelable(false);

            pd.show();

            // The encode key goes both into the query as c_token and into the user body parameter.
            authQuery = "?Screen=LoginEmailRestriction&user_id=" + currentUser.getUserID() + "&event_id=" + currentUser.getEvent_id()
                    + "&action=attend&c_token=" + currentUser.getEncodeKey();
            String url = "https://api.eventapp.example/index.php/v2/auth/" + authQuery;

            Map<String, String> params = new HashMap<String, String>();
            params.put("user", "encode_" + currentUser.getUserID() + "_" + currentUser.getEncodeKey());
            params.put("key", getString(R.string.api_key));
            params.put("meinfo", "YOUR_MEINFO_KEY");
            params.put("event_id", currentUser.getEvent_id());
            params.put("action", "attend");
            params.put("attendFlag", "1");
            params.put("euser", "1");
            params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

            CustomRequest authRequest = new CustomRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            pd.dismiss();
                            AppLog.d("in on responce ==>" + response + currentUser.getEvent_id());

                            if (response != null) {
                                String status = response.optString("status");
                                System.out.println(status + response);
                                // Status 1 shows a short snackbar, then finishes the hosting
                                // activity and starts MainActivity with request code 1131.
                                if (status.equals("1")) {
                                    Snackbar.make(snackbarParent, "You are Attending this event", Snackbar.LENGTH_SHORT).show();
                                    try {
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        getActivity().finish();
                                        startActivityForResult(intent, 1131);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (status.equals("0")) {
                                    // Each invalidData entry is handled in turn, and the last one
                                    // is left in invalidWhat and invalidReason. Example: entries
                                    // for city and country each add a CompleteProfile fragment and
                                    // a toast, so two are stacked. exceed-limit shows a dialog
                                    // titled with that word and carrying the server's reason.
                                    // Other entries are skipped.
                                    JSONObject errorObject = null;
                                    try {
                                        errorObject = response.getJSONObject("error");
                                        JSONArray jsonArray = errorObject.getJSONArray("invalidData");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                                            invalidWhat = jsonObject.getString("what");
                                            invalidReason = jsonObject.getString("why");
                                            if (invalidWhat.equals("city") || invalidWhat.equals("country")) {
                                                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commitAllowingStateLoss();
                                                Toast.makeText(getContext(), "Please complete your profile!! \n" +
                                                        "To attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
                                            } else if (invalidWhat.equals("exceed-limit")) {
                                                new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                                        .setTitle(invalidWhat)
                                                        .setMessage(invalidReason)
                                                        .show();

                                            }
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
                    // The dialog is dismissed before the Volley error is handed to
                    // BaseActivity.getMessage on a newly created BaseActivity.
                    pd.dismiss();
                    System.out.println("event error" + error);
                    error.toString();
                    new BaseActivity().getMessage(error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                    return headers;
                }

            };

            AppController.getInstance().addToRequestQueue(authRequest);
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commitAllowingStateLoss();
            Toast.makeText(getContext(), "Please complete your profile!! \n" +
                    "To attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
        }
    }


    private void getUserAttendRestriction(String value, final String loginType) {


        System.out.println(value);

        authQuery = "?Screen=EventBasedLogin&LoginType=RegisteredEmail"
                + "&value=" + Uri.encode(value) + "&app_id=" + getString(R.string.app_id) + "&auth_key=" + getString(R.string.api_key);
        String url = "https://api.eventapp.example/index.php/v2/auth/" + authQuery;

        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setTitle("Checking registration...");
        pd.setMessage("Please wait...");
        pd.show();
        pd.setCancelable(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("key", getString(R.string.api_key));
        if (loginType.equals("li") || loginType.equals("fb")) {
            params.put("metadata", value);
            params.put("loginMethod", loginType);
        } else {
            params.put("user", "em_" + value);
        }
        params.put("action", "attend");
        // The event id comes from currentUser, so this method needs a stored user when it is
        // called.
        params.put("event_id", currentUser.getEvent_id());
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");


        CustomRequest authRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            // ignored
                        }
                        AppLog.d("in on responce ==>" + response);

                        if (response != null) {
                            String status = response.optString("status");
                            String encodeuser = null;
                            try {
                                encodeuser = response.getString("encodeuser");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            System.out.println("Status" + status + response);
                            JSONObject userData = null;
                            // Unlike saveData, this updates the existing currentUser in place, so
                            // fields not read from the reply, such as its event id, are kept. The
                            // islogout preference is not changed here.
                            if (status.equals("1")) {
                                try {
                                    userData = response.getJSONObject("userData");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                pd.dismiss();
                                String user_id = null;
                                try {
                                    user_id = userData.getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String name = null;
                                try {
                                    name = userData.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                String city = null;
                                try {
                                    city = userData.getString("city");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String country = null;
                                try {
                                    country = userData.getString("country");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String companyName = null;
                                try {
                                    companyName = userData.getString("userCompany");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String about = null;
                                try {
                                    about = userData.getString("about");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String picUrl = null;
                                try {
                                    picUrl = userData.getString("profilepicture");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String designation = null;
                                try {
                                    designation = userData.getString("designation");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String cityName = null;
                                try {
                                    cityName = userData.getString("cityName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String countryName = null;
                                try {
                                    countryName = userData.getString("countryName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String phoneNumber = null;
                                try {
                                    phoneNumber = userData.getString("phone");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String emailID = null;
                                try {
                                    emailID = userData.getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("Data Prev" + user_id + name + city + country + companyName + about + picUrl +
                                        designation + cityName + countryName);
                                currentUser.setUserID(user_id);
                                currentUser.setUserName(name);
                                currentUser.setCityName(cityName);
                                currentUser.setCountryName(countryName);
                                currentUser.setCityID(city);
                                currentUser.setCountryID(country);
                                currentUser.setCompanyName(companyName);
                                currentUser.setDesignation(designation);
                                currentUser.setEncodeKey(encodeuser);
                                if (picUrl.contains("graph.facebook.com")) {
                                    picUrl = picUrl.replace("http", "https");
                                    picUrl.trim();
                                }
                                currentUser.setPicUrl(picUrl);
                                currentUser.setAboutUser(about);
                                currentUser.setEmailID(emailID);
                                currentUser.setPhoneNumber(phoneNumber);
                                currentUser.setEncodeKey(encodeuser);
                                AppController.getInstance().saveUser(currentUser);
                                // A failure reading ANDROID_ID leaves device_id null, and org.json
                                // removes a key when it is put with a null value, so that tag is
                                // then left out of the object.
                                String android_id = null;
                                try {
                                    android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                JSONObject tags = new JSONObject();
                                try {
                                    tags.put("user_id", user_id);
                                    tags.put("device_id", android_id);
                                    tags.put("login_value", true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    tags.put("version_num", versionName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    String packageName = AppController.getInstance().getPackageName("abc");
                                    System.out.println(packageName);
                                    tags.put("package_name", packageName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The user, device, login flag, version and package tags go to
                                // OneSignal together as one JSON object.
                                OneSignal.sendTags(tags);

                                System.out.println();
                                // Finishes the hosting activity, then starts MainActivity with
                                // request code 1131; any exception is only logged.
                                try {
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    getActivity().finish();
                                    startActivityForResult(intent, 1131);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (status.equals("0")) {
                                try {
                                    JSONObject errorObject = response.getJSONObject("error");
                                    JSONArray jsonArray = errorObject.getJSONArray("invalidData");

                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        invalidWhat = jsonObject.getString("what");
                                        invalidReason = jsonObject.getString("why");
                                        if (invalidWhat.equals("city") || invalidWhat.equals("country")) {
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new CompleteProfile()).commitAllowingStateLoss();
                                            Toast.makeText(getContext(), "Please complete your profile!! \n" +
                                                    "To attend this event you need to complete your profile", Toast.LENGTH_SHORT).show();
                                        } else if (invalidWhat.equals("exceed-limit")) {
                                            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                                    .setTitle(invalidWhat)
                                                    .setMessage(invalidReason)
                                                    .show();
                                        } else if (invalidWhat.equals("user") && invalidReason.equals("Not Permitted")) {
                                            Snackbar.make(snackbarParent, "Please enter your registered Email", Snackbar.LENGTH_LONG).show();
                                        }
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
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                System.out.println("error---------" + error);
                // LENGTH_INDEFINITE keeps the connection error on screen until dismissed or
                // replaced.
                Snackbar.make(snackbarParent, "Error In Connection", Snackbar.LENGTH_INDEFINITE).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(authRequest);

    }

    /**
     * Reshapes the shared form for sign-up. box2 becomes plain text so the typed email can be
     * seen, forgot password is hidden, and the button reads Send OTP. It does not set signup
     * itself; the custom email handler does that before calling it.
     */
    private void setUpSignUpView() {

        box2.setInputType(InputType.TYPE_CLASS_TEXT);
        forgotPassword.setVisibility(View.GONE);
        customEmail.setVisibility(View.GONE);
        orView.setVisibility(View.GONE);
        sign_in_msg.setVisibility(View.GONE);
        box1.setHint("Name");
        box2.setHint("Email id");
        customSignUpView.setVisibility(View.VISIBLE);
        customSignUpView.setAnimation(loginPageAnimUp);
        loginIn.setText("Send OTP");
        logoImage.setVisibility(View.GONE);
        sign_in_msg.setVisibility(View.GONE);
        msg.setText("Enter your Name and E-mail for OTP");
    }

    /**
     * Shows the link, divider and logo again and hides the form. forgotPassword's visibility and
     * box2's input type stay as the last form left them. sign_in_msg text is reset only when the
     * link was hidden.
     */
    private void setUpMainLoginView() {
        if (customEmail.getVisibility() == View.GONE) {
            customEmail.setVisibility(View.VISIBLE);
        }
        if (orView.getVisibility() == View.GONE) {
            orView.setVisibility(View.VISIBLE);
        }
        customEmail.setText(R.string.add_new_mail);
        if (customSignUpView.getVisibility() == View.VISIBLE) {
            customSignUpView.setVisibility(View.GONE);
        }
        if (logoImage.getVisibility() == View.GONE) {
            logoImage.setVisibility(View.VISIBLE);
        }

        if (sign_in_msg.getVisibility() == View.GONE) {
            sign_in_msg.setText("Already a member? Sign in");
            sign_in_msg.setVisibility(View.VISIBLE);
        }
    }

    private void setUpSignInView() {
        box2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        customEmail.setVisibility(View.GONE);
        orView.setVisibility(View.GONE);
        sign_in_msg.setVisibility(View.GONE);
        if (forgotPassword.getVisibility() == View.GONE) {
            forgotPassword.setVisibility(View.VISIBLE);
        }
        enteredEmail = box2.getText().toString();
        System.out.println("email id in login" + enteredEmail);
        if (StringChecker.isNotBlank(enteredEmail)) {
            box1.setText(enteredEmail);
            box2.setText("");
        } else {
            box1.setHint("Email Id");
        }
        box2.setHint("Password");
        customSignUpView.setVisibility(View.VISIBLE);
        customSignUpView.setAnimation(loginPageAnimUp);
        loginIn.setText("Sign In");
        logoImage.setVisibility(View.GONE);
        msg.setText("Enter your Email and Password");
    }

    /**
     * The name is checked before the email, and the first failing box gets the error and focus.
     * Example: name Ann with email ann.example puts the error on box2. A valid pair is posted as
     * signup with login type SignUp, and the reply returns on responseHandler.
     */
    private void signUpAuth() {

        if (StringChecker.isNotBlank(box1.getText().toString())) {
            if ((box2.getText() != null) && isValidEmail(box2.getText().toString())) {
                Bundle bundle = new Bundle();
                bundle.putString("name", box1.getText().toString());
                bundle.putString("email_id", box2.getText().toString());
                new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "SignUp");
            } else {
                box2.setError("Please enter valid Email id");
                box2.requestFocus();
            }
        } else {
            box1.setError("Please enter your name");
            box1.requestFocus();
        }
    }

    /**
     * The password is checked before the email, so an empty password is reported even when the
     * email is also wrong. A valid pair is posted as signup with login type Login, and the reply
     * returns on responseHandler.
     */
    private void signInAuth() {

        if (StringChecker.isNotBlank(box2.getText().toString())) {
            if ((box1.getText().toString() != null) && isValidEmail(box1.getText().toString())) {
                Bundle bundle = new Bundle();
                bundle.putString("email_id", box1.getText().toString());
                bundle.putString("password", box2.getText().toString());
                new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "Login");
            } else {
                box1.setError("Please enter valid Email id");
                box1.requestFocus();
            }
        } else {
            box2.setError("Please enter your password");
            box2.requestFocus();
        }
    }


    /**
     * box1 must hold a valid email, which it does in the sign-in form. The request goes out as
     * password with login type password, and the reply returns on responseHandler.
     */
    private void forgotPassword() {
        ((MainActivity) getActivity()).hideKeyboard();

        if (StringChecker.isNotBlank(box1.getText().toString()) && isValidEmail(box1.getText().toString())) {
            Bundle bundle = new Bundle();
            bundle.putString("email_id", box1.getText().toString());
            new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("password", "password");
        } else {
            box1.setError("Please enter valid Email id");
            box1.requestFocus();
        }
    }

    /**
     * Called for handler codes 0, 2 and 9 to parse the raw reply. For status 1 it builds a new
     * User field by field, each read in its own try, stores it, clears islogout and opens
     * MainActivity. A reply that is not JSON, or any other status, leaves the screen unchanged
     * with no message.
     */
    private void saveData(String data, Context mContext) {

        JSONObject response = null;
        try {
            response = new JSONObject(data);
            AppLog.d("in on responce ==>" + response);
            String status = response.optString("status");
            String encodeuser = null;
            try {
                encodeuser = response.getString("encodeuser");
            } catch (JSONException e) {
                e.printStackTrace();

            }
            System.out.println("Status" + status + response);
            JSONObject userData = null;
            if (status.equals("1")) {
                try {
                    userData = response.getJSONObject("userData");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("userdata" + userData);
                String user_id = null;
                try {
                    user_id = userData.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String name = null;
                try {
                    name = userData.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String city = null;
                try {
                    city = userData.getString("city");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String country = null;
                try {
                    country = userData.getString("country");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String companyName = null;
                try {
                    companyName = userData.getString("userCompany");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String about = null;
                try {
                    about = userData.getString("about");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String picUrl = null;
                try {
                    picUrl = userData.getString("profilepicture");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String designation = null;
                try {
                    designation = userData.getString("designation");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String cityName = null;
                try {
                    cityName = userData.getString("cityName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String countryName = null;
                try {
                    countryName = userData.getString("countryName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String phoneNumber = null;
                try {
                    phoneNumber = userData.getString("phone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String emailID = null;
                try {
                    emailID = userData.getString("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("Data Prev" + user_id + name + city + country + companyName + about + picUrl +
                        designation + cityName + countryName);


                User user = new User();
                user.setUserID(user_id);
                user.setUserName(name);
                user.setCityName(cityName);
                user.setCountryName(countryName);
                user.setCityID(city);
                user.setCountryID(country);
                user.setCompanyName(companyName);
                user.setDesignation(designation);
                if (picUrl.contains("graph.facebook.com") && !picUrl.contains("https")) {
                    picUrl = picUrl.replace("http", "https");
                    picUrl.trim();
                }
                user.setPicUrl(picUrl);
                user.setAboutUser(about);
                user.setEmailID(emailID);
                user.setPhoneNumber(phoneNumber);
                user.setEncodeKey(encodeuser);
                AppController.getInstance().saveUser(user);

                // commit writes synchronously, so the flag is saved before openMainActivity
                // finishes this activity.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("islogout", false);
                editor.commit();
                System.out.println("Data saved" + user.getCityName() + user.getPicUrl() + user.getPhoneNumber());

                openMainActivity(user_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to the code entry view for an emailed OTP. enteredEmail is read from box2 now,
     * while box2 still holds the sign-up email. The OTP is later sent with that saved address as
     * email_id and the code as password, under login type OTP.
     */
    private void OTPView() {

        System.out.println("It is in otp");

        if (llLoginBtn.getVisibility() == View.VISIBLE) {
            llLoginBtn.setVisibility(View.GONE);

        }
        enteredEmail = box2.getText().toString();
        // Setting a listener on the shared enter button replaces the one bound by
        // setViewForEventCode, so from here it submits OTPs.
        Button enter = (Button) view.findViewById(R.id.enter);
        eventCodeHeading.setText(getText(R.string.otp_code));
        eventCodeMsg.setText(getText(R.string.otp_msg) + " " + enteredEmail + " id for OTP code");

        codeText.setHint("Enter OTP Code");
        if (codeBaseLoginView.getVisibility() == View.GONE) {
            codeBaseLoginView.setVisibility(View.VISIBLE);
        }
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String otp = codeText.getText().toString();
                ((MainActivity) getActivity()).hideKeyboard();
                // A blank saved email or a blank code stops with a toast; both must be present
                // before the OTP call is made.
                if (StringChecker.isNotBlank(enteredEmail)) {
                    if (StringChecker.isNotBlank(otp)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("email_id", enteredEmail);
                        bundle.putString("password", otp);
                        new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "OTP");
                    } else {
                        Toast.makeText(getContext(), "Please enter correct OTP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please enter valid email", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Resend reads box1 and box2 when clicked and repeats the SignUp call, so the reply again
        // reaches responseHandler and can reopen this view.
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name", box1.getText().toString());
                bundle.putString("email_id", box2.getText().toString());
                new PostDataToServerAuthCall(getContext(), responseHandler, bundle).SaveDataToAuth("signup", "SignUp");
            }
        });

    }

    /**
     * Starts a fresh MainActivity and finishes the hosting one; any exception from that first
     * attempt is only logged. The second finish runs only while the fragment still has an
     * activity.
     */
    private void openMainActivity(String user_id) {
        try {
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().finish();
        }

    }


    /**
     * Watches the LinkedIn authorization pages in the embedded WebView. Navigation to the callback
     * address is caught and its oauth_verifier handed to LinkedSignRequest, and finished pages
     * toggle the progress layout.
     */
    private class MyWebClient extends WebViewClient {
        int loadToggle = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the callback address itself. A
            // callback without oauth_verifier is caught the same way but starts nothing.
            boolean result = true;

            if (url.startsWith(getString(R.string.callback))) {

                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter("oauth_verifier");

                if (verifier != null) new LinkedSignRequest().execute(verifier);
            } else {
                result = super.shouldOverrideUrlLoading(view, url);

            }

            return result;
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedLoginRequest(WebView view, String realm,
                                           String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            AppLog.i("in on page finished");
            AppLog.i("webview==>" + url);
            try {
                // loadToggle flips on each finished page. The first, third and fifth pages hide
                // the progress layout and the second and fourth show it, so after an even number
                // of finished pages it is showing.
                if (loadToggle == 0) {
                    hideProgressBar();
                    loadToggle = 1;
                } else {
                    loadToggle = 0;
                    showProgressBar();
                }
            } catch (Exception e) {
                hideProgressBar();
                showLoginBtn();
            }
            // Reaching the authorization submit address hides the progress layout whatever
            // loadToggle says.
            if (url.equals("https://www.linkedin.com/uas/oauth/authorize/submit")) {
                hideProgressBar();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the progress layout is hidden and the login buttons come back, so
            // another sign-in method can be picked.
            hideProgressBar();
            showLoginBtn();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * First step of the LinkedIn web sign-in, run off the main thread. It builds the Scribe
     * service from the key, secret and callback resources, fetches a request token and returns the
     * authorization address, or the text error on any exception. login must be set before execute,
     * because every step goes through it. The service and requestToken it writes are what
     * LinkedSignRequest and onResume use.
     */
    class RetreivedFeedTask extends AsyncTask<String, Void, String> {

        Login login;

        protected String doInBackground(String[] urls) {

            String url = "";

            try {
                // set up the OAuth service
                login.service = new ServiceBuilder().provider(LinkedInApi.class)
                        .apiKey(login.getString(R.string.linkedInApiKey))
                        .apiSecret(login.getString(R.string.linkedInSecretKey))
                        .callback(login.getString(R.string.callback))
                        .build();
                // get the request token
                login.requestToken = login.service.getRequestToken();

                System.out.println();
                // build the authorization url
                url = login.service.getAuthorizationUrl(login.requestToken);


            } catch (Exception e) {
                e.printStackTrace();
                url = "error";
            }
            return url;
        }

        protected void onPostExecute(String result) {
            // The error text is compared ignoring case. On it the spinner is hidden and the
            // buttons come back; otherwise the address is loaded into the WebView.
            if (result.equalsIgnoreCase("error")) {
                System.out.println();
                Snackbar.make(login.snackbarParent, "Something went wrong please try again", Snackbar.LENGTH_INDEFINITE).show();
                login.hideProgressBar();
                login.showLoginBtn();
            } else
                login.showLoginForm(result);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is showing and the
            // buttons hidden while the request token is fetched.
            login.showProgressBar();
            login.hideLoginBtn();
        }
    }

    /**
     * Second step of the LinkedIn web sign-in. It trades requestToken and the verifier for an
     * access token, signs a GET for the profile fields and asks for JSON through the x-li-format
     * header. Any failure, including a missing service or token, returns null, which onPostExecute
     * reports with a snackbar.
     */
    private class LinkedSignRequest extends AsyncTask<String, Void, org.scribe.model.Response> {
        org.scribe.model.Response response = null;

        /**
         * The system calls this to perform work in a worker thread and delivers
         * it the parameters given to AsyncTask.execute()
         */
        protected org.scribe.model.Response doInBackground(String... verifiers) {

            String urlString = "";

            try {
                Verifier v = new Verifier(verifiers[0]);
                Token accessToken = service.getAccessToken(requestToken, v);
                urlString = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,industry,headline,email-address," +
                        "phone-numbers,picture-url,location:(name),public-profile-url,date-of-birth,educations:(school-name," +
                        "field-of-study,start-date,end-date))";
                OAuthRequest request = new OAuthRequest(
                        Verb.GET,
                        urlString);
                service.signRequest(accessToken, request);
                request.addHeader("x-li-format", "json");
                response = request.send();
                System.out.println( "Login LinkedIn other detail"+ urlString + accessToken + response.toString());
                System.out.println(response.getBody());
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         */
        protected void onPostExecute(org.scribe.model.Response result) {
            System.out.print("result is" + result);
            if (result != null) {
                System.out.print("result is" + result);
                try {
                    // The body is parsed and turned back into a string. A body that is not JSON is
                    // only logged, and the progress layout stays as it was.
                    JSONObject jobject = new JSONObject(result.getBody());
                    String data = jobject.toString();
                    // Restriction 1 sends the profile to getUserAttendRestriction; anything else
                    // goes straight to saveDataToAuth as li, which handles its reply itself
                    // instead of through responseHandler.
                    if (StringChecker.isNotBlank(restriction)) {
                        if (restriction.equals("1")) {
                            getUserAttendRestriction(data, data);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("metadata", data);
                            bundle.putString("type", "li");
                            saveDataToAuth(data, "li");
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("metadata", data);
                        saveDataToAuth(data, "li");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Snackbar.make(snackbarParent, "Something went wrong. Please try again", Snackbar.LENGTH_INDEFINITE).show();
                hideProgressBar();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the token exchange, hiding the buttons and showing
            // the spinner until onPostExecute or a later page changes them.
            hideLoginBtn();
            showProgressBar();
            super.onPreExecute();
        }

    }

}
