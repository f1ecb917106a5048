/*
 * Shared helpers for the task module: user and device identity, the common request parameter map,
 * request signing, task-center navigation, image loading and dp conversion. sign feeds a sorted
 * key=value string plus a token to getMD5, and bytesToHex turns the digest into lowercase hex.
 * RuleEngineHelper relies on sign, getUserId and getDeviceId for its requests.
 * getCommonRequestParam combines fixed constants with the server-corrected timestamp from
 * getVerifyTimeStamp, and adds the user id and cookie only for logged-in users.
 */
package com.iqiyi.acg.task.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.velreren.context.QyContext;

public class TaskUtils {
    public static void login(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        UserInfoModule.login(context, bundle);
    }

    /**
     * Logged-out users are reported as "0", so requests made while logged out still carry a
     * userId.
     */
    public static String getUserId() {
        String user_id = "0";
        if (UserInfoModule.isLogin()) {
            user_id = UserInfoModule.getUserId();
        }
        return user_id;
    }

    /**
     * Turns a null or empty cookie into "", so callers never receive null.
     */
    public static String getAuthCookie() {
        String authCookie;
        authCookie = UserInfoModule.getAuthCookie();
        if (TextUtils.isEmpty(authCookie)) {
            authCookie = "";
        }
        return authCookie;
    }

    public static String getDeviceId() {
        return QyContext.getQiyiId();
    }

    /**
     * Returns a new ArrayMap on each call. If a lookup throws, the exception is printed and the
     * map comes back without the entries from that point on. userId and authCookie appear only for
     * logged-in users.
     */
    public static final Map<String, String> getCommonRequestParam() {
        Map<String, String> param = new ArrayMap<>();
        param.put("agentVersion", HttpConstants.AGENT_VERSION);
        param.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        param.put("appVer", HttpConstants.APP_VERSION);
        param.put("targetX", "app");

        param.put("agentType", "115");
        param.put("appChannel", AppInitializer.getExportKey());
        try {
            param.put("qiyiId", QYContextModule.getQiyiId(QyContext.sAppContext));
            param.put("timeStamp", String.valueOf(getVerifyTimeStamp(QyContext.sAppContext)));
            if (UserInfoModule.isLogin()) {
                String userId = getUserId();
                String authCookie = getAuthCookie();

                param.put("userId", userId);
                param.put("authCookie", authCookie);
            }

            param.put("targetX", "app");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Shifts local time by the server offset in NetworkManager.sServerTimeDiff, so local 1000 plus
     * offset 250 gives 1250. The context is only null-checked, and without one the raw local time
     * is returned.
     */
    public static long getVerifyTimeStamp(Context context){
        if(context != null){
            long serverTimeDiff = NetworkManager.sServerTimeDiff.get();
            return System.currentTimeMillis() + serverTimeDiff;
        }
        return System.currentTimeMillis();
    }

    /**
     * Sorts keys in TreeMap's natural String order and joins them as key=value| pairs, writing
     * null or empty values as nothing. It then appends the token and hashes the text with getMD5.
     * For {b:"2", a:"1"} and token T the hashed text is "a=1|b=2|T".
     */
    public static String sign(Map<String, String> map, String token) {
        SortedMap<String, String> sortedMap = new TreeMap<>(map);
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = sortedMap.keySet();
        for (String key : keySet) {
            String value = sortedMap.get(key);
            builder.append(key).append("=").append((TextUtils.isEmpty(value) ? "" : value)).append("|");
        }
        builder.append(token);
        return getMD5(builder.toString());
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as hex, or "" if the digest cannot be computed.
     */
    public static String getMD5(String text) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(text.getBytes("UTF-8"));
            result = bytesToHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; byte -1 becomes 255
            // and prints "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16 so each byte takes two characters, so 10 becomes "0a" rather
            // than "a"; a 16-byte MD5 digest therefore gives 32 characters.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Does nothing for a null context. Otherwise it routes to "task_center" with autoSign stored
     * under KEY_AUTO_SIGN.
     */
    public static void goTaskCenterActivity(Context context, boolean autoSign) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_AUTO_SIGN", autoSign);
        AcgRouter.tryRoute(context, "task_center", bundle);
    }
    /**
     * Passing the old controller lets Fresco reuse the view's existing controller when it builds
     * the new request.
     */
    public static void loadImage(SimpleDraweeView draweeView, String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Converts dp to pixels with the app's display metrics and truncates, so 10.5 dp at density 2
     * gives 21 and 10.3 dp gives 20.
     */
    public static int getApplyValue(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, QyContext.sAppContext.getResources().getDisplayMetrics());

    }
}
