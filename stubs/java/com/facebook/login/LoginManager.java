// Stand-in for the Facebook Android SDK's sign-in (LoginManager), which no registry serves here: the sign-in
// service can't be reached, so every sign-in reports an error.
package com.facebook.login;

import android.app.Activity;

import java.util.Collection;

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
