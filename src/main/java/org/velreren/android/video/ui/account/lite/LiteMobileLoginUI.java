/*
 * Shows a one-tap mobile login dialog that displays a value from the login session and, on submit,
 * hands authorization to a ThirdLoginPresenter, which was given this fragment as its view.
 * onCreateDialog builds the view and wires the close and submit buttons. It also sets the title
 * from the intent extra, marks the login page type, sends a page-show pingback, and starts a
 * phone-number prefetch and a fingerprint check before wrapping the view in a dialog. Both the
 * close path and the other-account path open the SMS login dialog and dismiss this one. Presenter
 * callbacks either show toasts or dialogs, or route to account pages and finish the host activity.
 */
package org.velreren.android.video.ui.account.lite;


import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener, ThirdLoginContract.View {
    public static final String TAG = "LiteMobileLoginUI";
    private View mContentView;
    private TextView tv_relogin_name, tv_submit, tv_protocol;
    /**
     * Created in initUI with this fragment as its view, so it must exist before tv_submit can be
     * clicked.
     */
    private ThirdLoginPresenter thirdLoginPresenter;

    /**
     * Each call adds a fresh instance under TAG through the activity's support fragment manager.
     */
    public static void show(FragmentActivity activity) {
        LiteMobileLoginUI fragment = new LiteMobileLoginUI();
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_mobile, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assigned first because initUI and initData look up their views from this root.
        mContentView = getContentView();
        View view = mContentView.findViewById(R.id.iv_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKeyEvent();
            }
        });
        PViewConfig.apply(mContentView);
        initTopLeftTex(mContentView, getRpage());

        // 如果没有传递过来的title就不改变之前的默认值，否则设置为新传递进来的字符串
        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        String title = StringUtils2.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // initUI must run before initData, since initData writes into tv_relogin_name, which
        // initUI looks up.
        initUI();
        initData();
        //标识单键登录页
        LoginInfoManager.getInstance().setLoginPageType(2);
        PassportPingback.sendPageShow(getRpage());
        // The prefetch is started with a null callback, so this method does not wait for its
        // result.
        MobileLoginHelper.prefetchPhoneNumber(mActivity, null, true);
        checkFingerLogin(mActivity, true);
        return createDialog(mContentView);
    }

    private void initUI() {
        thirdLoginPresenter = new ThirdLoginPresenter(this);
        tv_relogin_name = (TextView) mContentView.findViewById(R.id.tv_relogin_name);
        tv_submit = (TextView) mContentView.findViewById(R.id.tv_submit);
        tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        tv_submit.setOnClickListener(this);
        // Enabled straight away because the one-tap flow needs no input before submitting.
        tv_submit.setEnabled(true);
    }

    @Override
    protected void changeAccout() {
        PassportPingback.sendRseatClick("psprt_other", getRpage());
        LiteSmsLoginUI.show(mActivity);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            // Records action 0 for a submit; the close path records 1 instead.
            PassportPingback.setMobileLoginAction(0);
            // The presenter reports its outcome back through the ThirdLoginContract.View callbacks
            // below, not through a return value.
            thirdLoginPresenter.mobileAuthorize(mActivity);
        }
    }

    /**
     * Used as the page id in every pingback this dialog sends.
     */
    protected String getRpage() {
        return "quick_login3";
    }

    protected void initData() {
        // The prefetched phone, as the prefetch keeps it for display.
        String device = LoginSession.getInstance().getLoginSecret();
        tv_relogin_name.setText(device);
        ensureProtocolText();
    }

    private void ensureProtocolText() {
        PassportHelper.buildMobileLinkedProtocolText(mActivity, tv_protocol);
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        PassportPingback.sendBlockClick("psprt_close", getRpage());
        PassportPingback.setMobileLoginAction(1);
        LiteSmsLoginUI.show(mActivity);
        dismiss();
    }

    @Override
    public void onThirdLoginFailed(int loginType) {
        // 一键登录失败
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        // The login type is stored both in user info and as the last login way, as its decimal
        // string; for example, type 5 is stored as "5".
        PassportUserInfo.setLoginType(loginType);
        UserBehavior.setLastLoginWay(String.valueOf(loginType));
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_login_success));
        // This dialog is not dismissed here; only the fingerprint guide is shown on top.
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onLoginNewDevice() {
        hideKeyboard(tv_submit);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        // Opens account page 9 and then finishes the host activity, so the dialog goes with it.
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
    public void onLoginProtect(String way) {
        hideKeyboard(tv_submit);
        // Only the OK button routes anywhere; Cancel just closes the confirm dialog.
        org.velreren.android.video.ui.account.dialog.ConfirmDialog.show(mActivity, way, mActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard source is set before account page 11 is launched.
                LoginInfoManager.getInstance().setAccountGuardSource("accguard_unprodevlogin_QR");
                PassportHelper.toAccountActivity(mActivity, 11, false, -1);
                mActivity.finish();
            }
        });
    }

    @Override
    public void onLoginMustVerifyPhone() {
        hideKeyboard(tv_submit);
        // 标记为需要绑定手机
        LoginInfoManager.getInstance().setNeedBindPhone(true);
        // Both flags are set together so that the binding step that follows cannot be skipped.
        LoginInfoManager.getInstance().setSkipBindPhone(false);
        LiteAccountActivity.show(mActivity, 16);
        mActivity.finish();
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String title, String message) {
        hideKeyboard(tv_submit);
        org.velreren.android.video.ui.account.dialog.ConfirmDialog.showWhenRemoteSwiterOff(mActivity, message, null);
    }

    @Override
    public void onShowReigsterProtocol(String type, String url) {
        hideKeyboard(tv_submit);
        org.velreren.android.video.ui.account.dialog.ConfirmDialog.showRegisterProtocolDialog(mActivity);
    }
}
