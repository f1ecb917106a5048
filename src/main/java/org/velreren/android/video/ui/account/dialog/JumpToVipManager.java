/*
 * Keeps process-wide static state for two features. The first is the VIP guide dialog's texts and
 * cashier jump parameters, parsed from a resource JSON. The second is the logout strategy's data:
 * retention dialog texts, per-reason texts and a one-day VIP pop with a counter of remaining
 * showings. setResourceInfo overwrites the guide fields, and jumpToCashierDesk later reads them to
 * launch a page through the session. The pop counter is set by parseLoginVipPop, reduced by
 * costVipDialogOneTimes and tested by matchGetOneDayVipDialog.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.passportsdk.bean.LoginVipPop;
import com.iqiyi.passportsdk.bean.LogoutReason;
import com.iqiyi.passportsdk.bean.MarketLogout;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员引导弹窗资源配置与收银台跳转
 */
public class JumpToVipManager {


    /**
     * Set from the first cover's code; getPingBackRSeat builds on it.
     */
    public static String code = "";

    //弹窗能力 - 弹窗文案
    public static String dialogMessage = "您同时登录的设备数过多，已被挤下线，新用户开通会员立享特价优惠。";

    //弹窗能力 - 登录新账号
    public static String dialogButton = "登录新账号";

    //弹窗能力 - 带箭头文案
    public static String dialogBubbleInfo = "";

    //登录后校验 - 切换新账号
    public static String secondVerifyButton = "切换新账号";

    //登录后校验 - 带箭头文案
    public static String secondVerifyBubbleInfo = "";

    //弹窗-上图
    public static String dialogUpUrl = "";

    //会员拉起收银台信息
    public static String vipProduct = "";
    /**
     * When a linkType object exists but lacks isLoginFirst, parsing stores "1".
     */
    public static String isLoginFirst = "";
    public static String vipCashierType = "";
    public static String autoRenew = "";
    public static String marketExtendContent = "";
    public static String fc = "";
    public static String fv = "";
    public static String jumpType = "";
    public static String jumpRPage = "";
    public static String jumpUrl = "";

    /**
     * These two are snapshots taken while parsing; jumpToCashierDesk recomputes the block and
     * takes the seat from its caller instead.
     */
    public static String pingBackBlock = "";
    public static String pingBackRSeat = "";

    public static String strategyCode = "";

    //接口code
    public static String interfaceCode = "";

    /**
     * Reads the current interfaceCode, so interfaceCode X gives qiyue_interact_X from the most
     * recent parse.
     */
    private static String getPingBackBlock() {
        return "qiyue_interact_" + JumpToVipManager.interfaceCode;
    }

    /**
     * A code of C1 gives C1_rseat.
     */
    private static String getPingBackRSeat() {
        return JumpToVipManager.code + "_rseat";
    }

    public static void jumpToCashierDesk(Activity activity, String ppingBackS2, String pingBackRseat) {
        // Nothing is launched unless an activity is given and a parse has stored a non-blank
        // linkType type.
        if (activity != null && !StringUtils2.isBlank(jumpType)) {
            Map<String, String> extend = new HashMap<>();
            extend.put("vipCashierType", vipCashierType);
            extend.put("marketExtendContent", marketExtendContent);
            extend.put("fc", fc);
            extend.put("fv", fv);
            // fr is always sent empty.
            extend.put("fr", "");
            extend.put("rpage", jumpRPage);
            extend.put("s2", ppingBackS2);
            // s3 is recomputed from interfaceCode at call time, while s4 is the caller's argument,
            // not the stored pingBackRSeat.
            extend.put("s3", getPingBackBlock());
            extend.put("s4", pingBackRseat);
            extend.put("vipProduct", vipProduct);
            extend.put("isLoginFirst", isLoginFirst);
            extend.put("autoRenew", autoRenew);
            jumpToCheck(activity, jumpType, jumpUrl, extend);
        }
    }

    private static void jumpToCheck(Activity activity, String jumpType, String jumpUrl, Map<String, String> vipExtendMap) {
        PassportSdkFacade.getConfig().getSession().launchPageWithParams(
                activity,
                jumpType,
                jumpUrl,
                vipExtendMap);
    }

