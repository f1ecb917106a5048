/*
 * A one-tap login page that shows the last logged-in mobile number with an avatar and lets the
 * user start mobile authorization with a single tap. onViewCreated builds everything in order: it
 * wires the views, creates the presenter with this page as its listener, fills in the data, hands
 * the activity intent to the client and prepares the mobile login helper. A tap on submit goes to
 * mPresenter.mobileAuthorize, and its outcome comes back through the ThirdLoginListener callbacks,
 * which show toasts, dialogs or other pages. The back key and the switch-account link both lead to
 * the SMS page or the phone-and-password page, depending on PassportHelper.isSmsLoginDefault.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import psdk.v.PDV;

/**
 * 全网手机号一键登陆，无需输入账号密码。
 */
public class LoginByMobileUI extends AbsMultiAccountUI implements View.OnClickListener, ThirdLoginContract.ThirdLoginListener {

    /**
     * Recorded in LoginInfoManager when the layout is requested, and returned by getPageTag.
     */
    public static final String PAGE_TAG = "LoginByMobileUI";
    private PDV avatar;
    private TextView tv_relogin_name;
    private OtherWayView other_way_view;
    /**
     * Created in onViewCreated with this page as its listener, so every onThird and onLogin
     * callback below is driven by it.
     */
    private ThirdLoginPresenter mPresenter;
    private TextView mProtocolTv;

    public LoginByMobileUI() {
    }

    @Override
    protected int getContentLayoutId() {
        // The current page tag is set as a side effect of asking for the layout, so
        // LoginInfoManager reports this page from then on.
        LoginInfoManager.getInstance().setCurrentPageTag(PAGE_TAG);
        return R.layout.psdk_login_mobile;
    }

    @Override
    public void onViewCreated(View eView, Bundle savedInstanceState) {
        super.onViewCreated(eView, savedInstanceState);

        // includeView must be assigned before initView, which finds every widget through it.
        this.includeView = eView;
        mPresenter = new ThirdLoginPresenter(this);
        initView();
        initViewData();
        // Passes the activity's launching intent, together with the current login params, to the
        // client's intent handler.
        PassportManager.getClient().getIntentHandler().handleIntent(mActivity.getIntent(), LoginInfoManager.getInstance().getLoginParams());

        onUICreated();

        // No callback is passed, so this page receives nothing from prepare; the actual login
        // starts later from the submit click.
        PassportManager.getClient().getMobileLoginHelper().prepare((Context) mActivity, (ThirdLoginContract.MobileCallback) null);

        // Casts the host activity to PhoneAccountActivity, so this page must be hosted by that
        // activity type.
        checkFingerLogin((PhoneAccountActivity)mActivity);
    }

    private void checkFingerLogin(PhoneAccountActivity container){
        // The finger login request from this page always passes true.
        boolean fromsdk = true;
        FingerLoginHelper.requestFingerLogin(container, fromsdk);
    }

