package org.velreren.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import org.velreren.context.utils.DeepLinkUtil;
import org.velreren.video.util.oaid.OaidUtil;

/**
 * The process-wide application context and the client's identity: version, channel key, process
 * and the device ids that the requests and pingbacks carry.
 */
public class QyContext {
    private static final String SP_NAME = "qy_context_ids";
    private static final String KEY_QIYI_ID = "qiyi_id";
    private static final String KEY_OPEN_UDID = "open_udid";
    private static final String KEY_IDFV = "idfv";
    private static final String META_EXPORT_KEY = "qiyi.export.key";
    private static final String META_HUIDU_VERSION = "qiyi.huidu.version";
    private static final String PLUGIN_PROCESS_MARK = ":plugin";
    private static final String INVALID_MAC = "02:00:00:00:00:00";

    public static Context sAppContext;

    private static String sClientVersion;
    private static String sCurrentProcessName;
    private static String sQiyiId;
    private static String sSid;
    private static boolean sAllowMobile;
    private static final boolean sRecommendSwitch = true;

    private QyContext() {
    }

    public static void bindContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    private static Context ctx(Context context) {
        return context != null ? context : sAppContext;
    }

    /**
     * The version name of the app, unless a partner build has set its own version.
     */
    public static String getClientVersion(Context context) {
        if (!TextUtils.isEmpty(sClientVersion)) {
            return sClientVersion;
        }
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                sClientVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
        return sClientVersion != null ? sClientVersion : "";
    }

    public static void setClientVersion(String version) {
        sClientVersion = version;
    }

    /**
     * The channel key of this build: the key QYProperties or a partner configuration has set
     * (AppConstants.param_mkey_phone), else the {@code qiyi.export.key} meta-data of the application.
     */
    public static String getAppChannelKey() {
        if (!TextUtils.isEmpty(org.velreren.context.constants.AppConstants.param_mkey_phone)) {
            return org.velreren.context.constants.AppConstants.param_mkey_phone;
        }
        return metaData(META_EXPORT_KEY);
    }

    /**
     * The gray-release version, {@code qiyi.huidu.version} meta-data; "" for a public release.
     */
    public static String getHuiduVersion() {
        if (!TextUtils.isEmpty(org.velreren.context.constants.AppConstants.getGrayVersion())) {
            return org.velreren.context.constants.AppConstants.getGrayVersion();
        }
        return metaData(META_HUIDU_VERSION);
    }

    private static String metaData(String key) {
        Context c = sAppContext;
        if (c == null) {
            return "";
        }
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Object value = ai.metaData.get(key);
                return value != null ? String.valueOf(value) : "";
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
        return "";
    }

    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        Context c = ctx(context);
        if (TextUtils.isEmpty(name) && c != null) {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (TextUtils.isEmpty(name) && c != null) {
            name = c.getPackageName();
        }
        sCurrentProcessName = name;
        return name != null ? name : "";
    }

    private static String readCmdline() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            return line != null ? line.trim().replace("\u0000", "") : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMainProcess(Context context) {
        Context c = ctx(context);
        return c != null && TextUtils.equals(getCurrentProcessName(c), c.getPackageName());
    }

    /**
     * A plugin process is the app's own process named "package:plugin...".
     */
    public static boolean isPluginProcess(String processName, String packageName) {
        return !TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName)
                && processName.startsWith(packageName + PLUGIN_PROCESS_MARK);
    }

    /**
     * The device id of this install: made once and kept.
     */
    public static String getQiyiId(Context context) {
        if (!TextUtils.isEmpty(sQiyiId)) {
            return sQiyiId;
        }
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_QIYI_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = md5(getAndroidId(c) + "_" + UUID.randomUUID() + "_" + System.currentTimeMillis());
            sp.edit().putString(KEY_QIYI_ID, id).apply();
        }
        sQiyiId = id;
        return id;
    }

    public static String getQiyiId() {
        return getQiyiId(sAppContext);
    }

    public static String getQiyiIdV2(Context context) {
        return getQiyiId(context);
    }

    public static String getIQID(Context context) {
        return getQiyiId(context);
    }

    public static String getBaseIQID(Context context) {
        return getQiyiId(context);
    }

    public static String getAQyId(Context context) {
        return getQiyiId(context);
    }

    /**
     * A random id of this install, kept like the qiyi id.
     */
    public static String getOpenUDID(Context context) {
        return storedRandomId(context, KEY_OPEN_UDID);
    }

    public static String getIDFV(Context context) {
        return storedRandomId(context, KEY_IDFV);
    }

    private static String storedRandomId(Context context, String key) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(key, "");
        if (TextUtils.isEmpty(id)) {
            id = md5(UUID.randomUUID().toString());
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    /**
     * The session id: one a process, made at its first use.
     */
    public static synchronized String getSid() {
        if (sSid == null) {
            sSid = md5(UUID.randomUUID().toString() + System.currentTimeMillis());
        }
        return sSid;
    }

    public static String getSid(Context context) {
        return getSid();
    }

    public static String getAndroidId(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The phone's IMEI, where the app holds READ_PHONE_STATE and the system still gives it; else "".
     */
    public static String getIMEI(Context context) {
        Context c = ctx(context);
        if (c == null || c.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The advertising id that the phone makers' SDKs give; none is there, so "".
     */
    public static String getOAID(Context context) {
        Context c = ctx(context);
        return c == null ? "" : OaidUtil.getOaid(c);
    }

    public static String getMacAddress(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            if (mac == null || INVALID_MAC.equals(mac)) {
                return "";
            }
            return mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The MD5 of the MAC address without its colons, "0" when there is none.
     */
    public static String getEncodedMacAddress(Context context) {
        String mac = getMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            return "0";
        }
        return md5(mac.replace(":", "").toUpperCase());
    }

    /**
     * The screen size as "width*height" in pixels.
     */
    public static String getResolution(Context context) {
        Context c = ctx(context);
        DisplayMetrics dm = c != null ? c.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        return w + "*" + h;
    }

    public static boolean isAllowMobile() {
        return sAllowMobile;
    }

    public static void setAllowMobile(boolean allow) {
        sAllowMobile = allow;
    }

    public static boolean getRecommendSwitch() {
        return sRecommendSwitch;
    }

    public static boolean isTalkbackEnable(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) c.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static int getInitType() {
        return DeepLinkUtil.getInitType();
    }

    public static String getInitSubType() {
        return DeepLinkUtil.getInitSubType();
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
