package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.StringUtils2;

public class EmailMasker {

    public static String maskEmail(String origin) {
        String result = origin;
        if(!PsdkUtils.isBlankString(origin)){
            String[] split = origin.split("@");
            int len = split[0].length();
            if (len == 2) {
                result = new StringBuilder(split[0].substring(0, 1)).append("*").append("@").append(split[1]).toString();
            } else if (len > 2) {
                StringBuilder sbf = new StringBuilder(split[0].substring(0, 1));
                for (int i = 0; i < len - 2; i++) {
                    sbf.append("*");
                }
                result = sbf.append(split[0].substring(len - 1, len - 0)).append("@").append(split[1]).toString();
            }
        }
        // A null or empty result is returned as "" rather than null.
        return StringUtils2.isEmpty(result)?"":result;
    }
}
