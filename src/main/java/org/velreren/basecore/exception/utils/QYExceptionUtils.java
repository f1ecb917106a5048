package org.velreren.basecore.exception.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Random;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 异常信息封装的工具类
 */
public final class QYExceptionUtils {

    private static final int MAX_META_LENGTH = 150;
    private static final int MAX_URL_LENGTH = 1024;
    private static final Gson sSerializer = new Gson();

    private QYExceptionUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 随机判断是否满足上报条件
     */
    public static boolean ratioMatch(int range, int total) {
        // Always true when range equals total, including 0/0, so nextInt is never called with 0.
        // Otherwise needs 0 <= range <= total. Example: range 10, total 100 passes when
        // nextInt(100) returns 0..9, which is 10 of 100 draws.
        return total >= 0 && total >= range && range >= 0 && (range == total || new Random().nextInt(total) < range);
    }

    /**
     * 截断超过最大字符数的内容, 空内容返回null
     */
    public static String trim(String str, int maxLen) {
        // Both null and "" come back as null.
        if (TextUtils.isEmpty(str)) {
            str = null;
        } else if (str.length() > maxLen) {
            // Keeps maxLen - 3 characters and adds "...". Example: maxLen 150 with 200 characters
            // gives 147 + 3 = 150 characters.
            str = str.substring(0, Math.max(0, maxLen - 3)) + "...";
        }
        return str;
    }

    /**
     * 文本状异常的内容需要限制字符数处理
     *
     * @param str 文本状的异常内容
     * @return 最大长度 {@link QYExceptionUtils#MAX_META_LENGTH} 的字符串
     */
    public static String trimText(String str) {
        return trim(str, MAX_META_LENGTH);
    }

    /**
     * url状异常内容需要限制字符数处理
     *
     * @param str url状的异常内容
     * @return 最大长度 {@link QYExceptionUtils#MAX_URL_LENGTH} 的字符串
     */
    public static String trimURL(String str) {
        return trim(str, MAX_URL_LENGTH);
    }

    /**
     * 异常类对象转文本
     *
     * @param obj 待序列化的对象
     * @return 序列化后的json字符串
     */
    public static String serizlize(Object obj) {
        String val = "";
        // Returns "" for a null object.
        if (obj != null && sSerializer != null) {
            try {
                val = sSerializer.toJson(obj);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    // Debug builds rethrow so that serialization errors show up. Other builds
                    // swallow them and return "".
                    throw e;
                }
            }
        }
        return val;
    }
}
