// Stand-in for the LinkedIn mobile SDK, which no registry serves: without a signed-in session every API call fails.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

public class APIHelper {
    private static APIHelper apiHelper;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (apiHelper == null) {
            apiHelper = new APIHelper();
        }
        return apiHelper;
    }

    public void getRequest(Context context, String url, ApiListener apiListener) {
        apiListener.onApiError(new LIApiError("No LinkedIn access token for " + url, null));
    }
}
