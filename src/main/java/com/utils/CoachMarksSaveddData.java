/*
 * Saves a list of coach-mark screen records as one Gson JSON string under the key
 * "coach_marks_data", in a private preferences file of the same name. The reading method turns
 * that string back into a list.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.CoachMarkScreenData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CoachMarksSaveddData
{
    private ArrayList<CoachMarkScreenData> coachMarkScreenData;
    private Gson gson;

    public CoachMarksSaveddData()
    {
        coachMarkScreenData=new ArrayList<>();
    }

    public void saveCoachMarkData(ArrayList<CoachMarkScreenData> coachMarkScreenData,Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("coach_marks_data", Context.MODE_PRIVATE);
        gson = new Gson();
        String json = gson.toJson(coachMarkScreenData);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("coach_marks_data", json);
        // commit writes synchronously on the calling thread.
        prefsEditor.commit();
    }

    public ArrayList<CoachMarkScreenData> getCoachMarkScreenData(Context context)
    {
        // Stays null when nothing has been saved yet.
        ArrayList<CoachMarkScreenData> savedData = null;
        SharedPreferences preferences = context.getSharedPreferences("coach_marks_data", Context.MODE_PRIVATE);

        if(preferences.contains ( "coach_marks_data" ))
        {
            gson = new Gson();
            String json = preferences.getString ( "coach_marks_data", "" );
            // The TypeToken keeps the element type that erasure would drop, so Gson builds
            // CoachMarkScreenData objects; for a List type Gson creates an ArrayList.
            Type type = new TypeToken<List<CoachMarkScreenData>> () {}.getType ();
            savedData = gson.fromJson ( json, type );
        }

        return savedData;
    }
}
