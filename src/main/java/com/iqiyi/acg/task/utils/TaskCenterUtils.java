/*
 * Static helpers for the task module: they guard a null context before starting login or routing
 * to "task_center", expose common HTTP parameters and the current user id, and build request
 * signatures. signParams builds a key-sorted "key=value|" string, appends a secret suffix and
 * passes it to md5Hex, which hashes the UTF-8 bytes and formats them through bytesToHex.
 * setDraweeUri loads a parsed path into a Fresco view.
 */
package com.iqiyi.acg.task.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TaskCenterUtils {

    public static void startLogin(Context context, Bundle bundle) {
        if (null == context) {
            return;
        }
        UserInfoModule.loginWithBundle(context, bundle);
    }

    public static final Map<String, String> getHttpHeaders() {
        return AcgHttpUtil.getCommonParams();
    }

    public static String getUserId() {
        // Returns "0" instead of a user id when not logged in.
        return UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
    }

    public static String getUserIdOrEmpty() {
        String authCookie = UserInfoModule.getAuthCookie();
        // Returns the auth cookie, with a null or empty cookie normalized to "".
        return TextUtils.isEmpty(authCookie) ? "" : authCookie;
    }

    public static String signParams(Map<String, String> params, String md5Key) {
        // TreeMap copies the entries in natural key order, so the signature does not depend on the
        // caller's map order; for {b=2, a=1} and key "k" the signed text is "a=1|b=2|k".
        Map<String, String> sortedMap = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();

        Iterator<String> it = sortedMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = sortedMap.get(key);
            sb.append(key)
                    .append("=")
                    .append(TextUtils.isEmpty(value) ? "" : value)
                    .append("|");
        }
        sb.append(md5Key);
        return md5Hex(sb.toString());
    }

    /**
     * MD5 摘要，返回小写十六进制字符串
     */
    public static String md5Hex(String text) {
        String sign = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes("UTF-8"));
            sign = bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed; adding 256 maps -1 to 255, which prints as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads single-digit values so each byte yields two characters, e.g. 10 becomes "0a".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    public static void openTaskCenter(Context context, boolean autoSign) {
        if (null == context) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_AUTO_SIGN", autoSign);
        Router.route(context, "task_center", bundle);
    }

    public static void setDraweeUri(SimpleDraweeView draweeView, String path) {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(path))
                .setOldController(draweeView.getController()).build();
        draweeView.setController(controller);
    }

}
