/*
 * Runs fingerprint sign-in, fingerprint enrollment and the finger check for payments by chaining
 * FingerManager server calls with FingerAuthProvider's local verify and register prompts. Sign-in
 * first passes matchFingerLogin's local checks, then a server credential check, then either the
 * finger dialog or the SMS re-login page, and finally confirmLoginByFinger; when PassportSession
 * asks for an SMS step, an SMS request of type 33 comes in between. Enrollment runs
 * guideSetLoginFinger, then the local register prompt, then setLoginFinger, and one server code
 * diverts it to an SMS request of type 32. The UAF response of a sign-in that waits for SMS is
 * held in a static field until confirmLoginAfterSms sends it with the code, and
 * CommonGetSmsCodeCallback turns each SMS request's outcome into a page jump, a captcha dialog, a
 * slide check or a message.
 */
package org.velreren.android.video.ui.account.login.finger;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.thirdparty.finger.FingerAuthProvider;
import com.iqiyi.passportsdk.thirdparty.finger.FingerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.video.module.icommunication.Callback;

public class FingerLoginHelper {

    /**
     * Log tag, also handed to VcodeEnterDialog.newInstance when a captcha dialog is created.
     */
    public static final String TAG = "FingerLoginHelper ";

    /** The UAF response of the last finger dialog, kept while the server asks for the SMS step. */
    private static String pendingUafResponse;


    /**
     * Only static members are used, so no instance is ever made.
     */
    private FingerLoginHelper() {
    }

    /**
     * 满足条件时请求指纹登录
     *
     * @param activity                activity
     * @param directlyShowFingerDialog 是否直接弹出指纹对话框
     */
    public static void requestFingerLogin(AccountBaseActivity activity, boolean directlyShowFingerDialog) {
        // Nothing happens, and no message is shown, when any local precondition fails.
        if (matchFingerLogin()) {
            // Goes through the four-argument overload, so a failed server check shows no error
            // dialog here.
            requestFingerLoginReal(activity, directlyShowFingerDialog, PassportUserInfo.getLastUid(), PassportUserInfo.getLastUserPhoneNum());
        }
    }

    /**
     * Runs the checks in a fixed order and logs only the first one that fails; true is returned
     * only when the dialog is not already up, finger login is enabled, a last uid and a last phone
     * number are stored, and the current finger is valid.
     */
    public static boolean matchFingerLogin() {
        boolean match = false;
        // 3.如果指纹对话框已弹出，直接返回
        if (FingerManager.isFingerDialogShown()) {
            PassportLog.d(TAG, "finger login dialog has show already ");
        } else if (!FingerManager.isFingerLoginEnabled()) {
            // 1.是否开通指纹
            PassportLog.d(TAG, "requestFingerLogin not enable ");
        } else if (TextUtils.isEmpty(PassportUserInfo.getLastUid())) {
            // 2.是否存有uid,没有uid说明没有登陆过
            PassportLog.d(TAG, "uid is null , so return");
        } else if (TextUtils.isEmpty(PassportUserInfo.getLastUserPhoneNum())) {
            // 3.是否有最近一次登陆的账户名
            PassportLog.d(TAG, "lastUserPhoneNum is null , so return");
        } else if (!FingerManager.isCurrentFingerValid()) {
            // 4.检测当前指纹是否可用
            PassportLog.d(TAG, "current finger is not useful");
        } else {
            match = true;
        }
        return match;
    }

