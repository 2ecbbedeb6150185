package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests by request code; code 3 is location.
 */
public class PermissionHandler {

    private static String[] permissionsFor(int code) {
        if (code == 3) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // Unknown codes map to no permissions, so checkPermission returns true for them.
        return new String[0];
    }

    public static boolean checkPermission(Activity activity, int code) {
        for (String permission : permissionsFor(code)) {
            // Every permission of the code must be granted; one missing fails the check.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result comes back to the activity's onRequestPermissionsResult with the same code.
     */
    public static void askForPermission(int code, Activity activity) {
        // An unknown code requests an empty permission array.
        ActivityCompat.requestPermissions(activity, permissionsFor(code), code);
    }
}
