/*
 * Sorts pay-type code strings into channel families and splits composite codes of the form
 * "code;key=value&key=value", where "?" is accepted in place of ";". The family lists are kept
 * separately: getChannelLabel puts "408" and "413" under "HuaBei" although isAliCode accepts them,
 * and it labels "421" and "55", which no predicate here accepts.
 */
package com.iqiyi.payment.decp.launcher;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayCodeUtils {
    public static boolean isAliCode(String code) {
        return "84".equals(code)
                || "49".equals(code)
                || "404".equals(code)
                || "408".equals(code)
                || "414".equals(code)
                || "420".equals(code)
                || "413".equals(code)
                || "412".equals(code)
                || "426".equals(code);
    }

    public static boolean isWxCode(String code) {
        return "64".equals(code)
                || "65".equals(code)
                || "380".equals(code)
                || "427".equals(code);
    }

    /**
     * The pay types that sign an auto-renew agreement: the WeChat and Alipay codes, the two that
     * the cashier's auto-renew signing flow ends in.
     */
    public static boolean isDutPayType(String code) {
        return isWxCode(code) || isAliCode(code);
    }

    public static boolean isDxmCode(String code) {
        return "405".equals(code)
                || "406".equals(code);
    }

    /**
     * 返回码以 ; 或 ? 分隔，取第 index 段
     * */
    private static String getField(String code, int index) {
        // A null or empty code gives "" for every index. Without a separator, only index 0 returns
        // the whole code: "64" gives "64" at 0 and "" at 1, while "64?a=1" gives "a=1" at 1.
        if (!TextUtils.isEmpty(code)) {
            // 兼容 ? 和 ;
            String conformCodeStr = code.replace("?", ";");
            if (!conformCodeStr.contains(";")) {
                return index == 0 ? conformCodeStr : "";
            }

            String[] result = conformCodeStr.split(";");
            if (result != null && result.length > index) {
                return result[index];
            }
        }
        return "";
    }

    public static String getFirstField(String code) {
        return getField(code, 0);
    }

    /**
     * Segment 1 is read as "&"-separated pairs. A pair without "=" maps to "", a repeated key
     * keeps its last value, and text after a second "=" is dropped; for example, "64;a=1&b" gives
     * {a=1, b=}.
     */
    public static Map<String, String> parseQuery(String code) {
        Map<String, String> map = new HashMap();
        String route = getField(code, 1);
        if (TextUtils.isEmpty(route)) {
            return map;
        }

        String[] params = route.split("&");
        for (String item : params) {
            String[] pair = item.split("=");
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }

        return map;
    }

    /**
     * Any code not listed gets an empty label.
     */
    public static String getChannelLabel(String code) {
        if ("49".equals(code)
                || "84".equals(code)
                || "404".equals(code)
                || "414".equals(code)
                || "412".equals(code)
                || "420".equals(code)
                || "421".equals(code)
                || "426".equals(code)) {
            return "ALI";
        } else if ("408".equals(code)
                ||"413".equals(code)) {
            return "HuaBei";
        } else if ("65".equals(code)
                || "55".equals(code)
                || "64".equals(code)
                || "380".equals(code)
                || "427".equals(code)) {
            return "WX";
        } else if ("405".equals(code)
                || "406".equals(code)) {
            return "DXM";
        } else if ("95".equals(code)) {
            return "Bank";
        } else if ("32".equals(code)) {
            return "Qidou";
        } else if("395".equals(code)){
            return "PLUS";
        } else if("378".equals(code)){
            return "Qrcode";
        } else if ("436".equals(code)){
            return "Shuzi";
        } else {
            return "";
        }
    }
}
