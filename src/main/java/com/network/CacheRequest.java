/*
 * Volley request whose parsed result is the raw NetworkResponse itself. parseNetworkResponse runs
 * on Volley's worker thread and builds the cache entry; deliverResponse then hands the same
 * response to the listener.
 */
package com.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Hands back the raw NetworkResponse and keeps it in Volley's cache for cacheTime ms,
 * whatever the server's cache headers say.
 */
public class CacheRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;
    private final long cacheTime;

    public CacheRequest(int method, String url, long cacheTime, Response.Listener<NetworkResponse> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.cacheTime = cacheTime;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // parseCacheHeaders returns null when the server forbids caching (no-cache or no-store),
        // so an entry is built here from the body and headers.
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            String date = response.headers == null ? null : response.headers.get("Date");
            if (date != null) {
                // serverDate stays 0 when there is no Date header.
                entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
            }
        }
        // For example, cacheTime 600000 sets both expiries ten minutes from now. With ttl equal to
        // softTtl there is no stale-but-usable window: after that moment the entry is refetched
        // rather than served while refreshing.
        entry.softTtl = System.currentTimeMillis() + cacheTime;
        entry.ttl = entry.softTtl;
        return Response.success(response, entry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Runs on Volley's delivery thread; listener is called without a null check, so it must be
        // non-null.
        listener.onResponse(response);
    }
}
