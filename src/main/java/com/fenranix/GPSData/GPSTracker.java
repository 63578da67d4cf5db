/*
 * Reads cached fixes only: it walks the enabled providers and returns the first last known
 * location that isn't null, without asking for fresh updates.
 */
package com.fenranix.GPSData;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from whichever location provider is enabled.
 */
public class GPSTracker {

    LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean getIsGPSTrackingEnabled() {
        return !locationManager.getProviders(true).isEmpty();
    }

    public Location getLocation() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws SecurityException, and the result is
            // then null, just as when no provider has a fix.
            e.printStackTrace();
        }
        return null;
    }
}
