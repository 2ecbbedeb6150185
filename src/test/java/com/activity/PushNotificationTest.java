/*
 * Drives AppController's OneSignal handlers, looked up through AppRun by the names
 * mNotificationOpenedHandler and mNotificationReceivedHandler, with hand-built notifications and
 * checks where each one leads. Taps go to the opened handler with the app out of focus, and the
 * test reads the next activity the application started. The route depends on the payload's
 * "activity" key and on whether "receiver" equals the saved user's id. A notification received
 * while the app is in front goes to the received handler, which is checked for toasts, a broadcast
 * and a stored row. Before each test the server is started, and savedUser or AppRun.asha sets the
 * user.
 */
package com.activity;

import android.content.Intent;

import com.activity.Fragment.NotificationFragment;
import com.database.NotificationDBHandler;
import com.model.User;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications handed to AppController's OneSignal handlers as the SDK hands them. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void server() throws Exception {
        AppRun.startServer();
    }

    /**
     * The id 1001 equals the receiver in the payloads meant for the user; receiver "5" stands for
     * somebody else.
     */
    private static void savedUser() {
        User user = new User();
        user.setUserID("1001");
        AppController.getInstance().saveUser(user);
    }

    /**
     * The data string is parsed into additionalData, and null leaves additionalData null, as for a
     * push with no extra data; the android id 7, title and body are the same in every test.
     */
    private static OSNotification notification(boolean inFocus, String data) throws Exception {
        OSNotification notification = new OSNotification();
        notification.isAppInFocus = inFocus;
        notification.androidNotificationId = 7;
        notification.payload = new OSNotificationPayload();
        notification.payload.title = "New message";
        notification.payload.body = "Hello";
        notification.payload.additionalData = data == null ? null : new JSONObject(data);
        return notification;
    }

    /** Taps a notification while no screen of the app is in front; returns what the app started. */
    private static Intent tap(String data) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification(false, data);
        // With inFocus false the opened handler sees a tap from outside the app;
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // tap returns its own intent.
        AppRun.<OneSignal.NotificationOpenedHandler>oneSignalHandler("mNotificationOpenedHandler").notificationOpened(result);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void chatForTheUserOpensItsConversation() throws Exception {
        savedUser();
        Intent started = tap("{\"activity\":\"chat\",\"receiver\":\"1001\",\"id\":\"9001\"}");

        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", started.getStringExtra("id"));
    }

    @Test
    public void chatTappedAfterAConversationWasClosedOpensIt() throws Exception {
        // A ChatActivity for 9001 is fully set up and then destroyed first, so the tapped intent
        // must build a fresh chat that loads the sender and stays open instead of finishing.
        AppRun.asha();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", "9001");
        ActivityController<ChatActivity> closed = Robolectric.buildActivity(ChatActivity.class, open).setup();
        AppRun.settle();
        closed.pause().stop().destroy();

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap("{\"activity\":\"chat\",\"receiver\":\"1001\",\"id\":\"9001\"}")).create().get();
        AppRun.settle();
        assertFalse(chat.isFinishing());
        assertEquals("Ben Cole", AppRun.text(chat, R.id.sender_name));
    }

    @Test
    public void announcementForTheUserOpensTheAnnouncements() throws Exception {
        AppRun.asha();
        Intent started = tap("{\"activity\":\"announcement\",\"receiver\":\"1001\",\"id\":\"31\"}");
        assertEquals("31", started.getStringExtra("id"));

        // The tapped intent is launched into a real MainActivity, so the test checks the shown
        // overlay and not only the extra.
        MainActivity main = AppRun.launch(started);
        assertTrue(AppRun.overlay(main) instanceof NotificationFragment);
    }

    @Test
    public void pendingForTheUserOpensTheConnectionsTab() throws Exception {
        AppRun.asha();
        Intent started = tap("{\"activity\":\"pending\",\"receiver\":\"1001\"}");
        assertEquals("connectionfrag", started.getStringExtra("work"));

        // The test expects MainActivity launched with work=connectionfrag to select tab index 2.
        MainActivity main = AppRun.launch(started);
        assertEquals(2, main.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void agendaForTheUserAndUnknownTypesOpenTheApp() throws Exception {
        savedUser();
        // Three cases share one result: agenda for the user, a type unknown to the app for another
        // receiver, and a null payload; each gives MainActivity with no extras.
        for (String data : new String[]{"{\"activity\":\"agenda\",\"receiver\":\"1001\"}",
                "{\"activity\":\"calendar\",\"receiver\":\"5\"}", null}) {
            Intent started = tap(data);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertNull(started.getExtras());
        }
    }

    @Test
    public void updateAppOpensTheStorePage() throws Exception {
        savedUser();
        Intent started = tap("{\"activity\":\"update_app\",\"receiver\":\"1001\"}");

        // update_app leads out of the app to the store listing for the app's own package, through
        // ACTION_VIEW on a market link.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.valvinia.eapp", started.getDataString());
    }

    @Test
    public void eventAndVisitorForOthersOpenTheAppWithTheirId() throws Exception {
        savedUser();
        // Receiver 5 is not the saved user 1001, so event and visitor taps open MainActivity
        // carrying the id; only visitor also adds type "notification".
        Intent event = tap("{\"activity\":\"event\",\"receiver\":\"5\",\"id\":\"102\"}");
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("102", event.getStringExtra("id"));
        assertNull(event.getStringExtra("type"));

        Intent visitor = tap("{\"activity\":\"visitor\",\"receiver\":\"5\",\"id\":\"4\"}");
        assertEquals("4", visitor.getStringExtra("id"));
        assertEquals("notification", visitor.getStringExtra("type"));

        // after one for the user, one with no receiver is not taken as the user's
        tap("{\"activity\":\"chat\",\"receiver\":\"1001\",\"id\":\"9001\"}");
        // The result must equal the receiver-5 event tap above, so the earlier chat tap for the
        // user leaves nothing that changes how a missing receiver is routed.
        assertEquals("102", tap("{\"activity\":\"event\",\"id\":\"102\"}").getStringExtra("id"));
    }

    @Test
    public void eventForOthersOpensThatEventsHome() throws Exception {
        // Record 102 gets privacy "0" before launch; the test then expects the event's home with
        // no overlay and 102 stored as the user's event.
        StandInServer.record("events", "102").addProperty("privacy", "0");
        AppRun.asha();
        MainActivity main = AppRun.launch(tap("{\"activity\":\"event\",\"receiver\":\"5\",\"id\":\"102\"}"));
        assertNull(AppRun.overlay(main));
        assertEquals("Health Summit 2027", AppRun.text(AppRun.followStarted(), R.id.event_name));
        assertEquals("102", AppController.getInstance().getUser_2().getEvent_id());
    }

    @Test
    public void chatReceivedInFrontIsToastedBroadcastAndKept() throws Exception {
        // inFocus is true and the data carries message and time, which the checks below expect in
        // the toast and the broadcast.
        OSNotification chat = notification(true,
                "{\"activity\":\"chat\",\"id\":\"9001\",\"message\":\"See you at 10\",\"time\":\"2027-02-10 09:00:00\"}");
        AppRun.<OneSignal.NotificationReceivedHandler>oneSignalHandler("mNotificationReceivedHandler").notificationReceived(chat);
        // Idling the main looper runs whatever the handler queued there before the toasts and the
        // broadcast are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast("New message"));
        assertTrue(ShadowToast.showedToast("See you at 10"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken as the one from this notification.
        Intent message = broadcasts.get(broadcasts.size() - 1);
        assertEquals("new_message", message.getAction());
        assertEquals("com.valvinia.eapp", message.getPackage());
        assertEquals("9001", message.getStringExtra("conection_id"));
        assertEquals("See you at 10", message.getStringExtra("message"));

        // A new NotificationDBHandler on the application context reads what the received handler
        // stored.
        NotificationDBHandler kept = new NotificationDBHandler(RuntimeEnvironment.getApplication());
        assertEquals(1, kept.getUnreadCount());
        assertEquals("chat", kept.getAllNotifications().get(0).getActivity());
        // Receiving a notification in front must not mark the app as running.
        assertFalse(AppController.getInstance().isAppRunning());
    }
}
