/*
 * Handles a LiteAccountActivity's ThirdPartyConfig callbacks for third-party login: success,
 * failure, and server-driven redirects such as new-device pages, forced phone verification and a
 * register prompt. onThirdLoginSuccess stores the login type, sends success pingbacks chosen by
 * the tag LiteReSnsLoginUI saved, keeps a name, icon and VIP snapshot for types 29 and 4, then
 * runs the activity's post-login logic. onThirdLoginFailed records the error and lets the merge
 * handler and then the second-verify handler take the code. Otherwise it shows a guide dialog or a
 * toast and then opens the SMS panel or conditionally finishes. Dialog and redirect paths first
 * check that the activity is still alive.
 */
package com.iqiyi.pui.lite;

import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class LiteThirdLoginContractView implements ThirdPartyConfig {

    private LiteAccountActivity loginActivity;

    public LiteThirdLoginContractView(LiteAccountActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onNewDevice() {
        //设备登录保护逻辑
        PassportHelper.showLoginNewDevicePage(loginActivity, "onLoginNewDevice");
    }

    @Override
    public void onShowRegisterDialog(final String from, String phone) {
        if (!isActivityValid()) {
            return ;
        }
        PBUIHelper.hideSoftkeyboard(loginActivity);
        AuthDialogs.showRegisterPrompt(loginActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginStatistics.reportLoginCancel("onShowReigsterProtocol");
                finishIfLoggedIn();
                if ("login_last_by_mobile".equals(LoginWayUtil.getLastLoginWay())) {
                    MobileLoginHelper.clearPrefetch();
                    MobileLoginHelper.prefetchPhoneNumber(loginActivity, new Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.log("LiteThirdLoginContractView-->", "result is : " + result);
                        }
                    }, false);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdkFacade.getConfig().openLoginPage(loginActivity);
            }
        });
    }

    @Override
    public void onRemoteSwitchOff(String reason, String from) {
        if (!isActivityValid()) {
            return ;
        }
        PBUIHelper.hideSoftkeyboard(loginActivity);
        AuthDialogs.showSignInFailed(loginActivity, reason, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfLoggedIn();
            }
        });
    }

    @Override
    public void onProtect(String from) {
        //打开登录保护页逻辑
        PassportHelper.showLoginProtectPage(loginActivity, "", "onLoginProtect");
    }

    @Override
    public void onNewDeviceH5() {
        if (!isActivityValid()) {
            return ;
        }
        PBUIHelper.hideSoftkeyboard(loginActivity);
        // Hands over to the account activity with page code 29, then closes this one.
        PBUIHelper.toAccountActivity(loginActivity, 29);
        loginActivity.finish();
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        PBLoginMgr pm = PBLoginMgr.getInstance();
        pm.setSnsLoginType(loginType);
        // Stored as a string; LiteReSnsLoginUI reads it back through LoginWayUtil.getLastLoginWay
        // and branches on 29 and 4.
        LoginWayUtil.saveLastLoginWay(String.valueOf(loginType));

        // Type 15 sends its own event and skips the tag check, so it does not clear any pending
        // third-login tag.
        if (loginType == 15) {
            PingbackSender.sendEvent("pssdkhf-ocscs");
        } else {
            String thirdLoginFlag = PassportSpHelper.getThirdLoginTag();
            // A matched tag is cleared so it cannot trigger its event on a later login. An empty
            // or unknown tag sends no event here.
            if ("TAG_RE_QQ_LOGIN".equals(thirdLoginFlag)) {
                PingbackSender.sendEvent("pssdkhf-tp2scs");
                PassportSpHelper.setThirdLoginTag("");
            } else if ("TAG_WEIXIN_LOGIN_FIRST".equals(thirdLoginFlag)) {
                PingbackSender.sendEvent("pssdkhf-tp1-wxscs");
                PassportSpHelper.setThirdLoginTag("");
            } else if ("TAG_RE_WEIXIN_LOGIN".equals(thirdLoginFlag)) {
                PingbackSender.sendEvent("pssdkhf-tp2-wxscs");
                PassportSpHelper.setThirdLoginTag("");
            }
        }

        // 数据打点
        if(loginType == 29){
            PingbackSender.sendEvent("pssdkhf-wxscs");
        } else if(loginType == 4){
            PingbackSender.sendEvent("pssdkhf-qqscs");
        } else if(loginType == 2){
            PingbackSender.sendEvent("pssdkhf-sinascs");
        }

        // The snapshot is only saved when a uid exists. It is keyed by that uid and read by
        // LiteReSnsLoginUI.updateHeaderView the next time that panel opens.
        if (loginType == 29 || loginType == 4){
            String uid = PBUtil.getUserId();
            String userName = PBUtil.getUserName();
            String uProfileIcon = PBUtil.getUserIcon();
            boolean iVip = PBUtil.isVip();
            if (!StringUtils2.isEmpty(uid)) {
                SharedPrefs.saveString("AUTO_SAVE_RE_LOGIN_LAST_UID", uid, "com.iqiyi.passportsdk.SharedPreferences");
                JSONObject jsonObject = new JSONObject();
                JsonUtil2.putJsonValue(jsonObject, "reName", userName);
                JsonUtil2.putJsonValue(jsonObject, "iconUrl", uProfileIcon);
                JsonUtil2.putJsonValue(jsonObject, "isVip", iVip);
                SharedPrefs.saveString("AUTO_SAVA_LAST_SAVE_VIP_INFO", jsonObject.toString(), PassportSpHelper.buildSpName(uid));
            }
        }

        ToastHelper.showToast(loginActivity, loginActivity.getString(R.string.psdk_login_success));
        doLoginSuccessLogic();
    }

    private void doLoginSuccessLogic() {
        loginActivity.doLogicAfterLoginSuccess();
    }

    @Override
    public void onMustVerifyPhone() {
        if (!isActivityValid()) {
            return ;
        }
        PBUIHelper.hideSoftkeyboard(loginActivity);
        // Sets the one-key flag and clears the library flag before switching to page code 16 and
        // resetting the verify state.
        LoginSession.getInstance().setOneKeyLogin(true);
        LoginSession.getInstance().setLibraryFlag(false);
        PBUIHelper.toAccountActivity(loginActivity, 16);
        LoginManager2.getInstance().setVerifyState(false);
        loginActivity.finish();
    }

    /**
     * Finishes only when LoginSession's library flag is set; otherwise the activity stays open.
     */
    private void finishIfLoggedIn() {
        if (LoginSession.getInstance().isLibraryFlagSet()) {
            if (loginActivity != null)  loginActivity.finish();
        }
    }

    @Override
    public void onThirdLoginFailed(int from, String code, String message) {
        dismissLoading();
        boolean isErrorInvalid = false;
        // A type 15 failure always ends on the SMS panel instead of the finish check.
        boolean deliveryToSmsPanel = from == 15;

        RequestTracer requestTracer = RequestTracer.getInstance();

        // 数据打点
        if (from == 4 && "登录取消".equals(code)) {
            requestTracer.recordRequest("QQ0003", "qq_auth_cancel", "loginType_" + from);
            LoginStatistics.reportLoginCancel("onThirdLoginFailed");
        } else {
            code = StringUtils2.isEmpty(code) ? "Z10000" : code;
            requestTracer.recordRequest(code, message, "loginType_" + from);
            LoginStatistics.reportLoginFailure("onThirdLoginFailed");
        }

        // The merge helper gets 13 for type 15, 4 for types 0, 1 and 3, and 0 otherwise; for
        // example, type 29 maps to 0.
        int rpage = 0;
        if (from == 15) {
            rpage = 13;
        } else if (from == 1 || from == 0 || from == 3) {
            rpage = 4;
        }

        // When the merge page or the second-verify handler takes the code, handling stops, with no
        // toast, dialog, SMS panel or finish.
        boolean intercept = SportMergeHelper.openMergePageIfMatch(loginActivity, loginActivity.getCurentLiteDialog(), code, rpage);
        if (intercept) {
            return ;
        }

        if (SecondVerifyManager.INSTANCE.isSecondVerifyCode(code)) {
            SecondVerifyHandler secondVerifyHandler = new SecondVerifyHandler(loginActivity);
            secondVerifyHandler.handleVerifyCode(code, message);
            return ;
        }
        boolean isMessageEmpty = StringUtils2.isEmpty(message);
        // Only an empty message marks the error as invalid. It is replaced by a generic text built
        // from the login type's name, and only then can the guide dialog appear.
        if (isMessageEmpty) {
            isErrorInvalid = true;
            message = loginActivity.getString(R.string.psdk_sns_login_fail,
                    loginActivity.getString(PassportHelper.getNameByLoginType(from)));
        }

        // showPanel is false only when the feedback setting reads as closed and the code is a
        // cancel or "prefetch_error".
        boolean showPanel = !isFeedbackDialogClosed() || !(
                "登录取消".equals(code) ||
                        "prefetch_error".equals(code)
        );
        // The guide dialog needs an originally empty message, showPanel and an unset library flag;
        // every other case shows a toast.
        if (isErrorInvalid && showPanel && !LoginSession.getInstance().isLibraryFlagSet()) {
            AuthDialogs.showErrorGuide(loginActivity, message, "");
        } else {
            ToastHelper.showToast(loginActivity, message);
        }
        if (deliveryToSmsPanel) {
            LiteSmsLoginUI.show(loginActivity);
            PassportLog.logPassport("LiteThirdLoginContractView-->", "mobile login failed,so jump to sms page");
        } else {
            finishIfLoggedIn();
        }
    }

    @Override
    public void showLoading() {
        loginActivity.showLoginLoadingBar(null);
    }

    @Override
    public void dismissLoading() {
        loginActivity.dismissLoadingBar();
    }

    private boolean isActivityValid() {
        return StringUtils2.isActivityAlive(loginActivity);
    }

    /**
     * A missing key reads as "0", which counts as closed.
     */
    private boolean isFeedbackDialogClosed() {
        String sp = SharedPrefs.getValue("open_cancel_feedback_dialog", "0", "com.iqiyi.passportsdk.SharedPreferences");
        return "0".equals(sp);
    }
}
