// Stand-in for Google Maps (play-services-maps), which no registry serves for android.support: where to move the camera.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
