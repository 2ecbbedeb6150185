package com.utils;

/**
 * Receives the single location fix that GoogleLocationApiTracker delivers.
 */
public interface LocationApiTracker {
    /**
     * Latitude and longitude of the fix, in degrees.
     */
    void LocationCallback(double latitude, double longitude);
}
