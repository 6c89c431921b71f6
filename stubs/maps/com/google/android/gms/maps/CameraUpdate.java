// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (Play services, not served):
// a camera move made by CameraUpdateFactory; the stand-in map takes it and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition mPosition;
    final LatLngBounds mBounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        mPosition = position;
        mBounds = bounds;
    }
}
