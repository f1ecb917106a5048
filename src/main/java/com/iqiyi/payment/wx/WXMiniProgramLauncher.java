/*
 * Opens a WeChat mini program page and passes the order details from PayArg, plus platform, client
 * and device data, as a JSON string in the page path.
 */
package com.iqiyi.payment.wx;

import android.content.Context;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.log.LogConfig2;
import com.iqiyi.payment.model.PayArg;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤起小程序支持
 */
public class WXMiniProgramLauncher {

    /**
     * 掉起微信小程序
     */
    public static void launchMiniProgram(Context context, PayArg payArg) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ApiConfig.getWeixinAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // If building the JSON fails, params stays empty and the path ends with "params=".
        String params = "";
        try {
            JSONObject body = new JSONObject();
            body.put("amount", payArg.amount);
            body.put("pid", payArg.pid);
            body.put("payAutoRenew", payArg.payAutoRenew);
            body.put("platform", DeviceIdProvider.getPlatform());
            body.put("clientVersion", ApiConfig.getClientVersion());
            body.put("goods", payArg.goods);
            body.put("aid", payArg.aid);
            body.put("fc", payArg.fc);
            body.put("fv", payArg.fv);
            body.put("device_id", ApiConfig.getQiyiId());
            body.put("needBiz", "1");
            params = body.toString();
            Log2.logInfo("WXMiniProgramUtil", params);
        } catch (JSONException e) {
            Log2.logException(e);
        }

        req.userName = "YOUR_MINI_PROGRAM_USER_NAME";
        // The JSON text is appended to the path as it is.
        req.path = "artifacts/pages/login/index?params=" + params;
        Log2.logInfo("WXMiniProgramUtil", "testSwitchOpen:" + !LogConfig2.disabled);

        // The mini program type follows the logging switch: 1 while logging is enabled, and 0 when
        // LogConfig2.disabled is set.
        if (!LogConfig2.disabled) {
            req.miniprogramType = 1;
        } else {
            req.miniprogramType = 0;
        }
        // The boolean returned by sendReq is ignored.
        wxApi.sendReq(req);
    }
}
