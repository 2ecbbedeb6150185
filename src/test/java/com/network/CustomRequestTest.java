/*
 * Checks two things about CustomRequest without a network: what parseNetworkResponse returns for a
 * body that is not a JSON object, and the HTTP method the constructor picks when no method is
 * given.
 */
package com.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomRequestTest {

    /**
     * Wraps the body in a 200 response with the given Content-Type, so only the content can make
     * parsing fail.
     */
    private static NetworkResponse response(String body, String contentType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), headers, false);
    }

    @Test
    public void bodyThatIsNoJsonObjectIsParseError() {
        CustomRequest request = new CustomRequest(1, "https://api.events.example/index.php/x", null,
                r -> { }, e -> { });

        // An HTML error page must come back as a failed Response holding ParseError, not as an
        // exception.
        Response<JSONObject> parsed = request.parseNetworkResponse(response("<html>502</html>", "text/html"));

        assertFalse(parsed.isSuccess());
        assertTrue(parsed.error instanceof ParseError);
    }

    @Test
    public void parametersGivenWithoutAMethodArePostedAndNoneStayAGet() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "x");
        // The method follows from the params alone: a non-null map gives POST and null gives GET.
        assertEquals(Request.Method.POST, new CustomRequest("https://api.events.example/index.php/x", params, r -> { }, e -> { }).getMethod());
        assertEquals(Request.Method.GET, new CustomRequest("https://api.events.example/index.php/x", null, r -> { }, e -> { }).getMethod());
    }
}
