package com.facebook.login;

import android.app.Activity;

import java.util.Collection;

/**
 * Stand-in for the Facebook Android SDK's sign-in (LoginManager), which is not part of this build.
 * The Facebook sign-in service can't be reached from here, so every sign-in reports an error.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public interface Callback {
        void onSuccess(String profileJson);

        void onCancel();

        void onError(String message);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(Activity activity, Collection<String> permissions, Callback callback) {
        callback.onError("Facebook sign-in service can't be reached");
    }
}
