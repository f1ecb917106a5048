/*
 * Gathers helpers the React Native layer uses for user accounts, request parameters, local bundle
 * versions and payment entry points. User and device queries go through the singleton from
 * HrnHostFactory. Login, logout, payment and icon-frame calls go straight to UserInfoModule.
 * getCommonRequestParam builds the parameter map that HrnVipDetailController sends with each
 * request. That map combines app and device fields, login-dependent credentials and a
 * server-adjusted timestamp from getVerifyTimeStamp.
 */
package com.iqiyi.acg.rn.biz.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.rn.biz.host.HrnHostFactory;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.velreren.Protect;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrnComicUtils {

    public static String getQiyiId(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getQiyiId(context);
    }

    public static String getQiyiIdV2(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getQiyiIdV2(context);
    }

    public static void userLogin(Context context, boolean reloadPage) {
        Bundle bundle=new Bundle();
        // reloadPage true stores false under KEY_LOGIN_WITH_HALF_PAGE, and reloadPage false stores
        // true.
        bundle.putBoolean("KEY_LOGIN_WITH_HALF_PAGE", !reloadPage);
        UserInfoModule.loginWithBundle(context, bundle);
    }

    public static void userLogin(Context context) {
        UserInfoModule.login(context);
    }

    public static void userLogout(Context context) {
        UserInfoModule.openSkinCenter(context);
        UserInfoModule.logout();
    }

    public static boolean isUserLogined(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).isLogin();
    }

    public static String getUserName(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getUserName();
    }

    public static String getUserId(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getUserId();
    }

    public static String getUserAuthCookie() {
        return HrnPassportUtils.getAuthcookie();
    }

    public static String getUserImage(Context context) {
        return HrnHostFactory.getHostInteractionInstance(context).getUserIcon();
    }

    public static Long getUserIconFrameId() {
        return UserInfoModule.getIconFrameId();
    }

    public static String getUserIconFrameUrl() {
        return UserInfoModule.getIconFrameUrl();
    }

    /**
     * Maps each asset name ending in .bundle, except names starting with base, to the first run of
     * ten digits found in that file's opening bytes. For example, an asset comic.bundle whose text
     * contains 1600000000 yields the entry comic -> 1600000000. A missing match makes
     * matcher.group() throw, and the inner catch absorbs it so only that bundle is left out. A
     * failure while listing assets returns an empty map.
     */
    public static HashMap<String, Long> getLocalBundleVersion(Context context) {
        HashMap<String, Long> versionMap = new HashMap<>();
        try {
            String[] assets = context.getAssets().list("");
            for (String s : assets) {
                try {
                    if (s.endsWith(".bundle") && !s.startsWith("base")) {
                        // getTextFromAssets reads at most the first 128 bytes, so the version
                        // digits must appear near the start of the file.
                        String json = getTextFromAssets(context, s);
                        Pattern pattern = Pattern.compile("(\\d{10})");
                        Matcher matcher = pattern.matcher(json);
                        matcher.find();
                        String version = matcher.group();
                        versionMap.put(s.replace(".bundle", ""), Long.valueOf(version));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionMap;
    }

    public static HashMap<String, String> getCommonRequestParam(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appVer", DeviceInfo.getAppVersion());
        headers.put("agentVersion", DeviceInfo.getAppVersion());
        headers.put("srcPlatform", PlayerConfigHelper.getPlayerDeviceId());
        headers.put("appChannel", AppInitializer.getExportKey());

        // authCookie is added only for a logged-in user; without login the key is absent, not
        // empty.
        if (UserInfoModule.isLogin())
            headers.put("authCookie", UserInfoModule.getAuthCookie());

        // If any call in this block throws, keys already put stay in the map and the remaining
        // ones are skipped; the map is still returned.
        try {
            String qiyiId = getQiyiId(context);
            String uid = getUserId(context);
            headers.put("qiyiId", qiyiId);
            headers.put("timeStamp", "" + getVerifyTimeStamp(context));
            // userId follows the host interaction's login check, which reaches the same
            // UserInfoModule.isLogin as the authCookie check above.
            if (isUserLogined(context)) {
                headers.put("userId", uid);
            }
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        return headers;
    }
    /**
     * Adds the shared offset in ApiHelper.timeOffset to the device clock in milliseconds; a local
     * time of 1000 with an offset of -200 gives 800.
     */
    public static long getVerifyTimeStamp(Context context) {
        long localTimeStamp = System.currentTimeMillis();
        long offsetValue = ApiHelper.timeOffset.get();
        return (localTimeStamp + offsetValue);
    }

    public static String getTextFromAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStream is = context.getResources().getAssets().open(fileName);

            // The stream is read once into a 128-byte buffer, so at most 128 bytes are decoded.
            // Bytes never filled stay zero and become NUL characters in the returned String. Any
            // exception leaves the result empty.
            int size = 128;
            byte[] buffer = new byte[size];
            is.read(buffer);
            result = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMD5Key(String message) {
        // Null or empty input is returned as is; otherwise the value comes from Protect.getQdsc,
        // and any exception from it yields an empty string.
        if (TextUtils.isEmpty(message)) {
            return message;
        }

        String hash = "";
        try {
            hash = Protect.getQdsc(AppGlobals.appContext, message);
        } catch (Exception e) {
        }
        return hash;
    }

    /**
     * 获取缓存的clientid
     */
    public static String getCacheQiyiID(Context context) {
        return PluginSettings.getInstance(context).getString("pqd");
    }

    public static void chargeByCommon(Context context, long bizParam) {
        UserInfoModule.payCommonOrder(context, bizParam);
    }

    public static void chargeByFun(Context context, String token) {
        UserInfoModule.loginWithToken(context, token);
    }

    public static void userCancellation(Context context) {
        UserInfoModule.cancelAccount(context);
    }
}
