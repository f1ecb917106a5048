/*
 * Reports the device's network type as a short label and its local IPv4 address, caching both in
 * the static fields mNetwork and mIp. The doGet methods read ConnectivityManager, WifiManager and
 * the network interfaces on each call, while the public getters return the cache and refill it
 * when it is empty. registerNetMonitor must run before observeNetwork: it builds a Flowable that
 * re-reads both values after every connectivity broadcast, and its own subscriber writes them into
 * the cache. The remaining helpers test connectivity or Wi-Fi and put a confirmation dialog in
 * front of an action on mobile data.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.runtime.animation.AppGlobals;

@SuppressLint("MissingPermission")
public class NetUtils {
    /**
     * These are the labels returned by doGetNetworkTypeName and cached in mNetwork.
     */
    private static final String NETWORK_WIFI = "wifi";
    private static final String NETWORK_2G = "2g";
    private static final String NETWORK_3G = "3g";
    private static final String NETWORK_4G = "4g";
    private static final String NETWORK_UNKNOWN = "unknown";
    /**
     * Cached type label; empty means not yet read, and the getter, the monitor and setNetwork all
     * overwrite it.
     */
    private static String mNetwork = "";
    private static String mIp = "";

    /**
     * Assigned only by registerNetMonitor; observeNetwork dereferences it, so registerNetMonitor
     * must be called first.
     */
    private static Flowable<Pair<String, String>> mMonitorFlowable;
    /**
     * Only set to false here, when the monitor stream errors. While it is false,
     * getNetworkTypeName re-queries on every call instead of trusting the cache.
     */
    private static boolean mMonitorInitSuccess;

    /**
     * Returns wifi, 2g, 3g, 4g or unknown. A missing or failing ConnectivityManager, or no
     * available active network, gives unknown.
     */
    private static String doGetNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            connectivityManager = null;
        }

        if (connectivityManager == null) {
            return NETWORK_UNKNOWN;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // Wi-Fi is checked before any mobile subtype, so an active Wi-Fi network is labelled
            // wifi.
            if (isWiFi(context)) {
                return NETWORK_WIFI;
            }
            // The cellular connection's state gates the label. The generation below comes from the
            // active network's subtype, while the fallback name comes from the mobile network
            // info.
            NetworkInfo localNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (localNetworkInfo == null) {
                return NETWORK_UNKNOWN;
            }
            NetworkInfo.State localState = localNetworkInfo.getState();
            String subTypeName = localNetworkInfo.getSubtypeName();
            if (localState == NetworkInfo.State.CONNECTED
                    || localState == NetworkInfo.State.CONNECTING) {
                switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE: // 4G, lte
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;
                default:
                    // Subtypes not listed above are matched by name, so for example a TD-SCDMA
                    // link counts as 3g; any other name falls through to unknown.
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        return NETWORK_3G;
                    }
                }
            }
        }

        return NETWORK_UNKNOWN;
    }

    /**
     * Returns the active connected network's IPv4 address: the first non-loopback IPv4 of any
     * interface on mobile, the Wi-Fi address on Wi-Fi, and getLocalIp on Ethernet. It returns ""
     * when a Wi-Fi service or its info is unavailable. It returns null when nothing is connected,
     * the type is another one, or the mobile scan finds no address.
     */
    private static String doGetIpAddress(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {

        }

        if (connectivityManager == null) {
            return "";
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                try {
                    // Interfaces are scanned in the order NetworkInterface returns them, and the
                    // first qualifying address wins.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                WifiManager wifiManager = null;
                try {
                    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                } catch (Exception e) {
                    AcgLog2.info("NetUtils", "Exception occurrs in getSystemService(Context.WIFI_SERVICE) , the message: " + e.getMessage());
                }

                if (wifiManager == null) {
                    return "";
                }

                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    AcgLog2.info("NetUtils", "Exception occurrs in wifiManager.getConnectionInfo, the message: " + e.getMessage());
                }

                if (wifiInfo == null) {
                    return "";
                }

                // WifiInfo gives the address as an int with the first octet in the low byte, which
                // intIP2StringIP unpacks.
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());
                return ipAddress;
            } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return getLocalIp();
            }

        }

        return null;
    }

    /**
     * Fills the cache from the application context, not from the argument, and only when mIp is
     * null or empty, so a failed lookup is retried on the next call.
     */
    public static String getIpAddress(Context context) {
        if (TextUtils.isEmpty(mIp)) {
            mIp = doGetIpAddress(AppGlobals.appContext);
        }
        return mIp;
    }

    private static String getLocalIp() {
        String localIp = "0.0.0.0";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {

        }
        return localIp;
    }

    /** Same as {@link #getNetworkTypeName(Context)}. */
    public static String getNetworkType(Context context) {
        return getNetworkTypeName(context);
    }

    /**
     * Reads afresh when the cache is empty or mMonitorInitSuccess is false; otherwise it returns
     * the last value stored by the monitor or by setNetwork.
     */
    public static String getNetworkTypeName(Context context) {
        if (TextUtils.isEmpty(mNetwork) || !mMonitorInitSuccess) {
            mNetwork = doGetNetworkTypeName(context);
        }
        return mNetwork;
    }

    /**
     * 将ip的整数形式转换成 ip形式
     */
    private static String intIP2StringIP(int ip) {
        // Takes the bytes from lowest to highest; for example, 0x0100A8C0 yields 192.168.0.1. The
        // mask after each shift also drops the sign bits that >> copies in for negative values.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 网络是否可用?
     */

    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            connectivityManager = null;
        }
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            // Requires both isConnected and the CONNECTED state; no active network or no
            // ConnectivityManager gives false.
            return activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /** Same as {@link #isNetworkAvailable()}. */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppGlobals.appContext);
    }

    /**
     * Reports isAvailable, which does not require an established connection. A null context gives
     * false. So does no active network: the call on it throws and the catch absorbs the exception.
     * Any other exception also gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                return networkInfo.isAvailable();
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 网络可用，且是Wi-Fi环境
     * @param context
     */
    public static boolean isWiFi(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;

            // Any Throwable from the service lookup or the check yields false instead of
            // propagating.
            return isWiFiAvailable(cm);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 无线网路是否可用
     * @param connMgr
     */
    private static boolean isWiFiAvailable(ConnectivityManager connMgr) {
        if (connMgr == null)
            return false;

        // Before API 23 the active NetworkInfo must be available, of Wi-Fi type, and connected or
        // connecting. From 23 on, the network's capabilities decide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable() &&
                    info.getType() == ConnectivityManager.TYPE_WIFI  &&
                    info.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return isWiFiAvailable23(connMgr);
        }
    }

    /**
     * 无线网路是否可用
     * @param connMgr
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isWiFiAvailable23(ConnectivityManager connMgr) {
        Network network = connMgr.getActiveNetwork();
        if (network == null)
            return false;
        NetworkCapabilities cap = connMgr.getNetworkCapabilities(network);
        if (cap == null)
            return false;

        // TRANSPORT_WIFI_AWARE exists only from API 26, hence the extra branch that also counts it
        // as Wi-Fi there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
        } else {
            return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
    }

    /**
     * 无线网路是否可用
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isWiFiAvailable23(Context context) {
        // This Context overload has the same guards as isWiFi but no API level check, so callers
        // must already be on API 23 or higher.
        if (context == null)
            return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;

            return isWiFiAvailable23(cm);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Refreshes the cache from a connectivity broadcast, with the lookups moved to an io thread
     * off the thread that runs onReceive. Each value is queried and stored in its own try, so a
     * failure in one still refreshes the other.
     */
    private static BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Schedulers.io().scheduleDirect(() -> refreshNetworkInfo(context));
        }

        private void refreshNetworkInfo(Context context) {
            try {
                setNetwork(queryNetworkTypeName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setIp(queryIpAddress(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * These package-level hooks let the receiver write and query the cache through the same
     * lookups the getters use.
     */
    static void setIp(String ip) {
        NetUtils.mIp = ip;
    }

    static String queryIpAddress(Context context) {
        return doGetIpAddress(context);
    }

    static void setNetwork(String network) {
        mNetwork = network;
    }

    static String queryNetworkTypeName(Context context) {
        return doGetNetworkTypeName(context);
    }

    /**
     * Errors from the stream mark the monitor as failed, which makes getNetworkTypeName stop
     * trusting the cache; completion does nothing. Each call subscribes anew, and every
     * subscription registers its own receiver.
     */
    public static Disposable observeNetwork(Consumer<Pair<String, String>> consumer) {
        return mMonitorFlowable.subscribe(consumer, throwable -> mMonitorInitSuccess = false, () -> { });
    }

    public static void registerNetMonitor() {
        // Each subscription registers a fresh receiver on the application context and unregisters
        // it on cancel. The emitted empty string only signals a change, and LATEST backpressure
        // keeps just the newest unconsumed signal.
        mMonitorFlowable = Flowable.create(emitter -> {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (emitter.isCancelled()) {
                        // Cancelling unregisters the receiver; a broadcast already in flight is
                        // ignored here.
                        return;
                    }
                    emitter.onNext("");
                }
            };
            AppGlobals.appContext.registerReceiver(receiver, filter);
            emitter.setCancellable(() -> AppGlobals.appContext.unregisterReceiver(receiver));
        }, BackpressureStrategy.LATEST)
                .flatMap(ignore -> {
                    return Flowable.just(new Pair<>(doGetNetworkTypeName(AppGlobals.appContext),
                            doGetIpAddress(AppGlobals.appContext))).subscribeOn(Schedulers.io());
                });
        // This subscriber keeps the cache current: each pair overwrites mNetwork with the type and
        // mIp with the address.
        observeNetwork(stringPair -> {
            AcgLog2.info("NetUtils", "onNetChanged = " + stringPair);
            mNetwork = stringPair.first;
            mIp = stringPair.second;
        });
    }

    public static void unregisterNetMonitor() {
        // Only mNetReceiver is unregistered. Receivers from registerNetMonitor go away as their
        // subscriptions are cancelled.
        try {
            AppGlobals.appContext.unregisterReceiver(mNetReceiver);
        } catch (IllegalArgumentException e) {
            // mNetReceiver was not registered.
        }
    }

    /**
     * Runs onRun at once on Wi-Fi; on a mobile network first asks the user (onCancel on refusal,
     * may be null); without a network it only tells so.
     */
    public static void checkNetworkAndRun(Context context, final View.OnClickListener onRun,
                                          final View.OnClickListener onCancel) {
        // Availability is checked before Wi-Fi, so without a network neither callback runs. On
        // Wi-Fi, onRun receives a null view.
        if (!isNetworkAvailable(context)) {
            ToastUtils.defaultToast(context, "网络未连接，请检查网络设置");
        } else if (isWiFi(context)) {
            onRun.onClick(null);
        } else {
            showMobileNetworkDialog(context, onRun, onCancel);
        }
    }

    /** Asks before downloading on a mobile network: 继续 runs onConfirm, 取消 onCancel. */
    public static void showMobileNetworkDialog(Context context, final View.OnClickListener onConfirm,
                                               final View.OnClickListener onCancel) {
        // Both buttons dismiss the dialog before calling back. onCancel may be null, but onConfirm
        // must not be.
        final CartoonDialogDefault dialog = new CartoonDialogDefault(context);
        dialog.setMessage("当前为移动网络，继续下载将消耗流量");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
            }
        });
        dialog.setPositiveButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
    }

    /** Same as {@link #showMobileNetworkDialog}, as the download list calls it. */
    public static void showMobileDownloadDialog(Context context, View.OnClickListener onConfirm,
                                                View.OnClickListener onCancel) {
        showMobileNetworkDialog(context, onConfirm, onCancel);
    }
}
