/*
 * Masks parts of phone numbers and names with '*' for display: each public method picks a range
 * and passes it to desensitizeData, which overwrites those positions in a copy of the characters.
 */
package com.velreren.financesdk.forpay.util;

import android.text.TextUtils;

/**
 * 脱敏类
 */
public class WDesensitizeUtils {
    /**
     * 脱敏电话号码
     * @param telephone
     * @return
     */
    public static String desensitizeTelephone(String telephone) {
        String desensitized = "";
        // Only strings longer than 8 are masked, at positions 4 to 6, so 12345678901 becomes
        // 1234***8901; null, empty or shorter input gives an empty string.
        if (!TextUtils.isEmpty(telephone) && telephone.length() > 8) {
            desensitized = desensitizeData(telephone,4,7);
        }
        return desensitized;
    }

    /**
     * 脱敏姓名
     * @param name
     * @return
     */
    public static String desensitizeName2(String name) {
        if(TextUtils.isEmpty(name)) {
            return "";
        }

        // Names over 3 characters lose the first two, shorter ones only the first, so Alice gives
        // **ice and Ann gives *nn.
        return desensitizeData(name, 0, name.length() > 3 ? 2 : 1);
    }

    /**
     * 脱敏数据处理，将start - end的字符用*替代
     * @param data
     * @param start
     * @param end
     * @return
     */
    private static String desensitizeData(String data, int start, int end) {
        char [] chars = data.toCharArray();
        // end must not exceed the string length.
        for (int i = start; i < end; i++) {
            chars[i] = '*';
        }
        return String.valueOf(chars);
    }
}
