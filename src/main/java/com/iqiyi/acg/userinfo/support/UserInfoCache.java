/*
 * Holds one process-wide AcgUserInfo in a volatile static field. It is loaded lazily on the first
 * getUserInfo from PluginSettings under ACG_USER_INFO, or filled from PassportUtils when nothing
 * usable is stored. Each update compares the new info with the cached one, and only when they
 * differ does it replace the cache and persist its toString form. UserInfoModule is notified with
 * the old and new info either way. updateOnMainThread and clearUserInfo apply updates on the main
 * thread, while setUserInfo and clear apply them on the caller's thread.
 */
package com.iqiyi.acg.userinfo.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ObjectUtils;

public class UserInfoCache {
    private static final String TAG = "b";

    private static volatile AcgUserInfo cachedUserInfo;

    private static void updateUserInfo(AcgUserInfo newUserInfo) {
        final boolean userInfoChange = !ObjectUtils.safeEquals(cachedUserInfo, newUserInfo);
        // The old info is built before the cache is replaced, so listeners receive the state from
        // before this update.
        final AcgUserInfo oldUserInfo = new AcgUserInfo(cachedUserInfo);
        if (userInfoChange) {
            AcgLog2.verbose(TAG, "AcgUserInfo update: new userInfo: " + newUserInfo);
            cachedUserInfo = new AcgUserInfo(newUserInfo);
            // init reads this string back with JsonUtils.fromJson, so the toString output is what
            // has to parse on the next start.
            saveUserInfo(cachedUserInfo.toString());
        } else {
            AcgLog2.verbose(TAG, "AcgUserInfo update: not change");
        }

        // Notification happens even when nothing changed, and it passes the caller's object rather
        // than the cached one.
        UserInfoModule.notifyUserInfoChanged(oldUserInfo, newUserInfo);
    }

    public static void updateOnMainThread(AcgUserInfo newUserInfo) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Posting defers the update, so a background caller that reads getUserInfo right
            // afterwards may still see the previous info.
            new Handler(Looper.getMainLooper()).post(() -> updateUserInfo(newUserInfo));
        } else {
            updateUserInfo(newUserInfo);
        }
    }

    public static void init() {
        AcgLog2.verbose(TAG, "AcgUserInfo init...");
        try {
            String userInfoStr = PluginSettings.getInstance(AppGlobals.appContext).getString("ACG_USER_INFO");
            if (!TextUtils.isEmpty(userInfoStr)) {
                // Read or parse errors are logged and swallowed, which leaves the cache null so
                // the passport fallback below runs.
                cachedUserInfo = JsonUtils.fromJson(userInfoStr, AcgUserInfo.class);
            }
        } catch (Throwable throwable) {
            AcgLog2.logThrowable(TAG + "=> init", throwable);
            throwable.printStackTrace();
        }

        // Info built this way is not saved here; only updateUserInfo writes to PluginSettings.
        if (cachedUserInfo == null) {
            cachedUserInfo = new AcgUserInfo();
            PassportUtils.fillUserInfo(cachedUserInfo);
        }

        AcgLog2.verbose(TAG, "AcgUserInfo initialized: " + cachedUserInfo);

    }

    @Deprecated
    public static AcgUserInfo getUserInfoLegacy() {
        return getUserInfo();
    }

    public static AcgUserInfo getUserInfo() {
        if (cachedUserInfo == null) {
            init();
        }

        return cachedUserInfo;
    }

    private static void saveUserInfo(final String userInfo) {
        AcgLog2.verbose(TAG, "AcgUserInfo save...");
        try {
            // A failed write is only logged, and the cache keeps the new value either way.
            PluginSettings.getInstance(AppGlobals.appContext).putString2("ACG_USER_INFO", userInfo);
        } catch (Throwable throwable) {
            AcgLog2.logThrowable(TAG + "=> save", throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * A copy of the cached info, which later updates leave as it is.
     */
    public static AcgUserInfo getUserInfoSnapshot() {
        return new AcgUserInfo(getUserInfo());
    }

    /**
     * Stores the info at once, on the calling thread (updateOnMainThread posts it from other
     * threads).
     */
    public static void setUserInfo(AcgUserInfo newUserInfo) {
        updateUserInfo(newUserInfo);
    }

    /**
     * Blank info at once, on the calling thread.
     */
    public static void clear() {
        setUserInfo(new AcgUserInfo());
    }

    public static void clearUserInfo() {
        // Unlike clear, this goes through updateOnMainThread, so from a background thread the
        // blank info lands later on the main thread.
        AcgUserInfo newUserInfo = new AcgUserInfo();
        updateOnMainThread(newUserInfo);
    }
}
