/*
 * Binds and unbinds two social-account types through PassportExtraApi, and falls back to an SMS
 * verification code when the server answers a bind or unbind with false. The four public bind
 * methods share createBindCallback, which reports the result, updates BindInfo and refreshes the
 * PhoneUnderLoginUI views. sendVcode and sendRegisterVcode both request a code through
 * RegisterManager with a RegisterVcodeCallback. That callback opens the SMS verify page on
 * success, offers the upward-SMS dialog when the limit tip arrives and the page allows it, and
 * starts slide inspection for one specific failure code.
 */
package com.iqiyi.pexui.info.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class ThirdBindHelper  {

    /**
     * Each entry point passes the same type to the API and the callback; bind calls use param 50
     * and action 18 or 19, unbind calls use param 51 and action 20 or 21, which the callback uses
     * to pick messages and the new bind state.
     */
    public static void unbindSns29(final PUIPageActivity mActivity, final PhoneUnderLoginUI fragment) {
        PassportExtraApi.snsUnBind(29, createBindCallback(mActivity, fragment, 29, 51, 20));
    }

    public static void bindSns29(final String illegalAccountAuthKey, final PUIPageActivity mActivity, final PhoneUnderLoginUI fragment) {
        PassportExtraApi.snsBind(29, "", "", "", illegalAccountAuthKey, createBindCallback(mActivity, fragment, 29, 50, 18));
    }

    /**
     * The uid, access token and expiry come straight from the JSON object; bindSns29 passes empty
     * values for these and supplies the auth key instead.
     */
    public static void bindSns4(final JSONObject json, final PUIPageActivity mActivity, final PhoneUnderLoginUI fragment) {
        PassportExtraApi.snsBind(4, JsonUtil2.getStringValue(json, "uid"), JsonUtil2
                        .getStringValue(json, "access_token"), JsonUtil2.getStringValue(json, "expires_in"), "",
                createBindCallback(mActivity, fragment, 4, 50, 19));
    }

    public static void unbindSns4(final PUIPageActivity mActivity, final PhoneUnderLoginUI fragment) {
        PassportExtraApi.snsUnBind(4, createBindCallback(mActivity, fragment, 4, 51, 21));
    }

    /**
     * A String failure is the server's message, shown under a bind or unbind title chosen from
     * action; any other failure object gets the network toast. Both callbacks return at once when
     * the activity is null.
     */
    private static ICallback<Boolean> createBindCallback(final PUIPageActivity mActivity, final PhoneUnderLoginUI fragment, final int type, final int param, final int action) {
        return new ICallback<Boolean>()
        {
            @Override
            public void onFailed(Object failedValue)
            {
                if (mActivity == null) {
                    return;
                }
                mActivity.dismissLoadingBar();
                if (failedValue instanceof String) {
                    String defaultMsg;
                    if (action == 18 || action == 19) {
                        defaultMsg = mActivity.getString(R.string.psdk_phone_my_account_bind_fail);
                    } else {
                        defaultMsg = mActivity.getString(R.string.psdk_phone_my_account_unbind_fail);
                    }
                    ConfirmDialog.showTitledDialog(mActivity, defaultMsg, (String)failedValue, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(Boolean success)
            {
                if (mActivity == null) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // True records the new state, bound when param is 50, and refreshes the fragment
                // only while it is attached. False starts SMS verification with param as the code
                // type and action as the page action, e.g. bindSns4 leads to sendVcode(50, 19,
                // ...).
                if (success) {
                    if (action == 18 || action == 19) {
                        ToastHelper.showToastRes(mActivity, R.string.psdk_phone_my_account_bind_success);
                    } else {
                        ToastHelper.showToastRes(mActivity, R.string.psdk_phone_my_account_unbind_success);
                    }

                    BindInfo.modifyState(type, param == 50);
                    if (fragment != null && fragment.isAdded()) {
                        fragment.updateSnsBindViews();
                    }
                } else {
                    sendVcode(param, action, mActivity);
                }
            }
        };
    }

    /**
     * Carries the request context into the SMS result callbacks; every callback returns early on a
     * null activity and hides the loading bar first.
     */
    private static class RegisterVcodeCallback implements TipCallback
    {
        PBActivity activity;

        String phoneNumber;

        String areaCode;

        int type;

        int pageAction;

        /**
         * Used only for the pingback sent when the limit tip arrives.
         */
        String rpage;

        private RegisterVcodeCallback(PBActivity activity, String phoneNumber, String areaCode, int type, int pageAction, String rpage)
        {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.type = type;
            this.pageAction = pageAction;
            this.rpage = rpage;
        }

        @Override
        public void onSuccess()
        {
            if (activity == null)
                return;

            activity.dismissLoadingBar();
            ToastHelper.showToastRes(activity, R.string.psdk_phone_email_register_vcodesuccess);
            PBUIHelper.hideSoftkeyboard(activity);

            // The verify page gets the phone, area code and page action so it can continue the
            // same flow.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", pageAction);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
        }

        @Override
        public void onTip(String code, String message) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackSender.sendPassportPingback("psprt_P00174", rpage);
            // When the page action permits upward SMS, the dialog is shown with quit false, so the
            // cancel label is used instead of quit; otherwise the tip message, or the default
            // over-limit text, is toasted.
            if (activity.canVerifyUpSMS(pageAction)) {
                showSmsOverLimitDialog(activity, false, phoneNumber, areaCode, pageAction, message);
                return;
            }
            String content = StringUtils2.isEmpty(message) ? activity.getString(R.string.psdk_sms_over_limit_tips) : message;
            ToastHelper.showToast(activity, content);
        }

        @Override
        public void onFailed(String code, String message) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            CheckEnvResult checkEnvResult = LoginManager2.getInstance().getCheckEnvResult();
            // For this code the slide check is used unless the environment level is 3; the request
            // code passed is pageAction plus 3456, e.g. 19 becomes 3475. Every other failure
            // toasts the server message.
            if ("P00223".equals(code) && checkEnvResult.getLevel() != 3) {
                PBUIHelper.toSlideInspection(activity, null, pageAction + 3456, checkEnvResult.getToken(), type, phoneNumber);
                return;
            }
            ToastHelper.showToast(activity, message);
        }

        @Override
        public void onNetworkError(Object error) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

    }

    /**
     * Phone and area code are read from PBUtil at call time, and the pingback page is fixed to the
     * account settings rpage.
     */
    public static void sendVcode(final int type, final int pageAction, final PUIPageActivity mActivity) {
        String phoneNumber = PBUtil.getPhone();
        String areaCode = PBUtil.getAreaCode();

        RegisterManager.getInstance().requestSmsCode(type, phoneNumber, areaCode, new RegisterVcodeCallback(mActivity, phoneNumber, areaCode, type, pageAction, "setting_account"));
    }

    /**
     * Returns without showing anything when the activity is no longer available. Both listeners
     * clear the account-login flag before leaving: the first opens the transparent upward-SMS page
     * and registers the activity with LoginManager2, the second marks a secondary login and opens
     * the full page. The last listener argument is null.
     */
    private static void showSmsOverLimitDialog(final PBActivity activity, final boolean quit, final String phoneNumber, final String areaCode, final int pageAction, String rsg) {
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }
        String msg = StringUtils2.isEmpty(rsg) ? activity.getString(R.string.psdk_sms_over_limit_tips) : rsg;
        String btnRight2 = quit ? activity.getString(R.string.psdk_quit) : activity.getString(R.string.psdk_btn_cancel);
        PingbackSender.sendShowPingback("sxdx_dxsx");
        AuthDialogs.showAlert3Dialog(activity, "", activity.getString(R.string.psdk_title_tip), msg, activity.getString(R.string.psdk_sms_btn_use_up), activity.getString(R.string.psdk_sms_btn_other_phone_up), btnRight2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.getInstance().setAccountLogin(false);
                activity.jumpToUpSmsPageTransparent(quit, phoneNumber, areaCode, pageAction);
                LoginManager2.getInstance().setActivity(activity);
                PingbackSender.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.getInstance().setAccountLogin(false);
                LoginManager2.getInstance().setSecondaryLogin(true);
                activity.jumpToUpSmsPageReal(quit, phoneNumber, areaCode, pageAction);
                PingbackSender.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, null);
    }

    /**
     * Uses the same callback as sendVcode, but the phone and rpage come from the caller and the
     * request carries a token.
     */
    public static void sendRegisterVcode(final PBActivity activity, final String phoneNumber, String token, final int type, final int pageAction, String rpage) {
        String areaCode = PBUtil.getAreaCode();
        RegisterManager.getInstance().requestSmsCodeWithToken(type, phoneNumber, areaCode, token, new RegisterVcodeCallback(activity, phoneNumber, areaCode, type, pageAction, rpage));
    }
}
