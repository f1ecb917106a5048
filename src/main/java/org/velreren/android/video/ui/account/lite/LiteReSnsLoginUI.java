/*
 * Shows a dialog that offers to log the current account back in with the third-party method it
 * last used. onCreateDialog inflates the layout, wires the close and submit handlers, creates a
 * ThirdLoginPresenter bound to this view and then calls initData. initData reads the stored last
 * login way and either tags the submit button for QQ or WX, or, when that way is unusable or
 * unknown, swaps this dialog for LiteSmsLoginUI. btClickListener reads the tag back to start the
 * matching presenter login, and the presenter reports through the ThirdLoginContract.View
 * callbacks at the end of the class.
 */
package org.velreren.android.video.ui.account.lite;


import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteReSnsLoginUI extends LiteBaseFragment implements View.OnClickListener, ThirdLoginContract.View {
    public static final String TAG = "LiteReSnsLoginUI";
    /**
     * Byte markers that initData stores as the submit button's tag and btClickListener reads back;
     * only these two values lead to a login.
     */
    private static final byte TAG_WX = 1;
    private static final byte TAG_QQ = 2;

    protected TextView tv_relogin_name;
    protected View rl_submit;
    protected TextView tv_submit;
    protected View mContentView;
    private ThirdLoginPresenter thirdLoginPresenter;

    public static void show(FragmentActivity activity) {
        LiteReSnsLoginUI snsLoginUI = new LiteReSnsLoginUI();
        snsLoginUI.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Protected so a subclass can supply another layout; onCreateDialog looks views up by id, so a
     * replacement must keep ids such as rl_submit, tv_submit, tv_title and iv_close.
     */
    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_sns, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();

        TextView tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);

        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        // The launching intent may carry a title; when it is missing or empty, the layout's own
        // title text stays.
        String title = ScreenCapture.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        rl_submit = mContentView.findViewById(R.id.rl_submit);
        tv_relogin_name = (TextView) mContentView.findViewById(R.id.tv_relogin_name);
        initTopLeftTex(mContentView, getRpage());
        tv_submit = (TextView) mContentView.findViewById(R.id.tv_submit);

        // The button's action depends on the tag that initData sets later; while no tag is set, a
        // click does nothing.
        rl_submit.setOnClickListener(btClickListener);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.clickPingback("psprt_close", getRpage());
                // Closing finishes the whole host activity, not just this dialog.
                mActivity.finish();
            }
        });


        thirdLoginPresenter = new ThirdLoginPresenter(this);

        // Runs after the views above are bound, because it writes to tv_relogin_name, rl_submit
        // and tv_submit; it may also dismiss this dialog and open SMS login instead.
        initData();

        //pingback 机制
        PassportPingback.showPingback(getRpage());

        PViewConfig.apply(mContentView);

        return createDialog(mContentView);
    }

    /**
     * Dispatches on the Byte tag from initData. The pingback name depends on whether the last
     * third-party login value matches the method (29 for WX, 4 for QQ): with last value 29, a WX
     * click sends ol_rego_wx, otherwise ol_go_wx.
     */
    private View.OnClickListener btClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /**判断绑定的是QQ还是微信**/
            Object tag = rl_submit.getTag();
            // A null tag or any non-Byte tag fails this check, and the click is ignored.
            if (tag instanceof Byte) {
                switch ((Byte) tag) {
                    case TAG_WX:
                        if (UserBehavior.getLastThirdLogin() == 29) {
                            PassportPingback.clickPingback("ol_rego_wx", getRpage());
                        } else {
                            PassportPingback.clickPingback("ol_go_wx", getRpage());
                        }

                        // WX login only starts when a network is available; otherwise a toast is
                        // shown and the dialog stays open.
                        if (ScreenCapture.getAvailableNetWorkInfo(mActivity) == null) {
                            PassportManager.getToastHelper().showToastRes(mActivity, R.string.psdk_toast_account_vip_net_failure);
                        } else {
                            thirdLoginPresenter.doWeixinLogin(mActivity);
                            // The activity is finished right after WX login starts, while the QQ
                            // branch below leaves it open.
                            mActivity.finish();
                        }
                        break;
                    case TAG_QQ:
                        if (UserBehavior.getLastThirdLogin() == 4) {
                            PassportPingback.clickPingback("ol_rego_qq", getRpage());
                        } else {
                            PassportPingback.clickPingback("ol_go_qq", getRpage());
                        }

                        thirdLoginPresenter.doQQSdkLogin(mActivity);
                        break;
                }
            }
        }
    };

    /**
     * QQ is hidden as soon as any one of the three checks fails: the strategy flag, the SDK
     * switch, or availability on this device.
     */
    private boolean shouldHideQQ(Activity activity) {
        return !ThirdLoginStrategy.showQQSdkLogin() ||
                !PassportManager.getClient().getSdkLogin().isQQSdkEnable() ||
                !PassportManager.getClient().getSdkLogin().isQQLoginAvailable(activity);
    }

    private boolean shouldHideWeixin() {
        OtherWayView otherWayView = new OtherWayView(mActivity);
        return !otherWayView.showWeixin(true);
    }

    /**
     * Picks the button from the stored last login way. "4" tags QQ and "29" tags WX when that
     * method is available. Any other number, an unparseable string (ll stays 0) or an empty value
     * falls through to SMS login. For example, "29" with WX hidden sets shouldGoToMobileLogin, and
     * the dialog is replaced.
     */
    protected void initData() {
        tv_relogin_name.setText(PassportManager.getCurrentUser().getUserAccount());
        int ll = 0;
        boolean shouldGoToMobileLogin = false;
        String lastWay = UserBehavior.getLastLoginWay();
        if (ScreenCapture.isNotEmpty(lastWay)) {
            try {
                // A non-numeric value is only logged; ll keeps 0, and the switch's default branch
                // then sends the user to SMS login.
                ll = Integer.parseInt(lastWay);
            } catch (Exception e) {
                PassportLog.d(TAG, e.getMessage());
            }

            switch (ll) {
                case 4:
                    if (shouldHideQQ(mActivity)) {
                        shouldGoToMobileLogin = true;
                        break;
                    }
                    // The byte constant is autoboxed to Byte, which is the type btClickListener
                    // checks for.
                    rl_submit.setTag(TAG_QQ);
                    tv_submit.setText(R.string.psdk_resns_qq);
                    tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                    break;

                case 29:
                    if (shouldHideWeixin()) {
                        shouldGoToMobileLogin = true;
                        break;
                    }
                    rl_submit.setTag(TAG_WX);
                    tv_submit.setText(R.string.psdk_resns_wx);
                    tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                    break;
                default:
                    shouldGoToMobileLogin = true;
                    break;
            }
        } else {
            shouldGoToMobileLogin = true;
        }

        if (shouldGoToMobileLogin) {
            gotoSmsLogin();
        }
    }

    /**
     * Shows the SMS login dialog on the same activity, then dismisses this one.
     */
    private void gotoSmsLogin() {
        LiteSmsLoginUI.show(mActivity);
        dismiss();
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));

    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }

    /**
     * 第三方登录失败的回调，比如：QQ 或 微信
     */
    @Override
    public void onThirdLoginFailed(int loginType) {
        // The message names the method through PassportHelper.getNameByLoginType, so one text
        // serves both QQ and WX failures.
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        PassportPingback.showPingback("3rdlgnok_wb_embed");
        PassportUserInfo.setLoginType(loginType);
        // Saves the login type as a string that initData parses next time; a success with type 4
        // makes the next dialog offer QQ.
        UserBehavior.setLastLoginWay(String.valueOf(loginType));
        PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(PassportHelper.getNameByLoginType(loginType))));
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onLoginNewDevice() {
        hideKeyboard(tv_submit);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        // Hands off to the account activity with page code 9 and finishes this one; the H5 variant
        // below uses 29.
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
        // Only shows a tips dialog; unlike the callbacks around it, this one does not finish the
        // activity.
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
        // No dismiss listener is passed, so closing this dialog leaves the activity open.
        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, prompt, null);
    }

    @Override
    public void onShowReigsterProtocol(String title, String text) {
        hideKeyboard(tv_submit);
        ConfirmDialog.showRegisterProtocolDialog(mActivity);

    }

    /**
     * Page name passed with this dialog's click and show pingbacks; it is protected so a subclass
     * can report under its own name.
     */
    protected String getRpage() {
        return "sns_login";
    }
}
