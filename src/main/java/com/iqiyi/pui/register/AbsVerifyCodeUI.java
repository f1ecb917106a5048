/*
 * Base page for entering a phone SMS verification code, working in one of two modes chosen when
 * the view is created. In paginated mode the code input is hidden, the submit button only records
 * that a code was asked for, and SMS callbacks go to the superclass. In non-paginated mode the
 * inline code input, send button, PagingHelper and SubmitHelper are wired up: tapping send marks
 * the code as requested, an SMS callback or a successful second verification posts message 1 to
 * PagingHelper to show the code page, and submission passes the page action and typed code to
 * SubmitHelper. The many VerifyCodeView overrides expose this page's state and activity to those
 * helpers.
 */
package com.iqiyi.pui.register;


import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import config.ThemeManager;

import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.util.PagingHelper;
import com.iqiyi.pui.verification.VerificationPhoneEntranceUI;
import com.velreren.baselib.utils.BaseStringUtils;

import secondverify.SecondVerifyCallback;
import secondverify.SecondVerifyHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.v.CodeTextWatcher;
import psdk.v.PB;
import psdk.v.PE;
import psdk.v.PRL;

import cache.VerifyCodeCache;

import verify.SubmitHelper;
import verify.VerifyCodeView;

import passport.PassportAgent;

/**
 * 手机验证码输入页
 *
 */
public abstract class AbsVerifyCodeUI extends AbsGetSmsCodeUI implements PagingHelper.PagingCallback, VerifyCodeView, View.OnClickListener {
    private static final String TAG = "AbsVerifyCodeUI";
    /**
     * Defaults to paginated; onViewCreated may override it from remote config before setupPaging
     * reads it.
     */
    protected boolean isPaginated = true;
    protected boolean secondVerifying = false;
    private PE codeInput;
    /**
     * Last valid phone number for which the cached code was cleared, compared in clearStatus.
     */
    private String lastPhone = "";
    private PB sendCodeButton;
    protected SubmitHelper submitHelper;
    protected boolean pendingFlag = false;
    /**
     * Set by either submit path or the send button; in non-paginated mode submitWithCode refuses
     * to submit until it is true.
     */
    protected boolean codeRequested = false;
    private PRL verifyLayout;
    private SecondVerifyHelper secondVerifyHelper;
    private PagingHelper pagingHelper;

    /**
     * 开始二次验证，验证成功后进入验证码输入页
     */
    private void startSecondVerify() {
        DebugLog2.log(TAG, "handleSecondVerify");
        secondVerifying = true;
        // The helper is kept in a field so onActivityResult can forward activity results to it for
        // as long as verification runs.
        secondVerifyHelper = new SecondVerifyHelper(mActivity, this, "", getPhoneNumber(), getAccountPhone(), "", getPageAction(),
                this::onSecondVerifySuccess, this::onSecondVerifyFailure);
        secondVerifyHelper.start();
    }

    /**
     * The token is ignored; success only moves on to the code page, which is a no-op when
     * pagingHelper is null.
     */
    private void onSecondVerifySuccess(String token) {
        showCodePage();
    }

    private void onSecondVerifyFailure(String token) {
        onVerifyFailed();
    }

    /**
     * Non-paginated pages submit the typed code directly, while paginated pages only mark the code
     * as requested.
     */
    protected void onSubmitClicked() {
        DebugLog2.log(TAG, "clickSubmitBtn isPaginated = " + isPaginated);
        if (!isPaginated) {
            PingbackSender.sendClick("bind-ph-loginbtn", getRpage());
            submitWithCode();
        } else {
            markCodeRequested();
        }
    }

    /**
     * Empty hook that subclasses may override; it is the failure path of second verification.
     */
    protected void onVerifyFailed() {

    }

    private void onSendCodeClicked(View view) {
        // Clearing the shared code cache before marking the request drops any code kept for an
        // earlier number.
        VerifyCodeCache.getInstance().setValue(null);
        markCodeRequested();
    }

    protected void markCodeRequested() {
        codeRequested = true;
    }

