/*
 * Static helpers that gather client and user identity for server requests. getCommonRequestParam
 * combines the app version, channel, device id, a server-corrected timestamp and, when logged in,
 * the user id and auth cookie. The timestamp adds the network layer's stored server offset to
 * local time.
 */
package com.iqiyi.dataloader.utils;

import android.content.Context;

import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.L;

import java.util.HashMap;

import org.velreren.context.QyContext;

public class ComicUtil {

    public static Context sContext;

    /**
     * The version, platform and channel entries are always added. The identity lookups sit inside
     * the try, so if one throws, the error is logged and the map returns with only the entries
     * added before the failure.
     */
    public static HashMap<String, String> getCommonRequestParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appVer", ComicUtilsModule.getAppVersion());
        params.put("agentVersion", ComicUtilsModule.getAppVersion());
        params.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        params.put("appChannel", AppInitializer.getExportKey());
        try {
            String qiyiId = getQiyiId();
            String userId = getUserId();
            params.put("qiyiId", qiyiId);
            params.put("timeStamp", getVerifyTimeStamp() + "");

            // Both userId and authCookie are sent only for logged-in users with a non-null id.
            // Logged-out requests carry neither.
            if (isLogin() && userId != null) {
                params.put("userId", userId);
                params.put("authCookie", UserInfoModule.getAuthCookie());
            }
        } catch (Exception e) {
            L.e(e);
        }
        return params;
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId();
    }

    public synchronized static boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public static String getUserId() {
        if(!isLogin()) {
            // A logged-out user reports the string "0" rather than null.
            return "0";
        }else {
            return UserInfoModule.getUserId();
        }
    }

    // 本地时间加上与服务器的时间差
    public static long getVerifyTimeStamp() {
        // The offset is in milliseconds. For example, an offset of 2000 with local time 1 000 000
        // gives 1 002 000.
        long sDiff = NetworkManager.sServerTimeDiff.get();
        return sDiff + System.currentTimeMillis();
    }

    /**
     * Joins the two parts with an underscore, so "comic" and "42" give "comic_42".
     */
    public static String getCacheKey(String pre, String last){
        return pre + "_" + last;
    }
}
