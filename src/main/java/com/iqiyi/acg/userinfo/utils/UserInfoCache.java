/*
 * Keeps the current AcgUserInfo in memory, backed by a JSON string in shared preferences under
 * "ACG_USER_INFO", plus a snapshot of the value before its last change. Readers get the cached
 * object, which init loads lazily. preConfigBaseInfo refreshes that object in place from the
 * passport module. update swaps in a new value, notifies UserInfoModule, and saves only when the
 * new value differs from the one it replaced.
 */
package com.iqiyi.acg.userinfo.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.ObjectUtil;

import org.velreren.context.QyContext;

public class UserInfoCache {
    private static final String TAG = "UserInfoCache";

    private volatile static AcgUserInfo sUserInfo;

    private volatile static AcgUserInfo sOldUserInfo;

    /**
     * When nothing is stored, or parsing throws, this falls back to a fresh object filled from the
     * passport module, so sUserInfo is non-null afterwards.
     */
    public static void init() {
        L.d(TAG, "AcgUserInfo init...");

        try {
            String userInfoJson = SharedPreferencesHelper.getInstance(QyContext.sAppContext)
                    .getStringValue("ACG_USER_INFO");
            if (!TextUtils.isEmpty(userInfoJson)) {
                sUserInfo = new Gson().fromJson(userInfoJson, AcgUserInfo.class);
            }
        } catch (Throwable e) {
            L.e(TAG + "=> init", e);
            e.printStackTrace();
        }

        if (sUserInfo == null) {
            sUserInfo = new AcgUserInfo();
            UserInfoUtil.updateBaseConfiguration(sUserInfo);
        }

        L.d(TAG, "AcgUserInfo initialized: " + sUserInfo);
    }

    public static void preConfigBaseInfo() {
        // Copies the value before refreshing it in place, so a later update(getUserInfo())
        // compares against the state before the refresh.
        sOldUserInfo = sUserInfo == null ? new AcgUserInfo() : new AcgUserInfo(sUserInfo);
        if (sUserInfo == null) {
            init();
        }
        UserInfoUtil.updateBaseConfiguration(sUserInfo);
    }

    public static void save() {
        L.d(TAG, "AcgUserInfo save...");
        if (sUserInfo == null) {
            init();
        }

        try {
            // init parses this string back with Gson, so AcgUserInfo.toString has to keep
            // producing JSON that Gson can read.
            String userInfoJson = sUserInfo.toString();
            SharedPreferencesHelper.getInstance(QyContext.sAppContext)
                    .putStringValue("ACG_USER_INFO", userInfoJson);
        } catch (Throwable e) {
            L.e(TAG + "=> save", e);
            e.printStackTrace();
        }
    }

    public static void update(AcgUserInfo userInfo) {
        // Compares against the value being replaced, or the snapshot when sUserInfo was updated in
        // place; listeners are notified even when nothing changed.
        AcgUserInfo previous = userInfo == sUserInfo ? sOldUserInfo : sUserInfo;
        boolean refresh = !ObjectUtil.isEqual(previous, userInfo);
        UserInfoModule.notifyUserInfoChanged(previous, userInfo);
        // The snapshot is taken before the swap; when userInfo is sUserInfo itself, it copies the
        // object that has already changed.
        sOldUserInfo = sUserInfo == null ? new AcgUserInfo() : new AcgUserInfo(sUserInfo);
        sUserInfo = userInfo;
        if (refresh) {
            L.d(TAG, "AcgUserInfo update: new userInfo: " + userInfo);
            save();//变了才保存
        } else {
            L.d(TAG, "AcgUserInfo update: not change");
        }
    }

    public static AcgUserInfo getUserInfo() {
        if (sUserInfo == null) {
            init();
        }
        return sUserInfo;
    }

    public static AcgUserInfo getOldUserInfo() {
        // Returns an empty object, not null, before any snapshot exists.
        if (sOldUserInfo == null) {
            sOldUserInfo = new AcgUserInfo();
        }
        return sOldUserInfo;
    }

}
