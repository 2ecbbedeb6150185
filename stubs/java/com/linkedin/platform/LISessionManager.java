// Stand-in for the LinkedIn mobile SDK, which no registry serves: sign-in needs the LinkedIn app, which is
// never present here, so init answers an auth error as the SDK does without the app.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    private static LISessionManager sessionManager;
    private final LISession session = new LISession();

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (sessionManager == null) {
            sessionManager = new LISessionManager();
        }
        return sessionManager;
    }

    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        callback.onAuthError(new LIAuthError("LINKEDIN_APP_NOT_FOUND", "Unable to find the LinkedIn app"));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // init never starts LinkedIn's sign-in activity, so no sign-in result arrives here.
    }

    public LISession getSession() {
        return session;
    }
}
