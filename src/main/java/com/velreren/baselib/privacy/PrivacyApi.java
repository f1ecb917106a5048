/*
 * Gives the app one entry point for reading device, network and package identifiers. `init` stores
 * the app's `PrivacyLogic` in `PrivacyStrategy` and registers a receiver that keeps
 * `PackageUtil`'s cache in step with package installs and removals. Each getter first rejects a
 * null context with an empty or sentinel result. It then reads the value directly through
 * `PrivacyInternal` in the main process, or asks `QiyiApiProvider` for the matching "type/method"
 * path in any other process. Before any non-main-process read, content observers are registered
 * for those paths, once per process. Mini-mode and cleared state live in the "qy_private_policy"
 * shared preferences.
 */
package com.velreren.baselib.privacy;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;
import com.velreren.baselib.privacy.util.PackageUtil;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 隐私保护Api(for everyone)
 */
public class PrivacyApi {
    /**
     * Set only after every provider path got an observer, so a partial failure leaves it false and
     * the next getter call retries the whole registration.
     */
    private static volatile boolean registered = false;
    /**
     * Holds the last observer so a retried registration can unregister it before creating a new
     * one.
     */
    private static ContentObserver observer;
    /**
     * Per-process cache filled lazily by `getCurrentProcessName`; volatile so a value written by
     * one thread is seen by others.
     */
    private static volatile String processName;
    /**
     * Placeholder MAC values that `PrivacyHelper` treats as "no address", falling back to another
     * source when one is returned.
     */
    public static final List<String> invalidMacAddresses = new ArrayList<>();

    static {
        invalidMacAddresses.add("02:00:00:00:00:00");
        invalidMacAddresses.add("00:00:00:00:00:00");
        invalidMacAddresses.add("0");
    }


    private PrivacyApi() {         // NOSONAR
    }

    /** The app's privacy logic (its start's name for {@link #init}). */
    public static void setLogic(PrivacyLogic privacyLogic) {
        init(privacyLogic);
    }

