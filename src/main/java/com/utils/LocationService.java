package com.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Follows the device's GPS fixes and keeps the distance (km) to the venue given as the bind
 * intent's "latitude"/"longitude" extras. Each fix updates distance and sends the local broadcast
 * "LocationUpdated"; the last known fix, if any, is sent at start as "PredictLocation" ("location").
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Stays 0.0 until the first fix arrives.
     */
    public Double distance = 0.0;

    private final IBinder binder = new LocationServiceBinder();
    private LocationManager locationManager;
    private Location venue;

    public class LocationServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        venue = new Location("venue");
        // Both extras must be present and numeric: a missing one throws NullPointerException, a
        // non-number NumberFormatException.
        venue.setLatitude(Double.parseDouble(intent.getStringExtra("latitude").trim()));
        venue.setLongitude(Double.parseDouble(intent.getStringExtra("longitude").trim()));
        return binder;
    }

    /**
     * Before check-in (beenHere false) fixes are asked for every 10 s, afterwards every 60 s.
     */
    public void startUpdatingLocation(boolean beenHere) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown != null) {
            Intent predict = new Intent("PredictLocation");
            predict.putExtra("location", lastKnown);
            LocalBroadcastManager.getInstance(this).sendBroadcast(predict);
        }
        // Fixes are also held back until the device has moved at least 10 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, beenHere ? 60000 : 10000, 10, this);
    }

    /**
     * Does nothing if startUpdatingLocation never ran.
     */
    public void stopUpdatingLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // distanceTo gives metres; dividing by 1000 gives km, e.g. 2500 m becomes 2.5.
        distance = location.distanceTo(venue) / 1000.0;
        // The broadcast carries no extras; receivers read distance from the bound service.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LocationUpdated"));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Removes updates so the manager stops calling a destroyed service.
        stopUpdatingLocation();
        super.onDestroy();
    }
}
