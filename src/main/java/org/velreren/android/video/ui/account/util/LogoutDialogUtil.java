/*
 * Resolves why a user was logged out and which retention dialog to show, then shows it.
 * queryLogoutInfo asks the auth-status API for the reason and scene. requestLogoutAb then asks the
 * strategy service for a dialog style and stores VIP, scene and risk settings in JumpToVipManager.
 * callbackSuccess hands the caller a JSON of reason, scene and style, which openLogoutDialog can
 * turn into a dialog through LogoutDialogFactory. A single static DelayLogoutInfo holds a dialog
 * postponed while the splash is showing, until triggerDelayLogout shows or drops it, and
 * requestOneDayVip serves the one-day VIP popup.
 */
package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.bean.MarketLogout;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import org.velreren.basecore.utils.StringUtils;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.psdk.base.PassportSdkFacade;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.android.video.ui.account.dialog.MsgDialogActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class LogoutDialogUtil {
    /**
     * JSON keys of the result object passed to queryLogoutInfo callers.
     */
    public static final String LOGOUT_DIALOG_AB = "LOGOUT_DIALOG_AB";
    public static final String LOGOUT_REASON = "LOGOUT_REASON";
    public static final String LOGOUT_SCENE = "LOGOUT_SCENE";


    /**
     * Holds at most one postponed dialog. Each addDelayLogoutInfo call replaces the previous one,
     * and triggerDelayLogout clears it.
     */
    private static DelayLogoutInfo delayLogoutInfo;
    private static final String TAG = "LogoutDialogUtil";

    public static void addDelayLogoutInfo(String msg, String httpCode, String cookie) {
        // Type 1 shows the re-login screen and counts as useful only with a non-empty httpCode.
        delayLogoutInfo = new DelayLogoutInfo(msg, httpCode, cookie, 1, "");
        DebugLog2.log(TAG, "splash is Showing " + delayLogoutInfo);
    }

    /**
     * Scene is always written, while reason and style are left out when empty. For example, reason
     * "", scene -1 and style "login" yield {"LOGOUT_SCENE":-1,"LOGOUT_DIALOG_AB":"login"}.
     * Delivery goes through StringUtils2.post instead of a direct call, unlike the empty-reason
     * path of queryLogoutInfo.
     */
    private static void callbackSuccess(Callback<JSONObject> callback, String reason, int scene, String dialogStyle) {
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        if (!StringUtils2.isEmpty(reason)) {
            JsonUtil2.putValue(data, LOGOUT_REASON, reason);
        }
        JsonUtil2.putValue(data, LOGOUT_SCENE, scene);
        if (!StringUtils2.isEmpty(dialogStyle)) {
            JsonUtil2.putValue(data, LOGOUT_DIALOG_AB, dialogStyle);
        }
        StringUtils2.post(() -> callback.onSuccess(data));
    }

    public static void clearDelayInfo() {
        delayLogoutInfo = null;
    }

    public static void jumpReLogin(Context context, int fromType) {
        // The configured page is launched only when the market-logout config has right-click type
        // "3" and a non-empty baseline value, and the context is an Activity. Every other case
        // opens LiteAccountActivity with fromType as the action id.
        MarketLogout marketLogout = JumpToVipManager.getMarketLogout();
        if (marketLogout != null && "3".equals(marketLogout.getRightClickType()) &&
                !StringUtils2.isEmpty(marketLogout.getRightClickZCZ()) && (context instanceof Activity)) {
            PassportSdkFacade.getConfig().getSession().launchPage((Activity) context, PassportSdkFacade.getClientInfo().getAgentType(), marketLogout.getRightClickZCZ());
        } else {
            Intent intent = new Intent(context, LiteAccountActivity.class);
            intent.putExtra("actionid", fromType);
            intent.putExtra("rpage", "diy_scene_1");
            intent.putExtra("block", "diy_scene_1");
            context.startActivity(intent);
        }
    }

    private static boolean matchAbRequest() {
        // Only users in test group A or B request a strategy. Any other group, a missing one
        // included, makes requestLogoutAb fail at once.
        String group = StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_logout");
        return "A".equals(group) || "B".equals(group);
    }

    public static Dialog openLogoutDialog(Activity activity, boolean isFinish, String reason,
                                          String dialogMsg, int scene, String cookie, String dialogStyle) {
        // With no activity nothing is shown and null is returned, so callers must check the
        // result.
        if (activity == null) {
            return null;
        }
        // The showing flag is set before the dialog is built and is reset only by the dismiss
        // listener below.
        LoginManager.getInstance().setLogoutDialogShowing(true);
        Dialog dialog = LogoutDialogFactory.createLogoutDialog(activity, reason, dialogMsg, scene,
                dialogStyle, cookie);
        // This listener replaces any dismiss listener set earlier on the dialog, since a Dialog
        // holds only one. The host activity is finished on dismiss when isFinish is true.
        dialog.setOnDismissListener(dialog1 -> {
            LoginManager.getInstance().setLogoutDialogShowing(false);
            if (isFinish) {
                activity.finish();
            }
        });
        return dialog;
    }

    public static void queryLogoutInfo(String reason, Callback<JSONObject> callback, boolean isExpiredLogout) {
        if (callback == null) {
            return;
        }

        // An empty reason skips the network. The callback gets reason EXPIRED and scene 0
        // synchronously, with no dialog style.
        if (StringUtils2.isEmpty(reason)) {
            JSONObject data = new JSONObject();
            JsonUtil2.putValue(data, LOGOUT_REASON, "EXPIRED");
            JsonUtil2.putValue(data, LOGOUT_SCENE, 0);
            callback.onSuccess(data);
        } else {
            requestLogoutReason(reason, callback, isExpiredLogout);
        }

    }


    public static void requestLogoutAb(String reason, int scene, final Callback<String> callback) {
        if (callback == null) {
            return;
        }

        // Fails with an empty message, so callers fall back to having no style, as
        // requestLogoutReason does.
        if (!matchAbRequest()) {
            callback.onFail("");
            return;
        }

        // A null reason is sent as an empty value, and the request times out after 10000 ms.
        String url = "https://api.example/fusion/3.0/strategy_switch?" +
                "content=all"
                + "&ab_test=" + StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_logout")
                + "&scene=" + scene
                + "&reason=" + requestReason(reason);

        Bundle bundle = new Bundle();
        bundle.putInt("timeOut", 10000);

        requestUrl(url, bundle, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = JsonUtil2.getString(json, "code");
                    JSONObject content = JsonUtil2.getJSONObject(json, "content");
                    // A reply counts only when code is "0" and content holds a strategy object
                    // with an entry under the test key. Anything else, including a parse
                    // exception, ends in onFail.
                    if ("0".equals(code) && content != null && content.has("strategy")) {
                        JSONObject strategy = JsonUtil2.getJSONObject(content, "strategy");
                        JSONObject obj = JsonUtil2.getJSONObject(strategy, "PHA-ADR_PHA-APL_1_logout");
                        if (obj != null) {
                            JSONArray jsonArray = JsonUtil2.getJSONArray(obj, "resource");
                            String abValue = JsonUtil2.getString(obj, "ab_value");
                            JSONObject sceneStyleJs = JsonUtil2.getJSONObject(obj, "scene_style");
                            JSONObject loginStyleJs = JsonUtil2.getJSONObject(obj, "login_style");
                            int riskLogoutData = JsonUtil2.getInt(obj, "risk_logout_data");
                            int cacheRiskLogout = JsonUtil2.getInt(obj, "cache_risk_logout");
                            int cacheLoginNum = JsonUtil2.getInt(obj, "cache_login_num", 1);
                            int closeLoginModule = JsonUtil2.getInt(obj, "close_login_module");
                            int popStyle = JsonUtil2.getInt(sceneStyleJs, "pop_style", -1);
                            // Login VIP pop settings are stored whenever present, even when the
                            // reply is later rejected for lacking a usable style.
                            if (loginStyleJs != null) {
                                JumpToVipManager.parseLoginVipPop(loginStyleJs, cacheRiskLogout, scene, cacheLoginNum);
                            }
                            // The reply is accepted when ab_value is "0" or "1", or pop_style lies
                            // in 0..4. The returned style is "type_" plus pop_style when
                            // scene_style exists and pop_style is in range, and ab_value
                            // otherwise. For example, ab_value "1" with pop_style 3 gives
                            // "type_3", while ab_value "2" with pop_style 7 is rejected.
                            if ("1".equals(abValue) || "0".equals(abValue) || (popStyle >= 0 && popStyle <= 4)) {
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JumpToVipManager.initLogoutReasonDirect(jsonArray.toString());
                                }
                                String style = abValue;
                                if (sceneStyleJs != null) {
                                    JumpToVipManager.saveSceneLogoutInfo(sceneStyleJs, closeLoginModule);
                                    if (popStyle >= 0 && popStyle <= 4) {
                                        style = "type_" + popStyle;
                                    }
                                    // Risk logout data is saved only when scene_style is present.
                                    JumpToVipManager.saveRiskLogoutData(riskLogoutData, cacheRiskLogout);
                                }

                                final String finalAbValue = style;
                                StringUtils2.post(() -> callback.onSuccess(finalAbValue));
                                return;
                            }
                        }
                    }
                    onFail(null);
                } catch (Exception e) {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Object error) {
                // Every failure reaches the caller as an empty message, whatever error occurred.
                StringUtils2.post(() -> callback.onFail(""));
            }
        });
    }

    private static void requestLogoutReason(String reason, Callback<JSONObject> callback, boolean isExpiredLogout) {
        if (callback == null) {
            return;
        }

        // The request is fully configured, with its callback and a 3000 ms timeout, before it is
        // handed to the HTTP client.
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().checkAuthStatus(reason, "3");
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                // For an expired-token logout, code A00000 ends here with scene -1 and style
                // "login", without asking for a strategy.
                if (isExpiredLogout && "A00000".equals(code)) {
                    callbackSuccess(callback, "", -1, "login");
                    return;
                }
                String logoutReason = "";
                int logoutScene = 0;
                // Only code A00001 carries a reason and scene. Any other code goes on with an
                // empty reason and scene 0.
                if ("A00001".equals(code)) {
                    JSONObject data = JsonUtil2.getJSONObject(result, "data");
                    logoutReason = JsonUtil2.getString(data, "reason", "");
                    logoutScene = JsonUtil2.getInt(data, "scene");
                }
                final String finalReason = logoutReason;
                final int finalScene = logoutScene;
                requestLogoutAb(finalReason, finalScene, new Callback<String>() {
                    @Override
                    public void onSuccess(String dialogStyle) {
                        callbackSuccess(callback, finalReason, finalScene, dialogStyle);
                    }

                    @Override
                    public void onFail(Object error) {
                        // A failed strategy request still counts as success towards the caller,
                        // only without a dialog style.
                        callbackSuccess(callback, finalReason, finalScene, "");
                    }
                });
            }

            @Override
            public void onFailed(Object object) {
                // Failures of the auth-status request reach the caller directly, with a null
                // error.
                callback.onFail(null);
            }
        });
        request.timeout(3000);
        PassportSdkFacade.getHttpClient().request(request);
    }

    public static void requestOneDayVip(int scene, Callback<String> callback) {
        if (callback == null) {
            return;
        }
        // Uses a 10000 ms timeout, like the strategy request.
        String url = "https://api.example/fusion/3.0/vip_strategy?" +
                "content=all"
                + "&ab_test=" + StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_logout")
                + "&scene=" + scene;
        Bundle bundle = new Bundle();
        bundle.putInt("timeOut", 10000);
        requestUrl(url, bundle, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                String freeVipText = "";
                try {
                    PassportLog.debug(TAG, "requestOneDayVip result  is : " + result);
                    JSONObject json = new JSONObject(result);
                    String code = JsonUtil2.getString(json, "code");
                    JSONObject data = JsonUtil2.getJSONObject(json, "data");
                    int freeVip = JsonUtil2.getInt(data, "free_vip");
                    freeVipText = JsonUtil2.getString(data, "free_vip_text");
                    // The VIP is granted only when code is "0" and free_vip is positive. Otherwise
                    // the free_vip_text read so far becomes the failure error. So a reply with
                    // free_vip 0 and a text shows that text, while a parse failure before the text
                    // was read passes "" and the popup uses its fixed message.
                    if ("0".equals(code) && freeVip > 0) {
                        final String finalFreeVipText = freeVipText;
                        StringUtils2.post(() -> callback.onSuccess(finalFreeVipText));
                        return;
                    }
                } catch (Exception ignored) {
                }
                onFail(freeVipText);
            }

            @Override
            public void onFail(Object error) {
                PassportLog.debug(TAG, "requestOneDayVip result  is : " + error);
                StringUtils2.post(() -> callback.onFail(error));
            }
        });
    }

    /** A GET of a strategy url; its answer reaches the callback as text ("timeOut" in ms). */
    private static void requestUrl(String url, Bundle bundle, final Callback<String> callback) {
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class).method(HttpRequest.GET).url(url)
                .timeout(bundle.getInt("timeOut"))
                .callback(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // String.valueOf turns a null result into "null", which callers fail to
                        // parse as JSON and so treat as a failure.
                        callback.onSuccess(String.valueOf(result));
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFail(error);
                    }
                });
        PassportSdkFacade.getHttpClient().request(request);
    }

    private static String requestReason(String reason) {
        return StringUtils.isEmpty(reason) ? "" : reason;
    }

    public static void triggerDelayLogout(boolean isGuideKaiPingLogin) {
        // Whatever is pending is cleared after this check, so a postponed dialog is shown at most
        // once. It is dropped when isGuideKaiPingLogin is true or its data is not useful.
        if (delayLogoutInfo == null) {
            return;
        }
        DebugLog2.log(TAG, "triggerDelayLogout " + delayLogoutInfo);
        DebugLog2.log(TAG, "triggerDelayLogout isGuideKaiPingLogin is " + isGuideKaiPingLogin);
        if (!isGuideKaiPingLogin && delayLogoutInfo.isDataUseful()) {
            delayLogoutInfo.showDialog();
        }
        clearDelayInfo();
    }

    public static void addDelayLogoutInfo(String msg) {
        delayLogoutInfo = new DelayLogoutInfo("", "", "", 2, msg);
        DebugLog2.log(TAG, "splash is Showing " + delayLogoutInfo);
    }

    public static class DelayLogoutInfo {
        private final String dialogMsg;
        private final String httpCode;
        private final String authCookie;
        private final String msgBody;
        private final int type;

        public DelayLogoutInfo(String dialogMsg, String httpCode, String authCookie, int type, String msgBody) {
            this.dialogMsg = dialogMsg;
            this.httpCode = httpCode;
            this.authCookie = authCookie;
            this.type = type;
            this.msgBody = msgBody;
        }

        /**
         * Type 1 needs an httpCode and type 2 needs a message body; any other type is never
         * useful.
         */
        public boolean isDataUseful() {
            if(type == 1){
                return !StringUtils2.isEmpty(httpCode);
            } else if (type == 2) {
                return !StringUtils2.isEmpty(msgBody);
            }
            return false;
        }

        /**
         * Types other than 1 and 2 show nothing.
         */
        public void showDialog() {
            if(type == 1){
                GuideReLoginActivity.show(null, dialogMsg, httpCode);
            }else if(type == 2){
                MsgDialogActivity.show(null, msgBody);
            }
        }

        @Override
        public String toString() {
            return "DelayLogoutInfo{" +
                    "dialogMsg='" + dialogMsg + '\'' +
                    ", httpCode='" + httpCode + '\'' +
                    ", authCookie='" + authCookie + '\'' +
                    ", type=" + type +
                    ", msgBody='" + msgBody + '\'' +
                    '}';
        }
    }
}