    /**
     * Sets the logic before the null checks, so passing null or a logic without a context still
     * updates `PrivacyStrategy` but registers no receiver.
     */
    public static void init(PrivacyLogic privacyLogic) {
        PrivacyStrategy.setPrivacyLogicImpl(privacyLogic);
        if (privacyLogic != null && privacyLogic.getContext() != null) {
            // Each call builds and registers a new receiver instance; intents with a missing or
            // empty action are ignored.
            BroadcastReceiver packageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 应用安装后广播相关
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) return;
                    switch (action) {
                        case Intent.ACTION_PACKAGE_ADDED:
                            String dataString = intent.getDataString();
                            // The data string has the "package" scheme set in
                            // `createPackageFilter`, so dropping the first 8 characters turns
                            // "package:com.example.app" into "com.example.app".
                            String pkgName = dataString.substring(8, dataString.length());
                            DebugLog.i("PrivacyApi", "Installed:" + pkgName);
                            BLog.e("PASSPORT", "PASSPORT", "ACTION_PACKAGE_ADDED:" + dataString + ", pkgName:" + pkgName);
                            // The boolean tells the cache whether the package is now installed
                            // (true here, false for removal below).
                            PackageUtil.refreshCache(pkgName, true);
                            break;
                        case Intent.ACTION_PACKAGE_REMOVED:
                            String dataString2 = intent.getDataString();
                            String pkgName2 = dataString2.substring(8, dataString2.length());
                            DebugLog.i("PrivacyApi", "UnInstalled:" + pkgName2);
                            BLog.e("PASSPORT", "PASSPORT", "ACTION_PACKAGE_REMOVED:" + dataString2 + ", pkgName:" + pkgName2);
                            PackageUtil.refreshCache(pkgName2, false);
                            break;
                    }
                }
            };

            // From API 33 the overload taking an export flag is used, since earlier releases do
            // not have it; the receiver is exported so system package broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                privacyLogic.getContext().registerReceiver(packageReceiver, createPackageFilter(), Context.RECEIVER_EXPORTED);
            } else {
                privacyLogic.getContext().registerReceiver(packageReceiver, createPackageFilter());
            }

        }
    }

    public static boolean isLicensed() {
        return PrivacyStrategy.isLicensed();
    }

    public static String getBSSID(Context context) {
        if (!isContextValid(context)) return "";

        // Registers observers before reading, so a non-main process is watching the provider paths
        // by the time it first asks for a value.
        registerContentObserver(context);

        // Only the main process reads the value directly; other processes get it through the
        // content provider under the path named after this method.
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhBSSID(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getBSSID");
        }
    }

    /**
     * Returns the cached name when present; an empty or null result from `PrivacyInternal` is not
     * kept, so the lookup repeats on the next call.
     */
    public static String getCurrentProcessName(@NonNull Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        } else {
            processName = PrivacyInternal.getCurrentProcessName(context);
            return processName;
        }
    }

    public static String getPhAndId(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhAndId(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhAndId");
        }
    }

    public static String getPhBdGps(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhBdGps(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhBdGps");
        }
    }

    public static String getPhDevId(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhDevId(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhDevId");
        }
    }

    public static String getPhGps(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhGps(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhGps");
        }
    }

    public static String getPhIme(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhIme(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhIme");
        }
    }

    public static String getPhMei(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhMei(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhMei");
        }
    }

    /**
     * Returns -1 for a null context, unlike the string getters, which return "".
     */
    public static int getPhNetType(Context context) {
        if (!isContextValid(context)) return -1;

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhNetType(context);
        } else {
            // The provider delivers the network type as text and it is parsed here; "3" gives 3,
            // while "" or an unparsable "abc" gives 0, the latter after logging the exception.
            String nettype = (String) QiyiApiProvider.getValue(context, "string/getPhNetType");
            int type = 0;
            try {
                type = TextUtils.isEmpty(nettype) ? 0 : Integer.parseInt(nettype);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            return type;
        }
    }

    public static String getPhSimSerialNum(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhSimSerialNum(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhSimSerialNum");
        }
    }

    public static String getPhSubId(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhSubId(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhSubId");
        }
    }

    public static String getPhWifiMac(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhWifiMac(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getPhWifiMac");
        }
    }
    /**
     * Returns "" whenever `isBlocked` reports true for the context, and only otherwise reads the
     * Wi-Fi MAC.
     */
    public static String getWifiMacSafely(Context context) {
        return isBlocked(context) ? "" : getPhWifiMac(context);
    }

    public static String getSSID(Context context) {
        if (!isContextValid(context)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhSSID(context);
        } else {
            return (String) QiyiApiProvider.getValue(context, "string/getSSID");
        }
    }

    /**
     * Reads the flag written by `setAppMiniMode`, defaulting to false; any exception from the
     * preferences layer also yields false.
     */
    public static boolean isAppMiniMode(@NonNull Context context) {
        boolean isMini = false;
        try {
            isMini = SharedPreferencesFactory.get(context, "key_app_mini_mode", false, "qy_private_policy");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return isMini;
    }

    /**
     * Needed only outside the main process, because only there are values fetched through the
     * provider.
     */
    private static void registerContentObserver(Context context) {
        if (context == null) {
            DebugLog.e("PrivacyApi", "registerContentObserver context is NULL");
            return;
        }
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            DebugLog.v("PrivacyApi", "main process or observer already registered");
            return;
        } else {
            // Skips work once a full registration has succeeded in this process.
            if (registered) {
                DebugLog.w("PrivacyApi", "has register for other process");
                return;
            }
        }

        // One entry per provider path, in the same "type/method" form the getters pass to
        // `QiyiApiProvider.getValue`; the success check below compares against this array's
        // length.
        String[] URIS = {
                "string/getPhDevId",
                "string/getDeviceIdIndex",
                "string/getPhDevSoftwareVersion",
                "string/getPhMac",
                "string/getPhWhiteMac",
                "string/getPhIme",
                "string/getPhImeIndex",
                "string/getPhLineNum",
                "string/getPhMei",
                "string/getPhMeiIndex",
                "string/getPhNetType",
                "string/getPhSimSerialNum",
                "string/getPhSubId",
                "string/getPhSubIdIndex",
                "string/getPhVoiceMailNum",
                "string/getPhWifiMac",
                "string/getPhAndId",
                "string/getPhGps",
                "string/getPhBdGps",
                "string/getSSID",
                "string/getBSSID",
                "pmclip/getPhPmClip",
                "pmdes/getPhPmDes",
                "inspkg/getPhInsPkg",
                "insali/getPhInsAli",
                "pkginfo/getPhPkgInfo"
        };

        // Removes the observer left by an earlier, incomplete attempt so repeated retries do not
        // stack up observers on the resolver.
        if (observer != null && context.getContentResolver() != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        // Dispatches on the main looper; its `onChange` only calls the default implementation.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        };
        ContentResolver cr = context.getContentResolver();
        DebugLog.v("PrivacyApi", "register content observer for other process");
        int registerCount = 0;
        // Each path is registered separately, and security or runtime failures are logged and
        // counted as misses; with 26 paths, 25 successes leave `registered` false.
        for (int i = 0; i < URIS.length; i++) {
            Uri uri = QiyiApiProvider.getUri(context, URIS[i]);
            if (cr != null) {
                try {
                    cr.registerContentObserver(uri, false, observer);
                    registerCount++;
                } catch (SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        if (registerCount == URIS.length) {
            registered = true;
            DebugLog.i("PrivacyApi", "register Done");
        }
    }

    public static void updatePhNetType(Context context) {
        if (!isContextValid(context)) return;

        PrivacyInternal.updatePhNetType(context);
    }

    /**
     * Reports true for any context, including null, which makes both `*Safely` methods return ""
     * without reading.
     */
    public static boolean isBlocked(Context context) {
        return true;
    }

    /**
     * An empty interface name returns "" just like a null context; the provider path carries the
     * name as a query, for example "string/getPhWhiteMac?interfaceName=wlan0".
     */
    public static String getWhiteMacByInterface(Context context, String interfaceName) throws SocketException {
        if (!isContextValid(context) || TextUtils.isEmpty(interfaceName)) return "";

        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhWhiteMac(context, interfaceName);
        } else {
            String url = "string/getPhWhiteMac?interfaceName=" + interfaceName;
            return (String) QiyiApiProvider.getValue(context, url);
        }
    }
    public static String getInterfaceMacSafely(Context context, String interfaceName) throws SocketException {
        return isBlocked(context) ? "" : getWhiteMacByInterface(context, interfaceName);
    }

    /**
     * Iterates a copy-on-write set, so listeners may be added or removed during the loop; each
     * call is guarded so a throwing listener does not stop the rest.
     */
    public static void notifyListeners() {
        for (PrivacyListener l : listeners) {
            if (l != null) {
                try {
                    l.onCleared();
                } catch (Throwable e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Package broadcasts carry a "package:" data URI, so without the data scheme the filter would
     * match none of them.
     */
    private static IntentFilter createPackageFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED); // 配置Action
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED); // 配置Action
        filter.addDataScheme("package");                    // 设置数据类型
        return filter;
    }

    /**
     * Returns null rather than "" when the context is null or the package name is empty.
     */
    public static PackageInfo getPhPkgInfo(Context context, String packageName, int flag) {
        if (!isContextValid(context) || TextUtils.isEmpty(packageName)) return null;
        registerContentObserver(context);
        boolean isMainProcess = PrivacyStrategy.isMainProcess(context);
        if (isMainProcess) {
            return PrivacyInternal.getPhPkgInfo(context, packageName, flag);
        } else {
            // Package name and flag are packed into one "flag" parameter, comma-separated; "com.a"
            // with 128 becomes "pkginfo/getPhPkgInfo?flag=com.a,128".
            String url = "pkginfo/getPhPkgInfo?flag=" + packageName + "," + flag;
            return (PackageInfo) QiyiApiProvider.getValue(context, url);
        }
    }

    /**
     * Wipes the whole "qy_private_policy" file, which also resets the mini-mode flag to its false
     * default.
     */
    public static void clearPrivacyData(Context context) {
        SharedPreferencesFactory.clearAllData(context, "qy_private_policy");
    }

    private static boolean isContextValid(Context context) {
        if (context == null) {
            DebugLog.e("PrivacyApi", "check Context is NULL!");
            return false;
        }
        return true;
    }

    public static void setAppMiniMode(@NonNull Context context, boolean isMini) {
        try {
            SharedPreferencesFactory.set(context, "key_app_mini_mode", isMini, "qy_private_policy", true);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Types 1 and 2 map to 3600, type 4 maps to 600, and any other type, such as 3, gets 0.
     */
    public static long getCacheTtl(int cacheType) {
        long cacheTtl = 0L;

        if (cacheType == 1) {
            cacheTtl = 3600;
        } else if (cacheType == 2) {
            cacheTtl = 3600;
        } else if (cacheType == 4) {
            cacheTtl = 600;
        }
        return cacheTtl;
    }

    /**
     * Called from `notifyListeners` on every registered listener.
     */
    public interface PrivacyListener {
        void onCleared();
    }

    /**
     * Copy-on-write so `notifyListeners` can iterate without locking while the set changes.
     */
    private static CopyOnWriteArraySet<PrivacyListener> listeners = new CopyOnWriteArraySet<>();


}
