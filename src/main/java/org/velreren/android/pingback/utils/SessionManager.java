package org.velreren.android.pingback.utils;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.utils.Md5;

/**
 * The app's usage session: it starts with the process and starts again when the app comes back to
 * the front after more than {@link #SESSION_TIMEOUT_MS} in the back. The main process keeps it;
 * the others read it through the global variable provider ({@link #packBundle()}).
 */
public final class SessionManager {
    static final String KEY_DE = "de";
    static final String KEY_SESSION_START = "session_start";
    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    private static final long sClientInitTime = System.currentTimeMillis();
    private static volatile long sSessionStart = sClientInitTime;
    private static volatile long sBackgroundAt = -1;

    private SessionManager() {
    }

    public static void onForeground() {
        long backgroundAt = sBackgroundAt;
        if (backgroundAt > 0 && SystemClock.elapsedRealtime() - backgroundAt > SESSION_TIMEOUT_MS) {
            sSessionStart = System.currentTimeMillis();
        }
        sBackgroundAt = -1;
    }

    public static void onBackground() {
        sBackgroundAt = SystemClock.elapsedRealtime();
    }

    public static long getSessionStart() {
        return sSessionStart;
    }

    public static long getClientInitTime() {
        return sClientInitTime;
    }

    /**
     * The session id of a device session {@code de}: the same all through one session, another one
     * in the next.
     */
    @NonNull
    public static String sid(String de) {
        return Md5.md5((de == null ? "" : de) + "_" + sSessionStart);
    }

    @NonNull
    public static Bundle packBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DE, PingbackParameterUtils.de());
        bundle.putLong(KEY_SESSION_START, sSessionStart);
        return bundle;
    }
}
