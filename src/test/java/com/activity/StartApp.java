package com.activity;

import android.app.Activity;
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
        String email = System.getProperty("start.user");
        // Without start.user the app only launches. start.event defaults to "0", the first event,
        // and a value that is not a number makes parseInt throw.
        Activity shown = email == null ? AppRun.launch()
                : AppRun.signIn(email, System.getProperty("start.password"), Integer.parseInt(System.getProperty("start.event", "0")));
        System.out.println("Screen: " + AppRun.screenshot(shown, "start").getAbsolutePath());
    }
}
