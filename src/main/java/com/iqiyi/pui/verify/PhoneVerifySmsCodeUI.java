/*
 * Runs the SMS verification-code page: it reads the phone number, area code and flow flags, shows
 * the formatted number, runs a countdown for the resend button, and passes the code typed into the
 * boxes to PsdkSmsCodePresenter. State comes from the activity's transform Bundle on first
 * creation, or from saved instance state under the same keys that onSaveInstanceState writes.
 * Resending goes through PassportApi.resendInspectSms when inspectFlag is set, or through
 * RegisterManager.requestSmsCode otherwise, and each path reports back to its own callback. The
 * backEnabled field makes handleKeyEvent intercept the back key with a confirm dialog until the
 * user chooses to leave.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.callback.ActionCallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.pbui.lite.SmsCodeViewHolder;
import com.iqiyi.pbui.lite.VerifyCodeView;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.ProblemsDialog;
import com.iqiyi.pui.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.mvp.PsdkSmsCodePresenter;
import com.iqiyi.pui.verify.mvp.SmsCodeView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.context.elder.ElderUtils;

import psdk.v.PLL;

/**
 * 短信验证码输入页面
 */
public class PhoneVerifySmsCodeUI extends AbsMultiAccountUI
        implements CountdownHandler.CountdownListener, VerifyCodeView, SmsCodeView {
    
    // ==================== 数据成员 ====================
    
    private CountdownHandler handler = new CountdownHandler(this);
    /**
     * Built in initViews. The callbacks, the countdown methods and the reset logic all read it
     * without a null check, so they rely on onViewCreated having run first.
     */
    private SmsCodeViewHolder codeInputView;

    /**
     * Created lazily on the first tap of the problems text and reused after that, so its problem
     * list is fixed by the pageAction value at that moment.
     */
    private ProblemsDialog problemsDialog;
    private TextView problemsText;
    private View elderToastView;
    /**
     * Kept so onDestroyView can unregister the same listener instance that initViews added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Created at the end of onViewCreated, and detached in onDestroy after a null check.
     */
    private PsdkSmsCodePresenter presenter;

    private boolean baseLine = false;
    /**
     * Starts true, so the first back press is intercepted. The leave button in the back dialog
     * sets it to false so the next back press goes through.
     */
    private boolean backEnabled = true;
    private boolean inspectFlag;
    private boolean mdeviceChangePhone;
    private boolean fromSecondInspect;
    /**
     * Selects the rpage name, the request type, the problem list and the presenter action. It is
     * restored from arguments or saved state.
     */
    private int pageAction;

    /**
     * Defaults to empty, but readArguments and the saved-state path can overwrite it with whatever
     * the Bundle holds.
     */
    private String areaCode = "";
    private String areaName = "";
    private String phoneNumber;
    private String hiddenPhoneNumber;
    /**
     * Built in onDestroyPage by joining the text of every code box, and returned by getVerifyCode.
     * It stays null until the first submission.
     */
    private String smsCode;

    // ==================== 核心回调 ====================
    
    private final ActionCallback passportCallback = new ActionCallback() {
        // Used by the inspect resend path. It routes to handleSmsResult in the same way
        // registerCallback.onTip does.
        @Override
        public void onResult(String msg, String datatime) {
            // These callbacks arrive asynchronously after a request, so each one checks isAdded
            // first. This stops UI work on a page that is no longer attached.
            if (!isAdded())
                return;
            activity.dismissLoadingBar();
            PingbackSender.sendPassportPingback("", getRpage());

            handleSmsResult(datatime);
        }

        @Override
        public void onNetworkError() {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();
            // Message 2 also goes to the countdown handler in each failure path of both callbacks.
            // The success path sends message 1 instead.
            handler.sendEmptyMessage(2);
            PingbackSender.sendPassportPingback("", getRpage());

            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();

            ToastHelper.showToastRes(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // Moving the index back to 0 and blanking every box makes the newly sent code start in
            // the first box. The keyboard is then shown on that box.
            codeInputView.currentIndex = 0;
            for (TextView codeBox : codeInputView.codeBoxes) {
                codeBox.setText(null);
            }
            handler.sendEmptyMessage(1);
            PBUIHelper.showSoftKeyboard(codeInputView.getCurrentBox(), activity);
        }

        @Override
        public void onFailed(String error, String error_msg) {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();

            // The error code is reported as a one-element stat array before the dialog shows
            // error_msg.
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{error});
            handler.sendEmptyMessage(2);

            ConfirmDialog.showInfoDialog(activity, error_msg, error, getRpage());
        }
    };

    /**
     * Used by the non-inspect resend path and by the token-based request in onActivityResult. It
     * matches passportCallback, except that onFailed can branch to slide inspection or to simple
     * alerts.
     */
    private final TipCallback registerCallback = new TipCallback() {
        @Override
        public void onTip(String msg, String datatime) {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();
            PingbackSender.sendPassportPingback("", getRpage());

            handleSmsResult(datatime);
        }

        @Override
        public void onNetworkError(Object object) {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PingbackSender.sendPassportPingback("", getRpage());

            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();

            ToastHelper.showToastRes(activity, R.string.psdk_phone_email_register_vcodesuccess);
            codeInputView.currentIndex = 0;
            for (TextView codeBox : codeInputView.codeBoxes) {
                codeBox.setText(null);
            }
            handler.sendEmptyMessage(1);
            PBUIHelper.showSoftKeyboard(codeInputView.getCurrentBox(), activity);
        }

        @Override
        public void onFailed(String error, String error_msg) {
            if (!isAdded())
                return;
            activity.dismissLoadingBar();

            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{error});
            handler.sendEmptyMessage(2);

            // The environment check result from LoginSession supplies the level that is tested
            // here and the token that is passed to slide inspection.
            CheckEnvResult envInfo = LoginSession.getInstance().getCheckEnvResult();
            if ("".equals(error) && envInfo.getLevel() != 3) {
                // Starts slide inspection with request code 2, the same value that
                // onActivityResult checks before it re-requests the SMS with the returned token.
                PBUIHelper.toSlideInspection(activity, activity.getCurrentUIPage(), 2,
                        envInfo.getToken(), getRequestType(), phoneNumber);
            } else if ("".equals(error)) {
                ConfirmDialog.buildSimpleAlert(activity, error_msg, getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackSender.sendPassportPingback("", getRpage());
                            }
                        });
                PingbackSender.sendHuPingback("ver_versmstop");
            } else if ("".equals(error)) {
                ConfirmDialog.buildSimpleAlert(activity, error_msg, getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackSender.sendPassportPingback("", getRpage());
                            }
                        });
                PingbackSender.sendHuPingback("ver_vercounttop");
            } else {
                ConfirmDialog.showInfoDialog(activity, error_msg, error, getRpage());
            }
        }
    };

    // ==================== 数据准备和初始化 ====================

    private void readArguments() {
        // Returns early and keeps the field defaults when the transform data is not a Bundle. A
        // null value also fails instanceof.
        Object pageData = activity.getTransformData();
        if (pageData == null || !(pageData instanceof Bundle))
            return;
        Bundle info = (Bundle) pageData;
        // phoneNumber and areaCode default to empty strings here, but areaName and
        // hiddenPhoneNumber are left null when the key is absent.
        phoneNumber = info.getString("phoneNumber", "");
        areaCode = info.getString("areaCode", "");
        areaName = info.getString("areaName");
        hiddenPhoneNumber = info.getString("psdk_hidden_phoneNum");

        inspectFlag = info.getBoolean("KEY_INSPECT_FLAG", false);
        baseLine = info.getBoolean("isBaseLine", false);
        mdeviceChangePhone = info.getBoolean("isMdeviceChangePhone", false);
        // Both getInt and the getBoolean calls without a default give 0 or false when the key is
        // missing.
        pageAction = info.getInt("page_action_vcode");
        fromSecondInspect = info.getBoolean("from_second_inspect");
    }

    @Override
    protected int getLayoutId() {
        // Large-font mode picks the elder layout. The elder toast view looked up in initViews may
        // be absent from the other layout, which is why it is null-checked wherever it is used.
        return FontSizeHelper.isLargeFontMode() ?
                R.layout.psdk_verify_code_elder : R.layout.psdk_verify_code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned before initViews, because every findViewById and the SmsCodeViewHolder
        // constructor read contentView.
        contentView = view;

        // A fresh page reads the caller's arguments, while a recreated page restores the keys
        // saved by onSaveInstanceState. The two sets of keys must stay identical, or restored
        // values come back as null or false.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            baseLine = savedInstanceState.getBoolean("isBaseLine");
            mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNumber = savedInstanceState.getString("psdk_hidden_phoneNum");
        }

        // initViews must run before restorePageId and showKeyboardDelayed, because both use
        // codeInputView.
        initViews();
        restorePageId(savedInstanceState);
        showKeyboardDelayed();
        reportPageShow();
        
        // The presenter is created last. Any presenter-backed call that arrives before this line
        // would find it null.
        presenter = new PsdkSmsCodePresenter(this);
    }

    private void showKeyboardDelayed() {
        // Posting with a 100 ms delay on the first box lets the view attach before the soft
        // keyboard is requested.
        codeInputView.getCurrentBox().postDelayed(new Runnable() {
            @Override
            public void run() {
                PBUIHelper.showSoftKeyboard(codeInputView.getCurrentBox(), activity);
            }
        }, 100);
    }

    private void initViews() {
        codeInputView = new SmsCodeViewHolder(contentView, this);
        
        problemsText = contentView.findViewById(R.id.tv_problems);
        problemsText.setOnClickListener(v -> {
            // When interflow is unavailable and the app is not the host app, a sign-in-failed
            // dialog with a no-SMS tip replaces the problems dialog.
            if (!InterflowSdk.isInterflowAvailable(activity) && !StringUtils2.isHostApp(activity)) {
                AuthDialogs.showSignInFailedLogged(activity,
                        getString(R.string.psdk_phone_my_account_no_sms_tip),
                        dialog -> {});
            } else {
                showProblemsDialog();
            }
        });
        
        keyboardListener = KeyboardUtils.addKeyboardListener(activity, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {}

            @Override
            public void onGlobalLayout(boolean isZeroHeight, Rect layoutRect, View contentView) {}

            @Override
            public void onKeyboardShowing(boolean isShow) {
                // Fresh params are built on every keyboard change, so the problems text is always
                // bottom-aligned and centred. The bottom margin is set only while the keyboard
                // shows, and it reverts to 0 when the keyboard hides.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                if (isShow) {
                    // Places the text just above the keyboard. For example, a keyboard height of
                    // 800 px gives a bottom margin of 780 px.
                    params.bottomMargin = KeyboardUtils.getKeyboardHeight(activity) - 20;
                }
                problemsText.setLayoutParams(params);
            }
        });

        elderToastView = contentView.findViewById(R.id.psdk_elder_toast_info_iv);
    }

    private void restorePageId(Bundle savedInstanceState) {
        // This re-reads the number only when the earlier paths left it empty and saved state
        // exists.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        
        codeInputView.phoneText.setText(formatPhoneNumber());
        
        if (ElderUtils.isElderMode()) {
            PLL phoneLayout = contentView.findViewById(R.id.ll_sms_phone);
            if (phoneLayout != null) {
                // In elder mode the phone row gets a spoken description that includes the raw,
                // unformatted number.
                phoneLayout.setContentDescription("短信已发送至手机号" + phoneNumber);
            }
        }

        // Posts countdown message 1 on page setup, then drops any pending code left in the holder.
        handler.sendEmptyMessage(1);
        codeInputView.pendingCode = null;
    }

    // ==================== 生命周期 ====================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the slide inspection started from registerCallback. On success, the
        // returned token is sent with a new SMS request, and the method returns so the presenter
        // does not also handle this result.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            showLoadingBar(getString(R.string.psdk_loading_wait));
            sendHandlerMessage(1);
            // The token is null when the result carries no Intent, and it is still passed on as
            // null.
            String token = data != null ? data.getStringExtra("token") : null;
            RegisterManager.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, areaCode,
                    token, registerCallback);
            return;
        }
        // Any other request code or result code is left to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onViewCreated.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", baseLine);
        outState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the keyboard listener and drops queued message-1 events, so nothing touches
        // the views after they are destroyed.
        KeyboardUtils.removeKeyboardListener(activity, keyboardListener);
        handler.removeMessages(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Guarded because onDestroy can run without onViewCreated ever having created the
            // presenter.
            presenter.detachView();
        }
    }

    // ==================== 页面状态 ====================

    @Override
    public AccountBaseUIPage getBaseUIPage() { return this; }

    @Override
    public CountdownHandler getCountdownHandler() { return handler; }

    @Override
    public PUIPageActivity getPageActivity() { return activity; }

    @Override
    public void dismissLoadingBar() { activity.dismissLoadingBar(); }

    @Override
    public void showLoadingBar(String msg) { activity.showLoginLoadingBar(msg); }

    @Override
    public void onLoginSuccess() { activity.doLogicAfterLoginSuccess(); }

    @Override
    public boolean isPageAdded() { return isAdded(); }

    @Override
    public int getPageAction() { return pageAction; }

    @Override
    public boolean isMdeviceChange() { return mdeviceChangePhone; }

    @Override
    public boolean isFromSecondInspect() { return fromSecondInspect; }

    @Override
    public boolean isInspectFlag() { return inspectFlag; }

    @Override
    public String getPingbackRpage() { return getRpage(); }

    /**
     * Returns whatever onDestroyPage last assembled, so it is null before the first submission.
     */
    @Override
    public String getVerifyCode() { return smsCode; }

    @Override
    public String getPhoneNumber() { return phoneNumber; }

    @Override
    public String getExtraParam() { return ""; }

    @Override
    public String getAreaCode() { return areaCode; }

    @Override
    public String getHiddenPhone() { return hiddenPhoneNumber; }

    // ==================== 验证码输入框 ====================

    @Override
    public void onCountdownFinished() {
        // Countdown events can arrive after detach, so both countdown callbacks check isAdded.
        // This method re-enables the resend text with its get-code label.
        if (!isAdded()) return;
        codeInputView.resendView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        codeInputView.resendView.setEnabled(true);
    }

    @Override
    public void resetCodeInput() {
        // Returns the input to its first-box state: the pending code is cleared, every underline
        // is enabled and selected, focus moves to box 0, and all text is blanked.
        SmsCodeViewHolder holder = codeInputView;
        holder.pendingCode = null;
        for (View lightView : holder.codeLines) {
            lightView.setEnabled(true);
            lightView.setSelected(true);
        }
        holder.currentIndex = 0;
        holder.getCurrentBox().requestFocus();
        for (TextView codeBox : holder.codeBoxes) {
            codeBox.setText(null);
        }

        // Marks a reset as in progress and runs the holder's resetTask 650 ms later on its UI
        // handler.
        holder.resetPending = true;
        holder.uiHandler.postDelayed(holder.resetTask, 650);
    }

    @Override
    public void onCountdownTick(int time) {
        if (!isAdded()) return;
        // For example, a tick with time 42 formats the remaining-counter string with 42 and keeps
        // the resend view disabled until onCountdownFinished.
        codeInputView.resendView.setText(
                activity.getString(R.string.psdk_bind_phone_number_remain_counter, time));
        codeInputView.resendView.setEnabled(false);
    }

    @Override
    public void bindContentView(View view) {
        PBUIHelper.showSoftKeyboard(view, activity);
    }

    // ==================== 短信验证码按钮回调 ====================

    @Override
    public void onShow() {
        // Null-checked because the elder toast view may be absent from the current layout.
        if (elderToastView != null) {
            elderToastView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide() {
        // Reached from the resend control. It sends a pingback and then requests a new SMS.
        PingbackSender.sendPassportPingback("iv_resent", getRpage());
        resendSms();
    }

    @Override
    public void onDestroyPage() {
        // Submits the code. The pending code is cleared and a loading bar is shown before the
        // request starts.
        codeInputView.pendingCode = null;
        PingbackSender.sendPassportPingback("iv_sent", getRpage());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        // Joins the boxes in order. For example, boxes holding 4, 0, 2 and 7 give "4027"; an empty
        // box adds nothing.
        smsCode = "";
        for (EditText editText : codeInputView.codeBoxes) {
            smsCode += editText.getText().toString();
        }

        requestSmsVerify(pageAction);
    }

    /**
     * 提交输入的验证码
     * @param pageAction 页面行为
     */
    private void requestSmsVerify(int pageAction) {
        // Passes the page action, the code just assembled and an empty extra argument to the
        // presenter, which decides what to do next.
        presenter.handleAction(pageAction, getVerifyCode(), "");
    }

    // ==================== 其他业务方法 ====================

    /**
     * 显示结果消息
     * @param textMsg 消息文案
     * @param errorCode 错误码
     */
    public void showResultMessage(String textMsg, String errorCode) {
        // Each part is optional: the toast appears only for a non-empty message, and the stat only
        // for a non-empty code. The input is reset in every case.
        if (!StringUtils2.isEmpty(textMsg)) {
            ToastHelper.showToast(getActivity(), textMsg);
        }
        if (!StringUtils2.isEmpty(errorCode)) {
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{errorCode, "1/1"});
        }
        resetCodeInput();
    }

    private void sendHandlerMessage(int what) {
        // Reads the field into a local and null-checks it before sending.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * 重发短信验证码
     */
    private void resendSms() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // The inspect flow resends with the inspect token and serial held by RegisterManager and
        // reports to passportCallback. Other flows request a normal SMS for the mapped request
        // type through registerCallback.
        if (inspectFlag) {
            PassportApi.resendInspectSms(phoneNumber, RegisterManager.getInstance().getInspectToken(),
                    RegisterManager.getInstance().getInspectSerial(), areaCode, passportCallback);
        } else {
            RegisterManager.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, registerCallback);
        }
    }

    private boolean isSpecialAccount() {
        // True when the register params type is 4. In that case, leaving from the back dialog
        // jumps to the under-login page instead of sending a back key.
        return 4 == RegisterManager.getInstance().getRegisterParams().type;
    }

    /**
     * 返回键是否需要拦截
     * @return true表示拦截返回并弹窗确认
     */
    private boolean isBackBlocked() {
        // True means the back key is intercepted, which is the opposite of what the field name
        // suggests.
        return backEnabled;
    }

    private void clearFingerState() {
        // Only page action 130 notifies FingerLoginHelper that SMS verification was cancelled.
        if (pageAction == 130) {
            FingerLoginHelper.onSmsVerifyCancel("", "");
        }
    }

    /**
     * 带区号格式化后的手机号
     */
    private String formatPhoneNumber() {
        return PBUIHelper.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * 设置返回键是否拦截
     * @param enabled true表示拦截返回并弹窗确认，false表示直接返回
     */
    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    private void handleSmsResult(String datatime) {
        // When canVerifyUpSms allows upstream SMS for this page action, a limit dialog is shown.
        // Large-font mode uses the plain version, and other modes use the version with options.
        if (canVerifyUpSms(pageAction)) {
            // 可以走上行
            if (FontSizeHelper.isLargeFontMode()) {
                showSmsLimitDialog(inspectFlag, fromSecondInspect, mdeviceChangePhone, getHiddenPhone(),
                        phoneNumber, areaCode, pageAction, datatime);
            } else {
                showSmsLimitDialogWithOptions(inspectFlag, fromSecondInspect, mdeviceChangePhone,
                        getHiddenPhone(), phoneNumber, areaCode, pageAction, datatime);
            }
        }else{
            // 不可以走上行
            String errorMsg = StringUtils2.isEmpty(datatime) ? activity.getString(R.string.psdk_sms_over_limit_tips) : datatime;
                // Shows datatime as the message, or the default over-limit tip when datatime is
                // empty.
                ToastHelper.showToast(activity, errorMsg);
        }
    }

    /**
     * 按键回调，返回键被拦截时弹窗确认
     * @param keyCode 按键码
     * @param event 按键事件
     * @return true表示已处理此次事件
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Every back press sends a pingback, whether or not it is intercepted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendPassportPingback("", getRpage());
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && isBackBlocked()) {
            // The event is consumed but no dialog is shown once the page is detached.
            if (!isAdded())
                return true;
            ConfirmDialog.buildTwoButtonAlert(activity, activity.getString(R.string.
                            psdk_get_verify_code_back_tip),
                    getString(R.string.psdk_no_wait), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.sendPassportPingback("", getRpage());
                            // Blocking must be cleared before sendBackKey, so the synthesized back
                            // press reaches super.handleKeyEvent instead of reopening this dialog.
                            setBackEnabled(false); // 允许下一次返回触发
                            clearFingerState();
                            if (isSpecialAccount()) {
                                activity.jumpToUnderLoginPage(true, true, null);
                            } else {
                                activity.sendBackKey(); // 调用返回键
                            }
                        }
                    }, getString(R.string.psdk_wait_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setBackEnabled(true); // 下一次返回继续拦截
                            PingbackSender.sendPassportPingback("", getRpage());
                        }
                    });
            return true;
        }

        // Other keys, and back presses once blocking is off, go to the parent handling.
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    protected void goToFallbackLogin() {
        FingerLoginHelper.showFingerGuideDialog(activity);
    }

    @Override
    protected String getRpage() {
        // Maps pageAction to a pingback page name. For example, 9 in an ol scene gives
        // "ol_verification_sms", 9 in neither scene gives "input_verification_phone", and an
        // unmatched value such as 2 falls through to "bn_input_verification".
        if (pageAction == 5) {
            return "resl_input_verification";
        }
        if (pageAction == 4) {
            return "sl_input_verification";
        }
        if (pageAction == 1) {
            return "input_verification";
        }
        if (pageAction == 3) {
            return "";
        }
        if (pageAction == 9) {
            if(LoginSession.getInstance().isOlScene()){
                return "ol_verification_sms";
            }else if(LoginSession.getInstance().isAlScene()) {
                return "al_verification_sms";
            }else{
                return "input_verification_phone";
            }
        }
        if (pageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    @Override
    protected String computeRpage() {
        return "PhoneVerifyCodeUI";
    }

    /**
     * 跳转到上行短信页面
     */
    private void jumpToUpSmsPage() {
        // Opens the upstream SMS page with the current number, area code and page action.
        activity.jumpToUpSmsPageReal(false, phoneNumber, areaCode, pageAction);
    }

    /**
     * 使用sms请求区分发短信的类型
     * @return 请求短信的类型int值
     */
    private int getRequestType() {
        // One mapped value serves the normal SMS request, the token request after slide
        // inspection, and slide inspection itself, so all three use the same type.
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    /**
     * 显示超过发送上限的短信提示
     *
     */
    private void showSmsOverLimitTip() {
        // The pingback is sent before the isAdded check, so it is recorded even when the toast is
        // skipped.
        PingbackSender.sendPassportPingback("psprt_smsdelay", getRpage());
        if (!isAdded())
            return;
        ToastHelper.showToastRes(activity, R.string.psdk_sms_over_reg_tips);
    }

    /**
     * 显示选择上行短信的弹窗提示
     *
     */
    private void showSmsChooseDialog() {
        // Returns without a dialog when the activity is not available.
        if(!StringUtils2.isActivityAvailable(activity))return ;
        PingbackSender.sendHuPingback("");
        ConfirmDialog.buildTwoButtonAlert(activity, getString(R.string.psdk_sms_choose_tips),
                getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("", "");
                    }
                }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("", "");
                        jumpToUpSmsPage();
                    }
                });
    }

    /**
     * 显示【问题】弹窗
     *
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(activity);
            // Page actions 1 and 2 get the verify3 problem list, and all others get verify2. This
            // is decided only once, when the dialog is created.
            if (pageAction == 2 || pageAction == 1) {
                problemsDialog.setProblems(activity.getResources().getStringArray(R.array.
                        psdk_account_problems_verify3));
            } else {
                problemsDialog.setProblems(activity.getResources().getStringArray(R.array.
                        psdk_account_problems_verify2));
            }
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    // The branch reads the current pageAction at click time. For example, position
                    // 0 with action 2 shows the over-limit tip, with action 1 shows the upstream
                    // choice, and otherwise goes to appeal or login. Position 1 with action 2 goes
                    // to login, and position 2 always does.
                    switch (position) {
                        case 0:
                            if (PhoneVerifySmsCodeUI.this.pageAction == 2) {
                                showSmsOverLimitTip();
                            } else if (PhoneVerifySmsCodeUI.this.pageAction == 1) {
                                showSmsChooseDialog();
                            } else {
                                handleAppealOrLogin();
                            }
                            break;
                        case 1:
                            if (PhoneVerifySmsCodeUI.this.pageAction == 2) {
                                goToLogin();
                            } else if (canVerifyUpSms(pageAction)) {
                                showSmsChooseDialog();
                            } else {
                                showSmsOverLimitTip();
                            }
                            break;
                        case 2:
                            goToLogin();
                            break;
                    }
                }
            });
        }
        // The cached dialog is shown again on each tap, and a pingback is sent each time.
        problemsDialog.show();
        PingbackSender.sendPassportPingback("", getRpage());
    }

    /**
     * 以通常方式进行登录
     *
     */
    private void goToLogin() {
        PingbackSender.sendPassportPingback("", getRpage());
        PassportSdkFacade.getConfig().openLoginPage(activity);
    }

    /**
     * 是否打开申诉系统
     *
     * 开启申诉系统 ? 跳转到申诉 : 跳转到登录
     */
    private void handleAppealOrLogin() {
        PingbackSender.sendPassportPingback("", getRpage());
        // Opens the appeal flow when PassportHelper reports that it is enabled, and otherwise the
        // configured login page.
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PassportSdkFacade.getConfig().openLoginPage(activity);
        }
    }

    public void setCodeText(String pendingCode) {
        // The holder fills the boxes with the given code.
        codeInputView.fillCode(pendingCode);
    }

    /***
     * 大字版界面下显示提示图标，或弹窗提示后返回
     * @param pendingCode 提示类型
     */
    public void updateElderToast(String pendingCode) {
        // Does nothing outside large-font mode.
        if (!FontSizeHelper.isLargeFontMode()) {
            return;
        }

        // The dialog branch also requires the host to be a PhoneAccountActivity. Any other host,
        // or any other value, falls through to showing the elder toast icon.
        if ("".equals(pendingCode) && activity instanceof PhoneAccountActivity) {
            String message = activity.getString(R.string.psdk_login_more_device_count);
            ConfirmDialog.showOkDialog(activity, message, "", getRpage(), dialog -> {
                if (activity != null) {
                    // As in the back dialog, blocking is turned off first so the synthesized back
                    // key actually leaves the page.
                    setBackEnabled(false); // 允许下一次返回触发
                    activity.sendBackKey(); // 调用返回键
                }
            });
        } else {
            if (elderToastView != null) {
                elderToastView.setVisibility(View.VISIBLE);
            }
        }
    }
}