    /**
     * Walks interfaceCode, then interfaceData.respData, covers[0], detail and linkType. Each
     * missing level returns early, so fields below that level keep the values from an earlier
     * parse or their initial values.
     */
    private static void parseResource(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        interfaceCode = JsonUtil2.getStringOrDefault(jsonObject, "interfaceCode", "");
        JSONObject interfaceDataJson = JsonUtil2.getJsonObject(jsonObject, "interfaceData");
        if (interfaceDataJson == null) {
            return;
        }
        JSONObject respDateJson = JsonUtil2.getJsonObject(interfaceDataJson, "respData");
        if (respDateJson == null){
            return;
        }
        strategyCode = JsonUtil2.getStringOrDefault(respDateJson, "strategyCode", "");
        JSONArray coversArray = JsonUtil2.getJsonArray(respDateJson, "covers");
        if (coversArray == null || coversArray.length() <= 0) {
            return;
        }
        JSONObject coversJson = JsonUtil2.getJsonObjectAt(coversArray, 0);
        if (coversJson == null){
            return;
        }
        code = JsonUtil2.getStringValue(coversJson, "code");
        // Computed right after code is read, so both use this parse's interfaceCode and code.
        pingBackBlock = getPingBackBlock();
        pingBackRSeat = getPingBackRSeat();
        fc = JsonUtil2.getStringOrDefault(coversJson, "fc", "");
        fv = JsonUtil2.getStringOrDefault(coversJson, "fv", "");
        jumpRPage = JsonUtil2.getStringOrDefault(coversJson, "rpage", "");

        JSONObject resourcesDetail = JsonUtil2.getJsonObject(coversJson, "detail");
        if (resourcesDetail == null){
            return;
        }
        dialogUpUrl = JsonUtil2.getStringValue(resourcesDetail, "pic1");
        // Each text's default is its current value, so a missing key keeps the previous text,
        // which starts out as the built-in strings.
        dialogMessage = JsonUtil2.getStringOrDefault(resourcesDetail, "text1", dialogMessage);
        dialogButton = JsonUtil2.getStringOrDefault(resourcesDetail, "text2", dialogButton);
        dialogBubbleInfo = JsonUtil2.getStringOrDefault(resourcesDetail, "text3", dialogBubbleInfo);
        secondVerifyButton = JsonUtil2.getStringOrDefault(resourcesDetail, "text4", secondVerifyButton);
        secondVerifyBubbleInfo = JsonUtil2.getStringOrDefault(resourcesDetail, "text5", secondVerifyBubbleInfo);

        JSONObject linkTypeJson = JsonUtil2.getJsonObject(resourcesDetail, "linkType");
        if (linkTypeJson == null){
            return;
        }
        vipProduct = JsonUtil2.getStringOrDefault(linkTypeJson, "vipProduct", "");
        isLoginFirst = JsonUtil2.getStringOrDefault(linkTypeJson, "isLoginFirst", "1");
        autoRenew = JsonUtil2.getStringOrDefault(linkTypeJson, "autoRenew", "");
        vipCashierType = JsonUtil2.getStringOrDefault(linkTypeJson, "vipCashierType", "");
        marketExtendContent = JsonUtil2.getStringOrDefault(linkTypeJson, "marketExtendContent", "");
        jumpUrl = JsonUtil2.getStringOrDefault(linkTypeJson, "url", "");
        jumpType = JsonUtil2.getStringOrDefault(linkTypeJson, "type", "");

    }

    public static void setResourceInfo(String source) {
        if (StringUtils2.isBlank(source)) {
            return;
        }
        PassportLog.logPassport("JumpToVipManager", "source:" + source);
        try {
            // Only the first array entry is parsed. If the source is not a valid JSON array, the
            // error is logged and no field changes.
            JSONArray resourcesArray = new JSONArray(source);
            if (resourcesArray.length() > 0) {
                parseResource(resourcesArray.getJSONObject(0));
            }
        } catch (JSONException jsonExcep) {
            ExceptionLogger.printStackTrace(jsonExcep);
        }
    }

    /**
     * The logout strategy's answer (LogoutDialogUtil.requestLogoutAb): the marketing texts of the
     * retention dialogs (scene_style), the reasons' dialog texts (resource) and the one-day VIP pop
     * offered after the next login (login_style), with how many logins it may still be shown on.
     */
    private static MarketLogout marketLogout;
    /**
     * Raw reason entries, searched by getLogoutReason; each is an object with a reason and an
     * optional scene.
     */
    private static JSONArray logoutReasons;
    private static LoginVipPop loginVipPop;
    /**
     * Remaining showings of loginVipPop; it is cleared when the count reaches zero.
     */
    private static int loginVipPopTimes;
    /**
     * Written only by saveRiskLogoutData.
     */
    private static int riskLogoutData;
    /**
     * Written by both saveRiskLogoutData and parseLoginVipPop; the later call wins.
     */
    private static int cacheRiskLogout;

