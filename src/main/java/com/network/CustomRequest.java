/*
 * Sends an optional form parameter map with Volley and hands the reply, parsed as a single JSON
 * object, to a listener. Volley calls parseNetworkResponse on the raw body and caches the result
 * using the response headers, then passes the parsed object to deliverResponse, which casts it
 * back to JSONObject. An unknown charset or a body that is not a JSON object becomes a ParseError
 * for the error listener.
 */
package com.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends Request {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public CustomRequest(String url, Map<String, String> params, Response.Listener<JSONObject> responseListener,
                         Response.ErrorListener errorListener) {
        // A parameter map is sent as a POST form body, since Volley sends none with a GET; with
        // no map this is a GET.
        super(params != null ? Method.POST : Method.GET, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    /**
     * The caller picks the HTTP method here, but getParams still returns whatever map was given.
     */
    public CustomRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        // With a null map Volley's getBody produces no body, so nothing is sent.
        return params;
    };

    @Override
    protected final void deliverResponse(final Object responseObject) {
        // The cast holds because parseNetworkResponse only succeeds with a JSONObject; the
        // listener must be non-null.
        listener.onResponse((JSONObject) responseObject);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and HttpHeaderParser falls back to
            // ISO-8859-1 when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    private void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
