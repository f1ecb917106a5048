/*
 * Drives a lite login page where the user enters a phone number and area code and asks for an SMS
 * code. sendLoginRequest resolves the number and asks PBLoginMgr to send, and smsCallback handles
 * each outcome. On success it opens the code-entry page. On a send-limit tip it routes to an
 * upstream-SMS page or dialog. On P00223 it starts a slide check under request code 1501, whose
 * result onActivityResult turns into a resend carrying slideToken. The area code comes from
 * initData or the region picker and decides the length filter and the validity check; the
 * presenter decorates the view and supplies the page action.
 */
package com.iqiyi.pbui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.PassportLoginUI;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.PageHost;
import com.iqiyi.pbui.helper.LoginCodeMapper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.trace.TraceManager;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.lite.LiteUpSmsVerifyUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.CircleLoadingView;

public class LiteVerifyPhoneUI extends PBLiteBaseFragment {
    protected View contentView;
    public EditText phoneInput;
    public View submitButton;
    public CircleLoadingView loadingView;
    public TextView loadingText;
    private PageHost presenter;
    public TextView getCodeButton;
    public TextView tipText;
    public TextView areaCodeText;
    public boolean autoSubmit;
    /**
     * Token returned by the slide check; it is sent only by the token variant of the SMS request.
     */
    private String slideToken;
    /**
     * Digits without "+"; "86" and "886" get fixed lengths in applyPhoneLengthFilter and
     * isPhoneNumberValid, and any other code accepts any non-empty input.
     */
    public String areaCode;
    /**
     * Last number resolved by sendLoginRequest; the callbacks and jump helpers copy it into the
     * next page's bundle.
     */
    public String phoneNumber;
    public String loginPhone;

    public String getRpage() {
        return "ol_verification_phone";
    }

    protected boolean shouldSkipVerify() {
        return false;
    }

    protected Fragment getFragment() {
        return this;
    }

    protected void onSkipVerify() {
    }

