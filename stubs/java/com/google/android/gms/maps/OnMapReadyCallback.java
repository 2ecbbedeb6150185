// Stand-in for Google Maps (play-services-maps), which no registry serves for android.support: told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
