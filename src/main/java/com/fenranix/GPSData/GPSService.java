/*
 * Wraps GPSTracker and caches the coordinates of the last non-null location it returned. The
 * getters read that cache, so they stay 0.0 until getLocation has succeeded once, and they keep
 * the old values when a later call gets null.
 */
package com.fenranix.GPSData;

import android.content.Context;
import android.location.Location;

/**
 * Latitude and longitude of the device's last known location; 0.0 when there is none.
 */
public class GPSService {

    GPSTracker gpsTracker;
    double latitude, longitude;

    public GPSService(Context context) {
        gpsTracker = new GPSTracker(context);
    }

    public Location getLocation() {
        Location location = gpsTracker.getLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