    /**
     * The avatar is personalised only when the current user's area code and account, formatted by
     * FormatStringUtils, equal the last stored mobile number; any mismatch shows the default
     * image.
     */
    private void initViewData() {

        UserInfo _userInfo = PassportManager.getCurrentUser();
        String areaCode = _userInfo.getAreaCode();
        String phoneNum = _userInfo.getUserAccount();
        phoneNum = FormatStringUtils.getFormatNumber(areaCode, phoneNum);

        String lastLoginName = LoginInfoManager.getInstance().getMobileNumber();

        /* 设置头像 */
        if (phoneNum.equals(lastLoginName)) {
            // The stored last icon is parsed as a URI only when ScreenCapture.isEmpty says it is
            // not empty; otherwise the default drawable is used.
            if (!ScreenCapture.isEmpty(_userInfo.getLastIcon())) {
                Uri imageUri = Uri.parse(_userInfo.getLastIcon());
                avatar.setImageURI(imageUri);
            } else {
                avatar.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        } else {
            avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        // The last mobile number is shown whether or not it matched the current user.
        tv_relogin_name.setText(lastLoginName);
        PassportHelper.buildMobileLinkedProtocolText(mActivity, mProtocolTv);
    }


    /**
     * The submit and switch-account views are kept only as locals because they need nothing but
     * this click listener; submit is enabled at once, since no input is required.
     */
    public void initView() {
        avatar = (PDV) includeView.findViewById(R.id.phone_avatar_icon);
        tv_relogin_name = (TextView) includeView.findViewById(R.id.tv_relogin_name);
        TextView tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        TextView tv_chg_login = (TextView) includeView.findViewById(R.id.tv_chg_login);
        mProtocolTv = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        tv_submit.setOnClickListener(this);
        tv_submit.setEnabled(true);
        tv_chg_login.setOnClickListener(this);
        other_way_view = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        other_way_view.setFragment(LoginByMobileUI.this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true to consume the back key after routing to another page; all other keys
        // return false so they are handled elsewhere.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Pingback value 1 marks leaving by back, while 0 marks tapping submit in onClick.
                PassportPingback.sendMobileLoginClick(1);
                if (PassportHelper.isSmsLoginDefault()) {
                    if (mActivity != null) {
                        mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                    }
                } else {
                    if (mActivity != null) {
                        mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                    }
                }
                return result;
            default:
                break;
        }
        result = false;
        return result;
    }

    public void onClick(View v) {

        int vId = v.getId();
        if (vId == R.id.tv_submit) {//点击手机号码
            PassportPingback.sendMobileLoginClick(0);
            // Starts mobile authorization; success, failure and the verification cases arrive
            // through the listener methods below.
            mPresenter.mobileAuthorize(mActivity);

        } else if (vId == R.id.tv_chg_login) {//点击切换账号
            PassportPingback.sendClick("psprt_other", getRpage());
            //跳转至登陆页面
            if (PassportHelper.isSmsLoginDefault()) {
                mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }

        }
    }


    @Override
    protected void endLogin() {
        // Only an explicit actionid of 0 goes to the logged-in page; any other value, including a
        // missing extra (default 1), shows the finger guide dialog instead.
        int actionId = mActivity.getIntent().getIntExtra("actionid", 1);
        if (actionId == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity);
        }
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        // Maps the mobile login type to a page name: 1 gives quick_login2, 2 gives quick_login3, 3
        // gives quick_login4, and any other value gives quick_login1.
        if (LoginInfoManager.getInstance().getMobileLoginType() == 1) {
            return "quick_login2";
        } else if (LoginInfoManager.getInstance().getMobileLoginType() == 2) {
            return "quick_login3";
        } else if (LoginInfoManager.getInstance().getMobileLoginType() == 3) {
            return "quick_login4";
        }
        return "quick_login1";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once initView has set other_way_view, so its other login
        // options can receive them.
        if (other_way_view != null) {
            other_way_view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (other_way_view != null) {
            // Releases the other-way view together with this page's views.
            other_way_view.release();
        }
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * 登录失败。给予提示
     */
    @Override
    public void onThirdLoginFailed(int loginType) {
        PassportLog.debug(PAGE_TAG, "onThirdLoginFailed");
        // After the failure toast, login type 3 goes to registration; every other type goes to the
        // SMS or phone-and-password page.
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_mobile_login_failed));
        if (LoginInfoManager.getInstance().getMobileLoginType() == 3) {
            mActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
        } else if (PassportHelper.isSmsLoginDefault()) {
            mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        } else {
            mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        }

    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        // The login type is stored both as a number and as text, so a type of 5 is saved as "5" in
        // UserBehavior; success always ends with the finger guide dialog.
        PassportUserInfo.setLoginType(loginType);
        UserBehavior.setLastLoginWay(String.valueOf(loginType));
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_login_success));
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onLoginNewDevice() {
        Bundle bundle = new Bundle();
        // Opens device verification with isSetPrimaryDevice false.
        bundle.putBoolean("isSetPrimaryDevice", false);
        mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    @Override
    public void onLoginNewDeviceH5() {
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onLoginProtect(String protectTips) {
        ConfirmDialog.showLoginProtectTipsDialog(mActivity, protectTips, getRpage());
    }

    @Override
    public void onLoginMustVerifyPhone() {
        // Both flags are set before the verification page is opened, so the phone check is
        // required and not optional.
        LoginInfoManager.getInstance().setMustVerifyPhone(true);
        LoginInfoManager.getInstance().setVerifyPhoneOptional(false);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String title, String content) {
        // Shows only the content text in the dialog, with null as the last argument.
        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, content, null);
    }

    @Override
    public void onShowReigsterProtocol(String title, String content) {
        // The title and content arguments are not passed on; the dialog is built from mActivity
        // alone.
        ConfirmDialog.showRegisterProtocolDialog(mActivity);
    }
}
