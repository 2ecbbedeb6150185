/*
 * Tests the profile card opened from the attendee and speaker lists: the fields it shows, its
 * action button, and the result it returns to MainActivity, which then reloads the list. open and
 * row come from AttendeesAndSpeakersTest; open(0, 1) reaches the Visitors list and open(0, 3) the
 * Speaker list. The act helper clicks the action, checks the result code and the request_sent
 * flag, and then hands that result to the opener, because Robolectric does not deliver activity
 * results by itself.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.Fragment.Speaker;
import com.activity.Fragment.Visitors;
import com.model.Connection_Model;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.activity.AppRun.fragment;
import static com.activity.AppRun.icon;
import static com.activity.AppRun.list;
import static com.activity.Fragment.AttendeesAndSpeakersTest.open;
import static com.activity.Fragment.AttendeesAndSpeakersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VBCardTest {

    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    /**
     * A hidden view gives null, so comparing against a string also proves the field is visible.
     */
    private static String shown(Activity card, int id) {
        TextView view = (TextView) card.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Taps the card's action button and hands its result back to the activity that opened it. */
    private static Button act(MainActivity opener, Activity card, int resultCode) {
        Button action = (Button) card.findViewById(R.id.action_btn);
        action.performClick();
        AppRun.settle();
        // The code is 5552 for the connect request and 5557 for the follow below; request_sent
        // must be true in both.
        assertEquals(resultCode, shadowOf(card).getResultCode());
        assertTrue(shadowOf(card).getResultIntent().getBooleanExtra("request_sent", false));
        // receiveResult looks up the request code the opener used for this intent, so the card
        // must have been started for a result.
        shadowOf(opener).receiveResult(card.getIntent(), resultCode, shadowOf(card).getResultIntent());
        AppRun.settle();
        return action;
    }

    @Test
    public void attendeeCardConnectsAndTheListReloadsShowingThePendingRequest() {
        MainActivity main = open(0, 1);
        ListView list = list(fragment(main.getSupportFragmentManager(), Visitors.class));
        // The row object is kept to prove later that the list was refilled with new items, not
        // just redrawn.
        Object before = list.getItemAtPosition(3);
        row(list, 3).findViewById(R.id.visitor_profile).performClick();
        Activity card = AppRun.followStarted();
        assertEquals("Dana Ortiz", shown(card, R.id.name));
        assertEquals("Ortiz & Co", shown(card, R.id.company));
        assertEquals("Madrid, Spain", shown(card, R.id.location));
        assertEquals("Connect", ((Button) card.findViewById(R.id.action_btn)).getText().toString());

        Button action = act(main, card, 5552);
        // The connection between 1001 and 1004 is read straight from StandInServer to confirm the
        // request reached it.
        assertEquals("0", StandInServer.connection("1001", "1004").get("status").getAsString());
        assertEquals("Request Pending", action.getText().toString());
        assertNotSame(before, list.getItemAtPosition(3));
        assertEquals(R.drawable.pending, icon(row(list, 3)));

        // a friend's card chats on the connection; one's own card has no action
        row(list, 1).findViewById(R.id.profile_pic).performClick();
        card = AppRun.followStarted();
        assertEquals("Chat", ((Button) card.findViewById(R.id.action_btn)).getText().toString());
        card.findViewById(R.id.action_btn).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("9001", ((Connection_Model) chat.getSerializableExtra("Connection_Pending_model")).getConnectionId());
        row(list, 0).findViewById(R.id.profile_pic).performClick();
        assertFalse(AppRun.followStarted().findViewById(R.id.action_btn).isShown());
    }

    @Test
    public void speakerCardFollowsAndTheSpeakerListReloads() {
        MainActivity main = open(0, 3);
        ListView list = list(fragment(main.getSupportFragmentManager(), Speaker.class));
        Object before = list.getItemAtPosition(0);
        // Speaker rows open the card through a row click, while visitor rows open it through the
        // visitor_profile or profile_pic views.
        AppRun.clickRow(list, 0);
        Activity card = AppRun.followStarted();
        assertEquals("Dr. Meera Iyer", shown(card, R.id.name));
        assertEquals("Chief Scientist, Nimbus Labs", shown(card, R.id.title));
        assertEquals("Bengaluru, India", shown(card, R.id.location));
        assertEquals("Works on low-power radios.", shown(card, R.id.summary));
        assertEquals("Follow", ((Button) card.findViewById(R.id.action_btn)).getText().toString());

        Button action = act(main, card, 5557);
        // bookmarked reads the server's record for user 1001 and speaker 501, with the "s"
        // argument as given.
        assertTrue(StandInServer.bookmarked("1001", "s", "501"));
        assertEquals("Unfollow", action.getText().toString());
        assertNotSame(before, list.getItemAtPosition(0));
        assertEquals(R.drawable.bookmarked, icon(row(list, 0)));
    }
}
