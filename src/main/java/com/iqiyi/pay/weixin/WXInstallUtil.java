/*
 * Answers two yes/no questions about the WeChat client through the WeChat OpenSDK: whether it is
 * installed, and whether its API level reaches the payment minimum. Each call creates an IWXAPI
 * with the app's WeChat app id. Any exception is logged and answered with false.
 */
package com.iqiyi.pay.weixin;

import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXInstallUtil {

    /**
     * 判断是否已安装微信客户端
     */
    public static boolean getWeixinInstalledFlag(Context context) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, PayBaseInfoUtils.getWeiXinAppId());
            if (api.isWXAppInstalled()) {
                return true;
            }
        } catch (Exception e) {
            DbLog.i("WXInstallUtil", "Failed", e);
        }
        return false;
    }

    /**
     * 判断微信版本是否支持第三方接口
     */
    public static boolean getWeixinIsSupportApiFlag(Context context) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, PayBaseInfoUtils.getWeiXinAppId());
            // Payment counts as supported only when the client's API level is at least
            // PAY_SUPPORTED_SDK_INT.
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                return true;
            }
        } catch (Exception e) {
            DbLog.i("WXInstallUtil", "Failed", e);
        }
        return false;
    }
}
