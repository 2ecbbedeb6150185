/*
 * Queries the Places autocomplete web service for typed input and turns each returned prediction
 * into a holder of its text and place id. The whole body is read into memory and parsed with
 * org.json. Any failure on the way returns the list built so far, usually empty.
 */
package com.utils;

import com.model.GooglePlaceDetailHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Places autocomplete: a blocking call, so it runs on the adapter's filter thread.
 */
public class PlaceGoogleApi {

    private static final String AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Returns one holder (description, place id) per prediction; an empty list when the call fails.
     */
    public List<GooglePlaceDetailHolder> LoadLocationData(String input) {
        List<GooglePlaceDetailHolder> places = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // The input is URL-encoded as UTF-8 so spaces and symbols survive; a null input throws
            // here and ends with an empty list.
            URL url = new URL(AUTOCOMPLETE_URL + "?input=" + URLEncoder.encode(input, "UTF-8") + "&key=" + PLACES_API_KEY);
            connection = (HttpURLConnection) url.openConnection();
            // getInputStream throws on HTTP error statuses, which lands in the catch below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // optJSONArray gives null when the key is absent, for example on an error reply, and
            // the loop condition then adds nothing.
            JSONArray predictions = new JSONObject(body.toString("UTF-8")).optJSONArray("predictions");
            for (int i = 0; predictions != null && i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                // optString turns a missing description or place_id into an empty string rather
                // than throwing.
                places.add(new GooglePlaceDetailHolder(prediction.optString("description"), prediction.optString("place_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // disconnect runs on both success and failure to release the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return places;
    }
}
