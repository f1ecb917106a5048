/*
 * Static helpers for the login screens. The QQ, WeChat and binding calls are forwarded to the
 * "passport_extra" module, looked up each time through ModuleManager. The pendant helpers read the
 * current user's login response. They unwrap a nested JSON string to reach the pendant fields.
 * launchWechatSubscription reads a JSON request, checks that WeChat is installed and sends a
 * subscribe-message request through the WeChat SDK. It then updates LoginSession flags.
 * getIncompleteCheckCount counts the profile items that ProfileChecker reports as missing.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.ProfileChecker;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

@SuppressWarnings("ALL")
public class PassportLoginHelper {

    public static void requestQqInfo(Callback<String> callback) {
        // Each third-party call looks up the module again and hands the callback over unchanged,
        // so results arrive through that Callback.
        getExtraApi().getInfoFromQQ(callback);
    }

    public static void requestWxInfo(Callback<String> callback) {
        getExtraApi().getInfoFromWx(callback);
    }

    public static void obtainQqAuthInfo2(Callback<String> callback) {
        getExtraApi().obtainQqAuthInfo(callback);
    }

    public static void obtainWxAuthInfo2(Callback<String> callback) {
        getExtraApi().obtainWxAuthInfo(callback);
    }

    public static void bindThirdParty(Context context, int loginType, Callback<String> callback) {
        getExtraApi().bindThirdPartyInfo(context, loginType, callback);
    }

    /**
     * Returns "" rather than null when there is no user or no login response, so callers can test
     * it with isEmpty.
     */
    public static String getPendantInfo() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            return userInfo.getLoginResponse().pendantInfo;
        }
        return "";
    }

    /**
     * Returns false without contacting WeChat if msg is empty, is not valid JSON, or WeChat is not
     * installed. Otherwise it returns what sendReq returned.
     */
    public static boolean launchWechatSubscription(String msg) {
        String templateId, reserved, source, wechatAppId;
        int scene;
        JSONObject json = null;
        if(StringUtils2.isEmpty(msg)) {
            Logger.log("PassportLoginModuleHelper--->","launchWechatForSubsrciption params is empty, so return");
            return false;
        }
        // A parse error is only logged, which leaves json null, and the null check below then
        // returns false.
        try {
             json = new JSONObject(msg);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
            Logger.log("PassportLoginModuleHelper--->","launchWechatForSubsrciption exception: " + e.getMessage());
        }
        if(json == null) {
            PassportLog.logPassport("PassportLoginModuleHelper--->", "launchWechatForSubScription json is null, so return");
            return false;
        }
        if(!StringUtils2.isWechatInstalled(PassportSdkFacade.getAppContext())) {
            PassportLog.logPassport("PassportLoginModuleHelper--->", "wechat not installed, so return");
            return false;
        }

        // The request fields are "scene", "templateID", "reserved", "from" and "wechat_appId". A
        // missing key gets whatever default JsonUtil2 gives.
        scene = JsonUtil2.getIntValue(json, "scene");
        templateId = JsonUtil2.getStringValue(json, "templateID");
        reserved = JsonUtil2.getStringValue(json, "reserved");
        source = JsonUtil2.getStringValue(json, "from");
        wechatAppId =    JsonUtil2.getStringValue(json, "wechat_appId");

        PassportLog.logPassport("PassportLoginModuleHelper--->", "scene is : " + scene + " templateId is : " + templateId + " reserved is : " + reserved + " from is: " + source);

        /*
         * 获取 SubscribeMessage.Req 实例对象
         */
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        /*
         * 传递订阅场景, 请参照微信原始文档提供
         */
        req.scene = scene;
        /*
         * 传递订阅消息模板id
         */
        req.templateID = templateId;
        /*
         * 填充必选参数
         */
        req.reserved = reserved;
        // The app id set in the session config is the fallback. For example,
        // {"scene":1,"templateID":"t"} with no "wechat_appId" uses the configured id.
        String wechatDefaultAppId = PassportSdkFacade.getConfig().getSession().getWeixinAppId();
        if(StringUtils2.isEmpty(wechatAppId)) {
             wechatAppId = wechatDefaultAppId;
        } else {
            Logger.log("PassportLoginModuleHelper--->","input wechatAppId is ： " + wechatAppId);
        }
        IWXAPI msgApi = WXAPIFactory.createWXAPI(PassportSdkFacade.getAppContext(), wechatAppId, true);
        // The app must be registered with the same id used to create the API before sendReq.
        msgApi.registerApp(wechatAppId);

        /* 调用sendReq接口实现订阅请求 */
        boolean result = msgApi.sendReq(req);
        Logger.log("PassportLoginModuleHelper--->","launch wechat result is : " + result);
        // Session flags are set whatever sendReq returned. The account is marked protected only
        // when "from" equals "com.velreren.video.reactext", and silent login is always cleared.
        LoginSession.getInstance().setProtectedAccount("com.velreren.video.reactext".equals(source));
        LoginSession.getInstance().setSilentLogin(false);
        return result;
    }


    /*
     * 统计未通过的检查项数量
     */
    public static int getIncompleteCheckCount() {
        // There are six checks, so the result runs from 0 to 6.
        int incompleteCheckCount = 0;
        if (!ProfileChecker.isIconFilled()) {
            incompleteCheckCount++;
        }

        if (!ProfileChecker.isNicknameFilled()) {
            incompleteCheckCount++;
        }

        if (!ProfileChecker.isGenderFilled()) {
            incompleteCheckCount++;
        }

        // Birthday and age count as one item. It is counted missing only when both are unfilled,
        // so either one is enough.
        if (!ProfileChecker.isBirthdayFilled() && !ProfileChecker.isAgeFilled()) {
            incompleteCheckCount++;
        }

        if (!ProfileChecker.isRegionFilled()) {
            incompleteCheckCount++;
        }

        if (!ProfileChecker.isSignatureFilled()) {
            incompleteCheckCount++;
        }
        return incompleteCheckCount;
    }

    public static JSONObject getPendantJson() {
        // pendantInfo holds a JSON object whose "pendant" field is itself a JSON string. For
        // example, {"pendant":"{\"pendantUrl\":\"u\"}"} is parsed twice to reach pendantUrl.
        String pendantInfo = getPendantInfo();
        if (!StringUtils2.isEmpty(pendantInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(pendantInfo);
                String pendantStr = JsonUtil2.getStringValue(jsonObject, "pendant");
                jsonObject = new JSONObject(pendantStr);
                return jsonObject;
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
                return  null;
            }
        }
        return null;
    }

    public static String getPendantUrl() {
        JSONObject pendantJson = getPendantJson();
        String pendantUrl = JsonUtil2.getStringValue(pendantJson, "pendantUrl");
        return pendantUrl;
    }

    public static void sendActionLog(String message, String thirdParty) {
        // Always reported with the action name "init_login.action". Only the message and the
        // third-party label change.
        LoginStatistics.reportHotLogin(message, thirdParty, "init_login.action");
    }

    private static IPassportExtraApiV2 getExtraApi() {
        return ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
    }
}
