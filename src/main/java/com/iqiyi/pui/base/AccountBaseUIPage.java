/*
 * Base page for account login screens. Subclasses name the page through getRpage, which labels
 * pingbacks for back presses, dialog clicks and page shows, and computeRpage, which getRpageName
 * returns. The class picks which login page to open, turns the host's top-right button into a
 * register button, and shows SMS-limit dialogs. Those dialogs offer verification by sending an
 * upstream SMS: a two-button form in large-font mode and a three-button form otherwise.
 * openLoginPage and setupRegisterButton cast the host to PhoneAccountActivity.
 */
package com.iqiyi.pui.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public abstract class AccountBaseUIPage extends PUIPage {

    /**
     * Page name used as the rpage in pingbacks and in login-cancel reports.
     */
    protected abstract String getRpage();

    protected View contentView = null;

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back sends a back pingback and, on every page except "newdev-verify", a login-cancel
        // report. The key still goes to super, so this method does not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendPassportPingback("psprt_back", getRpage());
            if(!"newdev-verify".equals(getRpage())) {
                LoginStatistics.reportLoginCancel(getRpage());
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * 打开登录页面
     */
    public void openLoginPage() {
        // Throws ClassCastException if the host activity is not a PhoneAccountActivity.
        PhoneAccountActivity phoneAccountActivity = (PhoneAccountActivity) activity;

        // A library account of "LoginByMobileUI" forces SMS login. Otherwise the mobile login page
        // opens only when prefetch can be used, and SMS login is the fallback.
        if ("LoginByMobileUI".equals(LoginSession.getInstance().getLibraryAccount())) {
            phoneAccountActivity.openUIPage(UiId.LOGIN_SMS.ordinal());
        } else if (MobileLoginHelper.canUsePrefetch()) {
            phoneAccountActivity.openUIPage(UiId.LOGIN_MOBILE.ordinal());
        } else {
            phoneAccountActivity.openUIPage(UiId.LOGIN_SMS.ordinal());
        }
    }

    /**
     * Returns computeRpage, not getRpage; the two are separate abstract methods.
     */
    public String getRpageName() {
        return computeRpage();
    }

    /****************************************************短信上行相关*************************************************/

    // 判断是不是支持上行短信验证操作
    protected boolean canVerifyUpSms(int accountType){
        return activity.canVerifyUpSMS(accountType);
    }

    protected void showSmsLimitDialog(boolean finishAct, final boolean lock_need, final boolean other_up, final String hideNumber, final String phoneNum, final String areaCode, final int type, String msg) {

        // No dialog is shown once the activity is no longer alive.
        if(!StringUtils2.isActivityAlive(activity)){
            return;
        }

        // An empty message is replaced by the default over-limit text.
        if (StringUtils2.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_sms_over_limit_tips);
        }
        // When finishAct is true, the negative button reads as quit and closes the activity;
        // otherwise it reads as cancel and only dismisses.
        String negativeText = finishAct ? activity.getString(R.string.psdk_quit): activity.getString(R.string.psdk_btn_cancel);
        PingbackSender.sendHuPingback("sxdx_dxsx");
        AuthDialogs.showAlert2Dialog(activity, null, msg, negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("psprt_P00174_1/2", getRpage());
                PingbackSender.sendPassportPingback("sxdx_dxsx_qx", "sxdx_dxsx");
                LoginStatistics.reportLoginCancel(getRpage());
                // The cancel path always reports a login cancel, but it closes the activity only
                // when finishAct is set.
                if (finishAct) {
                    activity.finish();
                }
            }
        }, "发送短信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account-login flag is cleared before jumping to the upstream SMS page, which
                // receives all of this dialog's arguments unchanged.
                LoginManager2.getInstance().setAccountLogin(false);
                activity.jumpToUpSmsPageReal(finishAct, lock_need, other_up, hideNumber, phoneNum, areaCode, type);
                PingbackSender.sendRpagePingback("psprt_P00174_2/2", getRpage());
                PingbackSender.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, getRpage());
    }

    protected void setupRegisterButton() {
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        TextView topRightButton = accountActivity.getTopRightButton();
        topRightButton.setVisibility(View.VISIBLE);
        topRightButton.setText(R.string.psdk_phone_register);
        topRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the register page replaces the current one.
                PBUIHelper.hideSoftkeyboard(accountActivity);
                accountActivity.replaceUIPage(UiId.REGISTER.ordinal(), null);
            }
        });

    }

    protected void reportPageShow() {
        PingbackSender.sendHuPingback(getRpage());
    }

    /*********************短信上行********************/
    protected void showTip(String lock_need, String hideNumber, int smsLimitActiveType, String msg) {
        // Never closes the activity, because finishAct is passed as false.
        showTipDialog(false, lock_need, hideNumber, smsLimitActiveType, msg);
    }

    /**
     * Both boolean flags are passed as false. The arguments shift by position: the hideNumber slot
     * receives an empty string, lock_need lands in phoneNum and hideNumber lands in areaCode.
     */
    protected void showTipDialog(boolean finishAct, String lock_need, String hideNumber, int smsLimitActiveType, String msg) {
        if(FontSizeHelper.isLargeFontMode()){
            //大字体两行显示模式
            showSmsLimitDialog(finishAct, false, false, "", lock_need, hideNumber, smsLimitActiveType, msg);
        } else {
            //常规字体三行显示模式
            showSmsLimitDialogWithOptions(finishAct, false, false, "", lock_need, hideNumber, smsLimitActiveType, msg);
        }
    }

    /**
     * Three-button variant of the SMS-limit dialog. One button opens the transparent upstream SMS
     * page, one marks a secondary login and opens the regular upstream SMS page, and one cancels.
     */
    protected void showSmsLimitDialogWithOptions(boolean finishAct, final boolean lock_need, final boolean other_up, final String hideNumber, final String phoneNum, final String areaCode, final int type, String msg) {

        if(!StringUtils2.isActivityAlive(activity)){
            return;
        }

        if (StringUtils2.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_sms_over_limit_tips);
        }
        String negativeText = finishAct ? activity.getString(R.string.psdk_quit): activity.getString(R.string.psdk_btn_cancel);
        String title = activity.getString(R.string.psdk_title_tip);
        String useUpBtn = activity.getString(R.string.psdk_sms_btn_use_up);
        String otherPhoneBtn = activity.getString(R.string.psdk_sms_btn_other_phone_up);

        PingbackSender.sendHuPingback("sxdx_dxsx");
        AuthDialogs.showAlert3Dialog(activity, getRpage(), title, msg, useUpBtn, otherPhoneBtn, negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.getInstance().setAccountLogin(false);
                // This path uses the transparent upstream SMS page and then registers the activity
                // with LoginManager2.
                activity.jumpToUpSmsPageTransparent(finishAct, lock_need, other_up, hideNumber, phoneNum, areaCode, type);
                LoginManager2.getInstance().setActivity(activity);
                PingbackSender.sendRpagePingback("psprt_P00174_2/2", getRpage());
                PingbackSender.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.getInstance().setAccountLogin(false);
                // The secondary-login flag is set only on this path, before the regular upstream
                // SMS page opens.
                LoginManager2.getInstance().setSecondaryLogin(true);
                activity.jumpToUpSmsPageReal(finishAct, lock_need, other_up, hideNumber, phoneNum, areaCode, type);
                PingbackSender.sendRpagePingback("psprt_P00174_2/2", getRpage());
                PingbackSender.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("psprt_P00174_1/2", getRpage());
                PingbackSender.sendPassportPingback("sxdx_dxsx_qx", "sxdx_dxsx");
                // As in the two-button dialog, cancel reports a login cancel and closes the
                // activity only when finishAct is true.
                LoginStatistics.reportLoginCancel(getRpage());
                if (finishAct) {
                    activity.finish();
                }
            }
        });
    }

    protected abstract String computeRpage();

}
