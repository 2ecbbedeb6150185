package com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as Android does: AppController created, MainActivity launched, the stand-in server answering. */
public final class AppRun {

    /**
     * Requests queued minus requests finished on the watched queue. The count is floored at 0
     * because requests queued before the listener was added still report finishing.
     */
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue watched;
    private static TimeZone zoneBefore;
    private static DateTimeZone jodaZoneBefore;

    private AppRun() {
    }

    /** Starts the stand-in server with its seed loaded fresh. */
    public static void startServer() throws Exception {
        StandInServer.start();
        // Runs at every server start, so each test begins with no snackbar left current.
        forgetLeftovers();
    }

    /**
     * Robolectric reuses the sandbox's classes from test to test: a Snackbar of an earlier test's
     * activity would stay SnackbarManager's current one, and a new one would wait, held only
     * weakly, for it to go (the GC may drop it meanwhile). A new process starts without it.
     */
    private static void forgetLeftovers() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
    }

    /** Runs the main looper until Volley has no request in flight and nothing is left to deliver. */
    public static void settle() {
        watch();
        // After 20 seconds it stops waiting, so a request that never finishes can't hang the test.
        // The assertions that follow then show what is missing.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            // Needs three quiet rounds in a row, about 150 ms. A response handled on the looper
            // may queue the next request, so one empty count can fall between two requests.
            quiet = inFlight.get() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void watch() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The listener is already on this queue. Adding it again would count every request twice.
        if (queue == watched) return;
        if (watched != null) watched.stop(); // an earlier test's app
        watched = queue;
        // Counts from the earlier queue mean nothing for the new one.
        inFlight.set(0);
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.updateAndGet(n -> Math.max(0, n - 1));
        });
    }

    /** Launches MainActivity as the launcher does and waits for the server's answers. */
    public static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity launch(Intent intent) {
        // Watches before setup so requests made while the activity is created are counted.
        watch();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** From the start with no user: the e-mail sign-in form filled and sent. */
    public static MainActivity signInForm(String email, String password) {
        MainActivity main = launch();
        tap(main, R.id.sign_in_msg);
        type(main, R.id.login_email_edit_text, email);
        type(main, R.id.login_password_edit_text, password);
        tap(main, R.id.signup_btn);
        return main;
    }

    /**
     * From the app's start with no saved user: signs in with e-mail and password through the
     * Login screen, then taps the event at eventPosition of the "Select Event" list (when the
     * app shows one; with one event the list opens it by itself). Returns the activity that
     * shows the event.
     */
    public static Activity signIn(String email, String password, int eventPosition) {
        signInForm(email, password);
        Activity shown = followStarted();
        View list = shown.findViewById(R.id.recycler_view);
        // Taps only when the list is shown and has rows. With one event, the app has already
        // started the next activity on its own.
        if (list instanceof RecyclerView && list.isShown() && ((RecyclerView) list).getAdapter() != null
                && ((RecyclerView) list).getAdapter().getItemCount() > 0) {
            clickRow(list, eventPosition);
        }
        Activity next = followStarted();
        // When the row tap started nothing, the event is shown in the activity already followed.
        return next != null ? next : shown;
    }

    /** Asha (user 1001) signed in, on the home of Tech Expo 2027 (event 101). */
    public static MainActivity asha() {
        return (MainActivity) signIn("asha@example.com", "asha1234", 0);
    }

    /** Follows the activity that the app started last, as Android would bring it up. */
    public static Activity followStarted() {
        // getNextStartedActivity consumes the intent, so each started activity is followed only
        // once. It gives null when nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        Class<? extends Activity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        watch();
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** Taps the row at position in a RecyclerView or an AdapterView, as a finger on it would. */
    public static void clickRow(View list, int position) {
        laidOut(list);
        if (list instanceof RecyclerView) {
            // The row has a view holder only if it falls within the 1920 px that laidOut gives the
            // list.
            View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
            // The row's click listener may sit on one of its children, not on the row itself.
            clickable(row).performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            // getChildAt takes an on-screen index. For example, position 5 with first visible
            // position 3 is child 2.
            adapterView.performItemClick(adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()),
                    position, adapterView.getItemIdAtPosition(position));
        }
        settle();
    }

    private static View clickable(View view) {
        // Returns the view when it has a listener or has no children. Otherwise it searches depth
        // first and falls back to the view itself.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) return view;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found.hasOnClickListeners()) return found;
        }
        return view;
    }

    /** A finger tap on the row at position of a RecyclerView (for lists that react to touches, not clicks). */
    public static void touchRow(RecyclerView list, int position) {
        // Scrolls first so the row gets bound. Laying the list out then creates its holder.
        list.scrollToPosition(position);
        View row = laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        // Centre of the row in the list's own coordinates, which is what dispatchTouchEvent on the
        // list expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows 50 ms after the down, well inside the long-press timeout, so it reads as
        // a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Measures and lays out a screen's views as a 1080 x 1920 window would. */
    public static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Taps the view with this id, which has to be shown, and waits for what follows. */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        // performClick would fire even on a hidden view. This check makes a test fail where a user
        // couldn't tap.
        if (!view.isShown()) throw new AssertionError("not shown: " + root.getResources().getResourceEntryName(id));
        view.performClick();
        settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of an alert dialog, support or platform one. */
    public static void press(Dialog dialog, int which) {
        Button button = dialog instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        settle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Every text shown under a view, in order, trimmed. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A GONE or INVISIBLE view hides every text beneath it too.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString().trim());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The screen MainActivity (or another activity of the app) shows over its tabs, or null. */
    public static Fragment overlay(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.add_more_fragment);
    }

    /** The first added fragment of this type under the manager, the fragments' own child fragments searched too. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        if (manager.getFragments() == null) return null;
        for (Fragment f : manager.getFragments()) {
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The list of attendees, speakers or exhibitors a fragment shows, laid out. */
    public static ListView list(Fragment f) {
        return laidOut((ListView) f.getView().findViewById(R.id.speaker_and_visitor_list));
    }

    /** The rows of a list, without its loading footer. */
    public static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The drawable shown by a row's button (connect, chat, bookmark), 0 when hidden. */
    public static int icon(View row) {
        ImageView button = (ImageView) row.findViewById(R.id.connect_btn);
        // The resource id the drawable was loaded from, so tests compare against R.drawable ids.
        return button.getVisibility() != View.VISIBLE ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** A handler the app gave OneSignal (mNotificationReceivedHandler, mNotificationOpenedHandler), as the SDK keeps it. */
    public static <T> T oneSignalHandler(String name) {
        return ReflectionHelpers.getField(OneSignal.getCurrentOrNewInitBuilder(), name);
    }

    /** A phone at the event, in India: it shows the server's Asia/Kolkata times as they are. zoneBack() undoes it. */
    public static void inIndia() {
        // The JVM and Joda-Time keep separate default zones, so both are saved and set. Each
        // inIndia must be followed by zoneBack before the next inIndia, or the saved zones become
        // India's.
        zoneBefore = TimeZone.getDefault();
        jodaZoneBefore = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Kolkata"));
    }

    public static void zoneBack() {
        TimeZone.setDefault(zoneBefore);
        DateTimeZone.setDefault(jodaZoneBefore);
    }

    /** Draws the activity's window on a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, because createBitmap throws on a zero width or height, as a window not
        // yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
