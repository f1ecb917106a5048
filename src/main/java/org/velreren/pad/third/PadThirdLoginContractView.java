package org.velreren.pad.third;

import am.SharedPrefsHelper;

import android.app.Activity;
import android.content.Context;

import cm.LoginTypeStore;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginView;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginStateHelper;
import com.iqiyi.psdk.base.utils.PassportPreferences;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.util.KeyboardUtils;

import jm.NoticeDialogs;
import nm.LoginErrorHandler;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.pad.PadLoginUtils;
import org.velreren.pad.dialog.PadSecondVerifyDialog;
import org.velreren.pad.dialog.PadSecurityVerifyDialog;
import org.velreren.pad.verify.PadLoginSecondVerify;

import yl.AuthCookieHelper;
import zl.LoginFlowRecorder;
import zl.UbiTracker;

/**
 * Turns third-party login results into pad UI. When a thirdLoginCallback is set, most failure
 * branches report onFail(null) instead of opening their own page or dialog.
 */
public class PadThirdLoginContractView  implements ThirdLoginView {

    private static final String TAG = "PadThirdLoginContractView-->";
    private final PBActivity activity;
    private PadSecondVerifyDialog.ThirdLoginCallback thirdLoginCallback;

    public PadThirdLoginContractView(PBActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity is closed after a failed login only when LoginManager reports W() as true.
     */
    private void checkFinish(){
        if(LoginManager.b().W()){
            if(activity != null){
                activity.finish();
            }
        }
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        DebugLog2.a(TAG, "onThirdLoginSuccess : " + loginType);
        LoginTypeStore.A().P0(loginType);
        LoginStateHelper.i(String.valueOf(loginType));
        String loginFlag = PassportPreferences.i();
        // Each recognised flag is cleared after its pingback. A WeChat login with one of these
        // flags set therefore sends the WeChat pingback twice, once here and once from the
        // loginType check below.
        if ("TAG_RE_QQ_LOGIN".equals(loginFlag)) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_QQ");
            PassportPreferences.z1("");
        } else if ("TAG_WEIXIN_LOGIN_FIRST".equals(loginFlag)) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_wx");
            PassportPreferences.z1("");
        } else if ("TAG_RE_WEIXIN_LOGIN".equals(loginFlag)) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_wx");
            PassportPreferences.z1("");
        }
        if (loginType == 29) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_wx");
        } else if (loginType == 4) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_QQ");
        } else if (loginType == 2) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_wb");
        } else if (loginType == 56) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_douyin");
        }
        // Only login types 29, 4 and 56 save the last re-login account, and only when its uid is
        // non-blank. The profile JSON goes to a preferences file named from that uid. Its "isVip"
        // field holds the value of J().
        if (loginType == 29 || loginType == 4 || loginType == 56) {
            String reUid = AuthCookieHelper.k();
            String reName = AuthCookieHelper.l();
            String iconUrl = AuthCookieHelper.j();
            boolean isAdapter = AuthCookieHelper.J();
            if (!StringUtils2.f0(reUid)) {
                SharedPrefsHelper.k("AUTO_SAVE_RE_LOGIN_LAST_UID", reUid, "com.iqiyi.passportsdk.SharedPreferences");
                JSONObject saveObj = new JSONObject();
                JsonUtils.c(saveObj, "reName", reName);
                JsonUtils.c(saveObj, "iconUrl", iconUrl);
                JsonUtils.c(saveObj, "isVip", isAdapter);
                SharedPrefsHelper.k("AUTO_SAVA_LAST_SAVE_VIP_INFO", saveObj.toString(), PassportPreferences.P(reUid));
            }
        }

        // Unlike the failure callbacks, this path does not call checkActivity first.
        Context context = activity;
        ToastUtils2.g(context, context.getString(R.string.psdk_login_success));
        if (thirdLoginCallback != null) thirdLoginCallback.onSuccess();
        doLogicAfterLogin();
    }

    @Override
    public void onLoginMustVerifyPhone() {
        if (!checkActivity()) {
            return;
        }
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PadSecurityVerifyDialog.show(activity, null);
        }
    }

    @Override
    public void onLoginNewDevice() {
        // This variant does not call checkActivity, unlike onLoginNewDeviceH5.
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PassportHelper.showPadLoginNewDevicePage(activity, "onLoginNewDevice");
        }
    }

    @Override
    public void onLoginNewDeviceH5() {
        if (!checkActivity()) {
            return;
        }
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PassportHelper.showPadLoginNewDevicePage(activity, "onLoginNewDevice");
        }
    }

    @Override
    public void onLoginProtect(String token) {
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PassportHelper.showLoginPadProtectPage(activity, "", "onLoginProtect");
        }
    }

    @Override
    public void onShowReigsterProtocol(String type, String data) {
        if (!checkActivity()) {
            return;
        }
        // The toast text means "login failed".
        ToastUtils2.g(activity, "登录失败");
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String rpage, String msg) {
        if (!checkActivity()) {
            return;
        }
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            KeyboardUtils.hideSoftkeyboard(activity);
            NoticeDialogs.q(activity, msg, null);
        }
    }

    private boolean checkActivity() {
        return StringUtils2.b0(activity);
    }

    @Override
    public void onThirdLoginFailed(int loginType, String code, String msg) {
        dismissLoading();
        DebugLog2.a(TAG, "onThirdLoginFailed : " + loginType + " , " + code);
        UbiTracker tracker = UbiTracker.h();
        // A cancelled QQ login is tracked under a fixed code and recorded with i() rather than
        // j().
        if (loginType == 4 && "登录取消".equals(code)) {
            tracker.D("QQ0003", "qq_auth_cancel", "loginType_" + loginType);
            LoginFlowRecorder.i("onThirdLoginFailed");
        } else {
            // A blank code becomes "Z10000" before tracking. The error handlers and the
            // second-verify check below see that replacement too.
            if (StringUtils2.f0(code)) {
                code = "Z10000";
            }
            tracker.D(code, msg, "loginType_" + loginType);
            LoginFlowRecorder.j("onThirdLoginFailed");
        }
        // Login types 0, 1 and 3 map to 4, and every other type maps to 0.
        int errorLoginType = loginType != 1 && loginType != 0 && loginType != 3 ? 0 : 4;
        // Handlers run in order: the generic error handler, then second verification, then the
        // toast. The first one that handles the code ends the method, and only the toast path can
        // finish the activity.
        if (LoginErrorHandler.c(activity, activity.getCurentLiteDialog(), code, errorLoginType)) {
            return;
        }
        if (PadLoginSecondVerify.isSecondVerifyCode(code)) {
            PadLoginSecondVerify.handleSecondLoginCode(activity, code, msg);
            return;
        }
        // A blank message is replaced with the generic failure text, which names the login
        // channel.
        if (StringUtils2.f0(msg)) {
            msg = activity.getString(R.string.psdk_sns_login_fail,
                    activity.getString(PassportHelper.getNameByLoginType(loginType)));
        }
        ToastUtils2.g(activity, msg);
        checkFinish();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    private void doLogicAfterLogin() {
        activity.doLogicAfterLoginSuccess();
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public PadThirdLoginContractView setThirdLoginCallback(PadSecondVerifyDialog.ThirdLoginCallback thirdLoginCallback) {
        this.thirdLoginCallback = thirdLoginCallback;
        return this;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
