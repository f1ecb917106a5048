/*
 * Maps string type codes to int codes and checks codes against a supported list. getTypeCode turns
 * "5" into 6 and "6" into 7, and turns "1", "2", empty, null and every other code into 2.
 * isSupportedType is true only for codes listed in SUPPORTED_TYPES. isTypeSix matches "6" exactly.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

public class TypeCodeUtils {

    // 针对不同 typeCode 类型，进行转换等处理
    public static int getTypeCode(String typeCode) {
        if (TextUtils.isEmpty(typeCode)) {
            return 2;
        }
        if (TextUtils.equals(typeCode, "5")) {
            return 6;
        } else if (TextUtils.equals(typeCode, "1") ||
                TextUtils.equals(typeCode, "2")) {
            return 2;
        } else if (TextUtils.equals(typeCode, "6")) {
            return 7;
        } else {
            return 2;
        }
    }

    /**
     * isSupportedType compares with TextUtils.equals, so matches are exact: "05" or " 5" do not
     * match.
     */
    public static final String[] SUPPORTED_TYPES = new String[] {"5"};
    public static boolean isSupportedType(String typeCode) {
        boolean isSupportedType = false;
        if (TextUtils.isEmpty(typeCode)) {
            return isSupportedType;
        }
        for (String supportedType : SUPPORTED_TYPES) {
            if (TextUtils.equals(typeCode, supportedType)) {
                isSupportedType = true;
                break;
            }
        }
        return isSupportedType;
    }

    public static boolean isTypeSix(String typeCode) {
        return TextUtils.equals(typeCode, "6");
    }

}
