// Stand-in for the LinkedIn mobile SDK, which no registry serves: the JSON answer of an API call.
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public class ApiResponse {
    private final JSONObject responseData;

    public ApiResponse(JSONObject responseData) {
        this.responseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return responseData;
    }
}