    @Override
    public PUIPageActivity getUiActivity() {
        return mActivity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty value keeps the default, "2" or "4" gives paginated, and any other non-empty
        // value such as "1" gives non-paginated.
        String phoneRegisterStyleNew = PassportAgent.getClient().getConfig().getString("PHA-ADR_PHA-APL_1_sfbd");
        if (!BaseStringUtils.isEmpty(phoneRegisterStyleNew)) {
            isPaginated = "2".equals(phoneRegisterStyleNew) || "4".equals(phoneRegisterStyleNew);
        }
        verifyLayout = view.findViewById(R.id.phone_my_account_authcode_layout);
        sendCodeButton = view.findViewById(R.id.tv_send);
        codeInput = view.findViewById(R.id.et_authcode);
        codeInput.setCopyType(1);
        // Must run after the three views are found and after isPaginated is settled, because it
        // shows or hides the layout and attaches listeners based on both.
        setupPaging();
        setTipsText(view);
    }

    /**
     * 设置分页逻辑
     * 分页时隐藏验证码输入区域
     */
    private void setupPaging() {

        DebugLog2.log(TAG, "setPaging isPaginated = " + isPaginated);
        if (isPaginated) {
            // In this branch pagingHelper and submitHelper stay null, so showCodePage does nothing
            // and getPagingHelper returns null.
            verifyLayout.setVisibility(View.GONE);
        } else {
            pagingHelper = new PagingHelper(this);
            sendCodeButton.setOnClickListener(this::onSendCodeClicked);
            submitHelper = new SubmitHelper(this);
            codeInput.addTextChangedListener(new CodeTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                    // Re-checked on every edit, so submit is enabled only while the phone has a
                    // valid length and the code is exactly 6 characters.
                    submitButton.setEnabled(isPhoneLengthValid() && isCodeValid());
                }
            });
            verifyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示语
     */
    private void setTipsText(View view) {
        TextView normalTipsView = view.findViewById(R.id.psdk_normal_verify_tips);
        if (normalTipsView != null) {
            normalTipsView.setText(StringUtils2.getTipsText());
        }
        TextView tipsView = view.findViewById(R.id.psdk_tips);
        if (tipsView != null) {
            tipsView.setText(StringUtils2.getTipsText());
        }
    }

    @Override
    protected void clearStatus() {
        // The cache is cleared once per change to a new valid number; updating lastPhone stops
        // repeated clears while the same number stays entered.
        if (!isPaginated && isPhoneLengthValid() && !lastPhone.equals(getPhoneNumber())) {
            DebugLog2.log(TAG, "clearStatus ");
            lastPhone = getPhoneNumber();
            VerifyCodeCache.getInstance().setValue(null);
        }
    }

    @Override
    public String getCodePhone() {
        return getPhoneNumber();
    }

    @Override
    public void showVerifyFailedToast() {
        Toast.makeText(mActivity, "验证失败", Toast.LENGTH_SHORT).show();
        codeInput.setText("");
    }

    @Override
    public boolean handleSmsCodeCallback() {
        // Returning true after showCodePage reports the callback as handled by this page.
        if (isPaginated) {
            return super.handleSmsCodeCallback();
        }
        DebugLog2.log(TAG, "handleSmsCodeCallback ");
        showCodePage();
        return true;
    }

    @Override
    protected boolean isCodeValid() {
        if (isPaginated) {
            return true;
        } else {
            // Length must be exactly 6: "12345" and "1234567" both fail.
            return codeInput.getText().length() == 6;
        }
    }

    @Override
    public String getRpageName() {
        return getRpage();
    }

    @Override
    protected void updateSendButton(Editable et) {
        // Only non-paginated pages manage the inline send button, with its disabled color
        // depending on the theme; the superclass update runs in both modes.
        if (!isPaginated) {
            boolean enable = isPhoneLengthValid();
            sendCodeButton.setEnabled(enable);
            if (enable) {
                sendCodeButton.setTextColor(StringUtils2.parseColor(ThemeManager.getInstance().getConfig().enabledTextColor));
            } else {
                int disColor = StringUtils2.parseColor("#6600B32D");
                if (StringUtils2.isDarkTheme()) {
                    disColor = StringUtils2.parseColor("#6619A63E");
                }
                sendCodeButton.setTextColor(disColor);
            }
        }
        super.updateSendButton(et);
    }

