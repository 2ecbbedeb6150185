/*
 * Runs a blocking HTTP GET to the exhibitor listing endpoint for the saved user's event, using the
 * typed text as the search term. It then maps each entry of the response's "data" array into an
 * ExhibitorModel. The URL combines the event id, the URL-encoded input and the credential fragment
 * from AppController.withoutQuestion, so a user must already be saved. A network failure or an
 * unparseable top-level response returns null, not an empty list; a failed field is logged and
 * left unset. Because the I/O runs on the calling thread, callers must invoke it off Android's
 * main thread.
 */
package com.activity;

import com.model.ExhibitorModel;
import com.model.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// fetches exhibitor search results for the logged-in user's event
public class ExhibitorsSearchApi {

    private static final String EXHIBITORS_SEARCH_API_BASE = "https://api.events.example/index.php/listing/event_exhibitors";

    private static final String TYPE = "";

    private static final String OUT_JSON = "";

    /**
     * Refreshed from AppController on every autocomplete call.
     */
    User user;

    //Search method to autocomplete
    public List<ExhibitorModel> autocomplete(String input) {
        // Stays null until the "data" array has been read, so each early return yields null.
        List<ExhibitorModel> resultList = null;
        HttpURLConnection conn = null;
        user = AppController.getInstance().getUser_2();
        StringBuilder jsonResults = new StringBuilder();
        String query = "abc";
        // With a saved user this becomes the "&event_id=…" credential fragment; without one, "abc"
        // is returned unchanged.
        query = AppController.getInstance().withoutQuestion(query);

        try {
            StringBuilder sb = new StringBuilder(EXHIBITORS_SEARCH_API_BASE + OUT_JSON);
            sb.append("?event=" + user.getEvent_id());
            // The input is URL-encoded as UTF-8, so "a b" is sent as "a+b".
            sb.append("&search=" + URLEncoder.encode(input, "utf8") + query);

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // An HTTP error status makes getInputStream throw an IOException, which the catch
            // below turns into a null result.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }

        } catch (MalformedURLException e) {
            return resultList;
        } catch (IOException e) {
            return resultList;
        } finally {
            // Runs on both early returns as well as on success, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        JSONObject responseJSON=null;
        try {
            responseJSON =new JSONObject(jsonResults.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return resultList;
        }
        JSONArray exhibitorsJsonArray=null;
        try {
            exhibitorsJsonArray = responseJSON.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return resultList;
        }
        // Extract the exhibitor from json and store it
        // Result order follows the "data" array from the response.
        resultList = new ArrayList<>(exhibitorsJsonArray.length());
        // Each array element yields one model, even when some of its fields are missing.
        for (int i = 0; i < exhibitorsJsonArray.length(); i++) {

            final ExhibitorModel exhibitorModel = new ExhibitorModel();
            JSONObject exhibitorJson=null;
            try {
                exhibitorJson = exhibitorsJsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setExbId(exhibitorJson.getString("exhibitor_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setWebsite(exhibitorJson.getString("exhibitor_website"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setName(exhibitorJson.getString("exhibitor_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setCity(exhibitorJson.getString("exhibitor_city"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setBoothNmbr(exhibitorJson.getString("exhibitor_booth_no"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setCountry(exhibitorJson.getString("exhibitor_country"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                exhibitorModel.setLogo(exhibitorJson.getString("exhibitor_logo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // getString throws JSONException when "connect_status" is absent, which leaves the
                // model's status unset.
                if (exhibitorJson.getString("connect_status")!=null) {
                    exhibitorModel.setExhibitor_status(exhibitorJson.getString("connect_status"));
                } else {
                    exhibitorModel.setExhibitor_status("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultList.add(exhibitorModel);
        }

        return resultList;
    }
}
