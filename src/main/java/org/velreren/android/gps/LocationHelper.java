package org.velreren.android.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The device's last known position (GPS, then network), when the app may read it; "" otherwise.
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";

    private LocationHelper() {
    }

    /** "latitude,longitude", or "" when no position is known or allowed; from names the caller. */
    public static String getGPSLocationStr(Context context, String from) {
        Location location = getLastLocation(context);
        DebugLog.v(TAG, "location for ", from, ": ", location);
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    public static String getLatitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public static String getLongtitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    @SuppressWarnings("MissingPermission")
    static Location getLastLocation(Context context) {
        if (context == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                DebugLog.v(TAG, "no ", provider, " position");
            }
        }
        return best;
    }
}
