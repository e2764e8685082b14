// Stand-in for Google Play services' location callback, which needs Google Play services on a
// device; callers override onLocationResult.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
