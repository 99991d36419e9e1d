/*
 * Keeps one process-wide instance that subscribes to GPS and network location updates on the main
 * looper when it is built, and caches the newest fix delivered. getLocations returns that cached
 * fix, or else asks each provider in turn for its last known location. Updates are requested only
 * once, when getInstance first creates the instance, so a provider enabled later is not
 * subscribed.
 */
package cn.brivara.global.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位：保存系统给出的最新位置
 */
public class LocationUtils {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LocationUtils instance;
    private final LocationManager locationManager;
    private Location location;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            // Runs on the main looper passed to requestLocationUpdates and overwrites any earlier
            // fix, whatever its provider or accuracy.
            location = l;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressLint("MissingPermission")
    private LocationUtils(Context context) {
        // The application context keeps the static singleton from holding on to an Activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // At most one update every 2000 ms, and only after a move of 10 metres.
                    locationManager.requestLocationUpdates(provider, 2000, 10, listener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A missing permission or unknown provider skips only that provider, so the other
                // one can still be subscribed.
                Log.d("LocationUtils", provider + ": " + e.getMessage());
            }
        }
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /** 最新位置，没有新位置时取各定位方式最近一次的位置；都没有时为null */
    @SuppressLint("MissingPermission")
    public Location getLocations() {
        if (location != null) {
            return location;
        }
        // GPS is asked first, so its last fix wins over the network one when both exist.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    return last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.d("LocationUtils", provider + ": " + e.getMessage());
            }
        }
        return null;
    }
}
