/*
 * Saves the tab list by turning it into Gson JSON under one key of the tabs_data preferences file,
 * and loads it back by parsing that string. Each save replaces the previous list whole.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.TabsInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the app's tab list as one JSON string in private preferences.
 */
public class TabsDataController {

    public void SaveTabsData(List<TabsInfo> tabsInfos, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tabs_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("tabs_data", new Gson().toJson(tabsInfos));
        // commit writes synchronously, so a getTabsData call right after sees the new list.
        prefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing has been saved.
     */
    public ArrayList<TabsInfo> getTabsData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tabs_data", Context.MODE_PRIVATE);
        String json = preferences.getString("tabs_data", null);
        // Saving a null list stores the JSON text null, which skips this check, so the parse below
        // then returns null.
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the ArrayList<TabsInfo> element type, which a plain class literal
        // would lose to erasure.
        Type type = new TypeToken<ArrayList<TabsInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
