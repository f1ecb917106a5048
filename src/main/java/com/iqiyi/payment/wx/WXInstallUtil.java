/*
 * Queries the installed WeChat app through an IWXAPI built with the configured app id; every check
 * reports false when the SDK call throws.
 */
package com.iqiyi.payment.wx;

import android.content.Context;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXInstallUtil {

    /**
     * 微信是否已安装
     */
    public static boolean isWXAppInstalled2(Context context) {
        try {
            // Each call builds a new IWXAPI instead of sharing one.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ApiConfig.getWeixinAppId());
            return wxApi.isWXAppInstalled();
        } catch (Exception e) {
            Log2.logInfo("WXInstallUtil", "Failed", e);
        }
        // Reached only after an exception has been logged.
        return false;
    }

    /**
     * 微信支持的API版本是否不低于620757000
     */
    public static boolean isSupportPayApi(Context context) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ApiConfig.getWeixinAppId());
            // Compares the API level reported by the app against a fixed threshold. The score
            // check below uses a lower threshold.
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            return wxSdkVersion >= 620757000;
        } catch (Exception e) {
            Log2.logInfo("WXInstallUtil", "Failed", e);
        }
        return false;
    }

    /**
     * 微信支持的API版本是否不低于570425345
     */
    public static boolean isSupportScoreApi(Context context) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ApiConfig.getWeixinAppId());
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            return wxSdkVersion >= 570425345;
        } catch (Exception e) {
            Log2.logInfo("WXInstallUtil", "Failed", e);
        }
        return false;
    }

}
