/*
 * Runs the request that follows SMS code entry on a verification page, then steers the UI by the
 * result. The page (SmsCodeView) supplies every input: phone, area code, entered code, page action
 * and inspect flags. It also receives the loading, toast, dialog and navigation calls.
 * handleAction picks a login, register, bind/unbind, main-device or finger-login flow by action
 * id, and several flows continue through handleSecondaryAction keyed by the page action. Each
 * async callback checks isViewActive first, so results arriving after detachView or page removal
 * are dropped. Failures mostly end in onRequestFailed or showErrorDialog, which close through the
 * view's onVerifyAbort; successes end in routeAfterSuccess, notifyLoginDone, finishVerifyPage or a
 * page replacement.
 */
package com.iqiyi.pui.verify.mvp;


import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.passportsdk.PassportUserInfo;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;
import com.iqiyi.pui.dialog.PassportDialogs;

/**
 * The view field is the only state. Every getter reads the page afresh, so the area code, phone
 * and code used inside a callback are the page's values when the callback runs, not when the
 * request was sent.
 */
public class PsdkSmsCodePresenter {

    /**
     * Set once in the constructor and cleared by detachView. Only isViewActive and getPageAction
     * test it for null before use.
     */
    private SmsCodeView view;

    /**
     * Shared by the sign-in-failed dialogs in startSlideVerify, bindPhoneNumber and
     * loginBySmsCode. On dismiss it finishes only a PhoneUpSmsDirectActivity host; any other host
     * activity stays open, so the page remains on screen.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getActivity() instanceof PhoneUpSmsDirectActivity) {
                getActivity().finish();
            }
        }
    };

    public PsdkSmsCodePresenter(SmsCodeView view) {
        this.view = view;
    }

    /**
     * Guard used at the top of every network callback. A null view (after detachView) or a page no
     * longer added makes the callback return before touching loading bars, dialogs or navigation.
     */
    private boolean isViewActive() {
        return view != null && view.isPageAdded();
    }

    private boolean isInspectMode() {
        return view.isInspectFlag();
    }

    private boolean isInspectRequired() {
        return view.isFromSecondInspect();
    }

    private String getHiddenPhone() {
        return view.getHiddenPhone();
    }

    private String getAuthToken() {
        return view.getVerifyCode();
    }

    private String getPhoneNumber() {
        return view.getPhoneNumber();
    }

    private String getAreaCode() {
        return view.getAreaCode();
    }

    /**
     * Returns 0 for a detached view instead of throwing, so getAccountType and the page-action
     * checks see 0 rather than failing.
     */
    private int getPageAction() {
        return view == null ? 0 : view.getPageAction();
    }

    /**
     * The request type sent to the server is derived from the page action through
     * RequestTypeMapper, not stored separately. A page-action change on the view therefore changes
     * the type of later requests.
     */
    private int getAccountType() {
        return RequestTypeMapper.getRequestType(getPageAction());
    }

    private String getPingbackRpage() {
        return view.getPingbackRpage();
    }

    private boolean isFromChangePhone() {
        return view.isMdeviceChange();
    }

    private PUIPageActivity getActivity() {
        return view.getPageActivity();
    }

    // When shown from the direct upstream-SMS activity, closes it and returns the page activity below it.
    private PUIPageActivity getLoginPageActivity() {
        // Used only as the host for FingerLoginHelper calls. If the last activity in LoginFlow is
        // not a PUIPageActivity, the direct activity is not finished and is returned itself.
        PUIPageActivity activity = getActivity();
        if (activity instanceof PhoneUpSmsDirectActivity) {
            Activity currentActivity = LoginFlow.getInstance().getLastActivity();
            if (currentActivity instanceof PUIPageActivity) {
                PUIPageActivity puiPageActivity = (PUIPageActivity) currentActivity;
                activity.finish();
                return puiPageActivity;

            }

        }
        return activity;
    }

    /**
     * Skips the loading bar entirely when the page has no activity, because the resource string
     * cannot be resolved without one.
     */
    private void showLoadingText(@StringRes int resId) {
        if (getActivity() == null) {
            return;
        }
        String text = getActivity().getString(resId);
        view.showLoadingBar(text);
    }

    private void dismissLoading() {
        view.dismissLoadingBar();
    }

    private void showMessage(String message) {
        ToastHelper.showToast(getActivity(), message);
    }