    @Override
    @NonNull
    public View onCreateContentView(Bundle bundle) {
        contentView = getContentView();
        // The presenter must exist before decorateView and before getPageAction, which reads its
        // content id.
        presenter = PassportLoginUI.getInstance().createVerifyPresenter(mActivity, this);
        reportPageShow();
        presenter.decorateView(contentView);
        return createContentView(contentView);
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_verify_phone, null);
    }

    /**
     * dismissLoading installs this on the submit button, so after any request ends, a tap goes
     * through onSubmitClick, which here dismisses the presenter's page.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSubmitClick();
        }
    };

    protected void onSubmitClick() {
        presenter.dismissPage();
    }

    protected void reportPageShow() {
        PingbackSender.sendPageShowPingback(getRpage());
    }


    public void sendLoginRequest(boolean showLoading, boolean recordSelectedProtocol) {
        if (showLoading) {
            showLoading();
        }
        // "sl_relogin" is chosen only when the last login way was "LoginBySMSUI" and the page
        // rpage is "sms_login_embed"; with this class's own rpage the result is always "sl_login".
        String rpage = "LoginBySMSUI".equals(LoginWayUtil.getLastLoginWay()) && getRpage().equals("sms_login_embed")
                ? "sl_relogin"
                : "sl_login";
        PingbackSender.sendRpagePingback(rpage, getRpage());
        // Resolved before sending because every callback outcome reuses phoneNumber.
        phoneNumber = resolvePhoneNumber();
        // The token variant is the path taken after a slide check, which passes true and has just
        // stored slideToken.
        if (!recordSelectedProtocol) {
            PBLoginMgr.getInstance().sendSmsCode(getRequestType(), phoneNumber, areaCode, smsCallback);
        } else {
            PBLoginMgr.getInstance().sendSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, slideToken, smsCallback);
        }
    }

    /**
     * Each outcome first hides the loading state and re-enables the get-code button, so the user
     * can always retry.
     */
    private TipCallback smsCallback = new TipCallback() {
        @Override
        public void onTip(String phone, String message) {
            dismissLoading();
            getCodeButton.setEnabled(true);
            if (PBUIHelper.isSmsLoginNew(mActivity)) {
                updateGetCodeButton(2);
            }
            PBUIHelper.hideSoftkeyboard(mActivity);
            PingbackSender.sendRpagePingback("psprt_P00174", getRpage());
            // An empty server message falls back to the generic over-limit text.
            final String msgToUse = StringUtils2.isEmpty(message) ? mActivity.getString(R.string.psdk_sms_over_limit_tips) : message;
            // Without upstream-SMS support for this page action, the user only sees the tip.
            if (!mActivity.canVerifyUpSMS(getPageAction())) {
                ToastHelper.showToast(mActivity, msgToUse);
                return;
            }
            // An unchecked protocol box blocks the upstream route with a bubble tip; the base
            // getCheckBox returns null, which skips this check.
            if (getCheckBox() != null && !getCheckBox().isChecked()) {
                ToastHelper.showBubbleTips(mActivity, getCheckBox(), R.string.psdk_not_select_protocol_info);
                return;
            }
            TraceManager.getInstance().logLoginTrace("plogin", "psms", RequestTracer.getInstance(), "goToUpSms");
            LoginStatistics.reportSmsQuality("sms_limit", "0");
            LoginStatistics.reportLoginBegin("sl_upsms", "upsms");

            RequestTracer.getInstance().setEncodedPhone(phoneNumber);
            RequestTracer.getInstance().recordRequest(phone, message, "ssc_authcode");

            // Either a dedicated lite page opens, or a three-button dialog offers upstream SMS
            // from this phone, from another phone, or cancel.
            if (PBUIHelper.isLiteUpSmsPage()) {
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNumber);
                bundle.putString("areaCode", areaCode);
                LiteUpSmsVerifyUI.show(mActivity, bundle);
            } else {
                String title = mActivity.getString(R.string.psdk_title_tip);
                String cancel = mActivity.getString(R.string.psdk_btn_cancel);
                String firstBtn = mActivity.getString(R.string.psdk_sms_btn_use_up);
                String secondBtn = mActivity.getString(R.string.psdk_sms_btn_other_phone_up);
                PingbackSender.sendHuPingback("duanxin_sx");

                AuthDialogs.showAlert3Dialog(mActivity, getRpage(), title, msgToUse, firstBtn, secondBtn, cancel,

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Login flags are set before the jump, and passport is disabled
                                // only after it.
                                LoginManager2.getInstance().setAccountLogin(false);
                                LoginManager2.getInstance().setActivity(mActivity);
                                jumpToUpSmsSelf();
                                PingbackSender.sendRpagePingback("duanxin_sx_ljfs", "duanxin_sx");
                                LoginManager2.getInstance().setPassportEnabled(false);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginManager2.getInstance().setAccountLogin(false);
                                LoginManager2.getInstance().setSecondaryLogin(true);
                                jumpToUpSmsPage();
                                LoginManager2.getInstance().setPassportEnabled(false);
                                PingbackSender.sendRpagePingback("duanxin_sx_qt", "duanxin_sx");
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackSender.sendRpagePingback("sxdx_dxsx_qx", "duanxin_sx");
                                LoginStatistics.reportLoginCancel("sl_upsms");
                            }
                        }
                );
            }
        }

        @Override
        public void onFailed(String code, String message) {
            PingbackSender.sendStatPingback(getRpage(), new String[]{code});
            dismissLoading();
            getCodeButton.setEnabled(true);
            if (PBUIHelper.isSmsLoginNew(mActivity)) {
                updateGetCodeButton(2);
            }
            PBUIHelper.hideSoftkeyboard(mActivity);
            CheckEnvResult checkResult = LoginManager2.getInstance().getCheckEnvResult();
            // Only P00223 with an environment level other than 3 leads to the slide check; its
            // result returns to onActivityResult under 1501, carrying the token.
            if ("P00223".equals(code) && checkResult.getLevel() != 3) {
                PBUIHelper.toSlideInspection(
                        mActivity,
                        getFragment(),
                        1501,
                        checkResult.getToken(),
                        LoginCodeMapper.mapLoginType(getPageAction()),
                        phoneNumber
                );
            } else {
                ToastHelper.showToast(mActivity, message);
                LoginStatistics.reportLoginFailure(getRpage());
            }
        }

        @Override
        public void onSuccess() {
            dismissLoading();
            ToastHelper.showToastRes(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            getCodeButton.setEnabled(true);
            if (PBUIHelper.isSmsLoginNew(mActivity)) {
                updateGetCodeButton(2);
            }
            LoginStatistics.reportSmsQuality("sms_send", "0");
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getPageAction());
            LoginManager2.getInstance().setAccountLogin(false);
            // shouldSkipVerify is false here, so this class always opens LiteSmsVerifyUI;
            // subclasses can swap in onSkipVerify.
            if (shouldSkipVerify()) {
                onSkipVerify();
            } else {
                LiteSmsVerifyUI.launch(mActivity, "LiteSmsVerifyUI", bundle);
            }
        }

        @Override
        public void onNetworkError(Object error) {
            dismissLoading();
            getCodeButton.setEnabled(true);
            if (PBUIHelper.isSmsLoginNew(mActivity)) {
                updateGetCodeButton(2);
            }
            PingbackSender.sendRpagePingback("psprt_timeout", getRpage());
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
        }
    };

    private void jumpToUpSmsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getPageAction());
        mActivity.jumpToUpSmsPage(false, false, bundle);
    }

    private void jumpToUpSmsSelf() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getPageAction());
        PBUIHelper.toUpSmsSelfActivity(mActivity, bundle);
    }

    protected void applyPhoneLengthFilter() {
        // Mainland numbers are capped at 11 characters and all others at 50; with no input view
        // nothing changes.
        if ("86".equals(areaCode) && phoneInput != null) {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (phoneInput != null) {
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
    }

    /**
     * The field may show a masked number. When the text contains "*" and equals the formatted
     * passport id, the real passport id is sent in its place; otherwise the typed text is sent as
     * is.
     */
    public String resolvePhoneNumber() {
        String phone = phoneInput.getText().toString();
        String passportUid = LoginManager2.getInstance().getPassportId();
        if (StringUtils2.isEmpty(phone) || !phone.contains("*") || !PBUIHelper.getFormatNumber("", passportUid).equals(phone)) {
            return phone;
        }
        return passportUid;
    }

    /**
     * Checks length only: "86" needs exactly 11 characters and "886" exactly 10, so 9 digits under
     * "886" is invalid; other codes need at least one character.
     */
    public boolean isPhoneNumberValid() {
        if ("86".equals(areaCode)) {
            return phoneInput.length() == 11;
        }
        if ("886".equals(areaCode)) {
            return phoneInput.length() == 10;
        }
        return phoneInput.length() != 0;
    }

    @Override
    protected int getPageAction() {
        return presenter.getContentId();
    }

    /**
     * State 0 disables the button with the theme's disabled color, 1 enables it with a fixed color
     * that has a dark-mode variant, and 2 enables it with the theme's enabled color. Nothing
     * happens unless the new SMS login style is on and the button exists.
     */
    public void updateGetCodeButton(int state) {
        if (getCodeButton != null && PBUIHelper.isSmsLoginNew(mActivity)) {
            ThemeConfig config = ThemeManager.getInstance().getConfig();
            switch (state) {
                case 0:
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(StringUtils2.parseColor(config.disabledTextColor));
                    break;
                case 1:
                    getCodeButton.setEnabled(true);
                    int color = StringUtils2.parseColor("#6600B32D");
                    if (StringUtils2.isDarkMode()) {
                        color = StringUtils2.parseColor("#6619A63E");
                    }
                    getCodeButton.setTextColor(color);
                    break;
                case 2:
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(StringUtils2.parseColor(config.enabledTextColor));
                    break;
            }
        }
    }

    @Override
    protected void showLoading() {
        if (submitButton != null) {
            submitButton.setClickable(false);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        getCodeButton.setVisibility(View.GONE);
    }

    @Override
    protected void dismissLoading() {
        if (submitButton != null) {
            // Setting a click listener also makes the view clickable again, which undoes
            // showLoading.
            submitButton.setOnClickListener(retryClickListener);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        getCodeButton.setVisibility(View.VISIBLE);
    }

    public void applyLoadingColor(CircleLoadingView loadingView) {
        // An empty theme color leaves the loading view's own color.
        String color = ThemeManager.getInstance().getConfig().loadingColor;
        if (!TextUtils.isEmpty(color)) {
            loadingView.setLoadingColor(StringUtils2.parseColor(color));
        }
    }

    public void initData() {
        // Area code priority: a code already set, then the stored login way used as a code, then
        // "886" in Taiwan mode or "86" otherwise. Each branch reapplies the length filter.
        String currentLoginWay = LoginWayUtil.getStoredLoginWay();
        LoginWayUtil.getStoredLoginAuthApp();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCodeText.setText("+" + areaCode);
            applyPhoneLengthFilter();
        } else if (!TextUtils.isEmpty(currentLoginWay)) {
            areaCode = currentLoginWay;
            areaCodeText.setText("+" + areaCode);
            applyPhoneLengthFilter();
        } else {
            boolean isTaiwan = PassportSdkFacade.getConfig().isTaiwanMode();
            areaCode = isTaiwan ? "886" : "86";
            int stringId = isTaiwan
                ? R.string.psdk_phone_my_setting_region_taiwan
                : R.string.psdk_phone_my_setting_region_mainland;
            mActivity.getString(stringId);
            areaCodeText.setText("+" + areaCode);
            applyPhoneLengthFilter();
        }

        // A prefilled number is shown with the cursor at its end, and a blank one is normalised to
        // "".
        if (!StringUtils2.isBlank(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneInput.getText().length());
        } else {
            phoneNumber = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK (-1) is the region picker's result. A new code changes the
        // length rule, so validity is re-evaluated. For example, 11 digits valid under "86" become
        // invalid under "886", and the button moves to state 1.
        if (requestCode == 0 && resultCode == -1) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                String regionName = region.regionName;
                areaCodeText.setText("+" + areaCode);
                applyPhoneLengthFilter();
                getCodeButton.setEnabled(isPhoneNumberValid());
                if (PBUIHelper.isSmsLoginNew(mActivity)) {
                    updateGetCodeButton(isPhoneNumberValid() ? 2 : 1);
                }
                if (submitButton != null) {
                    submitButton.setEnabled(isPhoneNumberValid());
                }
                LoginWayUtil.applyLastLoginWay(areaCode);
                LoginWayUtil.applyLoginAuthApp(region.regionName);
                PBUIHelper.showSoftKeyboard(phoneInput, mActivity);
            }
        } else if (requestCode == 1501 && resultCode == -1) {
            slideToken = data != null ? data.getStringExtra("token") : null;
            sendLoginRequest(true, true);
        } else if (data != null && resultCode == -1) {
            presenter.handleActivityResult(data, requestCode);
        }
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }
}
