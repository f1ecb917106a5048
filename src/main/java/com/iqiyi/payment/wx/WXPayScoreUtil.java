/*
 * Opens WeChat's pay-score enable page for a permissions token, after checking that WeChat is
 * installed and supports a high enough API level. Each failed check logs and returns, showing a
 * toast only in test mode.
 */
package com.iqiyi.payment.wx;

import android.content.Context;
import android.widget.Toast;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.pingback.WxPayPingback;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付分工具类
 */
public class WXPayScoreUtil {

    /**
     * 用授权token拉起微信支付分开通页
     */
    public static void applyPermissionsToken(Context context, String permissionsToken) {
        if (StringUtils2.isEmpty(permissionsToken)) {
            Log2.logDebug("WXPayUtil", "applyPermissionsToken isEmpty");
            return;
        }

        boolean isWeixinExist = WXInstallUtil.isWXAppInstalled2(context);
        if (!isWeixinExist) {
            if (Log2.isTestMode()) {
                Toast.makeText(context, "未安装微信", Toast.LENGTH_LONG).show();
            }
            Log2.logDebug("WXPayUtil", "Weixin Not Installed");
            return;
        }

        // Unlike in WXInstallUtil, exceptions from these SDK calls are not caught here. The third
        // argument passed to createWXAPI is true.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ApiConfig.getWeixinAppId(), true);
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // This threshold is higher than the one in WXInstallUtil.isSupportPayApi.
        boolean isVersionEnough = wxSdkVersion >= 620889344;
        if (!isVersionEnough) {
            Log2.logDebug("WXPayUtil", "微信版本过低");
            if (Log2.isTestMode()) {
                Toast.makeText(context, "微信版本过低", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "wxpayScoreEnable";
        // The token is inserted into the query unencoded.
        req.query = "apply_permissions_token=" + permissionsToken;
        req.extInfo = "{\"miniProgramType\": 0}";
        boolean result = wxApi.sendReq(req);
        // The pingback is logged whether or not sendReq succeeded; a false result is only logged.
        WxPayPingback.logWxPayClick(permissionsToken);
        if (!result) {
            Log2.logDebug("WXPayUtil", "wxOpenBusinessView ret=false");
            if (Log2.isTestMode()) {
                Toast.makeText(context, "wxOpenBusinessView ret=false", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
