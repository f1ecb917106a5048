package com.iqiyi.hcim.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.List;

/** The IM connection SDK's helpers: message ids, the network's state, the app's foreground state. */
public final class HCTools {
    /** getNetworkStatus: 0 when a network is connected, NETWORK_NONE otherwise. */
    public static final int NETWORK_AVAILABLE = 0;
    public static final int NETWORK_NONE = -1;

    private HCTools() {
    }

    /**
     * A message's id: the MD5 of the sender (or session), the body, the time and a counter, so that
     * two sends of the same text get two ids.
     */
    public static String genMsgId(Context context, String from, String body) {
        String seed = from + "|" + body + "|" + System.nanoTime() + "|" + COUNTER.incrementAndGet();
        try {
            return toString(MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8")));
        } catch (Exception e) {
            return Long.toHexString(System.nanoTime()) + COUNTER.get();
        }
    }

    private static final java.util.concurrent.atomic.AtomicLong COUNTER = new java.util.concurrent.atomic.AtomicLong();

    public static int getNetworkStatus(Context context) {
        return getNetworkStatus(context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static int getNetworkStatus(ConnectivityManager cm) {
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? NETWORK_AVAILABLE : NETWORK_NONE;
    }

    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether one of the app's processes shows in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void sleep(long duration, java.util.concurrent.TimeUnit unit) {
        try {
            unit.sleep(duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The bytes as hex text. */
    public static String toString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
