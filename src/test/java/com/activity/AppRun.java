package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as Android does: AppController created, MainActivity launched, the stand-in server answering. */
public final class AppRun {

    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue watched;

    private AppRun() {
    }

    /** Starts the stand-in server with its seed loaded fresh. */
    public static void startServer() throws Exception {
        StandInServer.start();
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
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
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
        if (queue == watched) return;
        if (watched != null) watched.stop(); // an earlier test's app
        watched = queue;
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
        watch();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * From the app's start with no saved user: signs in with e-mail and password through the
     * Login screen, then taps the event at eventPosition of the "Select Event" list (when the
     * app shows one). Returns the activity that shows the event.
     */
    public static Activity signIn(String email, String password, int eventPosition) {
        Activity shown = launch();
        shown.findViewById(R.id.sign_in_msg).performClick();
        ((EditText) shown.findViewById(R.id.login_email_edit_text)).setText(email);
        ((EditText) shown.findViewById(R.id.login_password_edit_text)).setText(password);
        shown.findViewById(R.id.signup_btn).performClick();
        settle();
        shown = followStarted();
        View list = shown.findViewById(R.id.recycler_view);
        if (list instanceof RecyclerView && list.isShown() && ((RecyclerView) list).getAdapter() != null
                && ((RecyclerView) list).getAdapter().getItemCount() > 0) {
            clickRow(list, eventPosition);
        }
        Activity next = followStarted();
        return next != null ? next : shown;
    }

    /** Follows the activity that the app started last, as Android would bring it up. */
    public static Activity followStarted() {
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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        if (list instanceof RecyclerView) {
            View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
            clickable(row).performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()),
                    position, adapterView.getItemIdAtPosition(position));
        }
        settle();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) return view;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found.hasOnClickListeners()) return found;
        }
        return view;
    }

    /** Draws the activity's window on a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
