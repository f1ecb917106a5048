/*
 * Shows the SMS login dialog, built on LiteVerifyPhoneUI, and adds rows around it for fingerprint,
 * WX, QQ, mobile and other login ways. onCreateDialogEx binds the extra views and runs initUI.
 * initUI hides each way whose checks fail, marks the last used third-party way with a corner
 * badge, and creates the ThirdLoginPresenter that onClick uses. Submitting a phone number first
 * asks the server whether the account exists, then requests a verification code; for a new number,
 * the register protocol is confirmed in between. Presenter results come back through the
 * ThirdLoginContract.View callbacks at the end.
 */
package org.velreren.android.video.ui.account.lite;


import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.finger.FingerManager;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.login.helper.RegisterLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import com.iqiyi.passportsdk.utils.ToastHelper;

/**
 * 短信登录
 */
public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements View.OnClickListener, ThirdLoginContract.View {
    public static final String TAG = "LiteSmsLoginUI";
    private LinearLayout rl_lite_bottom;
    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    private RelativeLayout rl_qq;
    /**
     * Created at the end of initUI; the WX and QQ click branches call it.
     */
    private ThirdLoginPresenter thirdLoginPresenter;
    private RelativeLayout rl_mobile_login;
    private RelativeLayout mFingerLoginRelayout;

    /**
     * Creates a fresh instance under TAG; LiteReSnsLoginUI calls this when it cannot reuse the
     * last login way.
     */
    public static void show(FragmentActivity mActivity) {
        LiteSmsLoginUI smsLoginUI = new LiteSmsLoginUI();
        smsLoginUI.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Hands this dialog to the base class as the fragment it works with.
     */
    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_sms,null);
    }

    /**
     * The views are looked up and initUI runs before the base class does its own setup in
     * super.onCreateDialogEx.
     */
    @Override
    protected void onCreateDialogEx() {
        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        String title = ScreenCapture.getStringExtra(mActivity.getIntent(), "title");
        // An intent title replaces the layout's title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        rl_one = (RelativeLayout) mContentView.findViewById(R.id.rl_one);
        rl_lite_bottom = (LinearLayout) mContentView.findViewById(R.id.rl_lite_bottom);
        rl_qq = (RelativeLayout) mContentView.findViewById(R.id.rl_qq);
        rl_two = (RelativeLayout) mContentView.findViewById(R.id.rl_two);
        rl_mobile_login = (RelativeLayout) mContentView.findViewById(R.id.rl_mobile_login);
        mFingerLoginRelayout = (RelativeLayout) mContentView.findViewById(R.id.rl_finger_login);

        TextView tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);

        initUI();

        super.onCreateDialogEx();
    }

    /**
     * Fingerprint login needs all three to be true: hardware support, a valid enrolled fingerprint
     * and the feature switch.
     */
    private boolean checkAddFinger() {
        boolean fingerHardware = FingerLoginHelper2.isPhoneSupportFinger();
        boolean hasFinger = FingerManager.isCurrentFingerValid();
        boolean fingerEnable = FingerManager.isFingerLoginEnabled();
        return fingerHardware && hasFinger && fingerEnable;
    }

    private void initUI() {
        //判断是否显示指纹登录
        if (checkAddFinger()) {
            // Only a shown fingerprint row gets a click listener; otherwise the row and its
            // divider are both hidden.
            mFingerLoginRelayout.setOnClickListener(this);
        } else {
            mFingerLoginRelayout.setVisibility(View.GONE);
            mContentView.findViewById(R.id.divider_finger).setVisibility(View.GONE);
        }

		/* 判断展示哪个登录方式 */
        boolean isHideWeixin = !new OtherWayView(mActivity).showWeixin(true);

        // QQ is hidden if any one of its three checks fails, the same rule as shouldHideQQ in
        // LiteReSnsLoginUI.
        boolean isHideQQ = !ThirdLoginStrategy.showQQSdkLogin() ||
                !PassportManager.getClient().getSdkLogin().isQQSdkEnable() ||
                !PassportManager.getClient().getSdkLogin().isQQLoginAvailable(mActivity);

        // Mobile login likewise needs the SDK switch, the LoginInfoManager flag and device
        // availability all to be true.
        boolean isHideMobileLogin = !PassportManager.getClient().getSdkLogin().isMobileSdkEnable() ||
                !LoginInfoManager.getInstance().isMobileLoginEnabled() ||
                !PassportManager.getClient().getSdkLogin().isMobileLoginAvailable(mActivity);

        //第三方登录按钮，上次使用的方式加角标
        if (isHideWeixin) {
            rl_one.setVisibility(View.GONE);
            mContentView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
        } else {
            // A last third-party value of 29 puts the corner badge on the WX row; 4 does the same
            // for QQ below.
            if (UserBehavior.getLastThirdLogin() == 29) {
                addFlag(rl_one, R.id.img_one);
            }
            rl_one.setOnClickListener(this);
        }

        if (isHideQQ) {
            rl_qq.setVisibility(View.GONE);
            mContentView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            if (UserBehavior.getLastThirdLogin() == 4) {
                addFlag(rl_qq, R.id.img_qq);
            }
            rl_qq.setOnClickListener(this);
        }

        // The other-ways row is never hidden and always gets the click listener.
        rl_two.setOnClickListener(this);

        if (isHideMobileLogin) {
            rl_mobile_login.setVisibility(View.GONE);
            mContentView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        } else {
            rl_mobile_login.setOnClickListener(this);
        }
        rl_lite_bottom.setVisibility(View.VISIBLE);

        //统一用ThirdLoginPresenter封装了
        thirdLoginPresenter = new ThirdLoginPresenter(this);
    }

	/* OVERRIDE */

    /**
     * 点击了提交按钮
     */
    @Override
    protected void onClickSubmitBtn() {
        //验证账号是否存在
        checkAccount();
    }

    /**
     * 检查账号是否已注册，已注册直接获取验证码，否则先确认注册协议
     */
    private void checkAccount() {
        // Stores the typed number in the inherited phoneNumber field before it is sent with
        // area_code for the existence check.
        phoneNumber = et_phone.getText()
                .toString();
        showLoading();
        PassportApi.checkPhoneAccount(area_code, phoneNumber, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isEXistAccount) {
                // For an existing account, a code is requested straight away while the loading bar
                // is still shown. For a new number, loading stops, the keyboard hides, and the
                // register protocol is shown; only a confirm click requests the code, with the
                // first argument true.
                if (isEXistAccount) {
                    getVerifyCodeNew(false, false);
                } else {
                    dismissLoading();
                    hideKeyboard(et_phone);
                    ConfirmDialog.showRegisterProtocolDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getVerifyCodeNew(true, false);
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object object) {
                dismissLoading();
                // A String failure is shown as a message in a dialog; any other failure object
                // gets a generic network toast.
                if (object instanceof String) {
                    ConfirmDialog.show(mActivity, (String) object, null);
                } else {
                    ToastHelper.defaultToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Adds a badge ImageView aligned to the left edge of the child with the given id and shifted
     * 10dp right. The layout params are RelativeLayout ones, and both callers pass RelativeLayout
     * rows.
     */
    private void addFlag(ViewGroup viewGroup, int id) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, id);
        layoutParams.leftMargin = ScreenCapture.dip2px(10f);
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.psdk_other_way_corner);
        viewGroup.addView(imageView);

    }

    @Override
    public void onClick(View v) {
        // Each branch returns after handling its row; any other id does nothing.
        int i = v.getId();
        if (R.id.rl_one == i) {
            if (UserBehavior.getLastThirdLogin() == 29) {
                PassportPingback.clickPingback("ol_rego_wx", getRpage());
            } else {
                PassportPingback.clickPingback("ol_go_wx", getRpage());
            }
            if (ScreenCapture.getAvailableNetWorkInfo(mActivity) == null) {
                PassportManager.getToastHelper().showToastRes(mActivity, R.string.psdk_toast_account_vip_net_failure);
            } else {
                // Records the login way on the shared LoginInfoManager before WX login starts; the
                // QQ branch sets no login way.
                LoginInfoManager.getInstance().setLoginWay(LoginInfoManager.LoginWay.create(1));
                thirdLoginPresenter.doWeixinLogin(mActivity);
                mActivity.finish();
            }
            return;
        } else if (R.id.rl_qq == i) {
            if (UserBehavior.getLastThirdLogin() == 4) {
                PassportPingback.clickPingback("ol_rego_qq", getRpage());
            } else {
                PassportPingback.clickPingback("ol_go_qq", getRpage());
            }

            thirdLoginPresenter.doQQSdkLogin(mActivity);
            return;

        } else if (R.id.rl_two == i) {
            PassportPingback.clickPingback("ol_go_more", getRpage());
            // Opens the account activity with code 24 when no login response is stored, otherwise
            // with 30, then finishes the activity.
            if (LoginInfoManager.getInstance().getLoginResponse() == null) {
                PassportHelper.toAccountActivity(mActivity, 24, false, -1);
            } else {
                PassportHelper.toAccountActivity(mActivity, 30, false, -1);
            }

            mActivity.finish();
            return;

        } else if (R.id.rl_mobile_login == i) {
            // Sets the login action, sends the pingback, then swaps this dialog for
            // LiteMobileLoginUI while the activity stays open.
            LoginInfoManager.getInstance().setLoginAction(2);
            PassportPingback.clickPingback("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginUI.show(mActivity);
            dismiss();
            return;

        }else if(R.id.rl_finger_login == i){
            doFingerLogin();
        }
    }

    //指纹登录
    private void doFingerLogin() {
        // The fingerprint request uses the saved user's login name and token.
        String loginName = PassportUserInfo.getLoginName();
        String loginToken = PassportUserInfo.getLoginToken();
        FingerLoginHelper.requestFingerLoginReal(mActivity, true, loginName, loginToken, true);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = PassportManager.getCurrentUser();
        if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
            area_code = userInfo.getAreaCode();
            tv_region.setText("+" + area_code);
        } else {
            super.initData();
        }
    }

    @Override
    protected int getPageAction() {
        // Page action code that this dialog reports to the base class.
        return 4;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    protected void onBackKeyEvent() {
        // The back key finishes the whole activity through finishActivity.
        finishActivity();
    }

	/* OVERRIDE 第三方登录回调 */

    /**
     * 第三方登录失败的回调，比如：QQ 或 微信
     */
    @Override
    public void onThirdLoginFailed(int loginType) {
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        PassportPingback.showPingback("3rdlgnok_wb_embed");
        PassportUserInfo.setLoginType(loginType);
        // The stored login type is what LiteReSnsLoginUI.initData parses to pick its button on a
        // later show.
        UserBehavior.setLastLoginWay(String.valueOf(loginType));
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onLoginNewDevice() {
        hideKeyboard(tv_submit);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        // Hands off to the account activity with page code 9 and finishes; the H5 variant below
        // uses 29.
        PassportHelper.toAccountActivity(mActivity, 9, false, -1);
        mActivity.finish();
    }

    @Override
    public void onLoginNewDeviceH5() {
        hideKeyboard(tv_submit);
        PassportHelper.toAccountActivity(mActivity, 29, false, -1);
        mActivity.finish();
    }

    @Override
    public void onLoginProtect(String mobileNumber) {
        hideKeyboard(tv_submit);
        // Only shows a tips dialog; the activity is not finished here.
        ConfirmDialog.showLoginProtectTipsDialog(mActivity, mobileNumber, getRpage());
    }

    @Override
    public void onLoginMustVerifyPhone() {
        hideKeyboard(tv_submit);

        // Both flags are set on the shared LoginInfoManager before LiteAccountActivity is shown
        // with code 16.
        LoginInfoManager.getInstance().setMustVerifyPhone(true);
        LoginInfoManager.getInstance().setVerifyPhoneSecondary(false);

        LiteAccountActivity.show(mActivity, 16);
        mActivity.finish();
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String title, String prompt) {
        hideKeyboard(tv_submit);
        // Unlike in LiteReSnsLoginUI, dismissing the remote-switch dialog here finishes the
        // activity.
        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, prompt, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void onShowReigsterProtocol(String title, String text) {
        hideKeyboard(tv_submit);
        ConfirmDialog.showRegisterProtocolDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, this dialog is dismissed first, then RegisterLoginHelper continues
                // registration on the activity.
                dismiss();
                RegisterLoginHelper.getInstance().confirmRegister(mActivity);
            }
        });
    }

    @Override
    protected String getRpage() {
        // Page name passed with this dialog's click pingbacks and the login-protect dialog.
        return "sms_login";
    }
}
