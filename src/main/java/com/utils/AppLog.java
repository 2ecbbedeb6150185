package com.utils;

/**
 * Logging helpers; they log under TAG only while showLog is true.
 */
public class AppLog {
    public static boolean showLog = true;
    public static String TAG = "BTS";

    public static void i(String msg){
        if (showLog) android.util.Log.i(TAG, msg);
    }
    public static void d(String msg){
        if (showLog) android.util.Log.d(TAG, msg);
    }
    public static void e(String msg){
        if (showLog) android.util.Log.e(TAG, msg);
    }
}