    @Override
    public boolean isSecondVerifying() {
        return secondVerifying;
    }

    @Override
    public boolean isAttachedToUi() {
        return isAdded();
    }

    /**
     * 清空验证码输入框
     */
    public void clearCodeInput() {
        // That subclass keeps whatever is already in the code field.
        if (this instanceof VerificationPhoneEntranceUI) {
            return;
        }

        if (codeInput != null) {
            codeInput.setText("");
        }
    }


    /**
     * 进入验证码输入页面
     */
    protected void showCodePage() {
        DebugLog2.log(TAG, "showCodePage");
        // Message 1 is the request to PagingHelper to show the code page, and it is removed again
        // in onDestroyView.
        if (pagingHelper != null) {
            pagingHelper.sendEmptyMessage(1);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        if (isPaginated) {
            submitButton.setText(R.string.psdk_bind_phone_number_get_msg_text);
        }
    }

    /**
     * 用户提交验证码
     * 在不分页的逻辑中，如果用户没有获取验证码，则提示请先获取验证码
     */
    protected void submitWithCode() {
        DebugLog2.log(TAG, "submitWithCode");
        // Guards against submitting a code when none was requested on this page.
        if (!isPaginated && !codeRequested) {
            ToastHelper.show(mActivity, "请先获取验证码");
            return;
        }
        submitHelper.submit(getPageAction(), getSmsCode(), "");
    }

    @Override
    public void showLoadingBar(String msg) {
        mActivity.showLoginLoadingBar(msg);
    }

    @Override
    public String getSmsCode() {
        return codeInput.getText().toString();
    }

    @Override
    public String getAccountPhone() {
        return accountPhone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (secondVerifyHelper != null) {
            DebugLog2.log(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
            secondVerifyHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void countDown(int downMs) {
        // Skipped when the fragment is no longer added, because the button update needs the page's
        // activity.
        if (!isAdded()) {
            return;
        }
        sendCodeButton.setTextColor(StringUtils2.parseColor(ThemeManager.getInstance().getConfig().secondaryTextColor));
        // The button stays disabled with the countdown text until reCount restores it.
        sendCodeButton.setText(downMs + "秒后重发");
        sendCodeButton.setEnabled(false);
    }

    @Override
    protected void onViewDetached() {

    }

    public void onPasteSms(String code) {
        DebugLog2.log(TAG, "onPasteSms");
        codeInput.setText(code);
        // In non-paginated mode a pasted code that passes both checks is submitted at once; a
        // 5-character paste is only filled in.
        if (!isPaginated && isPhoneLengthValid() && isCodeValid()) {
            submitWithCode();
        }
    }

    @Override
    public void dismissLoadingBar() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagingHelper != null) {
            // Drops a pending show-code-page message so it is not handled after the view is gone.
            pagingHelper.removeMessages(1);
        }
    }

    @Override
    public String getDefaultTip() {
        return "";
    }

    @Override
    public boolean isAutoSubmit() {
        return false;
    }

    protected SecondVerifyCallback createSecondVerifyCallback() {
        // Second verification is offered only in non-paginated mode; paginated pages return null.
        return !isPaginated ? this::startSecondVerify : null;
    }

    @Override
    public void reCount() {
        if (!isAdded()) {
            return;
        }
        // updateSendButton first recomputes the color from the current phone input, then the label
        // and enabled state are reset after the countdown.
        updateSendButton(phoneInput.getText());
        sendCodeButton.setText(R.string.psdk_bind_phone_number_get_msg_text);
        sendCodeButton.setEnabled(true);
    }

    @Override
    public int getPageActionCode() {
        return getPageAction();
    }

    @Override
    public void onLoginSuccess() {
        mActivity.doLogicAfterLoginSuccess();
    }

    @Override
    public PagingHelper getPagingHelper() {
        return pagingHelper;
    }

    @Override
    public boolean isNeedRecheck() {
        return false;
    }

    @Override
    public AccountBaseUIPage getAccountBaseUi() {
        return this;
    }
}