    public static void checkIfMatchFingerLogin() {
        // Runs off the calling thread and returns nothing; the only effect is whatever
        // FingerManager.checkFingerLoginSupport records.
        PassportManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Support is checked only while finger login is not yet enabled.
                if (!FingerManager.isFingerLoginEnabled()) {
                    FingerManager.checkFingerLoginSupport();
                }
            }
        });
    }

    public static void requestFingerLogin(final AccountBaseActivity activity) {
        // Defaults directlyShowFingerDialog to false, so a passing server check leads to the SMS
        // re-login page rather than the finger dialog.
        requestFingerLogin(activity, false);
    }

    public static void requestFingerLoginReal(final AccountBaseActivity activity, final boolean directlyShowFingerDialog, String uid, final String lastUserPhoneNum, final boolean showErrorDialog) {
        // Every branch of the callback below dismisses this loading bar.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // 只需要校验服务端凭证是否过期
        FingerManager.verifyFingerCredential(uid, "", new PassportActionCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The flag decides the next step after the credential passes: the local finger
                // prompt, or the re-SMS login page.
                if (directlyShowFingerDialog) {
                    showRequestFingerLoginDialog(activity, lastUserPhoneNum);
                } else {
                    jumpToPhoneSmsPage(activity);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Without the flag a server refusal only removes the loading bar; a network error
                // never shows anything.
                if (showErrorDialog) {
                    ConfirmDialog.show(activity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
            }
        });
    }


    public static void requestFingerLoginReal(final AccountBaseActivity activity, final boolean directlyShowFingerDialog, String uid, final String lastUserPhoneNum) {
        // Same as the five-argument form with showErrorDialog set to false.
        requestFingerLoginReal(activity, directlyShowFingerDialog, uid, lastUserPhoneNum, false);
    }

    public static void showRequestFingerLoginDialog(final AccountBaseActivity activity, final String phoneNum) {
        // 记录finger登录对话框弹出
        FingerManager.setFingerDialogShown(true);
        final PassportSession registerManager = PassportSession.getInstance();
        FingerAuthProvider.verify(PassportSession.getInstance().getFingerRequestData(),
                PassportSession.getInstance().getFingerRequestExtra(),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // An empty result counts as an authentication failure and gets a toast;
                        // the literal "cancel" means the user backed out and gets only pingbacks.
                        if (TextUtils.isEmpty(s)) {
                            activity.dismissLoadingBar();
                            PassportManager.getInstance().showToast(activity, R.string.psdk_finger_auth_failed);
                            PassportPingback.click("psprt_cncl", "finger_login");
                        } else if ("cancel".equals(s)) {
                            activity.dismissLoadingBar();
                            PassportPingback.click("psprt_cncl", "check_finger");
                            PassportPingback.click("psprt_cncl", "finger_login");
                        } else {
                            // A real UAF response is stored both in the session and in
                            // pendingUafResponse, so the SMS step can send it later.
                            PassportSession.getInstance().setUafResponse(s);
                            pendingUafResponse = s;
                            // When the server wants SMS, the code goes to phoneNum with type 33,
                            // and CommonGetSmsCodeCallback later opens the code page with page
                            // action 14; otherwise login is confirmed at once with an empty SMS
                            // code.
                            if (registerManager.needSmsVerify()) {
                                PassportPingback.click("get_sms", "sms_fingerchack");
                                obtainSmsCode(activity, phoneNum, 33, "");
                            } else {
                                confirmLoginByFinger(activity, s, "");
                            }
                        }
                    }
                });
    }

    /**
     * The finger check of a payment (PassportModuleV2.authFingerForPay): the device's finger answers
     * the pay's FIDO request (token). The UAF response, or the failure ("cancel" when the user
     * backed out), goes to the login callback that the pay flow has set in LoginSession.
     */
    public static void requestFingerPay(String token) {
        // The callback is read once, before the prompt opens; a callback set in LoginSession after
        // this call is not the one that gets the result.
        final com.iqiyi.passportsdk.login.LoginSession.LoginCallback callback =
                com.iqiyi.passportsdk.login.LoginSession.getInstance().getLoginCallback();
        FingerAuthProvider.verify(token, "", new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                // With no pay callback registered the finger result is dropped.
                if (callback == null) {
                    return;
                }
                // Failure codes passed on: empty code for an empty result, "cancel" for a user
                // cancel, empty code with the error text for onFail.
                if (TextUtils.isEmpty(s)) {
                    callback.onFailed("", "finger auth failed");
                } else if ("cancel".equals(s)) {
                    callback.onFailed("cancel", "cancel");
                } else {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onFail(Object error) {
                if (callback != null) {
                    callback.onFailed("", String.valueOf(error));
                }
            }
        });
    }

    private static void jumpToPhoneSmsPage(AccountBaseActivity activity) {
        // Without a stored last phone number the method does nothing.
        if (!TextUtils.isEmpty(PassportUserInfo.getLastUserPhoneNum())) {
            Bundle parameter = new Bundle();
            // Marks the re-SMS page as opened from finger login with the value 30002.
            parameter.putInt("KEY_FINGER_FROM", 30002);
            // Only PhoneAccountActivity and LiteAccountActivity hosts are handled; any other
            // activity gets no page change.
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).replaceUIPage(UiId.LOGIN_RESMS.ordinal(), true, parameter);
            } else if (activity instanceof LiteAccountActivity) {
                LiteReSmsLoginUI.show(activity, parameter);
            }
        }
    }

    /**
     * The finger sign-in that waited for its SMS step (page action 14): the UAF response of the
     * finger dialog goes to the server with the code the user typed.
     */
    public static void confirmLoginAfterSms(AccountBaseActivity activity, String smsCode) {
        // pendingUafResponse is null if no finger dialog has succeeded in this process, and each
        // newer finger success overwrites it.
        confirmLoginByFinger(activity, pendingUafResponse, smsCode);
    }

    public static void confirmLoginByFinger(final AccountBaseActivity activity, String uafResponse, String smsCode) {
        Map<String, String> mapData = new HashMap<>();
        // The server receives the UAF response wrapped as a one-key JSON object; smsCode is empty
        // when no SMS step took place.
        mapData.put("uafResponse", uafResponse);
        FingerManager.loginByFinger(smsCode,
                new JSONObject(mapData).toString(),
                new PassportActionCallback() {
                    @Override
                    public void onSuccess() {
                        // ps2: 2，指纹登录成功后执行
                        PassportPingback.click("", "finger_login0k");
                        UserBehavior.setLastLoginWay("PassportFingerLoginActivity: ");
                        // A successful finger login also marks the finger as registered before the
                        // host activity is finished.
                        FingerManager.setFingerRegistered(true);
                        activity.dismissLoadingBar();
                        activity.finish();
                        PassportLog.d(TAG, "login by finger success");
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        activity.dismissLoadingBar();
                        // Server code "P00908" gets the login-protection tips dialog; every other
                        // failure shows its message in a plain confirm dialog.
                        if ("P00908".equals(code)) {
                            ConfirmDialog.showLoginProtectTipsDialog(activity, message, "accguard_unprodevlogin");
                        } else {
                            ConfirmDialog.show(activity, message, null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        PassportManager.getInstance().showToast(activity,
                                R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    public static void showFingerGuideDialog(Activity activity) {
        // Defaults to finishing the calling activity after the decision.
        showFingerGuideDialog(activity, true);
    }

    /**
     * 登录回调后，显示指纹登录详情页
     *
     * @param activity
     * @param finishCurrentActivity
     */
    public static void showFingerGuideDialog(Activity activity, boolean finishCurrentActivity) {
        // In every branch the calling activity is finished, when asked, after the guide has been
        // started or skipped.
        if (isLoginHasCallback(activity)) {
            finishActivity(activity, finishCurrentActivity);
            PassportLog.d(TAG, "login has callback so not register finger");
            return;
        }
        // The guide is skipped when FingerManager reports the login does not match its guide
        // rules.
        if (!FingerManager.matchFingerGuide()) {
            finishActivity(activity, finishCurrentActivity);
            PassportLog.d(TAG, "login not macth finger, so not guide");
            return;
        }
        // The new page is started before the caller finishes, so the caller is still a valid
        // context for the start.
        PassportFingerLoginActivity.start(activity, 1000);
        finishActivity(activity, finishCurrentActivity);
    }

    private static void finishActivity(Activity activity, boolean finishCurrentActivity) {
        if (finishCurrentActivity && activity != null) {
            activity.finish();
        }
    }

    private static boolean isLoginHasCallback(Activity activity) {
        boolean hasCallback = false;
        // Login actions 7, 17 and 30 count as having a callback, so no finger guide is offered
        // after them.
        if (LoginInfoManager.getInstance().getLoginAction() == 7
                || LoginInfoManager.getInstance().getLoginAction() == 17
                || LoginInfoManager.getInstance().getLoginAction() == 30) {
            hasCallback = true;
        } else if (activity instanceof LiteAccountActivity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                int actionId = ScreenCapture.getIntExtra(intent, "actionid", 1);
                hasCallback = (actionId == 17);
            }
        }
        return hasCallback;
    }

    /**
     * uafRequest goes to the server check; on success the local register prompt uses the request
     * data held in PassportSession instead.
     */
    public static void guideSetLoginFinger(final AccountBaseActivity activity, String uafRequest) {
        //设置指纹，先校验关键数据有效(服务端关键数据是否有效)
        FingerManager.checkFingerRegister(uafRequest, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                // Dismissed before the local prompt; setLoginFinger shows the loading bar again
                // when it calls the server.
                activity.dismissLoadingBar();
                //调用本地api进行授权验证
                FingerAuthProvider.register(PassportSession.getInstance().getFingerRequestData(),
                        PassportSession.getInstance().getFingerRequestExtra(),
                        new Callback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // An empty result is an enrollment failure and a "cancel" result
                                // ends the flow quietly; both finish the activity, and only other
                                // strings are bound to the account.
                                if (!TextUtils.isEmpty(s)) {
                                    if ("cancel".equals(s)) {
                                        // pingback添加过滤字段
                                        PassportPingback.click("psprt_cncl", "check_finger");
                                        activity.dismissLoadingBar();
                                        activity.finish();
                                    } else {
                                        setLoginFinger(activity, s);
                                    }
                                } else {
                                    // 指纹录入失败
                                    activity.dismissLoadingBar();
                                    PassportManager.getInstance().showToast(activity,
                                            R.string.psdk_finger_set_failed);
                                    activity.finish();
                                }
                            }
                        });
            }

            @Override
            public void onFailed(String code, String message) {
                // Server code "P01100" asks for an SMS step: type 32 goes to the user's current
                // phone, not the last sign-in phone, and the loading bar stays until the SMS
                // callback dismisses it.
                if ("P01100".equals(code)) {
                    String phoneNum = PassportUserInfo.getUserPhone();
                    PassportPingback.click("get_sms", "sms_fingerchack");
                    obtainSmsCode(activity, phoneNum, 32, "");
                } else {
                    activity.dismissLoadingBar();
                    // Other server failures end the flow only when the user dismisses the message
                    // dialog.
                    ConfirmDialog.show(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            activity.finish();
                        }
                    });
                }//现在只有两种情况
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportManager.getInstance().showToast(activity,
                        R.string.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });
    }


    private static void setLoginFinger(final AccountBaseActivity activity, String responseInfo) {
        // The bar was dismissed before the local prompt, so it is shown again for the bind
        // request.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, String> mapData = new HashMap<>();
        mapData.put("uafResponse", responseInfo);
        // Sends the enrolled UAF response wrapped as {"uafResponse": ...}.
        FingerManager.bindFinger(
                new JSONObject(mapData).toString(),
                new PassportActionCallback() {
                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        // ps2: 1，指纹设备绑定成功后执行
                        PassportPingback.click("", "open_fingerok");
                        String userName = PassportUserInfo.getUserName();
                        // The success text is the string resource formatted with the current user
                        // name.
                        String successMsg = activity.getString(R.string.psdk_set_finger_success, userName);
                        PassportManager.getInstance().showTextToast(activity, successMsg);
                        // 标注录入过指纹
                        FingerManager.setFingerRegistered(true);
                        // 发送广播
                        sendBroadcastToSwitch(activity, "FINGER_SET_RESULT_SUCCESS");
                        activity.finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        activity.dismissLoadingBar();
                        // On a bind failure the activity finishes once the message dialog is
                        // dismissed, so the user reads the message first.
                        ConfirmDialog.show(activity, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        PassportManager.getInstance().showToast(activity,
                                R.string.psdk_tips_network_fail_and_try);
                        activity.finish();
                    }
                });

    }

    /**
     * The SMS step of a finger flow was left (the code page's back key): whoever waits on the
     * finger (LoginSession's login callback) hears that it failed.
     */
    public static void onSmsVerifyCancel(String code, String message) {
        // The callback is read when the cancel happens; with none registered, nothing is notified.
        com.iqiyi.passportsdk.login.LoginSession.LoginCallback callback =
                com.iqiyi.passportsdk.login.LoginSession.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }

    public static void sendBroadcastToSwitch(Context context, String result) {
        // The broadcast goes through LocalBroadcastManager, so only receivers inside this app
        // process get it; the result string travels under "KEY_FINGER_RESULT".
        Intent intent = new Intent();
        intent.setAction("IPassport.BroadCast.Finger.Register");
        intent.putExtra("KEY_FINGER_RESULT", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void obtainSmsCode(final AccountBaseActivity activity, final String phoneNum, int type, final String rpage) {
        // 从相关接口获取的地区代码
        final String areaCode = PassportUserInfo.getAreaCode();
        PassportSession.getInstance().getSmsCode(type, phoneNum, areaCode,
                new CommonGetSmsCodeCallback(activity, phoneNum, areaCode, type, rpage));
    }


    public static void obtainSmsCodeWithSlideToken(final AccountBaseActivity activity, final String phoneNum, String token, int type, final String rpage) {
        // 从相关接口获取的地区代码
        final String areaCode = PassportUserInfo.getAreaCode();
        // Same as obtainSmsCode, with the slide-verification token sent along; the same callback
        // handles the outcome.
        PassportSession.getInstance().getSmsCodeWithSlideToken(type, phoneNum, areaCode, token,
                new CommonGetSmsCodeCallback(activity, phoneNum, areaCode, type, rpage));
    }

    /**
     * One instance serves one SMS request and keeps the host activity, phone, area code, request
     * type and rpage for whichever outcome arrives; vcodeEnterDialog starts null, is created on
     * the first captcha demand and is reused for later ones.
     */
    private static class CommonGetSmsCodeCallback implements SmsCodeCallback {

        AccountBaseActivity activity;
        String phoneNumber;
        String areaCode;
        VcodeEnterDialog vcodeEnterDialog;
        int requestType;
        String rpage;

        public CommonGetSmsCodeCallback(AccountBaseActivity activity, String phoneNumber, String areaCode, int requestType, String rpage) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.requestType = requestType;
            this.rpage = rpage;
        }

        @Override
        public void onSuccess() {
            // Closes the captcha dialog if it was needed earlier for this request.
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportManager.getInstance().showToast(activity,
                    R.string.psdk_phone_email_register_vcodesuccess);
            PassportHelper.hideSoftkeyboard(activity);
            Bundle parameter = new Bundle();
            parameter.putString("phoneNumber", phoneNumber);
            parameter.putString("areaCode", areaCode);
            // The request type picks the code page's action: 32 gives 13 and 33 gives 14; any
            // other type leaves "page_action_vcode" unset.
            if (32 == requestType) {
                // 设置指纹时的短信校验
                parameter.putInt("page_action_vcode", 13);
            } else if (33 == requestType) {
                // 指纹登录时的短信校验
                parameter.putInt("page_action_vcode", 14);
            }
            // The login flag is cleared before the code page opens.
            LoginInfoManager.getInstance().setLoginFlag(false);
            // Opens the SMS verify page with the value 36 and the phone, area code and page action
            // collected above.
            activity.jumpToSmsVerifyPage(activity, 36, true, parameter);
            // A PassportFingerLoginActivity host is finished once the code page is requested;
            // other hosts stay open.
            if (activity instanceof PassportFingerLoginActivity) {
                activity.finish();
            }
        }

        @Override
        public void onFailed(String code, String message) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            activity.dismissLoadingBar();
            // The failure code and rpage go to the dialog along with the message.
            ConfirmDialog.show(activity, message, code, rpage);
        }

        @Override
        public void onNetworkError() {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportManager.getInstance().showToast(activity,
                    R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onNeedVcode(String tips) {
            // A second captcha demand passes its tips to the dialog that is already open instead
            // of stacking a new one.
            activity.dismissLoadingBar();
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.onVcodeError(tips);
            } else {
                // The dialog is tagged with rpage in the fragment manager.
                vcodeEnterDialog = VcodeEnterDialog.newInstance(TAG,rpage);
                vcodeEnterDialog.show(activity.getSupportFragmentManager(), rpage);
            }
        }

        @Override
        public void onVerifyUpSMS() {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            activity.dismissLoadingBar();
            // Too many SMS requests: the dialog closes and the user sees the over-limit toast.
            PassportPingback.click("psprt_P00174", rpage);
            PassportManager.getInstance().showToast(activity,
                    R.string.psdk_sms_over_limit_tips);
        }

        @Override
        public void onSlideVerification() {
            activity.dismissLoadingBar();
            PassportPingback.click("psprt_P00107", rpage);
            // Maps the request type to the slide purpose: 32 gives 30000 and 33 gives 30001; any
            // other type passes 0.
            int slideFor = 0;
            switch (requestType) {
                case 32:
                    slideFor = 30000;
                    break;
                case 33:
                    slideFor = 30001;
                    break;
                default:
                    break;
            }
            // The loading bar is already dismissed here; null is passed as the second argument.
            PassportHelper.toSlideVerification(activity, null, slideFor);
        }
    }


}
