// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (Play services, not served):
// the map's on-screen controls, of which nothing is drawn.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
