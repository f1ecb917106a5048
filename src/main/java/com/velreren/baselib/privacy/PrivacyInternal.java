package com.velreren.baselib.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.net.NetworkInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velreren.baselib.privacy.model.CacheIntModel;
import com.velreren.baselib.privacy.model.CacheStringModel;
import com.velreren.baselib.privacy.util.PrivCacheUtil;
import com.velreren.baselib.privacy.util.Utils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * The main process's reads of privacy values. Each read asks PrivacyStrategy whether to go to the
 * system (the value is then cached, in memory and on disk), to serve the cache, or to give the
 * default because the user has not agreed to the privacy terms yet.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyInternal {
    private static final String TAG = "PrivacyApi";

    /** Package infos read so far, by "packageName_flag". */
    public static final Map<String, PackageInfo> PACKAGE_INFO_CACHE = new ConcurrentHashMap<>();

    private static final CacheStringModel sGps = new CacheStringModel("gps", android.Manifest.permission.ACCESS_COARSE_LOCATION, false, 4, "");

    private PrivacyInternal() {
    }

    interface SystemRead<T> {
        T read() throws Exception;
    }

    /** One read of a string value through the strategy; stored on disk under its model's name. */
    private static String readString(Context context, CacheStringModel model, String key, SystemRead<String> system) {
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, key);
        if (strategy == 2) {
            return model.getDefaultValue();
        }
        if (PrivacyStrategy.isVisitSystemApi(strategy)) {
            String value = null;
            try {
                value = system.read();
            } catch (Exception e) {
                DebugLog.i(TAG, model.getName(), " read failed: ", e.getMessage());
            }
            if (value == null) {
                value = model.getDefaultValue();
            }
            model.setValue(key, value);
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, model.getDefaultValue())) {
                PrivCacheUtil.setPriValueToSp(context, key, model.getName(), value);
            }
            return value;
        }
        String cached = PrivCacheUtil.readAndSaveCacheValueIfNeed(context, model, key, model.getName());
        return TextUtils.isEmpty(cached) ? model.getDefaultValue() : cached;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null ? wm.getConnectionInfo() : null;
    }

    public static String getCurrentProcessName(Context context) {
        return QyContext.getCurrentProcessName(context);
    }

    @SuppressLint("HardwareIds")
    public static String getPhAndId(final Context context) {
        return readString(context, PrivacyCache.getAndroidId(), null,
                () -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    public static String getPhDevId(final Context context) {
        return readString(context, PrivacyCache.getDeviceId(), null, () -> telephony(context).getDeviceId());
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhIme(final Context context) {
        return readString(context, PrivacyCache.getImei(), null, () -> telephony(context).getImei());
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhMei(final Context context) {
        return readString(context, PrivacyCache.getMeid(), null, () -> telephony(context).getMeid());
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhSimSerialNum(final Context context) {
        return readString(context, PrivacyCache.getSimSerialNumber(), null, () -> telephony(context).getSimSerialNumber());
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhSubId(final Context context) {
        return readString(context, PrivacyCache.getSubscriberId(), null, () -> telephony(context).getSubscriberId());
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getPhWifiMac(final Context context) {
        return readString(context, PrivacyCache.getWifiMacAddress(), null, () -> {
            WifiInfo info = wifiInfo(context);
            return info != null ? info.getMacAddress() : null;
        });
    }

    @SuppressWarnings("deprecation")
    public static String getPhSSID(final Context context) {
        return readString(context, PrivacyCache.getSsid(), null, () -> {
            WifiInfo info = wifiInfo(context);
            return info != null ? info.getSSID() : null;
        });
    }

    @SuppressWarnings("deprecation")
    public static String getPhBSSID(final Context context) {
        return readString(context, PrivacyCache.getBssid(), null, () -> {
            WifiInfo info = wifiInfo(context);
            return info != null ? info.getBSSID() : null;
        });
    }

    /** The hardware address of the named interface ("wlan0", "eth0") as "aa:bb:cc:dd:ee:ff". */
    public static String getPhWhiteMac(final Context context, final String interfaceName) {
        return readString(context, PrivacyCache.getHardwareAddress(), interfaceName, () -> {
            NetworkInterface ni = NetworkInterface.getByName(interfaceName);
            byte[] mac = ni != null ? ni.getHardwareAddress() : null;
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        });
    }

    /** Last known location of the system's network or GPS provider, "latitude,longitude". */
    @SuppressLint("MissingPermission")
    public static String getPhGps(final Context context) {
        return readString(context, sGps, null, () -> {
            if (!Utils.hasSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !Utils.hasSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                return "";
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return "";
            }
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
        });
    }

    /** The map SDK's last location; this build has no map SDK locator, so there is none. */
    public static String getPhBdGps(Context context) {
        return "";
    }

    /** TelephonyManager's network type; 0 (unknown) without the permission or the service. */
    public static int getPhNetType(Context context) {
        CacheIntModel model = PrivacyCache.getNetworkType();
        int strategy = PrivacyStrategy.matchPrivacyStrategy(model, null);
        if (strategy == 2) {
            return model.getDefaultValue();
        }
        if (PrivacyStrategy.isVisitSystemApi(strategy)) {
            updatePhNetType(context);
        }
        return model.getValue();
    }

    /** Reads the network type from the system now and keeps it. */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static void updatePhNetType(Context context) {
        int type = 0;
        try {
            TelephonyManager tm = telephony(context);
            if (tm != null) {
                type = tm.getNetworkType();
            }
        } catch (Exception e) {
            DebugLog.i(TAG, "networkType read failed: ", e.getMessage());
        }
        PrivacyCache.getNetworkType().setValue(type);
    }

    /** The package's info with the given flags, kept per package and flags; null when not installed. */
    public static PackageInfo getPhPkgInfo(Context context, String packageName, int flag) {
        String key = packageName + "_" + flag;
        PackageInfo cached = PACKAGE_INFO_CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, flag);
            if (info != null) {
                PACKAGE_INFO_CACHE.put(key, info);
            }
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }
}