    /**
     * Falls back to the application context so a toast still shows after the page's activity is
     * gone.
     */
    private void showToastRes(@StringRes int msgId) {
        Context context = getActivity();
        if (context == null) {
            context = PassportSdkFacade.getAppContext();
        }
        ToastHelper.showToastRes(context, msgId);
    }

    /**
     * Common exit for failures and aborted flows: it hands control to the view's onVerifyAbort
     * instead of closing anything here.
     */
    private void finishView() {
        view.onVerifyAbort();
    }

    /**
     * The current activity is finished first, and the instanceof check then runs on that same,
     * already finishing, object. With a PhoneUpSmsDirectActivity host, the last PBActivity
     * recorded by LoginFlow is closed as well, so both layers go away together. A null activity
     * skips both steps.
     */
    private void finishVerifyPage() {
        if (getActivity() != null)
            getActivity().finish();

        if (getActivity() instanceof PhoneUpSmsDirectActivity) {
            Activity currentActivity = LoginFlow.getInstance().getLastActivity();
            if (currentActivity instanceof PBActivity) {
                PBActivity pbActivity = (PBActivity) currentActivity;
                pbActivity.finish();
            }
        }
    }

    /**
     * Shared failure path. An error pingback is sent only for a non-blank code. With the new SMS
     * page on (PBUIHelper.isSmsLoginNew), a PhoneVerifySmsCodeUI view and a non-blank code, the page is closed and empties its
     * code boxes (resetCodeInput), with no toast. Otherwise a non-blank msg is toasted through the
     * app context and the page closes. A null code therefore always takes the toast path.
     */
    public void onRequestFailed(String msg, String code) {
        // The pingback pairs the error code with the fixed label "1/1", the same label
        // showErrorDialog uses.
        if (!StringUtils2.isBlank(code)) {
            PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code, "1/1"});
        }

        if (PBUIHelper.isSmsLoginNew(null) && view instanceof PhoneVerifySmsCodeUI && !StringUtils2.isBlank(code)) {
            finishView();
            PhoneVerifySmsCodeUI phoneVerifySmsView = (PhoneVerifySmsCodeUI) view;
            phoneVerifySmsView.resetCodeInput();
            return;
        }
        if (!StringUtils2.isBlank(msg)) {
            ToastHelper.showToast(PassportSdkFacade.getAppContext(), msg);
        }
        finishView();
    }

    /**
     * Shows a one-button confirm dialog with the OK string. The error pingback is sent only when
     * the user taps OK and code is non-null, and the tap then aborts through finishView. Passing
     * null as code (the network-error callers) sends no pingback.
     */
    public void showErrorDialog(String msg, final String code) {
        PassportDialogs.showConfirmDialog(getActivity(), msg, getActivity().getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (code != null) {
                            PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code, "1/1"});
                        }
                        finishView();
                    }
                });
    }

    /**
     * Despite its name, this sends the change-phone request with the entered code. Slide
     * verification is started only from onExpired.
     */
    private void startSlideVerify() {
        // The change of the phone with the code (the account's change-phone request).
        RegisterManager.getInstance().changePhone(getAreaCode(), getPhoneNumber(), getAuthToken(), new ExtendedLoginCallback() {
            @Override
            public void onExpired() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PingbackSender.sendClick("psprt_P00913", getPingbackRpage());
                PBUIHelper.toSlideVerification(getActivity(), getBaseUIPage(), 1);
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                // The countdown handler gets message 2 before any dialog shows, as in the other
                // failure callbacks in this class.
                sendHandlerMessage(2);
                PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code});
                // Two codes get their own dialog. P00159 shows a message whose dismissal opens the
                // web change-phone page and closes the verify pages. P00183 shows the
                // sign-in-failed dialog. Every other code goes through onRequestFailed.
                if ("P00159".equals(code)) {
                    PassportDialogs.showMessageDialog(getActivity(), reason, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PingbackSender.sendClick("psprt_P00159_1/1", getPingbackRpage());
                            PassportHelper.toH5ChangePhone(getActivity());
                            finishVerifyPage();
                        }
                    });
                } else if ("P00183".equals(code)) {
                    AuthDialogs.showSignInFailed(getActivity(), reason, dismissListener);
                } else {
                    onRequestFailed(reason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                sendHandlerMessage(2);
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                showToastRes(R.string.psdk_account_changephone_setsuccuss);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("phoneNumber", getPhoneNumber());
                // The page action passed to the under-login page tells it which case led here: 1
                // when the view reports a main-device change, otherwise 2.
                if (isFromChangePhone()) {
                    bundle.putInt("page_action_vcode", 1);
                } else {
                    bundle.putInt("page_action_vcode", 2);
                }
                // Replaces this page, so Back does not return to the code entry after a successful
                // change.
                getActivity().replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundle);
            }
        });
    }


    /**
     * A no-op when the view has no countdown handler, so failure paths can call it without
     * checking.
     */
    private void sendHandlerMessage(int what) {
        if (getHandler() != null) {
            getHandler().sendEmptyMessage(what);
        }
    }

    private CountdownHandler getHandler() {
        return view.getCountdownHandler();
    }

    /**
     * Every main-device success funnels through routeAfterSuccess.
     */
    private void notifyPhoneVerified() {
        routeAfterSuccess();
    }

    /** The password page of the new account (as the other SMS page's jumpToSettingpwdUI). */
    private void openPasswordSetup() {
        // The keyboard is hidden before the page swap. The bundle carries phone, area code, the
        // entered code and the current page action to the password page, which replaces this one.
        PBUIHelper.hideSoftkeyboard(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("authCode", getAuthToken());
        bundle.putInt("page_action_setpwd", getPageAction());
        getActivity().replaceUIPage(UiId.SETTING_PWD.ordinal(), true, bundle);
    }

    private AccountBaseUIPage getBaseUIPage() {
        return view.getBaseUIPage();
    }


    /**
     * Two chained requests. loginWithCredentials uses the token of the account LoginFlow holds as
     * current, plus the entered code; its String result then feeds verifyAccount. Only when both
     * succeed is the "use account" toast shown and the verify pages closed.
     */
    private void loginWithMultiAccount() {
        final MultiAccountManager accountManager = new MultiAccountManager();
        String sourceToken = LoginFlow.getInstance().getCurrentAccount().token;
        accountManager.loginWithCredentials(sourceToken, getAuthToken(), getAreaCode(), getPhoneNumber(), new ICallback() {
            @Override
            public void onFailed(Object error) {
                // A non-null error is taken as a message String and sent to onRequestFailed with a
                // null code, so it always ends in a toast and abort. A null error means a network
                // failure and shows only a toast, leaving the page open.
                if (error != null) {
                    if (!isViewActive()) {
                        return;
                    }
                    dismissLoading();
                    sendHandlerMessage(2);
                    onRequestFailed((String) error, null);
                } else {
                    if (!isViewActive()) {
                        return;
                    }
                    dismissLoading();
                    showToastRes(R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (!isViewActive()) {
                    return;
                }
                // The register status is reset to 0 as soon as the first step succeeds, before
                // verifyAccount has answered.
                RegisterManager.getInstance().setRegisterStatus(0);
                String credentials = (String) result;
                accountManager.verifyAccount(credentials, new RequestCallback() {
                    @Override
                    public void onFailed(String code, String reason) {
                        if (!isViewActive()) {
                            return;
                        }
                        dismissLoading();
                        sendHandlerMessage(2);
                        showErrorDialog(reason, code);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isViewActive()) {
                            return;
                        }
                        dismissLoading();
                        showToastRes(R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess() {
                        if (!isViewActive()) {
                            return;
                        }
                        dismissLoading();
                        // The success toast formats in an empty name when LoginFlow holds no
                        // current account.
                        MultiAccountResponse.AccountItem accountItem = LoginFlow.getInstance().getCurrentAccount();
                        String login_success_use_account = getActivity().getString(R.string.psdk_use_account_login);
                        String show = String.format(login_success_use_account, accountItem != null ? accountItem.name : "");
                        showMessage(show);
                        finishVerifyPage();
                    }
                });
            }
        });
    }

    /**
     * Called from onActivityResult with a token from the external step, which replaces the entered
     * code in the change-phone request. All three outcomes open the under-login page first and
     * then show the message, so the user always lands there whatever the result.
     */
    private void unbindPhoneWithToken(String token) {
        showLoadingText(R.string.psdk_loading_wait);
        RegisterManager.getInstance().changePhone(getAreaCode(), getPhoneNumber(), token, new RequestCallback() {
            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code});
                getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                showMessage(reason);
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastRes(R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                showToastRes(R.string.psdk_account_changephone_setsuccuss);
            }
        });
    }

    /**
     * Worked cases: operation 19 gives bind=true, type 4, mode 50 and BindInfo.sBindToken;
     * operation 20 gives bind=false, type 29, mode 51 and BindInfo.sUnBindToken. The loading bar
     * is the activity's login loading bar with an empty text.
     */
    private void bindOrUnbindPhone(final int operation) {
        getActivity().showLoginLoadingBar("");
        // 18/19 bind WeChat/QQ, 20/21 unbind them (ThirdBindHelper's actions), with the step's token.
        final boolean bind = operation == 18 || operation == 19;
        int type = (operation == 18 || operation == 20) ? 29 : 4;
        PassportExtraApi.verifyAndBind(type, bind ? 50 : 51, bind ? BindInfo.sBindToken : BindInfo.sUnBindToken,
                getAreaCode(), getPhoneNumber(), getAuthToken(), new ICallback<Void>() {
            @Override
            public void onFailed(Object error) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                // A String error is a server message and takes the toast path of onRequestFailed.
                // Any other error, including null, is treated as a timeout and gets the
                // network-failure dialog.
                if (error instanceof String) {
                    onRequestFailed((String) error, null);
                } else {
                    PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                    showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onSuccess(Void result) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                if (operation == 18 || operation == 19) {
                    showToastRes(R.string.psdk_phone_my_account_bind_success);
                } else {
                    showToastRes(R.string.psdk_phone_my_account_unbind_success);
                }

                // The bind callback is one-shot. Both the notify flag and the callback are cleared
                // in LoginFlow before the callback runs, so a second success cannot report twice.
                // The activity then closes instead of jumping to page 6007.
                if (LoginFlow.getInstance().isNotifyBindResult() && LoginFlow.getInstance().getBindCallback() != null) {
                    Callback<String> callback = LoginFlow.getInstance().getBindCallback();
                    LoginFlow.getInstance().setNotifyBindResult(false);
                    LoginFlow.getInstance().setBindCallback((Callback) null);
                    if (callback != null) {
                        callback.onSuccess("success");
                    }
                    getActivity().finish();

                    return;
                }

                getActivity().jumpToPageId(6007, true, true, null);
            }
        });
    }

    private void bindPhoneNumber(final boolean isMergeMode) {
        // Merge mode is passed through from the caller; every caller in this class passes false.
        // The fifth argument is an empty string.
        RegisterManager.getInstance().bindPhone(isMergeMode, getAreaCode(), getPhoneNumber(), getAuthToken(), "", new RequestCallback() {
            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code});
                PBUIHelper.hideSoftkeyboard(getActivity());
                sendHandlerMessage(2);
                // A P00183 code shows the sign-in-failed dialog, whose dismissal closes a direct
                // host activity. Any other code shows the confirm dialog, which reports the code
                // and aborts on OK.
                if ("P00183".equals(code)) {
                    AuthDialogs.showSignInFailed(getActivity(), reason, dismissListener);
                } else {
                    showErrorDialog(reason, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PBUIHelper.hideSoftkeyboard(getActivity());
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PBUIHelper.hideSoftkeyboard(getActivity());
                showToastRes(R.string.psdk_phone_my_account_bind_success);
                routeAfterSuccess();
            }
        });
    }

    /**
     * First match wins. Unfreeze type 2 opens personal-info editing. Otherwise a LoginFlow result
     * code of -2 replaces this page with the under-login page. Otherwise a direct host closes both
     * layers, and any other host just finishes.
     */
    private void routeAfterSuccess() {
        PUIPageActivity activity = getActivity();
        PBUIHelper.hideSoftkeyboard(activity);
        if (LoginFlow.getInstance().getUnfreezeType() == 2) {
            activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginFlow.getInstance().getResultCode() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else if (activity instanceof PhoneUpSmsDirectActivity) {
            finishVerifyPage();
        } else {
            activity.finish();
        }
    }

    /**
     * Opened with page action 2 and the inspect flag set, so the bind page runs in inspect mode.
     * It is opened on top of this page, not in place of it.
     */
    private void openBindPhonePage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        getActivity().openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Uses page action 7 with the inspect flag and replaces the current page, unlike
     * openBindPhonePage.
     */
    private void openChangePhonePage() {
        Bundle changePhoneArgs = new Bundle();
        changePhoneArgs.putBoolean("KEY_INSPECT_FLAG", true);
        changePhoneArgs.putInt("page_action_vcode", 7);
        getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), changePhoneArgs);
    }

    /**
     * Jumps to page 6000 with the phone and area code, and sets from_second_inspect so that page
     * knows it was reached from here.
     */
    private void jumpToSecondInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("phoneNumber", getPhoneNumber());
        getActivity().jumpToPageId(6000, true, true, bundle);
    }

    /**
     * Outside inspect mode this always binds the phone directly. In inspect mode with a second
     * inspection pending, InspectBizUtils does the binding. Otherwise only page actions 7 and 2
     * open a page; for any other action the loading bar is dismissed and nothing opens.
     */
    private void onInspectRequested() {
        if (isInspectMode()) {
            if (isInspectRequired()) {
                InspectBizUtils.bindPhoneNumber(getActivity(), getHiddenPhone(), getPhoneNumber(), getAreaCode(),
                        getPageAction(), false, getPingbackRpage());
            } else {
                dismissLoading();
                if (getPageAction() == 7) {
                    openChangePhonePage();
                } else if (getPageAction() == 2) {
                    openBindPhonePage();
                }
            }
        } else {
            bindPhoneNumber(false);
        }
    }

    /**
     * The click pingback is sent before the request, so it counts attempts, not successes.
     */
    private void submitSmsCodeRegister() {
        PingbackSender.sendClick("xsb_sryzm_wcbd", "xsb_sryzm");
        RegisterManager.getInstance().registerByPhone(getAreaCode(), getPhoneNumber(), getAuthToken(), new RequestCallback() {
            @Override
            public void onSuccess() {
                if (!isViewActive()) {
                    return;
                }
                // On success the last login way and the login action are recorded before any
                // navigation, so they are already stored when routeAfterSuccess closes the page.
                LoginWayUtil.saveLastLoginWay("LoginByPhoneUI");
                PBLoginMgr.getInstance().setLoginAction(0);
                dismissLoading();
                sendHandlerMessage(2);
                routeAfterSuccess();
                PingbackSender.sendPage("xsb_dlcg");
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code});
                onRequestFailed(reason, code);
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Action 22 reuses the plain bind request with merge mode off.
     */
    private void startSmsBind(String smsCode) {
        bindPhoneNumber(false);
    }

    /**
     * One callback serves both requests below. A success does not finish here; it continues with
     * handleSecondaryAction on the current page action. A network error goes through
     * onRequestFailed with a null code, so it always ends in a toast and abort.
     */
    private void submitPhoneRegister() {
        RequestCallback phoneRegisterCallback = new RequestCallback() {
            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code});
                sendHandlerMessage(2);
                showErrorDialog(reason, code);
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                sendHandlerMessage(2);
                onRequestFailed(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_phone_my_account_vcode_success);
                handleSecondaryAction(getPageAction());
            }
        };

        getActivity().showLoginLoadingBar(null);
        // In inspect mode only the SMS token is checked. Otherwise the register-SMS request also
        // sends the area code, phone and the account type derived from the page action.
        if (isInspectMode()) {
            PassportApi.checkSmsToken(getAuthToken(), phoneRegisterCallback);
        } else {
            RegisterManager.getInstance().sendRegisterSms(getAreaCode(), getAuthToken(), getPhoneNumber(), getAccountType(), phoneRegisterCallback);
        }
    }


    /**
     * authToken is a second token alongside the entered code from the view. A non-blank authToken
     * marks the upstream-SMS path and becomes upBySMS in completeSmsLogin. A blank one makes
     * failures count as "sl_upsms" login failures.
     */
    private void loginBySmsCode(final String authToken) {
        showLoadingText(R.string.psdk_loading_wait);
        PBLoginMgr.getInstance().loginOrRegisterBySms(getAccountType(), getAreaCode(), getPhoneNumber(), getAuthToken(), authToken, new LoginOrRegisterCallback() {
            @Override
            public void onLoginSuccess(String phone, boolean isNewReg) {
                if (!isViewActive()) {
                    return;
                }
                // For page action 1, an existing-user result sends the already-registered page
                // pingback before the login is completed.
                if (getPageAction() == 1) {
                    if (!isNewReg) {
                        PingbackSender.sendPage("ar_alreadyreg");
                    }
                }
                completeSmsLogin(phone, isNewReg, !StringUtils2.isBlank(authToken));
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                if (StringUtils2.isBlank(authToken)) {
                    LoginStatistics.reportLoginFailure("sl_upsms");
                }
                // P00180 and P00182 show the sign-in-failed dialog and abort at once. Any other
                // code is offered to SecondVerifyHandler, and only codes it declines fall through
                // to onRequestFailed.
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    AuthDialogs.showSignInFailed(getActivity(), reason, dismissListener);
                    finishView();
                    return;
                }
                SecondVerifyHandler secondVerifyHandler = new SecondVerifyHandler(PsdkSmsCodePresenter.this.view.getPageActivity());
                if (secondVerifyHandler.handleVerifyCode(code, reason)) {
                    finishView();
                    return;
                }
                onRequestFailed(reason, code);
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                // onRequestFailed is called with a null code, so the network message is always
                // toasted. The failure is reported only after the page has been told to abort.
                onRequestFailed(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                if (StringUtils2.isBlank(authToken)) {
                    LoginStatistics.reportLoginFailure("sl_upsms");
                }
            }
        });
    }


    /**
     * Same error handling as verifyPhoneLogin. On success a fixed-text toast shows through the app
     * context, and then the route after success applies.
     */
    private void verifyMainDeviceClosed() {
        // The main device is unbound with the code.
        MdeviceApiNew.unbindMdevice(getAccountType(), getAreaCode(), getAuthToken(), getPhoneNumber(), new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                if (error instanceof String) {
                    onRequestFailed((String) error, null);
                } else {
                    PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                    showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                ToastHelper.showToast(PassportSdkFacade.getAppContext(), "主设备已关闭");
                notifyPhoneVerified();
            }
        });
    }

    private void verifyPhoneLogin() {
        // This phone becomes the main device with the code.
        MdeviceApiNew.setMdevice(getAccountType(), getAreaCode(), getAuthToken(), getPhoneNumber(), new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                if (error instanceof String) {
                    onRequestFailed((String) error, null);
                } else {
                    PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                    showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                notifyPhoneVerified();
            }
        });
    }

    /**
     * Outside inspect mode the verify page opens straight away with the entered code. In inspect
     * mode the phone is checked first, and on success the verify page opens without the code.
     */
    private void verifyPhoneNumber() {
        final PhoneVerifyHandler phoneVerify = new PhoneVerifyHandler();
        if (!isInspectMode()) {
            phoneVerify.openVerifyPage(getActivity(), getAreaCode(), getPhoneNumber(), getAuthToken());
        } else {
            phoneVerify.checkPhone(getAreaCode(), getPhoneNumber(), new VerifyCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    if (!isViewActive()) {
                        return;
                    }
                    phoneVerify.openVerifyPage(getActivity(), getAreaCode(), getPhoneNumber());
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (!isViewActive()) {
                        return;
                    }
                    dismissLoading();
                    // G00000 leads to the second-inspection page. Another non-empty code shows its
                    // message, and dismissing it closes the verify pages. An empty code is taken
                    // as a network failure: a toast shows, and only a direct host activity is
                    // finished.
                    if ("G00000".equals(code)) {
                        jumpToSecondInspect();
                    } else {
                        if (!TextUtils.isEmpty(code)) {
                            PassportDialogs.showMessageDialog(getActivity(), msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finishVerifyPage();
                                }
                            });
                        } else {
                            showToastRes(R.string.psdk_tips_network_fail_and_try);
                            if (getActivity() instanceof PhoneUpSmsDirectActivity) {
                                getActivity().finish();
                            }
                        }
                    }
                }
            });
        }
    }

    private void submitPhoneRegisterOrNot() {
        // Register type 4 sends the code through the multi-account login. Any other type goes to
        // submitPhoneRegister.
        if (RegisterManager.getInstance().getRegisterType() == 4) {
            loginWithMultiAccount();
        } else {
            submitPhoneRegister();
        }
    }


    /**
     * Second stage of the SMS login. The server login with options runs first. Pingbacks, the
     * new-user flag and the last login way are then stored. For a logged-in user, the phone
     * (encrypted) and the area code are saved under that user's id. Finally the page either moves
     * to password setup or reports success to the view.
     */
    private void completeSmsLogin(final String userName, final boolean isNewReg, final boolean upBySMS) {
        PassportSdkFacade.loginWithOptions(userName, isNewReg, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (!isViewActive()) {
                    return;
                }
                if (upBySMS) {
                    PingbackSender.sendPage("viplgctrl_upsmssuc");
                }

                PassportSpHelper.setNewRegUser(isNewReg);

                // Page actions 4 and 5 record the SMS login way and, off the upstream path, a page
                // pingback. Page action 1 records only the login way.
                if (getPageAction() == 4 || getPageAction() == 5) {
                    LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                    if (!upBySMS) {
                        PingbackSender.sendPage("duanxin_sxscs");
                    }
                }

                if (getPageAction() == 1) {
                    LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                }

                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                // Saving is skipped when no user is logged in or the uid is empty. The phone and
                // the area code are checked separately, so one can be saved without the other.
                if (PassportSdkFacade.isLogin()) {
                    String uid = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
                    if (StringUtils2.isNotBlank(getPhoneNumber()) && !StringUtils.isEmpty(uid)) {
                        SharedPrefs.putString("SUCCESS_LOGIN_USER_PHONE", EncryptUtils.encryptValue(getPhoneNumber()), PassportSpHelper.buildSpName(uid));
                    }
                    if (StringUtils2.isNotBlank(getAreaCode()) && !StringUtils.isEmpty(uid)) {
                        PassportSpHelper.saveLoginSuccessArea(uid, getAreaCode());
                    }
                }
                // Worked case: page action 1, new registration, login switch off makes
                // isAutoLoginAllowed false, so the password branch runs. With the switch on, or
                // for an existing user, the plain success branch runs and notifyLoginDone is
                // called.
                if (getPageAction() == 1 && isNewReg && !isAutoLoginAllowed(getPageAction())) {
                    PingbackSender.sendPage("set_pwd");
                    showToastRes(R.string.psdk_phone_my_account_reg_success);
                    // The account was made by the code, so it has no password yet: the password
                    // page follows, but for the new SMS page, which closes straight away.
                    if (PBUIHelper.isSmsLoginNew(null)) {
                        PBUIHelper.hideSoftkeyboard(getActivity());
                        finishVerifyPage();
                    } else {
                        openPasswordSetup();
                    }
                } else {
                    showToastRes(R.string.psdk_login_success);
                    PBUIHelper.hideSoftkeyboard(getActivity());
                    notifyLoginDone();
                }
            }

            // Gives true only for input types 1, 4 and 5, and then only when the login switch is
            // on. Every other type gives false.
            private boolean isAutoLoginAllowed(int accountInputType) {
                switch (accountInputType) {
                    case 1:
                    case 4:
                    case 5:
                        return StringUtils2.isLoginSwitchOn();
                }
                return false;
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                sendHandlerMessage(2);
                PassportPingback.sendErrorCodes(getPingbackRpage(), new String[]{code});
                showErrorDialog(reason, code);

                // Login failures are reported only off the upstream-SMS path, matching the
                // blank-authToken check in loginBySmsCode.
                if (!upBySMS) {
                    LoginStatistics.reportLoginFailure("sl_upsms");
                }
            }

            @Override
            public void onNetworkError() {
                if (!isViewActive()) {
                    return;
                }
                if (!upBySMS) {
                    LoginStatistics.reportLoginFailure("sl_upsms");
                }
                dismissLoading();
                sendHandlerMessage(2);
                PingbackSender.sendClick("psprt_timeout", getPingbackRpage());
                showErrorDialog(getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Final success hand-off. The view decides how to leave the page.
     */
    private void notifyLoginDone() {
        view.onLoginSuccess();
    }

    /**
     * Only request code 1 is handled. A RESULT_OK result passes the token extra (null when there
     * is no intent) to unbindPhoneWithToken. Any other result opens the under-login page with a
     * change-phone failure toast. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            unbindPhoneWithToken(token);
        } else if (requestCode == 1) {
            getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
            showToastRes(R.string.psdk_account_changephone_setfail);
        }
    }

    /**
     * Entry point after code entry. Example: action 6 in inspect mode calls submitPhoneRegister,
     * which checks the SMS token. On success it calls handleSecondaryAction with the page action,
     * and page action 6 then sets the main device through InspectBizUtils. Outside inspect mode,
     * action 6 calls verifyPhoneLogin instead.
     */
    public void handleAction(int actionId, String smsCode, String authToken) {
        switch (actionId) {
            case 1:
            case 4:
            case 5:
                loginBySmsCode(authToken);
                break;
            case 9:
                submitPhoneRegisterOrNot();
                break;
            case 141:
                // Actions 141 and 130 do the same thing: the finger-login request dialog for this
                // phone, hosted on the login page activity.
                FingerLoginHelper.showRequestFingerLoginDialog(getLoginPageActivity(), getPhoneNumber());
                break;
            case 3:
                submitSmsCodeRegister();
                break;
            case 6:
                if (isInspectMode()) {
                    submitPhoneRegister();
                } else {
                    verifyPhoneLogin();
                }
                break;
            case 7:
                if (isInspectMode()) {
                    submitPhoneRegister();
                } else {
                    startSlideVerify();
                }
                break;
            case 13:
                // If finger login is already enabled, the set-finger guide runs with an empty
                // argument; otherwise the finger guide dialog is shown.
                if (LoginFlow.getInstance().isFingerLoginEnabled()) {
                    FingerLoginHelper.guideSetLoginFinger(getLoginPageActivity(), "");
                } else {
                    FingerLoginHelper.showFingerGuideDialog(getLoginPageActivity());
                }
                break;
            case 14:
                // The SMS step of the finger sign-in: the finger's answer goes with the code.
                FingerLoginHelper.confirmLoginAfterSms(getLoginPageActivity(), smsCode);
                break;
            case 130:
                FingerLoginHelper.showRequestFingerLoginDialog(getLoginPageActivity(), getPhoneNumber());
                break;
            case 131:
                // Makes the real finger-login request for the last uid and this phone, with both
                // flags set to true.
                FingerLoginHelper.requestFingerLoginReal(getLoginPageActivity(), true, PassportUserInfo.getLastUid(), getPhoneNumber(), true);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                bindOrUnbindPhone(actionId);
                break;
            case 22:
                startSmsBind(smsCode);
                break;
            case 23:
                verifyMainDeviceClosed();
                break;
            // Any action id not listed falls back to submitPhoneRegister.
            default:
                submitPhoneRegister();
                break;
        }
    }

    /**
     * Reached on its own or after submitPhoneRegister succeeds. The keyboard is always hidden
     * first. Actions 2 and 7 go through the inspect decision, 9 verifies the phone, and 6 sets the
     * main device (inspect) or binds. 8/11 and 12 open token pages, and anything else binds the
     * phone.
     */
    public void handleSecondaryAction(int action) {
        PBUIHelper.hideSoftkeyboard(getActivity());
        switch (action) {
            case 2:
            case 7:
                onInspectRequested();
                break;
            case 9:
                verifyPhoneNumber();
                break;
            case 6:
                if (isInspectMode()) {
                    InspectBizUtils.setMainDevice(getActivity(), getHiddenPhone(), getPageAction(), getPhoneNumber(),
                            getAreaCode(), PBUtil.getEmail(), false, getPingbackRpage());
                } else {
                    bindPhoneNumber(false);
                }
                break;
            case 8:
            case 11:
                dismissLoading();
                // The password-apply page gets the page action, phone and area code. In inspect
                // mode it also gets the inspect flag; otherwise LoginFlow's agreement-accepted
                // flag is cleared before the page replaces this one.
                Bundle unbindTokenArgs = new Bundle();
                unbindTokenArgs.putInt("page_action_vcode", getPageAction());
                unbindTokenArgs.putString("phoneNumber", getPhoneNumber());
                unbindTokenArgs.putString("areaCode", getAreaCode());
                if (isInspectMode()) {
                    unbindTokenArgs.putBoolean("KEY_INSPECT_FLAG", true);
                } else {
                    LoginFlow.getInstance().setAgreementAccepted(false);
                }
                getActivity().replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, unbindTokenArgs);
                break;
            case 12:
                dismissLoading();
                Bundle phoneTokenArgs = new Bundle();
                // The change-phone page gets the inspect flag as it stands, isMdeviceChangePhone
                // false and the view's hidden phone, and replaces this page.
                phoneTokenArgs.putBoolean("KEY_INSPECT_FLAG", isInspectMode());
                phoneTokenArgs.putBoolean("isMdeviceChangePhone", false);
                phoneTokenArgs.putString("psdk_hidden_phoneNum", getHiddenPhone());
                getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), phoneTokenArgs);
                break;
            default:
                bindPhoneNumber(false);
                break;
        }
    }

    /**
     * After this, isViewActive is false, so pending callbacks return without touching the page.
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
