/*
 * Robolectric tests of the first screen MainActivity shows: the Login overlay when no user is
 * saved, and, after signing in and choosing an event, that event's home with its name visible.
 */
package com.activity;

import android.app.Activity;
import android.widget.TextView;

import com.activity.Fragment.Login;
import com.valvinia.eapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void withoutSavedUserTheAppStartsOnLogin() {
        MainActivity main = AppRun.launch();

        assertTrue(AppRun.overlay(main) instanceof Login);
        assertTrue(main.findViewById(R.id.sign_in_msg).isShown());
    }

    @Test
    public void signedInUserWithChosenEventStartsOnTheEventHome() {
        // The last argument picks the event from the list by position, so 0 takes the first; the
        // event_id check confirms the choice was stored on the user before the home screen is
        // read.
        Activity home = AppRun.signIn("asha@example.com", "asha1234", 0);

        assertNotNull(AppController.getInstance().getUser_2().getEvent_id());
        TextView name = (TextView) home.findViewById(R.id.event_name);
        assertEquals("Tech Expo 2027", name.getText().toString());
        assertTrue(name.isShown());
    }
}
