package com.utils;

/**
 * Logging helpers, currently no-ops whatever showLog says.
 */
public class AppLog {
    public static boolean showLog = true;
    public static String TAG = "BTS";

    // logging is disabled: these methods do nothing
    public static void i(String msg){
    }
    public static void d(String msg){
    }
    public static void e(String msg){
    }
}
