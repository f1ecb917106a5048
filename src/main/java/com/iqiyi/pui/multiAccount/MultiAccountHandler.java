/*
 * Handles the outcome of a multi-account switch request and picks one of four paths. A non-empty
 * token is verified through the account API behind a loading bar; success toasts the account name
 * and finishes the activity. Without a token, code P00606 starts SMS verification for the phone
 * and area code held in the session's multi-account info. Otherwise a server message is shown in
 * an info dialog, or, when there is none, a timeout pingback and a network-failure toast. The
 * activity, API and page id are fixed at construction and shared by every path.
 */
package com.iqiyi.pui.multiAccount;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 处理多账号切换逻辑
 */
public class MultiAccountHandler {
    /**
     * Hosts the loading bar, dialogs and toasts, and is finished on a successful switch;
     * onSwitchReturn does nothing but log when it is null.
     */
    private PBActivity activity;
    /**
     * Page identifier passed to every pingback and info dialog sent from here.
     */
    private String rpage;
    private MultiAccountOperations accountApi;

    public MultiAccountHandler(PBActivity activity, MultiAccountOperations accountApi, String rpage) {
        this.activity = activity;
        this.accountApi = accountApi;
        this.rpage = rpage;
    }

    /**
     * The token is checked before the code, so a call with code "P00606" and a non-empty token
     * still goes straight to verifyAccount and never opens the SMS dialog.
     */
    public void onSwitchReturn(final String code, String message, String token) {
        if (activity == null) {
            PassportLog.logPassport("MultiAccountHandler--->", "onSwitchReturn becauseOf activity == null");
            return;
        }

        if (  !StringUtils2.isEmpty(token)) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            LoginCallback loginCallback = new LoginCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    MultiAccountResponse.AccountItem accountItem = LoginSession.getInstance().getMultiAccountInfo();
                    // With no multi-account info the name is replaced by an empty string, so the
                    // format string still receives exactly one argument.
                    String toastMsg = String.format(activity.getString(R.string.psdk_use_account_login), accountItem != null? accountItem.name: "");
                    ToastHelper.showToast(activity, toastMsg);
                    activity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    activity.dismissLoadingBar();
                    // Shown with the message and code from this callback.
                    ConfirmDialog.showInfoDialog(activity, msg, code, getRpage());
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            };

            // The result arrives only through the callback, and each of its three branches
            // dismisses the loading bar shown above.
            accountApi.verifyAccount(token, loginCallback);

            // Returning here keeps the code-based branches below from also running after a token
            // was handed off.
            return;
        }

        if ("P00606".equals(code)) {
            // The verify type 4 set here stays in RegisterManager until the dialog's credential
            // check succeeds and resets it to 0.
            RegisterManager.getInstance().setVerifyType(4);
            // 第二个参数是手机号，第三个是区号
            String phoneNumber = "";
            // Both values stay empty strings when the session holds no multi-account info.
            String areaCode = "";
            MultiAccountResponse.AccountItem accountItem = LoginSession.getInstance().getMultiAccountInfo();
            if (accountItem != null) {
                phoneNumber = accountItem.phone;
                areaCode = accountItem.areaCode;
            }

            MultiAccountSmsVerifyDialog smsVerifyDialog = new MultiAccountSmsVerifyDialog();
            // Type 30 is the only biz type the dialog verifies on code entry; with isFromLogin
            // true the SMS is sent first and the dialog appears only after the send succeeds.
            smsVerifyDialog.startVerify(30, phoneNumber, areaCode, activity, "", true);

        } else if (!StringUtils2.isEmpty(message)) {
            ConfirmDialog.showInfoDialog(activity, message, code, getRpage());
        } else {
            // Neither a token nor a message came back, so this case is reported like a timeout.
            PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    private String getRpage() {
        return rpage;
    }
}
