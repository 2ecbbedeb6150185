/*
 * Process-wide holder that lazily creates and caches one Google Analytics tracker per Target.
 * initialize stores a single instance the first time and ignores later calls. get builds a
 * target's tracker on first use and returns the cached one afterwards.
 */
package com.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one Google Analytics tracker per target; initialize() must run first (AppController.onCreate).
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    // GA property id of the app
    private static final String APP_TRACKING_ID = "UA-00000000-1";

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        // synchronized keeps two threads from each creating a tracker for the same target.
        if (!mTrackers.containsKey(target)) {
            // Every target uses the same tracking id, so each Target gets its own tracker for that
            // one id.
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(APP_TRACKING_ID));
        }
        return mTrackers.get(target);
    }
}
