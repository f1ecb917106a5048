/*
 * Binds a WeChat or QQ account to the current passport account through static helpers that report
 * to a caller-supplied Callback. For WeChat it checks availability, registers a one-shot local
 * broadcast receiver for the authorization code, starts authorization, and sends the code to
 * PassportExtraApi.snsBind. For QQ it obtains auth info as JSON and sends its uid, access token
 * and expiry to snsBind. When snsBind reports false, both paths request an SMS code for the
 * account's phone, then open an account page and hand the caller's Callback to LoginManager2.
 */
package com.iqiyi.pexui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportLoginHelper;
import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.LoginChecker;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class PassportThirdBindUtil {

    public static void bindWechat(final Context context, final Callback callback) {
        if (!LoginChecker.isWeixinAvailable(context, true)) {
            callback.onFail("cloud control close or app not install");
            return;
        }
        // The receiver and the call below it must share the application context; a registration on
        // a different context would not be found by unregisterReceiver.
        BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregisters itself on the first broadcast, so a later code broadcast cannot
                // start a second bind.
                LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).unregisterReceiver(this);
                if (intent != null) {
                    String wxCode = intent.getStringExtra("code");
                    // A missing intent or an empty code both end in the same failure message.
                    if (!StringUtils2.isEmpty(wxCode)) {
                        bindWechatCode(context, wxCode, callback);
                        return;
                    }
                }
                Logger.log("PassportThirdBindUtil", "intent is null or wxCode is null");
                if (callback != null) {
                    callback.onFail("授权失败");
                }
            }
        };
        // Registered before authorization starts, so a quick result broadcast is not missed.
        LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext())
                .registerReceiver(localBroadcastReceiver,
                        new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        PassportHelper.authFromWechat();
    }

    public static void bindSnsInfo(final Context context, final Callback callback) {
        // Only checks that the app is installed; unlike bindWechat, it does not check
        // LoginChecker's switch.
        if (!psdk.v.OWV.isQqInstalled(context)) {
            callback.onFail("cloud control close or app not install");
            return;
        }
        PassportLoginHelper.obtainQqAuthInfo2(new Callback<String>() {
            @Override
            public void onSuccess(String logininfo) {
                // Empty or unparsable info goes through this callback's own onFail(null), which
                // forwards null to the caller.
                if (StringUtils2.isEmpty(logininfo)) {
                    this.onFail(null);
                    return;
                }
                try {
                    JSONObject jsonLogin = new JSONObject(logininfo);
                    bindSnsJson(context, jsonLogin, callback);
                } catch (JSONException e) {
                    this.onFail(null);
                }
            }

            @Override
            public void onFail(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    private static void bindWechatCode(final Context context, String wxCode, final Callback callback) {
        // Only the code field is filled; the uid, token and expiry fields are empty strings.
        PassportExtraApi.snsBind(29, "", "", "", wxCode, new ICallback<Boolean>() {
            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }

            @Override
            public void onSuccess(Boolean res) {
                if (callback == null) {
                    return;
                }
                // false means the bind needs phone verification. The caller first gets onFail with
                // the bind token, then an SMS code is requested and the same callback goes to
                // LoginManager2, so it may be called again later.
                if (res) {
                    callback.onSuccess("bind success");
                } else {
                    callback.onFail("需要验证手机号:" + BindInfo.sBindToken);
                    sendBindVcode(context, 50, 18, callback);
                }
            }
        });
    }

    private static void bindSnsJson(final Context context, JSONObject json, final Callback callback) {
        // The three values are taken from the QQ JSON; the code field stays empty.
        PassportExtraApi.snsBind(4,
                JsonUtil2.getStringValue(json, "uid"),
                JsonUtil2.getStringValue(json, "access_token"),
                JsonUtil2.getStringValue(json, "expires_in"), "", new ICallback<Boolean>() {
            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }

            @Override
            public void onSuccess(Boolean res) {
                if (callback == null) {
                    return;
                }
                if (res) {
                    callback.onSuccess("bind success");
                } else {
                    // Unlike the WeChat path, no onFail is sent before the SMS request.
                    sendBindVcode(context, 50, 19, callback);
                }
            }
        });
    }

    private static void sendBindVcode(final Context context, final int type,
                                      final int pageAction, final Callback callback) {
        // Read once and captured, so the bundle carries the same phone and area code the SMS was
        // sent to.
        final String phoneNum = PBUtil.getPhone();
        final String areaCode = PBUtil.getAreaCode();
        RegisterManager.getInstance().requestSmsCode(type, phoneNum, areaCode, new TipCallback() {
            @Override
            public void onTip(String a0, String a1) {
                // Every tip is reported as an SMS limit, whatever its two arguments hold.
                notifyFail("sms times limit");
            }

            @Override
            public void onFailed(String alert, String msg) {
                notifyFail(msg);
            }

            @Override
            public void onNetworkError(Object error) {
                notifyFail("network error");
            }

            @Override
            public void onSuccess() {
                // Context is needed for the toast and the activity start; without it the success
                // becomes a failure.
                if (context == null) {
                    notifyFail("context is null");
                    return;
                }
                ToastHelper.showToastRes(context, R.string.psdk_phone_email_register_vcodesuccess);
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNum);
                bundle.putString("areaCode", areaCode);
                bundle.putInt("page_action_vcode", pageAction);
                PBUIHelper.toAccountActivity(context, 36, bundle);
                // The caller's callback becomes LoginManager2's result callback, so from here on
                // its outcome arrives through LoginManager2 rather than through this method.
                LoginManager2.getInstance().setLogoutByUser(true);
                LoginManager2.getInstance().setResultCallback(callback);
            }

            private void notifyFail(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }
}
