/*
 * A base page for logging in with a phone number and password; subclasses supply the number, area
 * code, area name and other-way fragment. onViewCreated builds a LoginPresenter with this page as
 * its LoginView and wires the views. Tapping login sends the credentials, and the presenter
 * answers through the LoginView callbacks below. Those callbacks route error codes, run an
 * environment check that can lead to device verification and a second submission with a token, or,
 * on success, save the phone and area code per user and move on to password change, phone binding
 * or multi-account selection.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.login.LoginRequester;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginView;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.v.OWV;
import psdk.otherway.PCheckBox;

public abstract class AbsPwdLoginUI extends AbsMultiAccountUI implements View.OnClickListener, LoginView {

    private PCheckBox protocolCheckBox;
    /**
     * Created in onViewCreated; submitPasswordLogin, loginWithToken and onActivityResult all call
     * it, so they need the view to exist.
     */
    private LoginRequester loginPresenter;

    protected TextView helpText;
    protected TextView loginButton;
    protected EditText passwordInput;
    protected ImageView deleteIcon;
    protected OWV otherWayView;

    /**
     * For request codes 7, 17 and 30 the activity simply finishes; for any other code a warning
     * dialog offers to change the password or to cancel.
     */
    private void handleMustChangePassword() {
        if (LoginSession.getInstance().getRequestCode() != 7
                && LoginSession.getInstance().getRequestCode() != 17
                && LoginSession.getInstance().getRequestCode() != 30) {
            ConfirmDialog.showWarnDialog(mActivity,
                    getString(R.string.psdk_phone_my_account_mustchangepsw0),     // 标题
                    getString(R.string.psdk_phone_my_account_mustchangepsw),      // 提示语
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),      // 去修改
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.sendPassportPingback("CoAttack_tip_chgpwd", "CoAttack_tip");
                            // The modify-password call of type 5 is registered before the page is
                            // replaced.
                            RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(5));
                            mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    },  // go to modify page
                    getString(R.string.psdk_phone_my_account_mustchangepsw3),     // 取消
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.sendPassportPingback("CoAttack_tip_cancel", "CoAttack_tip");
                            // Cancelling closes the whole activity, not only the dialog.
                            mActivity.finish();  // cancel
                        }
                    });
            PingbackSender.sendHuPingback("CoAttack_tip");
        } else {
            mActivity.finish();
        }
    }

    private void openModifyPwdPage() {
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    /**
     * 跳转安全验证对应账号
     */
    private void jumpToSecurityVerify() {
        // The same phone number is sent both as the account to verify and as the phone number,
        // along with area code, area name and the security flag.
        Bundle bundle = new Bundle();
        bundle.putString("to_verify_account", getPhoneNumber());
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        bundle.putBoolean("security", true);
        mActivity.jumpToPageId(6100, false, false, bundle);
    }

    private void submitPasswordLogin() {
        PassportHelper.clearAllTokens();//登录前清掉所有的token
        PingbackSender.sendPassportPingback("login_btn", getRpage());
        LoginStatistics.reportLoginBegin(getRpage(), "ppwd");
        // The password is read straight from the field; the outcome comes back through the
        // LoginView callbacks rather than a return value.
        loginPresenter.loginWithCredentials(getPhoneNumber(), passwordInput.getText().toString(), getAreaCode());
        PBUIHelper.hideSoftkeyboard(mActivity);
    }

    private void onForgetPassword() {
        PingbackSender.sendPassportPingback("psprt_findpwd", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        // The password-reset type depends on the computed rpage: "LoginByPhoneUI" gives type 1,
        // and any other value gives type 0.
        String to = computeRpage();
        switch (to) {
            case "LoginByPhoneUI":
                RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(1));
                openModifyPwdPage();
                break;

            default:
                RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(0));
                openModifyPwdPage();
                break;
        }
    }

    final void showLoginFailure() {
        // Posted through the shared main handler so the toast is shown there, whatever thread
        // calls this, for example the verify failure callback.
        StringUtils2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToastRes(mActivity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    protected abstract String getPhoneNumber();

    protected abstract String getAreaCode();

    protected abstract String getAreaName();

    protected abstract Fragment getOtherWayFragment();

    /**
     * Re-sends the current field values with the token from device verification.
     */
    final void loginWithToken(String token) {
        loginPresenter.loginWithCredentialsAndCode(
                getPhoneNumber(),
                passwordInput.getText().toString(),
                getAreaCode(),
                token);
    }

    @Override
    public void showNetworkError() {
        // Presenter callbacks can arrive after the fragment is detached; each one then returns
        // without touching the UI.
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
        ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
    }

    public void initViews() {
        otherWayView = contentView.findViewById(R.id.other_way_view);
        getOtherWayFragment();
        otherWayView.setFragment(this);
        helpText = contentView.findViewById(R.id.tv_help);
        loginButton = contentView.findViewById(R.id.tv_login);
        passwordInput = contentView.findViewById(R.id.et_pwd);
        // protocol checkbox
        protocolCheckBox = contentView.findViewById(R.id.psdk_cb_protocol_info);
        if (protocolCheckBox != null) {
            // Casts the host to PhoneAccountActivity, so this page works only inside that
            // activity, as onAttach also requires.
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) mActivity).onCheckedChangeListener);
            ((PhoneAccountActivity) mActivity).initSelectIcon(protocolCheckBox);
        }
        CheckBox checkBoxShowPwd = contentView.findViewById(R.id.cb_show_passwd);
        TextView forgetPwd = contentView.findViewById(R.id.tv_forget_pwd);
        deleteIcon = contentView.findViewById(R.id.img_delete_b);
        StringUtils2.setImageForLoginMode(deleteIcon, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);

        loginButton.setOnClickListener(this);
        if (PassportSdkFacade.getSessionModule().isHelpEnabled()) {
            helpText.setOnClickListener(this);
        } else {
            // The help divider is hidden if either help or forget-password is disabled.
            contentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpText.setVisibility(View.GONE);
        }
        if (PassportSdkFacade.getSessionModule().isForgetPwdEnabled()) {
            forgetPwd.setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            forgetPwd.setVisibility(View.GONE);
        }
        deleteIcon.setOnClickListener(this);
        // Switching the checkbox swaps between visible and hidden password input and stores the
        // choice through WordInputUtils.
        checkBoxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackSender.sendPassportPingback("psprt_swvisi", getRpage());
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().length());
                WordInputUtils.setWordInputShow(isChecked);
            }
        });
        // The last stored choice sets both the input type and the checkbox when the view is built.
        boolean isWordInputShow = WordInputUtils.isWordInputShow();
        if (isWordInputShow) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        checkBoxShowPwd.setChecked(isWordInputShow);
        checkBoxShowPwd.setOnClickListener(this);
    }

    @Override
    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }
        // Re-enables the login button that onClick disabled before submitting.
        setLoginButtonEnabled(true);
        mActivity.dismissLoadingBar();
    }

    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    protected void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 with RESULT_OK re-submit the login with the returned token, which
        // stays null when no data came back.
        if ((requestCode == 2 ||
                requestCode == 3) && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            loginPresenter.loginWithCredentialsAndCode(
                    getPhoneNumber(),
                    passwordInput.getText().toString(),
                    getAreaCode(),
                    token);
        } else if (requestCode == 7000) {
            // Code 7000 is handed to the merge helper whatever the result code is.
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // Code 102 with RESULT_OK is treated as a completed login.
            onLoginSuccess();
        }
        if (otherWayView != null) {
            // Every result is also passed to the other-way view, whichever branch ran above.
            otherWayView.onFacebookResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a PhoneAccountActivity.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_login) {
            // The login is sent only when LoginManager2 reports isSmsVerify as true; otherwise a
            // bubble tip about the protocol is shown, anchored on the protocol checkbox.
            if (LoginManager2.getInstance().isSmsVerify()) {
                // The button stays disabled until dismissLoading runs, which blocks repeat taps
                // during the request.
                setLoginButtonEnabled(false);
                submitPasswordLogin();
            } else {
                PBUIHelper.hideSoftkeyboard(mActivity);
                ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            }
        } else if (id == R.id.tv_help) {
            PingbackSender.sendPassportPingback("psprt_help", getRpage());
            PassportSdkFacade.getConfig().openHelpPage(mActivity);
        } else if (id == R.id.tv_forget_pwd) {
            onForgetPassword();
        } else if (id == R.id.img_delete_b) {
            // Passing null empties the password field.
            passwordInput.setText(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.releaseResources();
        }
    }

    @Override
    public void onLoginSecondVerify(String title, String content) {
        new SecondVerifyHandler(mActivity)
                .handleVerifyCode(title, content);
    }

    @Override
    public void onLoginSuccess() {
        PBLoginMgr.getInstance().setSnsLoginType(0);
        PingbackSender.sendHuPingback("mbapwdlgnok");
        PassportSdkFacade.getConfig().getLifecycle().onLoginSuccess();
        ToastHelper.showToast(mActivity, getString(R.string.psdk_login_success));
        // Storage happens before the isAdded check, so it runs even when the page is already
        // detached.
        if (PassportSdkFacade.isLogin()) {
            String userId = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
            // Only an all-digit phone number is saved, encrypted, in prefs named after the user
            // id; for example an email address fails isNumeric and is not stored.
            if (StringUtils2.isNumeric(getPhoneNumber()) && !StringUtils.isEmpty(userId)) {
                SharedPrefs.putString("SUCCESS_LOGIN_USER_PHONE", EncryptUtils.encrypt(getPhoneNumber()), PassportSpHelper.buildSpName(userId));
            }
            //保存登录成功的areaCode
            if (StringUtils2.isNumeric(getAreaCode()) && !StringUtils.isEmpty(userId)) {
                PassportSpHelper.saveLoginSuccessArea(userId, getAreaCode());
            }
        }
        if (!isAdded()) {
            return;
        }
        PBUIHelper.hideSoftkeyboard(mActivity);
        // The checks run in order: must-verify leads to the change-password prompt, then phone
        // binding (the H5 page when the email is activated), and only otherwise the multi-account
        // request.
        if (LoginSession.getInstance().isMustVerifyPhone()) {
            handleMustChangePassword();
        } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {//检测是否需要绑定手机号
            if (PassportVipHelper.isEmailActivated()) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            requestMultiAccount();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        loginPresenter = new LoginPresenter(this);
        initViews();
        PassportSdkFacade.getConfig().getLifecycle().onIntentReceived(mActivity.getIntent(), getRpage());
    }

    @Override
    protected void goToFallbackLogin() {
        // Request code -2 replaces this page with the under-login page; any other code shows the
        // fingerprint guide dialog.
        if (LoginSession.getInstance().getRequestCode() == -2) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity);
        }
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void showLoginError(String code, String message) {
        if (!isAdded()) {
            return;
        }
        handleLoginErrorCode(code, message);
    }

    @Override
    public void showMustVerifyPhone() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendPassportPingback("psprt_P00807", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        // Session flags are set before the verification page opens.
        LoginSession.getInstance().setOneKeyLogin(false);
        LoginSession.getInstance().setLibraryFlag(true);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void showNewDevice() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendPassportPingback("psprt_P00801", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
    }

    @Override
    public void showNewDeviceH5() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendPassportPingback("psprt_P00803", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showLoginFailed(String message) {
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.showOptionalDialog(mActivity, getString(R.string.psdk_verification_phone_entrance_title), getString(R.string.psdk_system_preserve),//标题和提示语
                getString(R.string.psdk_phone_my_account_cancel), getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true);//OK
    }

    @Override
    public void showProtectNotice(String message) {
        if (!isAdded()) {
            return;
        }
        // The typed phone number is recorded as the passport id before the protect page is shown.
        LoginManager2.getInstance().setPassportId(getPhoneNumber());
        PassportHelper.showLoginProtectPage(mActivity, message, getRpage());
    }

    @Override
    public void showCheckEnvResult(CheckEnvResult checkEnvResult) {
        if (!isAdded() || checkEnvResult == null) {
            return;
        }

        if (checkEnvResult.getLevel() == 3) {  // 验证级别等于3，跳转安全验证
            jumpToSecurityVerify();
            return;
        }

        // Auth type 11 runs VerifyUtils with the device fingerprint; any other type opens slide
        // inspection with the check's token.
        int type = checkEnvResult.getAuthType();
        final String token = checkEnvResult.getToken();
        Logger.log("AbsPwdLoginUI-->", "onP00223 token received");

        if (type == 11) {
            String dfp = FingerPrintUtils.getDfp2();
            VerifyUtils.verify(mActivity, token, dfp, new ICallback<String>() {
                @Override
                public void onFailed(Object error) {
                    showLoginFailure();
                    LoginStatistics.reportLoginCancel(getRpage());
                    Logger.log("AbsPwdLoginUI-->", "onP00223 failed");
                }

                @Override
                public void onSuccess(final String data) {
                    // The retry is posted through the shared main handler; blank data falls back
                    // to the token from the environment check, otherwise data is used as the
                    // token.
                    StringUtils2.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils2.isBlank(data)) {
                                loginWithToken(token);
                            } else {
                                loginWithToken(data);
                            }
                        }
                    });
                }
            }, getPhoneNumber());
        } else {
            PBUIHelper.toSlideInspection(mActivity, mActivity.getCurrentUIPage(), 3, checkEnvResult.getToken(), 0, getPhoneNumber());
        }
    }

    private void showPwdWrongDialog(String message, final String rpage) {
        // A null message is replaced by the default wrong-password text: P00119 passes null and
        // gets that text, while P00125 passes the server message.
        if (message == null) {
            message = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }

        ConfirmDialog.showThreeButtonDialog(mActivity,
                message,
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("psprt_go2sl", rpage);
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", getAreaCode());
                        bundle.putString("areaName", getAreaName());
                        // The phone number is prefilled on the SMS page only if it matches the
                        // region of the area code.
                        if (StringUtils2.isPhoneNumberMatchingRegion(getAreaCode(), getPhoneNumber())) {
                            bundle.putString("phoneNumber", getPhoneNumber());
                        }
                        mActivity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
                    }
                },  //OK 免密登录
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击忘记密码
                        PingbackSender.sendPassportPingback("lost_pwd", rpage);
                        onForgetPassword();
                    }//go to findpwd
                },
                mActivity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("psprt_cncl", rpage);
                    }
                });//取消
    }

    private void handleLoginErrorCode(String code, String message) {
        // A status pingback is sent for every code before the switch picks an action.
        PassportPingbackUtils.sendPsprtStat(getRpage(), code);
        switch (code) {
            case "P00159":
                // P00159 leads to the same security verification as a level-3 environment check.
                jumpToSecurityVerify();
                break;
            case "P00117":
                PingbackSender.sendHuPingback("al_ronpwd");
                ToastHelper.showToast(mActivity, message);
                break;
            case "P00108": {
                //账号不存在，跳转至注册页面
                PingbackSender.sendPassportPingback("psprt_go2reg", "al_noreg");
                ToastHelper.showToastRes(mActivity, R.string.psdk_account_not_register);
                Bundle bundleReg = new Bundle();
                bundleReg.putBoolean("isBaseLine", true);
                bundleReg.putString("areaCode", getAreaCode());
                bundleReg.putString("areaName", getAreaName());
                bundleReg.putString("phoneNumber", getPhoneNumber());
                // The register page receives the typed number, area code and area name so they are
                // prefilled there.
                mActivity.openUIPage(UiId.REGISTER.ordinal(), bundleReg);
                break;
            }
            case "P00119": {
                PingbackSender.sendHuPingback("al_fgtpwd");
                showPwdWrongDialog(null, "al_fgtpwd");
                break;
            }
            case "P00125": {
                PingbackSender.sendHuPingback("al_fgtpwd");
                showPwdWrongDialog(message, "al_fgtpwd");
                break;
            }
            case "P02040":
                // P02040 is handed to the merge helper with the current page.
                SportMergeHelper.openMergePageIfMatch(mActivity, mActivity.getCurrentUIPage(), code, 1);
                break;
            default:
                // Any other code shows the message with the code appended, for example message "x"
                // and code "P00100" show "x(P00100)".
                ToastHelper.showToast(mActivity, message + "(" + code + ")");
        }
    }
}
