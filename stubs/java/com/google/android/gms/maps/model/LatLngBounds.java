// Stand-in for Google Maps (play-services-maps), which no registry serves for android.support: the bounds builder the map screen fills.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public static final class Builder {

        /**
         * Ignores the point, where the library's builder widens its bounds to take it in.
         */
        public Builder include(LatLng point) {
            return this;
        }
    }
}
