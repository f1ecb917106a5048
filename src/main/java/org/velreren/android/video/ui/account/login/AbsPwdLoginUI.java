/*
 * Base screen for password login: it wires up the password field, the show-password toggle and the
 * help and forgot-password links, then sends the subclass's name, area code and password to a
 * LoginPresenter. The page is the presenter's LoginView, so each outcome of a request arrives here
 * as a callback: success, error codes, new-device checks, verification codes, slide verification
 * and protect notices. Once onLoginVcode has created a code dialog, later login taps reopen it and
 * the request is resent with the code through onVcodeGet; most callbacks dismiss that dialog
 * first. After success the page checks insecure status and phone binding, then falls back to the
 * parent's multi-account check, which ends in this class's endLogin.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginView;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;

public abstract class AbsPwdLoginUI extends AbsMultiAccountUI
        implements View.OnClickListener, LoginView, VcodeEnterDialog.IVcodeGetter {
    /**
     * Request code for the slide verification screen; onActivityResult matches it to retry the
     * login with the returned token.
     */
    protected static final int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;
    protected EditText et_pwd;
    protected ImageView img_delete_b;
    protected TextView tv_help;
    protected TextView tv_login;
    protected OtherWayView mOtherWayView;
    /**
     * Null until the server first asks for a code and never cleared afterwards, so from then on
     * login() shows this dialog instead of sending the request directly.
     */
    private VcodeEnterDialog vcodeEnterDialog;
    /**
     * Created in onViewCreated; the click handlers and onActivityResult use it, so they depend on
     * the view having been created.
     */
    private LoginPresenter loginPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this page can only attach to a PhoneAccountActivity; any other host
        // throws ClassCastException.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView must be set before initBaseView, which looks up every widget through it.
        this.includeView = view;
        loginPresenter = new LoginPresenter(this);
        initBaseView();
        PassportManager.getClient().getLoginListener().onLoginPageEnter(mActivity.getIntent(), getRpage());
    }

    public void initBaseView() {
        mOtherWayView = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        mOtherWayView.setFragment(getCurrentFragment());
        tv_help = (TextView) includeView.findViewById(R.id.tv_help);
        tv_login = (TextView) includeView.findViewById(R.id.tv_login);
        et_pwd = (EditText) includeView.findViewById(R.id.et_pwd);
        final CheckBox cb_show_passwd = (CheckBox) includeView.findViewById(R.id.cb_show_passwd);
        final TextView forget_pwd = (TextView) includeView.findViewById(R.id.tv_forget_pwd);
        img_delete_b = (ImageView) includeView.findViewById(R.id.img_delete_b);
        tv_login.setOnClickListener(this);
        // When help is disabled, the shared divider line_help is hidden with the link; the
        // forgot-password branch hides the same divider, so it disappears if either link is turned
        // off.
        if (PassportManager.getUiConfig().isHelpEnabled()) {
            tv_help.setOnClickListener(this);
        } else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            tv_help.setVisibility(View.GONE);
        }

        if (PassportManager.getUiConfig().isForgetPwdEnabled()) {
            forget_pwd.setOnClickListener(this);
        } else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            forget_pwd.setVisibility(View.GONE);
        }

        img_delete_b.setOnClickListener(this);

        cb_show_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { // 选中
                    PassportPingback.click("psprt_swvisi", getRpage());
                    et_pwd.setInputType(145);// 显示密码
                } else { // 不选中
                    et_pwd.setInputType(129);// 隐藏密码
                }
                // Keeps the cursor at the end of the text after the input type changes.
                et_pwd.setSelection(et_pwd.length());
                // The choice is saved, and the next page reads it back below to open with the same
                // visibility.
                UserBehavior.setPasswordShow(isChecked);
            }
        });

        // The input type is set to the saved state first; setChecked then fires the listener only
        // if the checked state actually changes.
        boolean b = UserBehavior.isPasswordShow();
        if (b) {
            et_pwd.setInputType(145);
        } else {
            et_pwd.setInputType(129);
        }
        cb_show_passwd.setChecked(b);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            login();
        } else if (id == R.id.tv_help) {
            PassportPingback.click("psprt_help", getRpage());
            PassportManager.getClient().toHelpPage(mActivity);
        } else if (id == R.id.tv_forget_pwd) {
            toModifyPasswordUI();
        } else if (id == R.id.img_delete_b) {
            et_pwd.setText(null);
        }
    }

    private void login() {
        PassportPingback.click("login_btn", getRpage());
        // Once a code dialog exists, nothing is sent from here: the dialog collects the code and
        // the request is sent from onVcodeGet.
        if (vcodeEnterDialog != null) {
            vcodeEnterDialog.show(mActivity.getSupportFragmentManager(), getPageTag());
        } else {
            // The area name is stored in the login manager before the request is sent.
            LoginInfoManager.getInstance().setAreaName(getAreaName());
            loginPresenter.loginWithCredentials(getName(), et_pwd.getText().toString(), getAreaCode());
        }
        PassportHelper.hideSoftkeyboard(mActivity);
    }

    @Override
    public void onVcodeGet(String vcode) {
        PassportPingback.click("login_btn", getRpage());
        LoginInfoManager.getInstance().setAreaName(getAreaName());
        // Same request as login() plus the code from the dialog; whichever callback answers then
        // dismisses the dialog.
        loginPresenter.loginWithCredentialsAndCode(getName(), et_pwd.getText().toString(), getAreaCode(), vcode);
    }

    private void showRetrievePasswordDialog(String msg, final String rpage) {
        // A null message falls back to the default wrong-password text: P00119 passes null and
        // P00125 passes the server's message.
        if (msg == null) {
            msg = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        ConfirmDialog.showRetrievePasswordDialog(mActivity, msg,
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("psprt_go2sl", rpage);
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", getAreaCode());
                        bundle.putString("areaName", getAreaName());
                        // The name is prefilled on SMS login only if it is a valid phone for the
                        // area code, so an email or other name is left out.
                        if (StringUtils2.isPhoneValid(getAreaCode(), getName()))
                            bundle.putString("phoneNumber", getName());
                        mActivity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
                    }
                },
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("lost_pwd", rpage);
                        toModifyPasswordUI();
                    }
                },
                mActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("psprt_cncl", rpage);
                    }
                });
    }

    private void toModifyPasswordUI() {
        PassportPingback.click("psprt_findpwd", getRpage());
        PassportHelper.hideSoftkeyboard(mActivity);
        // The phone-login page records modify type 1 and every other page tag records type 0; both
        // then open the same modify-password entrance.
        switch (getPageTag()) {
            case "LoginByPhoneUI":
                MdeviceCache.getInstance().setModifyPwdCall(ModifyPwdCall.withType(1));
                jumpToPhoneEntrancePage();
                break;
            default:
                MdeviceCache.getInstance().setModifyPwdCall(ModifyPwdCall.withType(0));
                jumpToPhoneEntrancePage();
                break;
        }
    }

    /**
     * 跳转到修改密码首页
     */
    private void jumpToPhoneEntrancePage() {
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    private void jumpToSaftyInspectPage() {
        Bundle requestData = new Bundle();
        requestData.putString("phoneNumber", getName());
        requestData.putString("areaCode", getAreaCode());
        requestData.putString("email", PassportUserInfo.getEmail());
        requestData.putInt("page_action_vcode", 8);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), requestData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOtherWayView != null) {
            mOtherWayView.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A slide verification result retries the same credentials with the token from the
        // returned intent, or with null if no intent came back; request code 102 with an OK result
        // is treated as a finished login.
        if (requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            loginPresenter.loginWithCredentialsAndCode(getName(), et_pwd.getText().toString(), getAreaCode(), token);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }

        // Every result is also forwarded to the other-way view, including the ones handled above.
        if (mOtherWayView != null) {
            mOtherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoading() {
        // Presenter callbacks touch the activity only while this fragment is still added to it.
        if (isAdded()) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        }
    }

    @Override
    public void dismissLoading() {
        if (isAdded()) {
            mActivity.dismissLoadingBar();
        }
    }

    @Override
    public void showNetworkError() {
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            PassportPingback.click("psprt_timeout", getRpage());
            PassportManager.getToaster().showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    @Override
    public void onLoginSuccess() {
        // The login type, the success pingback and the listener notice run even if the page is no
        // longer added; only the navigation below needs isAdded.
        PassportUserInfo.setLoginType(0);
        PassportPingback.show("mbapwdlgnok");
        PassportManager.getClient().getLoginListener().notifyLoginSuccess();
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            PassportHelper.hideSoftkeyboard(mActivity);
            // Order matters: an insecure account is handled first, then a required phone binding,
            // and only an account needing neither reaches the multi-account check.
            if (LoginInfoManager.getInstance().isInsecureAccount()) {
                handleInsecure_account();
            } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
                // Accounts with an active email bind through the H5 page, others through the
                // native bind page.
                if(PassportUserInfo.isEmailActivite()) {
                    mActivity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
                } else {
                    mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                }
            } else {
                isSatisfyMultiAccount();
            }
        }
    }

    private void handleInsecure_account() {
        // Insecure status 7, 17 or 30 just closes the activity; any other status shows the
        // must-change-password dialog.
        if (LoginInfoManager.getInstance().getInsecureStatus() == 7 || LoginInfoManager.getInstance().getInsecureStatus() == 17
                || LoginInfoManager.getInstance().getInsecureStatus() == 30) {
            mActivity.finish();
        } else {
            ConfirmDialog.showInsecure(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                    getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("CoAttack_tip_chgpwd", "CoAttack_tip");
                            // Modify type 5 is recorded before the modify-password entrance
                            // replaces this page.
                            MdeviceCache.getInstance().setModifyPwdCall(ModifyPwdCall.withType(5));
                            mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    },
                    getString(R.string.psdk_phone_my_account_mustchangepsw3),
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("CoAttack_tip_cancel", "CoAttack_tip");
                            mActivity.finish();
                        }
                    });
            PassportPingback.show("CoAttack_tip");
        }
    }

    @Override
    public void showLoginError(final String code, String msg) {
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            // Every error code is reported before a reaction is chosen; a code with no branch
            // below is shown as a toast, e.g. msg "Error" with code "X" shows "Error(X)".
            PassportPingback.sendErrorCode(getRpage(), code);
            // P00108 opens the register offer only on the phone-login page; on any other page it
            // matches no later branch and ends in the toast.
            if ("P00108".equals(code) && "LoginByPhoneUI".equals(getPageTag())) {
                String rpage = "al_noreg";
                PassportPingback.show(rpage);
                ConfirmDialog.showRegisterProtocolDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("psprt_go2reg", "al_noreg");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isBaseLine", true);
                        bundle.putString("areaCode", getAreaCode());
                        bundle.putString("areaName", getAreaName());
                        // The register page receives the typed name as phoneNumber plus both area
                        // fields, so it opens prefilled.
                        bundle.putBoolean("is_already_show_register_dialog", true);
                        bundle.putString("phoneNumber", getName());
                        mActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, bundle);
                    }
                });
            } else if ("P00117".equals(code)) {
                String rpage = "al_ronpwd";
                PassportPingback.show(rpage);
                PassportManager.getToaster().showToast(mActivity, msg);
            } else if ("P00119".equals(code)) {
                // P00119 and P00125 share the retrieve dialog and rpage; only P00125 shows the
                // server's message.
                String rpage = "al_fgtpwd";
                PassportPingback.show(rpage);
                showRetrievePasswordDialog(null, rpage);
            } else if ("P00125".equals(code)) {
                String rpage = "al_fgtpwd";
                PassportPingback.show(rpage);
                showRetrievePasswordDialog(msg, rpage);
            } else if ("P00159".equals(code)) {
                // P00159 opens QR verification in security mode with the typed name and area.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", getName());
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                bundle.putBoolean("security", true);
                mActivity.openUIPage(UiId.VERIFY_QR_CODE.ordinal(), bundle);
            } else {
                PassportManager.getToaster().showToast(mActivity, msg + "(" + code + ")");
            }
        }
    }

    @Override
    public void showNewDevice() {
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            PassportPingback.click("psprt_P00801", getRpage());
            PassportHelper.hideSoftkeyboard(mActivity);
            // The login manager's flag chooses QR verification or device verification; the latter
            // is opened with isSetPrimaryDevice false.
            if (LoginInfoManager.getInstance().isNeedQrVerify()) {
                mActivity.openUIPage(UiId.VERIFY_QR_CODE.ordinal());
            } else {
                Bundle paramBuddle = new Bundle();
                paramBuddle.putBoolean("isSetPrimaryDevice", false);
                mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), paramBuddle);
            }
        }
    }

    @Override
    public void showNewDeviceH5() {
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            PassportPingback.click("psprt_P00803", getRpage());
            PassportHelper.hideSoftkeyboard(mActivity);
            mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }
    }

    public void onLoginVcode(String vcode) {
        if (isAdded()) {
            PassportPingback.click("psprt_P00107", getRpage());
            // A second code request means the entered code was rejected, so the existing dialog
            // shows the error instead of a new dialog being created.
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.onVcodeError(vcode);
            } else {
                vcodeEnterDialog = VcodeEnterDialog.newInstance(getPageTag(), getRpage());
                vcodeEnterDialog.show(mActivity.getSupportFragmentManager(), getPageTag());
            }
        }
    }

    @Override
    public void showProtectNotice(String rpage) {
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            ConfirmDialog.showLoginProtectTipsDialog(mActivity, rpage, getRpage());
        }
    }

    @Override
    public void showMustVerifyPhone() {
        if (isAdded()) {
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            PassportPingback.click("psprt_P00807", getRpage());
            PassportHelper.hideSoftkeyboard(mActivity);
            // Both flags are set in the login manager before the phone verification page opens.
            LoginInfoManager.getInstance().setVerifyPhoneEntryFlag(false);
            LoginInfoManager.getInstance().setMustVerifyPhone(true);
            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }

    @Override
    public void showCheckEnvResult(CheckEnvResult result) {
        // The check result is not read; the slide verification flow starts with code P00223 logged
        // as an error.
        onLoginSlideVerification("P00223");
    }

    @Override
    public void onLoginSecondVerify(String phone, String securityPhone) {
        new SecondVerifyHandler(mActivity).handleVerifyCode(phone, securityPhone);
    }

    public void onLoginSlideVerification(String code) {
        PassportPingback.sendErrorCode(getRpage(), code);
        // The result returns to onActivityResult under REQUEST_CODE_TO_SLIDE_VERIFICTION.
        PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION);
    }

    @Override
    public void showLoginFailed(String msg) {
        if (isAdded()) {
            ConfirmDialog.showdialogWhenVerifyPhone(mActivity,
                    getString(R.string.psdk_verification_phone_entrance_title),
                    getString(R.string.psdk_system_preserve), getString(R.string.psdk_phone_my_account_cancel),
                    getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, true);
        }
    }

    /**
     * Subclasses supply the fragment for the other-way view, plus the name, area code and area
     * name sent with every login request.
     */
    protected abstract Fragment getCurrentFragment();

    protected abstract String getAreaCode();

    protected abstract String getAreaName();

    protected abstract String getName();

    @Override
    protected void endLogin() {
        // Insecure status 0 opens the logged-in page; any other status shows the fingerprint login
        // guide instead.
        if (LoginInfoManager.getInstance().getInsecureStatus() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity);
        }
    }
}
