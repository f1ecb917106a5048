/*
 * Returns the caller's platform string unchanged when it is non-empty. Otherwise it returns one of
 * two fixed platform strings, chosen by whether the host app type is 1.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayPlatformUtil {

    public static String getPayPlatform(String platform) {
        if (BaseCoreUtil.isEmpty(platform)) {
            return 1 == PayBaseInfoUtils.getAppType() ? "android-iqiyi" : "android-pps";
        }
        return platform ;
    }
}
