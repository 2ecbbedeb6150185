/*
 * Starts a Facebook sign-in as soon as the activity is created and turns the outcome into an
 * activity result for whoever launched it. The activity has no screen of its own: each callback
 * sets a result code and finishes.
 */
package com.Social_Login;

import android.content.Intent;
import android.os.Bundle;
import com.baseActivity.BaseActivity;

import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Facebook sign-in for Login: result 1001 with the profile JSON in "callBack", 1003 when the user
 * cancels, 1002 when sign-in fails.
 */
public class Facebook_Login extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the public profile and email permissions. Each of the three callbacks below
        // ends the activity, so the caller always gets a result once one of them fires.
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "email"), new LoginManager.Callback() {
            @Override
            public void onSuccess(String profileJson) {
                Intent data = new Intent();
                data.putExtra("callBack", profileJson);
                setResult(1001, data);
                finish();
            }

            @Override
            public void onCancel() {
                setResult(1003);
                finish();
            }

            @Override
            public void onError(String message) {
                // Only the failure text is printed. The caller gets the bare 1002 code with no
                // extras.
                System.out.println("facebook login failed " + message);
                setResult(1002);
                finish();
            }
        });
    }
}
