/*
 * Receives the result of loading the accounts tied to a login and decides what the activity shows
 * next. A successful response opens MultiAccountDialog, whose dismissal runs goNextStep; a null or
 * failed response runs goNextStep at once. goNextStep picks, in fixed priority, the second-verify
 * page, the one-key page, auto login, the user-info page or the fingerprint guide.
 */
package com.iqiyi.pui.lite.multiaccount;

import android.app.Activity;
import android.view.View;

import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.pbui.PassportLoginUI;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class MultiAccountLoginHandler implements MultiAccountCallback {
    private PBActivity activity;
    private MultiAccountDialog dialog;
    private MultiAccountHandler multiAccountHelper;

    public MultiAccountLoginHandler(PBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountsLoaded(MultiAccountResponse response) {
        //取消loading
        activity.dismissLoadingBar();

        // A null or unsuccessful response skips the dialog and continues the flow directly.
        if (response == null || !response.success) {
            goNextStep();
            return;
        }
        dialog = new MultiAccountDialog();
        // Closing the dialog continues the same flow as a failed load.
        dialog.setDismissListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //下一步
                        goNextStep();
                    }
                });

        dialog.setAccountData(activity.getMultiAccountPresenter(), response);
        dialog.show(activity.getSupportFragmentManager(), "multiAccount");

        // The handler created here is the one onError forwards to.
        multiAccountHelper = new MultiAccountHandler(activity, activity.getMultiAccountPresenter(), "");

    }



    @Override
    public void onError(String code, String msg, String ext) {
        multiAccountHelper.onSwitchReturn(code, msg, ext);
    }

    private void goNextStep() {
        // Branch order is priority: second verify applies to any PBActivity, while the next three
        // apply only to LiteAccountActivity. The auto-login and user-info branches leave the
        // activity open.
        if (shouldShowSecondVerify()) {
            PassportSdkFacade.getConfig().getSession().launchPage(
                    activity, "viploginctrl_conv",
                    "vipctrl_click");
            finishActivity(activity);
        } else if (activity instanceof LiteAccountActivity && StringUtils2.isOneKeyAvailable()) {
            PassportSdkFacade.getConfig().getSession().launchPage(activity, LoginManager2.getInstance().getAreaCode(),
                    LoginManager2.getInstance().getNickname());
            finishActivity(activity);
        } else if (activity instanceof LiteAccountActivity && canUsePassportLogin()) {
            LiteAccountActivity liteAccountActivity = (LiteAccountActivity) activity;
            PassportLoginUI.getInstance().tryAutoLogin(liteAccountActivity);
        } else if (activity instanceof LiteAccountActivity && StringUtils2.shouldJumpToUserInfo()) {
            LiteAccountActivity liteAccountActivity = (LiteAccountActivity) activity;
            liteAccountActivity.jumpToUserInfoPage(liteAccountActivity);
        } else {
            FingerLoginHelper.showFingerGuideDialog((Activity) activity, false);
            finishActivity(activity);
        }
    }

    //来源在跳过列表中或以interact_开头时不展示二次验证
    public boolean shouldShowSecondVerify() {
        // The skip list is a comma-separated string; each entry must equal the area code exactly,
        // so "a, b" does not match "b" because of the space.
        String address_skip = SharedPrefs.getString(
                "do_not_second_verify_dialog_guide_src", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        String phoneAreaCode = LoginManager2.getInstance().getAreaCode();
        // Codes starting with "interact_" never show the second-verify page.
        if(!StringUtils2.isEmpty(phoneAreaCode) && phoneAreaCode.startsWith("interact_")){
            return false;
        }

        if (!StringUtils2.isEmpty(address_skip) && !StringUtils2.isEmpty(phoneAreaCode)) {
            String[] strings = address_skip.split(",");
            for (String addr : strings) {
                if (phoneAreaCode.equals(addr)) {
                    return false;
                }
            }
        }

        // Both the transfer switch and the three-day interval must hold.
        if (PBUtil.isSecondVerifyTransfer() && isSecondVerifyDue()) {
            return true;
        } else
            return false;
    }

    public static boolean isSecondVerifyDue() {
        // A missing timestamp reads as 0, so the dialog is due on first use.
        long lastTime = SharedPreferencesFactory.get(PassportSdkFacade.getAppContext(), "second_verify_login_dialog_last_show_time", 0L);
        long now = System.currentTimeMillis();
        // The absolute value makes a stored time in the future count by its distance too; three
        // days is 259,200,000 ms and the interval must exceed it strictly.
        long interval = Math.abs(now - lastTime);
        long THREE_DAYS = 1000L * 60 * 60 * 24 * 3;
        return interval > THREE_DAYS;
    }

    public boolean canUsePassportLogin() {
        // All four must hold: portrait mode, a new registered user, auto login enabled, and not
        // entered from H5.
        return !activity.isLandscapeMode()
                && PassportSpHelper.isNewRegUser()
                && PassportLoginUI.getInstance().isAutoLoginEnabled()
                && !LoginManager2.getInstance().isFromH5();
    }

    private void finishActivity(PBActivity activity) {
        // Skips activities that are null or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }
}
