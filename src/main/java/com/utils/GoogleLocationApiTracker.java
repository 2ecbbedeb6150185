/*
 * Gets one latitude and longitude from Google Play services and passes it to a LocationApiTracker.
 * requestloc connects the client, builds a high-accuracy request and asks whether the device
 * settings allow it. onResult then either calls fetchLocation or, if allowed, opens the system
 * dialog to change the settings. fetchLocation reports the last known fix at once or subscribes to
 * updates, and onLocationChanged reports the first update. Both reporting paths disconnect the
 * client afterwards, so requestloc must run again for a new fix.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class GoogleLocationApiTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {


    GoogleApiClient apiClient;
    LocationManager locationManager;
    Location lastLocation;
    LocationApiTracker callback;
    Activity activity;
    LocationRequest locationRequest;

    //request codes for result Activity
    int resolutionRequestCode = 102;
    int settingsRequestCode = 101;

    /**
     * Set by requestloc and read in onResult.
     */
    boolean showSettingsDialog=true;

    public GoogleLocationApiTracker(Activity activity, LocationApiTracker callback)
    {
        this.activity=activity;
        this.callback=callback;

        if(apiClient==null){
            apiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
    }

    public void  requestloc(boolean needSettingDialog)
    {
        apiClient.connect();

        //make locationRequest
        locationRequest =  LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // New fixes are asked for every 30 seconds but accepted as often as every 5 seconds.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        //prepare for result
        showSettingsDialog=needSettingDialog;

        //make request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow makes the resolution dialog offer only yes or no, without a never option.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings( apiClient, builder.build());
        result.setResultCallback(this);
    }

    public void fetchLocation() {


        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, no callback is made and the client is only disconnected.
        if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if ( lastLocation == null ) {

                // Returns without disconnecting so that updates can still reach onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates( apiClient, locationRequest, this);
                return;

            } else {
                // The last known fix may be an older cached one; it is reported without checking
                // its age.
                callback.LocationCallback(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
        apiClient.disconnect();
    }



    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();

        // Status codes other than the two handled, such as settings that cannot be changed, report
        // nothing.
        switch (status.getStatusCode())
        {
            case LocationSettingsStatusCodes.SUCCESS:


                fetchLocation();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:


                // When the caller asked for no dialog, a needed settings change ends the request
                // without a callback.
                if(showSettingsDialog) {
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(activity, resolutionRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        // A failed dialog launch is only logged, and the callback is never called.
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
       callback.LocationCallback(location.getLatitude(), location.getLongitude());
        apiClient.disconnect();
    }
}
