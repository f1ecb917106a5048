/*
 * Reports an SDK package whenever the host app type is neither 1 nor 2.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;

public class PackageUtil {

    public static boolean isSdkPackage() {
        return 1 != PayBaseInfoUtils.getAppType() && 2 != PayBaseInfoUtils.getAppType();
    }
}
