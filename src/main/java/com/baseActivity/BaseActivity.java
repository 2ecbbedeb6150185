package com.baseActivity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.activity.AppController;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Base of the app's activities; also created with new BaseActivity() only to word Volley errors.
 */
public class BaseActivity extends AppCompatActivity {

    // the activity itself, for subclasses that need a Context
    protected Activity activity = this;

    // AppController routes a tapped notification by whether one of these is in front
    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setAppRunning(true);
    }

    @Override
    protected void onPause() {
        // When one activity replaces another, its onPause runs before the next one's onResume, so
        // the flag ends true.
        AppController.getInstance().setAppRunning(false);
        super.onPause();
    }

    public String getMessage(VolleyError error) {
        // NoConnectionError is a NetworkError
        if (error instanceof NetworkError) {
            return "No Internet connection.";
        }
        // TimeoutError is not a NetworkError, so the order of these two checks does not change the
        // result.
        if (error instanceof TimeoutError) {
            return "Connection time out.Please try again.";
        }
        // Server and parse errors, and a null error, all get this text.
        return "Something went wrong please try again later";
    }
}
