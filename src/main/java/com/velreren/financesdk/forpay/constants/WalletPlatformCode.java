/*
 * Picks one of two platform code strings from the app type that PayBaseInfoUtils reports.
 */
package com.velreren.financesdk.forpay.constants;

import android.content.Context;

import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

/**
 * <pre>
 *     desc   : 钱包项目内置的P2号，统一管理
 * </pre>
 */
public class WalletPlatformCode {

    /**
     * P2平台区分
     */
    public static String getP2Platform(Context context) {

        // The choice depends only on getAppType: 1 gives "P2AQ", any other value gives "P2AP".
        if (1 == PayBaseInfoUtils.getAppType()) {
            return "P2AQ";
        } else  {
            return "P2AP";
        }
    }
}
