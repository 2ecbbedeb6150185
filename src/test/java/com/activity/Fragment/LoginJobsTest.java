/*
 * Drives the sign-up, sign-in, forgotten-password and social sign-in screens of MainActivity under
 * Robolectric, against the server AppRun.startServer brings up before each test. Each test types
 * and taps through the AppRun helpers, then checks what the flow left behind: field errors,
 * toasts, Snackbar or dialog text, the mail lines the server writes to StandInServer.outbox, the
 * server's user records and the user AppController holds. The static helpers build the forms, read
 * field errors and search view trees. restartedSignedIn checks the end of every successful flow:
 * the old activity finishing and a new MainActivity showing the event list.
 */
package com.activity.Fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Social_Login.Facebook_Login;
import com.activity.AppController;
import com.activity.AppRun;
import com.activity.MainActivity;
import com.model.User;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.activity.AppRun.signInForm;
import static com.activity.AppRun.tap;
import static com.activity.AppRun.text;
import static com.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each flow has a server to send its requests to.
        AppRun.startServer();
    }

    // ---- helpers shared with EventChoiceTest ----

    static String error(View root, int id) {
        // getError is null when no error is set, and String.valueOf turns that into the text
        // "null", so an assertEquals against a message fails with a readable difference instead of
        // a NullPointerException.
        return String.valueOf(((EditText) root.findViewById(id)).getError());
    }

    static String error(Activity a, int id) {
        // The decor view is the root of the activity's window, so the lookup reaches any view in
        // the activity's layout.
        return error(a.getWindow().getDecorView(), id);
    }

    /** Whether a shown TextView (a Snackbar's among them) holds exactly this text. */
    static boolean shows(View v, String text) {
        // Matches only the whole text, and isShown also needs every ancestor to be visible, so a
        // dismissed Snackbar or a hidden layout holding the same words does not count.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        // Depth-first over every child, stopping at the first match; a view that is neither a
        // matching TextView nor a group with a match falls through to false.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    static List<String> mails(String to) throws Exception {
        List<String> out = new ArrayList<>();
        // With no outbox file yet, nothing has been mailed, so an empty list comes back and
        // mails(x).isEmpty() works as a check that nothing was sent.
        if (!Files.exists(StandInServer.outbox)) return out;
        for (String line : Files.readAllLines(StandInServer.outbox)) if (line.contains(" To: " + to + " |")) out.add(line);
        return out;
    }

    static String lastOtp(String to) throws Exception {
        List<String> m = mails(to);
        // Reads the last matching line, which after a resend is the second mail; with no mail,
        // m.get(-1) throws, and a line without the "(OTP) is <digits>" phrase fails the
        // assertTrue.
        Matcher otp = Pattern.compile("\\(OTP\\) is (\\d+)").matcher(m.get(m.size() - 1));
        assertTrue(otp.find());
        return otp.group(1);
    }

    /**
     * In sign-up mode the field with id login_email_edit_text takes the name and
     * login_password_edit_text takes the address, which is why the two arguments go into those
     * ids, as the field errors in the tests below confirm.
     */
    static MainActivity signUpForm(String name, String email) {
        MainActivity main = AppRun.launch();
        tap(main, R.id.custom_email);
        type(main, R.id.login_email_edit_text, name);
        type(main, R.id.login_password_edit_text, email);
        tap(main, R.id.signup_btn);
        return main;
    }

    /** The app restarted signed in: MainActivity with the saved user shows the "Select Event" list. */
    static void restartedSignedIn(MainActivity old, String email) {
        // A successful sign-in finishes the current activity and starts another, which
        // followStarted hands back to be checked.
        assertTrue(old.isFinishing());
        Activity next = AppRun.followStarted();
        assertTrue(next instanceof MainActivity);
        assertEquals(email, AppController.getInstance().getUser_2().getEmailID());
        assertTrue(next.findViewById(R.id.recycler_view).isShown());
        assertTrue(shows(next, "Select Event"));
    }

    // ---- jobs ----

    @Test
    public void signUpMailsAnOtpResendsItAndTheOtpSignsIn() throws Exception {
        // After the sign-up button the OTP panel is on screen and its message names the address
        // the code went to.
        MainActivity main = signUpForm("Fay Lee", "fay@example.com");

        assertTrue(main.findViewById(R.id.event_code_base_login).isShown());
        assertEquals("We have sent a mail to your fay@example.com id for OTP code", text(main, R.id.event_code_msg));
        // One mail per send: the sign-up mail, then a second after tapping resend, so lastOtp
        // reads the code from the second one.
        assertEquals(1, mails("fay@example.com").size());
        tap(main, R.id.resent_otp);
        assertEquals(2, mails("fay@example.com").size());
        type(main, R.id.event_code, lastOtp("fay@example.com"));
        tap(main, R.id.enter);

        // After the right code, the server's record reads verified and the saved user carries the
        // name typed at sign-up.
        assertTrue(StandInServer.record("users", "fay@example.com").get("verified").getAsBoolean());
        assertEquals("Fay Lee", AppController.getInstance().getUser_2().getUserName());
        restartedSignedIn(main, "fay@example.com");
    }

    @Test
    public void signUpInputChecksAndAWrongOtp() throws Exception {
        // An empty name is flagged on the name field; an address without a domain is then flagged
        // on the address field, and neither bad input sends a mail.
        MainActivity main = signUpForm("", "fay@example.com");
        assertEquals("Please enter your name", error(main, R.id.login_email_edit_text));
        type(main, R.id.login_email_edit_text, "Fay Lee");
        type(main, R.id.login_password_edit_text, "fay@example");
        tap(main, R.id.signup_btn);
        assertEquals("Please enter valid Email id", error(main, R.id.login_password_edit_text));
        assertTrue(mails("fay@example.com").isEmpty());

        type(main, R.id.login_password_edit_text, "fay@example.com");
        tap(main, R.id.signup_btn);
        // Enter with the code field empty gives one toast, and a code the server rejects gives
        // another; neither saves a user or closes the activity.
        tap(main, R.id.enter);
        assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
        type(main, R.id.event_code, "0000");
        tap(main, R.id.enter);
        assertEquals("verification failed", ShadowToast.getTextOfLatestToast());
        assertNull(AppController.getInstance().getUser_2());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signInWithPasswordSavesTheServersUserAndRestarts() {
        // The saved user's fields all come from the server's reply for this account. The islogout
        // check reads with a default of true, so it passes only if the key was written as false.
        MainActivity main = signInForm("ben@example.com", "ben12345");

        User u = AppController.getInstance().getUser_2();
        assertEquals("1002", u.getUserID());
        assertEquals("Ben Cole", u.getUserName());
        assertEquals("Kestrel Systems", u.getCompanyName());
        assertEquals("CTO", u.getDesignation());
        assertEquals("London", u.getCityName());
        assertEquals("United Kingdom", u.getCountryName());
        assertEquals("+44 20 7000 0002", u.getPhoneNumber());
        assertEquals("https://api.eventapp.example/index.php/img/green.png", u.getPicUrl());
        assertNotNull(u.getEncodeKey());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("islogout", true));
        restartedSignedIn(main, "ben@example.com");
    }

    @Test
    public void signInChecksAndServerErrorsInTheSnackbar() {
        // An empty password is flagged on the password field; in sign-in mode
        // login_email_edit_text holds the address, so a malformed one is flagged there.
        MainActivity main = signInForm("ben@example.com", "");
        assertEquals("Please enter your password", error(main, R.id.login_password_edit_text));
        type(main, R.id.login_email_edit_text, "ben@");
        type(main, R.id.login_password_edit_text, "ben12345");
        tap(main, R.id.signup_btn);
        assertEquals("Please enter valid Email id", error(main, R.id.login_email_edit_text));

        type(main, R.id.login_email_edit_text, "ben@example.com");
        type(main, R.id.login_password_edit_text, "wrong");
        tap(main, R.id.signup_btn);
        // Errors from the server come back as Snackbar text rather than field errors, so shows
        // searches the view tree for them.
        assertTrue(shows(main, "Invalid password !!!"));
        // the next message shows once this one has gone (a queued Snackbar is held only weakly)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shows(main, "Invalid password !!!"));
        type(main, R.id.login_email_edit_text, "nobody@example.com");
        tap(main, R.id.signup_btn);
        assertTrue(shows(main, "Invalid email id please try again"));
        // Neither failed attempt saves a user.
        assertNull(AppController.getInstance().getUser_2());

        // Cancel goes back to the first screen, and the sign-in link reopens the form in sign-in
        // mode, as the button's label shows.
        tap(main, R.id.ll_cancel);
        tap(main, R.id.sign_in_msg);
        assertEquals("Sign In", text(main, R.id.signup_btn));
    }

    @Test
    public void forgotPasswordMailsTheResetLinkAndShowsTheDialog() throws Exception {
        // The sign-in link opens the form, and forgot password checks the address field before
        // anything is sent.
        MainActivity main = AppRun.launch();
        tap(main, R.id.sign_in_msg);
        type(main, R.id.login_email_edit_text, "asha@");
        tap(main, R.id.forgot_password);
        assertEquals("Please enter valid Email id", error(main, R.id.login_email_edit_text));

        type(main, R.id.login_email_edit_text, "asha@example.com");
        tap(main, R.id.forgot_password);

        // The first mail to the address is the reset mail; only the text up to "token=" is
        // compared, so the token itself is not pinned.
        assertTrue(mails("asha@example.com").get(0).contains("Subject: Reset your password | Open https://api.eventapp.example/index.php/v2/reset?token="));
        // The confirmation is a dialog with a window of its own, so its decor view is searched
        // rather than the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Password reset link is sent to your email id"));
    }

    @Test
    public void googleAccountChosenInAndroidsChooserSignsIn() {
        MainActivity main = AppRun.launch();
        // The Google button starts the system's account chooser; the test answers it with an
        // account name and type in the extras AccountManager uses.
        tap(main, R.id.email_login_btn);

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gia@example.com")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        // receiveResult delivers the answer to the activity, and settle lets the work it starts
        // finish before the asserts.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, chosen);
        AppRun.settle();

        // With only an address from the account, the server record and the saved user both take
        // the part of the address before the @ as the name, as these values show.
        assertEquals("gia", StandInServer.record("users", "gia@example.com").get("name").getAsString());
        assertEquals("gia", AppController.getInstance().getUser_2().getUserName());
        restartedSignedIn(main, "gia@example.com");
    }

    @Test
    public void facebookAndLinkedInStandInsFailAsTheCodeHandlesIt() {
        MainActivity main = AppRun.launch();
        tap(main, R.id.fb_login_button);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The Facebook button starts Facebook_Login with the fblogin flag. Built and set up here,
        // it finishes at once with result code 1002, and passing that result back makes the main
        // screen show the general error.
        assertEquals(Facebook_Login.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fblogin", false));
        Facebook_Login fb = Robolectric.buildActivity(Facebook_Login.class, started).setup().get();
        assertTrue(fb.isFinishing());
        assertEquals(1002, shadowOf(fb).getResultCode());
        shadowOf(main).receiveResult(started, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        AppRun.settle();
        assertTrue(shows(main, "Something went wrong. Please try again"));

        // The LinkedIn button starts no activity; the login buttons stay on screen and no user is
        // saved.
        tap(main, R.id.linkedin_login_btn);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.ll_login_btn).isShown());
        assertNull(AppController.getInstance().getUser_2());
    }
}
