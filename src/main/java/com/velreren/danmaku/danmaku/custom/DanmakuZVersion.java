package com.velreren.danmaku.danmaku.custom;

import android.text.TextUtils;

import org.velreren.context.QyContext;

/**
 * The client version a danmaku asks for (its min version): a danmaku made for a newer client is
 * not shown. Versions compare part by part as numbers ("12.10" is newer than "12.9").
 */
public class DanmakuZVersion {

    /** True when this client is at least minVersion; no version, or one not understood, passes. */
    public static boolean isSupported(String minVersion) {
        if (TextUtils.isEmpty(minVersion)) {
            return true;
        }
        String clientVersion = QyContext.getAppContext() == null ? null
                : QyContext.getClientVersion(QyContext.getAppContext());
        return compare(clientVersion, minVersion) >= 0;
    }

    static int compare(String version, String other) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        String[] a = version.trim().split("\\.");
        String[] b = other.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            try {
                int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D.*$", "")) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D.*$", "")) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
