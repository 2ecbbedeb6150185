package com.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.valvinia.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app as Android runs it against the stand-in server, with a
 * picture of the screen in target/start.png. -Dstart.user and -Dstart.password sign in through
 * the Login screen first; -Dstart.event picks the event from the list by its position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.startServer();
        Activity shown = AppRun.launch();
        String email = System.getProperty("start.user");
        if (email != null) {
            shown.findViewById(R.id.sign_in_msg).performClick();
            ((EditText) shown.findViewById(R.id.login_email_edit_text)).setText(email);
            ((EditText) shown.findViewById(R.id.login_password_edit_text)).setText(System.getProperty("start.password"));
            shown.findViewById(R.id.signup_btn).performClick();
            AppRun.settle();
            shown = AppRun.followStarted();
            String event = System.getProperty("start.event");
            if (event != null && shown != null) {
                View list = shown.findViewById(R.id.recycler_view);
                AppRun.clickRow(list, Integer.parseInt(event));
                shown = AppRun.followStarted();
            }
        }
        System.out.println("Screen: " + AppRun.screenshot(shown, "start").getAbsolutePath());
    }
}
