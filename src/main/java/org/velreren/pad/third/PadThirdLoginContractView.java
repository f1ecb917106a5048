/*
 * Receives the outcome of a third-party login from the presenter and turns it into pad screens,
 * toasts, pingbacks and stored state. An optional callback set through setThirdLoginCallback
 * changes where the verification cases go: while it is set, they are sent to it as onFail(null)
 * instead of opening pad pages, and success also calls its onSuccess. On success the login type is
 * recorded, some types save the user's id and profile summary, and the activity runs its
 * after-login logic. On failure the code is traced, and the error is handled by a merge page, a
 * second verification step or a toast.
 */
package org.velreren.pad.third;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.pad.PadLoginUtils;
import org.velreren.pad.dialog.PadSecondVerifyDialog;
import org.velreren.pad.dialog.PadSecurityVerifyDialog;
import org.velreren.pad.verify.PadLoginSecondVerify;

public class PadThirdLoginContractView  implements ThirdLoginContract.View {

    private static final String TAG = "PadThirdLoginContractView-->";
    private final PBActivity activity;
    /**
     * Optional; when non-null, verification and remote-switch cases are reported to it as
     * onFail(null) instead of opening pad pages.
     */
    private PadSecondVerifyDialog.ThirdLoginCallback thirdLoginCallback;

    public PadThirdLoginContractView(PBActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the activity only when LoginSession reports its library flag set; otherwise the
     * activity stays open after a failure toast.
     */
    private void checkFinish(){
        if(LoginSession.getInstance().isLibraryFlagSet()){
            if(activity != null){
                activity.finish();
            }
        }
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        DebugLog2.a(TAG, "onThirdLoginSuccess : " + loginType);
        PBLoginMgr.getInstance().setSnsLoginType(loginType);
        LoginWayUtil.saveLastLoginWay(String.valueOf(loginType));
        // A matching tag is cleared after its pingback, while tags not listed here are left as
        // they are.
        String loginFlag = PassportSpHelper.getThirdLoginTag();
        if ("TAG_RE_QQ_LOGIN".equals(loginFlag)) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_QQ");
            PassportSpHelper.setThirdLoginTag("");
        } else if ("TAG_WEIXIN_LOGIN_FIRST".equals(loginFlag)) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_wx");
            PassportSpHelper.setThirdLoginTag("");
        } else if ("TAG_RE_WEIXIN_LOGIN".equals(loginFlag)) {
            PadLoginUtils.INSTANCE.sendPadShowPingBack("mba3rdlgnok_wx");
            PassportSpHelper.setThirdLoginTag("");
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
        // For these three types, a non-empty user id is saved as the last re-login id. The name,
        // icon and VIP flag are saved as JSON into a preferences file whose name is built from
        // that id. An empty id skips both writes.
        if (loginType == 29 || loginType == 4 || loginType == 56) {
            String reUid = PBUtil.getUserId();
            String reName = PBUtil.getUserName();
            String iconUrl = PBUtil.getUserIcon();
            boolean isAdapter = PBUtil.isVip();
            if (!StringUtils2.isEmpty(reUid)) {
                SharedPrefs.saveString("AUTO_SAVE_RE_LOGIN_LAST_UID", reUid, "com.iqiyi.passportsdk.SharedPreferences");
                JSONObject saveObj = new JSONObject();
                JsonUtil2.putJsonValue(saveObj, "reName", reName);
                JsonUtil2.putJsonValue(saveObj, "iconUrl", iconUrl);
                JsonUtil2.putJsonValue(saveObj, "isVip", isAdapter);
                SharedPrefs.saveString("AUTO_SAVA_LAST_SAVE_VIP_INFO", saveObj.toString(), PassportSpHelper.buildSpName(reUid));
            }
        }

        // Needs a non-null activity; the success toast, the callback and the activity's
        // after-login logic run in that order.
        Context context = activity;
        ToastHelper.showToast(context, context.getString(R.string.psdk_login_success));
        if (thirdLoginCallback != null) thirdLoginCallback.onSuccess();
        doLogicAfterLogin();
    }

    @Override
    public void onLoginMustVerifyPhone() {
        // This handler, onLoginNewDeviceH5 and onShowDialogWhenRemoteSwiterOff return early for an
        // activity that is no longer alive; onLoginNewDevice and onLoginProtect have no such
        // check.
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
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PassportHelper.showLoginNewDevicePage(activity, "onLoginNewDevice");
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
            PassportHelper.showLoginNewDevicePage(activity, "onLoginNewDevice");
        }
    }

    @Override
    public void onLoginProtect(String token) {
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PassportHelper.showLoginProtectPage(activity, "", "onLoginProtect");
        }
    }

    @Override
    public void onShowReigsterProtocol(String type, String data) {
        if (!checkActivity()) {
            return;
        }
        ToastHelper.showToast(activity, "登录失败");
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String rpage, String msg) {
        if (!checkActivity()) {
            return;
        }
        if (thirdLoginCallback != null){
            thirdLoginCallback.onFail(null);
        }else {
            PBUIHelper.hideSoftkeyboard(activity);
            AuthDialogs.showSignInFailed(activity, msg, null);
        }
    }

    private boolean checkActivity() {
        return StringUtils2.isActivityAlive(activity);
    }

    /** The presenter tells the type alone: no code or message, so the generic failure shows. */
    @Override
    public void onThirdLoginFailed(int loginType) {
        onThirdLoginFailed(loginType, null, null);
    }

    /**
     * Dismisses loading first, then traces the failure. An empty code becomes Z10000, and the
     * cancel path already has a non-empty code, so every check below sees a non-empty code.
     */
    public void onThirdLoginFailed(int loginType, String code, String msg) {
        dismissLoading();
        DebugLog2.a(TAG, "onThirdLoginFailed : " + loginType + " , " + code);
        RequestTracer tracker = RequestTracer.getInstance();
        if (loginType == 4 && "登录取消".equals(code)) {
            tracker.recordRequest("QQ0003", "qq_auth_cancel", "loginType_" + loginType);
            LoginStatistics.reportLoginCancel("onThirdLoginFailed");
        } else {
            if (StringUtils2.isEmpty(code)) {
                code = "Z10000";
            }
            tracker.recordRequest(code, msg, "loginType_" + loginType);
            LoginStatistics.reportLoginFailure("onThirdLoginFailed");
        }
        // Gives 4 for login types 0, 1 and 3 and 0 otherwise, so type 29 gives 0.
        int errorLoginType = loginType != 1 && loginType != 0 && loginType != 3 ? 0 : 4;
        // A matching merge page or second-verify code ends handling here, with no toast and no
        // finish.
        if (SportMergeHelper.openMergePageIfMatch(activity, null, code, errorLoginType)) {
            return;
        }
        if (PadLoginSecondVerify.isSecondVerifyCode(code)) {
            PadLoginSecondVerify.handleSecondLoginCode(activity, code, msg);
            return;
        }
        // Without a message, the toast shows the generic failure text with the login type's name,
        // which is also what the cancel path shows when msg is null.
        if (StringUtils2.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_sns_login_fail,
                    activity.getString(PassportHelper.getNameByLoginType(loginType)));
        }
        ToastHelper.showToast(activity, msg);
        checkFinish();
    }

    /**
     * Both loading methods need a non-null activity.
     */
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
     * Returns this for chaining; passing null restores the default pad pages for the verification
     * cases.
     */
    public PadThirdLoginContractView setThirdLoginCallback(PadSecondVerifyDialog.ThirdLoginCallback thirdLoginCallback) {
        this.thirdLoginCallback = thirdLoginCallback;
        return this;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
