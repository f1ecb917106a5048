package org.velreren.android.gps;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Stands in for the Baidu location SDK's position helper: the position comes from the system's
 * last known location ({@link LocationHelper}), "" when none is known or allowed.
 */
public class GpsLocByBaiduSDK {
    private static volatile GpsLocByBaiduSDK sInstance;

    private final Context mContext;

    private GpsLocByBaiduSDK(Context context) {
        mContext = context;
    }

    public static GpsLocByBaiduSDK getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GpsLocByBaiduSDK.class) {
                if (sInstance == null) {
                    Context app = context != null ? context.getApplicationContext() : null;
                    sInstance = new GpsLocByBaiduSDK(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    /** "latitude,longitude" of the app's context, or "". */
    public static String getLocationStr() {
        return getInstance(QyContext.getAppContext()).getGPSLocationStr("GpsLocByBaiduSDK");
    }

    public String getGPSLocationStr(String from) {
        return LocationHelper.getGPSLocationStr(mContext, from);
    }
}
