/*
 * Collects device and app identifiers for pingback parameters, using the context from
 * PingbackContextHolder. version, androidId, imei and macAddress cache their result in a static
 * field but reuse it only when it is non-empty, so an empty lookup is retried on each call.
 * macAddress falls back from the Wi-Fi service to reading network interfaces by name when the
 * reported value is empty or listed in INVALID_MAC. de builds one random-plus-time token lazily
 * and keeps it, and buildCe derives a varying value from a given token.
 */
package org.velreren.android.pingback.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.Md5;
import org.velreren.context.QyContext;

/**
 * 通用Info中字段相关的方法类
 */
public class PingbackParameterUtils {

    private static final String TAG = "PingbackParameterUtils";

    /**
     * A Wi-Fi result equal to either entry is treated like an empty one and sends macAddress to
     * the interface lookup.
     */
    private static final ArrayList<String> INVALID_MAC = new ArrayList<>(2);

    static {
        INVALID_MAC.add("02:00:00:00:00:00");
        INVALID_MAC.add("0");
    }

    /**
     * Set only inside de under the class lock, and never reset by this class once non-empty.
     */
    private static String sDe = null;

    private static String sAndroidId = null;

    private static String sMacAddress = null;

    private static String sVersion = null;

    private static String sImei = null;

    private PingbackParameterUtils() {}

    public static String model() {
        return Build.MODEL;
    }

    public static String osv() {
        return Build.VERSION.RELEASE;
    }

    public static String iqid(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return QyContext.getIQID(ctx);
    }

    public static String biqid(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return QyContext.getBaseIQID(ctx);
    }

    public static String version() {
        // A null versionName leaves the cache empty, so every later call repeats the
        // PackageManager lookup.
        if (!(TextUtils.isEmpty(sVersion))) {
            return sVersion;
        }
        String result = "";
        Context ctx = PingbackContextHolder.getContext();
        if (ctx == null) {
            return result;
        }

        // Any failure, including an unknown package name, is logged and yields an empty string
        // without caching.
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                        0);
                if (pi != null) {
                    result = pi.versionName;
                    sVersion = pi.versionName;
                }
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        return result;
    }

    public static String androidId() {
        if (!(TextUtils.isEmpty(sAndroidId))) {
            return sAndroidId;
        }
        Context ctx = PingbackContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        String result = "";
        try {
            // Any exception is swallowed; a null value becomes an empty string, which is stored
            // but still retried on the next call.
            result = Settings.Secure.getString(
                    ctx.getContentResolver(), "android_id");
        } catch (Exception ex) {
        }
        if (result == null) {
            result = "";
        }
        sAndroidId = result;
        return result;
    }

    @SuppressLint("MissingPermission")
    public static String imei() {
        if (!(TextUtils.isEmpty(sImei))) {
            return sImei;
        }
        Context ctx = PingbackContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        String result = "";
        // Without READ_PHONE_STATE, getDeviceId is never called and the empty result is retried on
        // the next call.
        if (hasSelfPermission(ctx.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    result = tm.getDeviceId();
                }
            } catch (Exception e) {
                PingbackLog.e(TAG, e);
            }
        }
        if (result == null) {
            result = "";
        }
        sImei = result;
        return result;
    }

    @SuppressLint("MissingPermission")
    public static String macAddress() {
        if (!(TextUtils.isEmpty(sMacAddress))) {
            return sMacAddress;
        }
        Context ctx = PingbackContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        String result = "";
        try {
            // Only the application context's Wi-Fi service is asked, and only when
            // ACCESS_WIFI_STATE is granted.
            if (hasSelfPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) ctx.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wi = wifiManager.getConnectionInfo();
                    if (wi != null) {
                        result = wi.getMacAddress();
                    }
                }
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }

        // For example, a Wi-Fi value of "02:00:00:00:00:00" matches INVALID_MAC, so the address is
        // read from network interfaces instead.
        if (TextUtils.isEmpty(result) || INVALID_MAC.contains(result)) {
            result = getMacByConfig();
        }

        if (result == null) {
            result = "";
        }
        sMacAddress = result;
        return result;
    }

    /**
     * Tries wlan0 first and eth0 only when wlan0 yields nothing; any exception is logged and
     * becomes an empty string.
     */
    private static String getMacByConfig() {
        String macByConfig = "";
        try {
            macByConfig = getMacAddrByInterfaceName("wlan0");
            PingbackLog.v(TAG, "getMacAddrByInterfaceName: wlan0" , macByConfig);
            if (TextUtils.isEmpty(macByConfig)) {
                macByConfig = getMacAddrByInterfaceName("eth0");
                PingbackLog.v(TAG, "getMacAddrByInterfaceName: eth0" , macByConfig);
            }
            return macByConfig;
        } catch (IOException e) {
            PingbackLog.e(TAG, e);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        return "";
    }

    private static String getMacAddrByInterfaceName(String nicName) throws SocketException {

        if (TextUtils.isEmpty(nicName)) {
            return "";
        }

        // Needs an exact name match; a matching interface with no hardware address is skipped, and
        // when no match gives bytes the result is an empty string.
        Enumeration<NetworkInterface> nisNew = NetworkInterface.getNetworkInterfaces();
        while(nisNew.hasMoreElements()) {
            NetworkInterface networkInterface = nisNew.nextElement();
            String interfaceName = networkInterface.getName();
            if (!(TextUtils.isEmpty(interfaceName) ) && interfaceName.equals(nicName)) {
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A and
                    // 0xFF give "0A:FF:" before the last colon is dropped.
                    res.append(String.format("%02X:", b));
                }

                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }
        }

        return "";
    }

    /**
     * Double-checked locking lets concurrent first callers build only one token; an empty buildDe
     * result is retried on the next call.
     */
    public static String de() {
        if (TextUtils.isEmpty(sDe)) {
            synchronized (PingbackParameterUtils.class) {
                if (TextUtils.isEmpty(sDe)) {
                    sDe = buildDe();
                }
            }
        }
        return sDe;
    }

    public static String buildDe() {
        try {
            // ran runs from 100000000000 to just under 10^12, which lies between 36^7 and 36^8, so
            // first is always eight base-36 characters; second, the same number plus the epoch
            // milliseconds, goes in front.
            long ran = (long) ((Math.random() * 899999999999d) + 100000000000d);
            long unixTime = System.currentTimeMillis();
            String first = Long.toString(ran, 36);
            String second = Long.toString(ran + unixTime, 36);
            return (second + first).toLowerCase();
        } catch (Throwable e) {
            PingbackLog.e("PingbackParameters", e);
        }
        return "";
    }
    
    /**
     * Returns an empty string without a pingback context, which is only checked and not used;
     * Md5.md5 receives de plus the current milliseconds and a random int, so its input changes on
     * every call.
     */
    public static String buildCe(String de) {
        Context ctx = PingbackContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        
        return Md5.md5(de + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
    }


    /**
     * 是否有相关权限
     */
    private static boolean hasSelfPermission(Context context, String permission) {
        // Checks the permission for this process's own pid and uid; any exception, such as one
        // from a null context, is logged and counts as not granted.
        boolean granted = false;
        try {
            if (context.checkPermission(permission, Process.myPid(),
                    Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
        return granted;
    }

}
