/*
 * Computes a request signature. The parameters are sorted by key, any existing sign entry is
 * dropped, and the rest are joined as key=value| pairs. The secret is then appended and the whole
 * string hashed with MD5.
 */
package com.iqiyi.danmaku.util;

import android.content.ContentValues;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DanmakuSignUtils {
    public static String sign(Map<String,String> params, String secret) {
        Map<String,String> sorted_params = new TreeMap<>(params);
        sorted_params.remove("sign");
        StringBuilder basestring= new StringBuilder();
        for (String key: sorted_params.keySet()) {
            String value = sorted_params.get(key) ;
            // Null or empty values sign as empty: {b=2, a=1, sign=x} gives "a=1|b=2|" followed by
            // the secret.
            basestring.append(key).append("=").append(StringUtils2.defaultIfEmpty(value, ""));
            basestring.append("|");
        }
        // 日志中不输出密钥
        DanmakuLog.debug("DanmakuSecretUtils", "sign: %s", basestring.toString());
        basestring.append(secret);

        return md5(basestring.toString());
    }

    public static String sign(ContentValues params, String secret) {
        Map<String,String> myParams = new HashMap<>();
        for (String key: params.keySet()) {
            // A null value becomes the text null here, not an empty string, so it signs as
            // key=null.
            myParams.put(key, params.get(key) + "");
        }
        return sign(myParams, secret);
    }

    public static final String md5(final String s) {
        return Md5Utils.md5(s);
    }
}