    public static MarketLogout getMarketLogout() {
        return marketLogout;
    }

    /** close_login_module 1: closing the one-tap retention dialog does not reopen the login page. */
    public static void saveSceneLogoutInfo(JSONObject sceneStyle, int closeLoginModule) {
        // A closeLoginModule of 1 becomes true; any other value becomes false.
        marketLogout = MarketLogout.parse(sceneStyle, closeLoginModule == 1);
    }

    public static void saveRiskLogoutData(int riskData, int cacheRisk) {
        riskLogoutData = riskData;
        cacheRiskLogout = cacheRisk;
    }

    /** The strategy's resource array: one entry a logout reason (and scene) with its dialog texts. */
    public static void initLogoutReasonDirect(String source) {
        if (StringUtils2.isBlank(source)) {
            return;
        }
        try {
            // Each valid source replaces the whole array; a malformed one is logged and the
            // previous array stays.
            logoutReasons = new JSONArray(source);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * The texts for a reason: the entry with that reason and scene, else the reason's entry that
     * names no scene; null when none fits.
     */
    public static LogoutReason getLogoutReason(String reason, int scene) {
        if (logoutReasons == null || StringUtils2.isEmpty(reason)) {
            return null;
        }
        JSONObject match = null;
        // An entry whose scene equals the argument wins at once. Otherwise the first entry with
        // this reason and no scene is kept, and entries with another scene are skipped. With
        // [{reason:a}, {reason:a, scene:2}], scene 2 picks the second entry and scene 3 picks the
        // first.
        for (int i = 0; i < logoutReasons.length(); i++) {
            JSONObject item = JsonUtil2.getJsonObjectAt(logoutReasons, i);
            if (item == null || !reason.equals(JsonUtil2.getStringValue(item, "reason"))) {
                continue;
            }
            if (item.has("scene") && JsonUtil2.getIntValue(item, "scene") == scene) {
                match = item;
                break;
            }
            if (!item.has("scene") && match == null) {
                match = item;
            }
        }
        return LogoutReason.parse(match);
    }

    /** A configured top image that is the old VIP dialog's picture (pic1) keeps the new default. */
    public static boolean isOldVipLogoutUrl(String url) {
        // A null or empty url never matches, even when dialogUpUrl is empty too.
        return !StringUtils2.isEmpty(url) && url.equals(dialogUpUrl);
    }

    public static boolean isOldLogoutDetainUrl(String url) {
        return isOldVipLogoutUrl(url);
    }

    /** The login style's pop, shown on the next cache_login_num logins for the logout's scene. */
    public static void parseLoginVipPop(JSONObject loginStyle, int cacheRisk, int scene, int cacheLoginNum) {
        // This overwrites the value that saveRiskLogoutData may have stored.
        cacheRiskLogout = cacheRisk;
        loginVipPop = LoginVipPop.parse(loginStyle, scene);
        loginVipPopTimes = cacheLoginNum;
    }

    public static LoginVipPop getLoginVipPop() {
        return loginVipPop;
    }

    public static void clearLoginVipPop() {
        loginVipPop = null;
        loginVipPopTimes = 0;
    }

    /** One showing of the pop is used up; the last one drops it. */
    public static void costVipDialogOneTimes() {
        // With two showings left, the count drops to 1 and the pop stays; from 1 it drops to 0 and
        // clearLoginVipPop resets both fields. Calling it at 0 goes to -1, which is also cleared
        // back to 0.
        loginVipPopTimes--;
        if (loginVipPopTimes <= 0) {
            clearLoginVipPop();
        }
    }

    public static boolean matchGetOneDayVipDialog() {
        // All four must hold: a pop exists, its data is valid, at least one showing remains and
        // the user is logged in.
        return loginVipPop != null && loginVipPop.isDataValid() && loginVipPopTimes > 0
                && PassportSdkFacade.isLogin();
    }

    public static void openGetOneDayVipDialog(Activity activity) {
        Bundle bundle = new Bundle();
        // This only opens DialogAfterLoginActivity with the one-day dialog id. It neither checks
        // matchGetOneDayVipDialog nor uses up a showing.
        bundle.putInt(DialogAfterLoginActivity.DIALOG_ID, DialogAfterLoginActivity.ONE_DAY_VIP_DIALOG);
        DialogAfterLoginActivity.show(activity, bundle);
    }
}
