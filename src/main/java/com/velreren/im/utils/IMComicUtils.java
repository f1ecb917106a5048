/*
 * Static facade the IM code uses to reach the host app. User identity and login state go through
 * the cached IMHostFactory interaction, login, logout and account actions go straight to
 * UserInfoModule, and charging goes to ReaderPayHelper. It also scans the assets for plugin
 * version numbers, derives a key through Protect, reads a cached id from PluginSettings, and
 * builds a server-adjusted timestamp from ApiHelper's offset.
 */
package com.velreren.im.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.velreren.Protect;
import com.velreren.im.host.IMHostFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMComicUtils {

    /**
     * Each of these accessors fetches the factory singleton on every call, so whichever Context
     * reached the factory first is the one used.
     */
    public static String getUserImage(Context context) {
        return IMHostFactory.getHostInteractionInstance(context).getUserIcon();
    }

    public static boolean isUserLogined(Context context) {
        return IMHostFactory.getHostInteractionInstance(context).isLogin();
    }

    public static String getUserId(Context context) {
        return IMHostFactory.getHostInteractionInstance(context).getUserId();
    }

    public static String getUserName(Context context) {
        return IMHostFactory.getHostInteractionInstance(context).getUserName();
    }

    public static void userLogin(Context context) {
        UserInfoModule.login(context);
    }

    public static void userLogin(Context context, boolean showLoginFull) {
        Bundle bundle = new Bundle();
        // The flag is inverted: showLoginFull = true stores false under the half-page key, which
        // requests the full login page.
        bundle.putBoolean("KEY_LOGIN_WITH_HALF_PAGE", !showLoginFull);
        UserInfoModule.loginWithBundle(context, bundle);
    }

    public static void userLogout(Context context) {
        UserInfoModule.logout();
    }

    public static void userCancellation(Context context) {
        UserInfoModule.cancelAccount(context);
    }

    public static String getUserAuthCookie() {
        return IMPassportUtils.getAuthcookie();
    }

    /**
     * @param context
     * @return 获取本地插件bundle与版本迭代信息
     */
    public static HashMap<String, Long> getLocalBundleVersion(Context context) {
        // Maps each asset name ending in .bundle, except names starting with base, to the first
        // ten-digit run in its content, with the suffix removed. For example, chat.bundle
        // containing 1234567890 yields chat -> 1234567890. Assets with no such run are skipped,
        // and an IOException stops the scan and returns what was collected so far.
        HashMap<String, Long> localBundleVersionMap = new HashMap<>();
        String fileContentStr = "";
        try {
            AssetManager asset = context.getAssets();
            // 获取assets目录下的所有文件及目录名
            String[] fileNames = asset.list("");
            // Only names directly under the assets root are listed, and subdirectories are not
            // descended into.
            for (String fileName : fileNames) {
                // 正则提取出对应bundle版本号
                if (fileName.endsWith(".bundle") && !fileName.startsWith("base")) {
                    fileContentStr = getTextFromAssets(context, fileName);
                    Pattern pattern = Pattern.compile("(\\d{10})");
                    Matcher matcher = pattern.matcher(fileContentStr);
                    if (!matcher.find()) {
                        continue;
                    }
                    String versionStr = matcher.group();
                    // Ten digits are at most 9999999999, which fits in a long, so this parse
                    // cannot overflow.
                    long version = Long.valueOf(versionStr);
                    localBundleVersionMap.put(fileName.replace(".bundle", ""), version);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localBundleVersionMap;
    }

    public static void chargeByFun(Context context, String token) {
        UserInfoModule.loginWithToken(context, token);
    }

    public static void chargeByCommon(Context context, long number) {
        ReaderPayHelper.INSTANCE.chargeCommonAmount(context, number);
    }

    public static String getTextFromAssets(Context context, String fileName) {
        String content = "";
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            // Reads one chunk of at most 128 bytes, so only text near the start of the asset is
            // seen. Unfilled buffer bytes stay zero and decode as NUL characters at the end of the
            // string. Any exception returns an empty string.
            int size = 128;
            byte[] buffer = new byte[size];
            in.read(buffer);
            content = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取md5密钥
     */
    public static String getMD5Key(String input) {
        // Null or empty input is returned unchanged. Any exception from Protect.getQdsc yields an
        // empty string instead of propagating, and the key uses AppGlobals.appContext rather than
        // a parameter.
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        String md5 = "";
        try {
            md5 = Protect.getQdsc(AppGlobals.appContext, input);
        } catch (Exception e) {
            md5 = "";
        }
        return md5;
    }

    /**
     * 获取缓存的QiyiID
     */
    public static String getCacheQiyiID(Context context) {
        // Reads the value stored under key pqd in PluginSettings, without going through the host
        // interaction as getQiyiId does.
        String mPingbackQiyiId = PluginSettings.getInstance(context).getString("pqd");
        return mPingbackQiyiId;
    }

    public static String getQiyiId(Context context) {
        return IMHostFactory.getHostInteractionInstance(context).getQiyiId(context);
    }
    public static String getQiyiIdV2(Context context) {
        return IMHostFactory.getHostInteractionInstance(context).getQiyiIdV2(context);
    }

    /**
     * 获取头像框Id
     */
    public static Long getUserIconFrameId() {
        return UserInfoModule.getIconFrameId();
    }

    /**
     * 获取头像框链接地址
     */
    public static String getUserIconFrameUrl() {
        return UserInfoModule.getIconFrameUrl();
    }

    /**
     * 获取当前应用时间戳
     */
    public static long getVerifyTimeStamp(Context context) {
        // Adds the offset held in ApiHelper.timeOffset to the device clock. For example, a clock
        // of 1000000 ms and an offset of -500 give 999500. The Context argument is not used.
        long timeOffset = ApiHelper.timeOffset.get();
        long timeNow = System.currentTimeMillis() + timeOffset;
        return timeNow;
    }
}
