/*
 * Completes a registration that needs confirming and then logs the new user in. confirmRegister
 * sends the confirm token from LoginFlow and the help token from RegisterManager; on success it
 * logs in with the register auth cookie and shows the fingerprint guide. Failure codes choose the
 * next step: a secondary check driven by the level in LoginFlow's CheckEnvResult, a jump to
 * another page, a login-protection dialog, or an error dialog. When the host activity is a
 * WXEntryActivity, most end states finish it, either at once or when a dialog is dismissed.
 */
package com.iqiyi.pui.login.helper;

import android.content.DialogInterface;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBPingback;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.acg.wxapi.WXEntryActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class RegisterLoginHelper {
    private final static String TAG = "RegisterLoginHelper--->";
    /**
     * Eagerly created single instance; it keeps no fields of its own and reads all flow state from
     * LoginFlow and RegisterManager.
     */
    private static final RegisterLoginHelper ourInstance = new RegisterLoginHelper();

    public static RegisterLoginHelper getInstance() {
        return ourInstance;
    }

    private RegisterLoginHelper() {
    }

    public void confirmRegister(final AccountBaseActivity activity) {

        PassportLog.d(TAG, "confirm register");
        // The loading bar goes up before the request, and each callback dismisses it before doing
        // anything else.
        activity.showLoginLoadingBar(null);
        String confirmRegisterToken = LoginFlow.get().getRegisterConfirmToken();
        String helpToken = RegisterManager.getInstance().getInspectHelpToken();
        RegisterManager.getInstance().userRegisterConfirm(confirmRegisterToken, helpToken, new RequestCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                String authCookie = LoginFlow.get().getRegisterAuthcookie();
                obtainUserInfo(activity, authCookie);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // P00223 hands off to secondary verification, chosen by the stored
                // check-environment level.
                if ("P00223".equals(code)) {
                    onSecondVerify(activity, "", "", true);
                } else if ("P00807".equals(code)) {
                    // P00807 marks the flow as third-party, non-password login before jumping to
                    // page 6000.
                    LoginFlow.get().setThirdpartyLogin(true);
                    LoginFlow.get().setPwdLogin(false);
                    activity.jumpToPageId(6000, false, false, null);
                    // Only a WXEntryActivity is finished after the jump; any other activity stays
                    // open underneath the new page.
                    if (activity instanceof WXEntryActivity) {
                        activity.finish();
                    }
                } else if ("P00908".equals(code)) {
                    // P00908 shows the login-protection tips with the server message and leaves
                    // the activity open, even a WXEntryActivity.
                    ConfirmDialog.showLoginProtectTipsDialog(activity, msg, activity.getRpage());
                } else if ("P00801".equals(code)) {
                    activity.jumpToPageId(6001, false, false, null);
                    if (activity instanceof WXEntryActivity) {
                        activity.finish();
                    }
                } else {
                    // Any other code shows the server message and code, finishing a
                    // WXEntryActivity once the dialog is dismissed.
                    ConfirmDialog.show(activity, msg, code, "", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (activity instanceof WXEntryActivity) {
                                activity.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastHelper.toast(activity, R.string.psdk_tips_network_fail_and_try);
                if (activity instanceof WXEntryActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Logs in with the register auth cookie; both the confirm success path and the level 0
     * secondary check end up here.
     */
    private void obtainUserInfo(final AccountBaseActivity activity, String authCookie) {
        activity.showLoginLoadingBar(null);
        PB.loginByAuth(authCookie, new RequestCallback() {

            @Override
            public void onSuccess() {

                activity.dismissLoadingBar();

                // Records TAG as the last login way before the fingerprint guide is offered.
                UserBehavior.setLastLoginWay(TAG);
                FingerLoginHelper.showFingerGuideDialog(activity);
            }

            @Override
            public void onFailed(String code, String msg) {

                activity.dismissLoadingBar();

                // The failure code is appended to this page's pingback before the error dialog
                // appears.
                PassportPingback.append(activity.getRpage(), code);

                ConfirmDialog.show(activity, msg, code, activity.getRpage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (activity instanceof WXEntryActivity) {
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {

                activity.dismissLoadingBar();

                // A network error counts as a timeout click for this page's pingback.
                PBPingback.click("psprt_timeout", activity.getRpage());

                ToastHelper.toast(activity, R.string.psdk_tips_network_fail_and_try);

                if (activity instanceof WXEntryActivity) {
                    activity.finish();
                }
            }
        });
    }

    private void onSecondVerify(AccountBaseActivity activity, String code, String msg, boolean fromConfirm) {
        handleSecondVerify(activity);
    }

    private void handleSecondVerify(AccountBaseActivity activity) {
        // With no stored check result nothing happens, and since the loading bar is already gone
        // the user simply stays where they are.
        CheckEnvResult secondaryResult = LoginFlow.get().getSecondaryCheckEnvResult();
        if (secondaryResult == null) {
            return;
        }
        // Level 0 logs in directly, levels 1 and 2 open slide inspection, level 3 shows the
        // forbidden message, and other levels do nothing. For example, level 2 with any authType
        // still opens the slide page.
        switch (secondaryResult.getLevel()) {
            case 0:
                onLevel1SecondVerify(activity);
                break;
            case 1:
            case 2:
                onLevel2SecondVerify(activity, secondaryResult.getAuthType());
                break;
            case 3:
                showForbidPage(activity);
                break;
            default:
                //do nothing
                break;
        }
    }

    private void onLevel1SecondVerify(AccountBaseActivity activity) {
        String authCookie = LoginFlow.get().getRegisterAuthcookie();
        obtainUserInfo(activity, authCookie);
    }

    private void onLevel2SecondVerify(AccountBaseActivity activity, int authType) {
        jumpToSlidePage(activity);

    }

    private void jumpToSlidePage(AccountBaseActivity activity) {
        String token = RegisterManager.getInstance().getInspectToken2();
        // Clears the help token, so a later confirmRegister sends null unless a new help token is
        // set first.
        RegisterManager.getInstance().setInspectHelpToken(null);
        PassportHelper.toSlideInspection(activity, null, 30003, token, 37);
    }

    private void showForbidPage(AccountBaseActivity activity) {
        // Level 3 never logs in; dismissing the dialog finishes a WXEntryActivity and leaves other
        // activities open.
        ConfirmDialog.show(activity, activity.getString(R.string.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity instanceof WXEntryActivity) {
                    activity.finish();
                }
            }
        });
    }


}
