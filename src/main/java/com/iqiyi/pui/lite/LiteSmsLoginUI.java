/*
 * A lightweight SMS-login page that collects a phone number and region, and offers other ways to
 * sign in. onCreateDialog inflates the layout and binds the inherited fields from
 * AbstractSmsLoginUi: phoneEdit, the submit views, regionText and mLoadingView. It then shows or
 * hides each alternative login entry and returns the view wrapped by createContentView. The submit
 * button is enabled only while isPhoneValid holds. Submitting checks the number with
 * PBAPI.checkAccount and ends in loginWithPhone, either at once or after a confirmation dialog.
 * Alternative entries either hand off to another screen and finish the host activity, or, for the
 * mobile entry, dismiss only this dialog.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.pui.login.LoginChecker;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import com.iqiyi.pui.dialog.PassportDialogs;

public class LiteSmsLoginUI extends AbstractSmsLoginUi implements View.OnClickListener {

    private RelativeLayout wxLoginLayout;

    private LinearLayout bottomLayout;

    private RelativeLayout qqLoginLayout;

    private RelativeLayout fingerLoginLayout;

    private RelativeLayout moreLoginLayout;

    private RelativeLayout mobileLoginLayout;

    private View contentView;

    /**
     * Submit is routed through the overridable onSubmitClick, which here starts checkPhoneNumber.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSubmitClick();
        }
    };

    /**
     * The activity passed in must be a LiteAccountActivity, since it is cast before show.
     */
    public static void show2(FragmentActivity fragmentActivity) {
        LiteSmsLoginUI loginUI = new LiteSmsLoginUI();
        loginUI.show((LiteAccountActivity) fragmentActivity, "LiteSmsLoginUI");
    }

    @Override
    protected View getContentView() {
        // Inflated without a parent; onCreateDialog later wraps it with createContentView.
        return View.inflate(mActivity, R.layout.psdk_lite_login_sms, null);
    }

    public View onCreateDialog(Bundle savedInstanceState) {

        contentView = getContentView();

        // 标题
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        // An intent title replaces the layout's default only when it is non-empty.
        String title = PsdkUtils.getStringExtra(mActivity.getIntent(), "title");

        String from = PsdkUtils.getStringExtra(mActivity.getIntent(), "key_from");
        // Only key_from equal to "pay" turns the self-info guide off; any other value, including
        // none, turns it on.
        LoginFlow.getInstance().setSelfInfoGuide(!"pay".equals(from));

        if (!PsdkUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        wxLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_one);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.rl_lite_bottom);
        qqLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_qq);
        moreLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_two);
        mobileLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_mobile_login);
        fingerLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_finger_login);
        // 登录 loading
        mLoadingView = (CircleLoadingView) contentView.findViewById(R.id.loading_view);
        applyLoadingColor(mLoadingView);

        submitLayout = contentView.findViewById(R.id.rl_btl);
        submitLoadingText =  (TextView) contentView.findViewById(R.id.tv_submit2);
        submitText = (TextView) contentView.findViewById(R.id.tv_submit);

        regionText = (TextView) contentView.findViewById(R.id.phone_my_account_region_choice);
        // Hides the keyboard and opens the area-code list with KEY_STYLE 1 and request code 0, so
        // the chosen region comes back through onActivityResult.
        contentView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendClickNew("psprt_region", getRpage());
                hideKeyboard(phoneEdit);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                startActivityForResult(intent, 0);
            }
        });

        phoneEdit = (EditText) contentView.findViewById(R.id.et_phone);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit; the text and its container are toggled together so
                // the look and the clickability agree.
                submitText.setEnabled(LiteSmsLoginUI.this.isPhoneValid());
                submitLayout.setEnabled(LiteSmsLoginUI.this.isPhoneValid());
            }
        });

        submitLayout.setOnClickListener(submitClickListener);

        // 初始化登录按钮不可用
        submitText.setEnabled(false);
        submitLayout.setEnabled(false);
        // back
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendClickNew("psprt_close", getRpage());
                hideKeyboard(phoneEdit);
                // Closing finishes the whole host activity, not just this dialog.
                mActivity.finish();
            }
        });

        PViewConfig.apply(contentView);

        // Login options are set up before initData, and the protocol text and show ping come last.
        setupLoginOptions();

        initData();

        TextView tvProtocol = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tvProtocol);
        PassportPingback.showNew(getRpage());
        return createContentView(contentView);
    }

    /**
     * Fingerprint login is offered only when all three checks pass: the feature is enabled, the
     * SDK is available and the phone supports it.
     */
    private boolean isFingerprintAvailable() {
        boolean fingerEnabled = FingerLoginHelper2.isFingerLoginEnabled();
        boolean hardwareSupported = FingerLoginHelper2.isFingerSdkAvailable();
        boolean hasEnrolledFinger = FingerLoginHelper2.isPhoneSupportFinger();
        return fingerEnabled && hardwareSupported && hasEnrolledFinger;
    }

    private void setupLoginOptions() {
        View interflowView = contentView.findViewById(R.id.rl_interflow_login);
        // The SSO entry needs both the config switch and InterflowSdk availability; otherwise the
        // entry and its divider are hidden.
        if (PassportManager.getClientConfig().isSsoLoginEnabled() && InterflowSdk.isInterflowAvailable(mActivity)) {
            interflowView.setOnClickListener(this);
        } else {
            interflowView.setVisibility(View.GONE);
            contentView.findViewById(R.id.divider_interflow).setVisibility(View.GONE);
        }

        if (isFingerprintAvailable()) {
            fingerLoginLayout.setOnClickListener(this);
        } else {
            fingerLoginLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.divider_finger).setVisibility(View.GONE);
        }

        // Each quick-login entry that cannot be used is hidden together with its divider. QQ needs
        // the SDK, the config switch and the installed app. Mobile one-tap needs the config
        // switch, prefetch support and its SDK.
        boolean isWxDisable = !LoginChecker.isWeixinAvailable(mActivity, true);
        boolean isQQDisable = !(PassportManager.getClientConfig().isQQSdkAvailable(mActivity)
                && PassportManager.getClientConfig().isQQLoginEnabled()
                && PassportManager.getClientConfig().isQqInstalled(mActivity));
        boolean isMobileDisable = !PassportManager.getClientConfig().isMobileLoginEnabled()
                || !MobileLoginHelper.canUsePrefetch()
                || !PassportManager.getClientConfig().isMobileSdkAvailable(mActivity);
        if (isWxDisable) {
            wxLoginLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
            // 对于其中一个或两个快捷登录取消显示，屏幕上与之有关的割线也要相应取消显示
        } else {
            // The corner mark is added only when the last third-party login value equals 29, the
            // same value onClick checks to choose the re-login ping; QQ does the same with 4.
            if (UserBehavior.getLastThirdLogin() == 29) {
                addCornerMark(wxLoginLayout, R.id.img_one);
            }
            wxLoginLayout.setOnClickListener(this);
        }

        if (isQQDisable) {
            qqLoginLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            if (UserBehavior.getLastThirdLogin() == 4) {
                addCornerMark(qqLoginLayout, R.id.img_qq);
            }
            qqLoginLayout.setOnClickListener(this);
        }

        // The "more" entry has no availability check and is always clickable.
        moreLoginLayout.setOnClickListener(this);

        if (isMobileDisable) {
            mobileLoginLayout.setVisibility(View.GONE);
            contentView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        } else {
            mobileLoginLayout.setOnClickListener(this);
        }
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSubmitClick() {
        checkPhoneNumber();
    }

    private void checkPhoneNumber() {
        // The number is read at submit time. Loading is shown before the async check, and every
        // failure branch dismisses it; the success paths leave it to loginWithPhone.
        phoneNumber = phoneEdit.getText().toString();
        showLoading();
        PBAPI.checkAccount(areaCode, phoneNumber, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                checkResult((Boolean) o);
            }

            public void checkResult(Boolean result) {
                // A true result logs in straight away with (false, false). A false result stops
                // loading and shows a confirmation dialog whose confirm button calls
                // loginWithPhone(true, false).
                if (result) {
                    loginWithPhone(false, false);
                } else {
                    dismissLoading();
                    hideKeyboard(phoneEdit);
                    PassportDialogs.showPhoneConfirmDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiteSmsLoginUI.this.loginWithPhone(true, false);
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object o) {
                // The failure code "P00159" continues to loginWithPhone as if the check passed.
                // Any other string is shown in an error dialog, and a non-string failure gives the
                // network toast.
                if (o instanceof String) {
                    String nullOrLoactCode = (String) o;
                    if ("P00159".equals(nullOrLoactCode)) {
                        LiteSmsLoginUI.this.loginWithPhone(false, false);
                    } else {
                        LiteSmsLoginUI.this.dismissLoading();
                        PassportDialogs.showErrorDialog((Activity) mActivity, (String) o,
                                (DialogInterface.OnDismissListener) null);
                    }
                } else {
                    LiteSmsLoginUI.this.dismissLoading();
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 在布局中添加角标
     */
    private void addCornerMark(ViewGroup dun, int resId) {
        // The mark is aligned to the left edge of the icon view resId, shifted 10dp right, and
        // added last so it draws over the icon.
        RelativeLayout.LayoutParams wxLpn =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wxLpn.addRule(RelativeLayout.ALIGN_LEFT, resId);
        wxLpn.leftMargin = PsdkUtils.dip2px(10);
        ImageView wxCorner = new ImageView(mActivity);
        wxCorner.setLayoutParams(wxLpn);
        wxCorner.setImageResource(R.drawable.psdk_other_way_corner);
        dun.addView(wxCorner);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_one == id) {
            if (UserBehavior.getLastThirdLogin() == 29) {
                PassportPingback.sendClickNew("ol_rego_wx", getRpage());
            } else {
                PassportPingback.sendClickNew("ol_go_wx", getRpage());
            }
            // Weixin login stops with a toast when there is no network. Otherwise it records the
            // login type, starts the login and finishes the activity.
            NetworkInfo networkInfo = PassportUtil.getAvailableNetWorkInfo(mActivity);
            if (networkInfo == null) {
                ToastHelper.showToast(mActivity, R.string.psdk_toast_account_vip_net_failure);
                return;
            }
            // 设置登录类型
            LoginFlow.get().setThirdLoginType(LoginFlow.ThirdLoginType.of(1));
            mPresenter.doWeixinLogin(mActivity);
            mActivity.finish();
        } else if (R.id.rl_qq == id) {
            if (UserBehavior.getLastThirdLogin() == 4) {
                PassportPingback.sendClickNew("ol_rego_qq", getRpage());
            } else {
                PassportPingback.sendClickNew("ol_go_qq", getRpage());
            }
            // Unlike the other handoffs, QQ login leaves the activity running.
            mPresenter.doQQSdkLogin(mActivity);
        } else if (R.id.rl_two == id) {
            PassportPingback.sendClickNew("ol_go_more", getRpage());
            // 跳转到更多登录方式
            if (LoginFlow.get().getUcLoginInfo() == null) {
                PassportHelper.toAccountActivity(mActivity, 24, false, -1);
            } else {
                PassportHelper.toAccountActivity(mActivity, 30, false, -1);
            }
            mActivity.finish();
        } else if (R.id.rl_mobile_login == id) {
            // 设置登录类型
            LoginFlow.get().setLoginAction(2);
            PassportPingback.sendClickNew("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginUI.show(mActivity);
            // Only this dialog is dismissed, because LiteMobileLoginUI is shown in the same
            // activity.
            dismiss();
        } else if (R.id.rl_finger_login == id) {
            startFingerprintLogin();
        } else if (R.id.rl_interflow_login == id) {
            InterflowActivity.start(mActivity);
            mActivity.finish();
        }
    }

    private void startFingerprintLogin() {
        FingerLoginHelper.requestFingerLogin(mActivity, true);
    }

    /**
     * Plain pass-through to the superclass, as are showLoading and dismissLoading below.
     */
    @Override
    protected void initData() {
        super.initData();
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
        // Back finishes the host activity rather than returning to an earlier dialog.
        finishActivity();
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    public String getRpage() {
        // Page name for every ping here except the mobile-login click, which uses "insert_qkln".
        return "sms_login";
    }
}
