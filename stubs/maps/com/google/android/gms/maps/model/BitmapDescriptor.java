// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (Play services, not
// served): a marker icon, kept as the resource id or bitmap it was made from. Nothing draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final int mResourceId;
    final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }
}
