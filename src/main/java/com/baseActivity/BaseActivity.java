package com.baseActivity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Base of the app's activities; also created with new BaseActivity() only to word Volley errors.
 */
public class BaseActivity extends AppCompatActivity {

    // the activity itself, for subclasses that need a Context
    protected Activity m = this;

    public String getMessage(VolleyError error) {
        // NoConnectionError is a NetworkError
        if (error instanceof NetworkError) {
            return "No Internet connection.";
        }
        if (error instanceof TimeoutError) {
            return "Connection time out.Please try again.";
        }
        return "Something went wrong please try again later";
    }
}
