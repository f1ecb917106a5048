/*
 * Drives the tablet dialog for logging in or registering with a phone number and a six-digit SMS
 * code. The submit button runs onClickSubmitBtn, checkAccount and checkPhoneAndSendSms, which
 * checks the account and its security status before getVerifyCodeNew asks for a code;
 * needVcodeCallback then reports the outcome, and on success requestNewFocus stamps lastSendTime
 * and starts the CountdownHandler, whose ticks keep the submit button disabled. The login button
 * passes the protocol check, then loginOrRegisterBySms and handleLoginWithSms obtain an auth code
 * that smsLoginByAuth exchanges for a logged-in session. areaCode decides input length and
 * validity, while the LoginFlow singleton and the static lastSendTime carry the phone number and
 * send time across dialog instances.
 */
package org.velreren.pad.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.pbui.helper.LoginCodeMapper;
import com.iqiyi.psdk.base.trace.TraceManager;
import com.iqiyi.psdk.base.utils.RequestTracer;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.pui.dialog.PassportDialogs;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;





import org.velreren.android.video.ui.account.R;
import org.velreren.pad.DialogLoginActivity;
import org.velreren.pad.PadLoginUtils;
import org.velreren.pad.dialog.PadSendMsgVerifyDialog;
import org.velreren.pad.popup.AreaCodePopupWindow;
import org.velreren.pad.verify.PadLoginSecondVerify;


import psdk.otherway.PCheckBox;
import psdk.v.PE;
import psdk.v.PRL;
import psdk.v.SimpleTextWatcher;




/**
 * Implements CountdownListener so the shared handler can relabel and grey out the submit button
 * once a second while a code resend is blocked.
 */
public class PadSmsLoginFragment extends PadBaseFragment implements CountdownHandler.CountdownListener {

    /**
     * Used both as the fragment tag passed to show and as the log tag.
     */
    private static final String TAG = "PadSmsLoginFragment";
    private View includeView;
    public TextView tvRegion;
    private PE mAuthCodeEt;
    private ImageView mClearCodeIv;
    public EditText mEtPhone;
    private ImageView mClearIv;
    public TextView tvSubmit;
    /**
     * While false, the phone field's focus listener returns at once, leaving the clear icon and
     * the field background untouched; the phone clear icon sets it back to true.
     */
    private boolean canHidePhoneDeleteIcon = true;
    /**
     * Calls back onCountdownTick and onCountdownFinished on this fragment; message 1 is posted
     * whenever a resend countdown should run, after checkCountdown has set the remaining seconds
     * or after requestNewFocus has stamped lastSendTime.
     */
    private final CountdownHandler mHandler = new CountdownHandler(this);

    /**
     * Static, so a newly created dialog sees the time of the last successful code send and resumes
     * the countdown; it stays 0 until the first send, which makes getSendInterval very large.
     */
    public static long lastSendTime;

    /**
     * Request code for the slide captcha screen; onActivityResult resends the code with the
     * captcha token only for this code and RESULT_OK.
     */
    private static final int SLIDE_REQUET_CODE = 1501;
    /**
     * Dialing code without the leading "+"; it selects the input length filter in
     * changeMaxInputPhoneLength and the length rule in isPhoneLengthValid.
     */
    public String areaCode;
    public String mAreaName;
    private AreaCodePopupWindow popupWindow;

    /**
     * Real number resolved by getPhoneNum before each send or login, with any masked form already
     * replaced; also handed to the captcha and the up-SMS dialog.
     */
    public String phoneNumber;
    public static final int MAX_AREA_CODE_NUM = 6;
    public TextView tvLoginSms;
    private PRL editCodeLayout;
    private PRL editPhoneLayout;
    /**
     * Inline error text under the code field, shown only for a wrong-code failure and hidden again
     * as soon as the code text changes.
     */
    public TextView codeErrorTv;

    private boolean canHidePhoneDeleteIcon() {
        return this.canHidePhoneDeleteIcon;
    }

    protected void setCanHidePhoneDeleteIcon(boolean canHidePhoneDeleteIcon) {
        this.canHidePhoneDeleteIcon = canHidePhoneDeleteIcon;
    }

    @Override
    protected int getPageAction() {
        // Passed to LoginCodeMapper for the captcha login type and put into the up-SMS dialog's
        // bundle as page_action_vcode.
        return 4;
    }

    @Override
    protected String getRpage() {
        // Page name sent with every pingback and debug record from this fragment.
        return "login_page";
    }

    /**
     * 跳转到 手机号短信 登录
     */
    public static void show(DialogLoginActivity dialogLoginActivity, int requestCode) {
        // Opens the dialog with no arguments, so parseFromBundle does nothing and the area code
        // comes from saved preferences or the default.
        PadSmsLoginFragment smsLoginFragment = new PadSmsLoginFragment();
        smsLoginFragment.show(dialogLoginActivity, TAG, requestCode);
    }

    public static void show(DialogLoginActivity dialogLoginActivity, int requestCode, Bundle bundle) {
        PadSmsLoginFragment smsLoginFragment = new PadSmsLoginFragment();
        // A null bundle leaves the fragment without arguments; it still opens with saved or
        // default values.
        if (bundle != null) {
            smsLoginFragment.setArguments(bundle);
        }
        smsLoginFragment.show(dialogLoginActivity, TAG, requestCode);
    }

    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // The order matters: initView binds every field and attaches the watchers, parseFromBundle
        // may set areaCode for initData, initPhone then overwrites the phone text with the number
        // held in LoginFlow, changeStatus syncs icons and buttons with that text, and
        // checkCountdown resumes any countdown still running.
        includeView = View.inflate(mActivity, R.layout.pad_dialog_sms_layout, null);
        PassportLog.debug(TAG, "onCreateContentView");
        initView();
        parseFromBundle();
        initData();
        initPhone(mEtPhone);
        changeStatus(mEtPhone.getText().toString());
        checkCountdown();
        return includeView;
    }

    /**
     * Returns early when the bundle has no phone number, so a bundle that carries only areaCode
     * and areaName is ignored and the saved region is used instead.
     */
    private void parseFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String phone = StringUtils2.readString(bundle, "phoneNumber");
            if (StringUtils2.isEmpty(phone)) {
                return;
            }
            boolean phoneNumberNeedEncrypt = StringUtils2.readBoolean(bundle, "phone_need_encrypt");
            //展示手机号，如过需要加密，将phone_need_encrypt传为true，展示时手机号会进行模糊处理
            LoginFlow.get().setPhoneNumber(phone);
            LoginFlow.get().setPhoneEncrypt(phoneNumberNeedEncrypt);

            areaCode = bundle.getString("areaCode");
            mAreaName = bundle.getString("areaName");
        }
    }


    /**
     * Picks the area code in three steps: a code already set from the bundle, then the last region
     * saved by updateAfterSelectRegion, then a default of "886" in Taiwan mode or "86" otherwise.
     * For example, with no bundle and a saved "852", the label shows "+852" and the phone field
     * gets a 50-character limit.
     */
    public void initData() {
        String localAreaCode = PassportSpHelper.getLastRegionCode();
        String localAreaName = PassportSpHelper.getLastRegionName();
        if (!TextUtils.isEmpty(areaCode)) {
            tvRegion.setText("+" + areaCode);
            // In this branch mAreaName keeps whatever the bundle supplied, which may be null.
            changeMaxInputPhoneLength();
        } else if (!TextUtils.isEmpty(localAreaCode)) {
            areaCode = localAreaCode;
            mAreaName = localAreaName;
            tvRegion.setText("+" + areaCode);
            changeMaxInputPhoneLength();
        } else {
            boolean taiwanMode = com.iqiyi.psdk.base.PassportSdkFacade.getConfig().isTaiwanMode();
            areaCode = taiwanMode ? "886" : "86";
            int areaStringId = taiwanMode ? R.string.psdk_phone_my_setting_region_taiwan :
                    R.string.psdk_phone_my_setting_region_mainland;
            mAreaName = mActivity.getString(areaStringId);
            tvRegion.setText("+" + areaCode);
            changeMaxInputPhoneLength();
        }

        // phoneNumber is a public field, so it is non-empty here only if set before the view was
        // created; otherwise it is normalised to "" for later use.
        if (!StringUtils2.isEmpty(phoneNumber)) {
            // setText fires the phone watcher, which copies this plain number into LoginFlow and
            // clears the encrypt flag.
            mEtPhone.setText(phoneNumber);
            mEtPhone.setSelection(mEtPhone.getText().length());
        } else {
            phoneNumber = "";
        }

    }

    /**
     * When LoginFlow marks the number as encrypted, the field shows the masked form from
     * FormatStringUtils and is disabled; the mask contains "*", so the phone watcher does not
     * overwrite the real number in LoginFlow. An empty cached number returns before the cursor is
     * moved.
     */
    protected void initPhone(EditText etText) {
        String cachePhoneNo = LoginFlow.get().getPhoneNumber();
        if (StringUtils2.isEmpty(cachePhoneNo)) {
            return;
        } else {
            if (LoginFlow.get().isPhoneEncrypted()) {
                etText.setText(FormatStringUtils.getFormatNumber("", cachePhoneNo));
                etText.setEnabled(false);
            } else {
                etText.setText(cachePhoneNo);
            }
        }
        etText.setSelection(etText.getText().length());
    }

    /**
     * Shows the clear icon only for non-empty text and recolours the submit button only when more
     * than 60 seconds have passed since the last send, so a running countdown keeps its disabled
     * look while the user edits the number.
     */
    private void changeStatus(String show) {
        boolean isEmpty = StringUtils2.isEmpty(String.valueOf(show));
        mClearIv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (getSendInterval() > 60) {
            if (isPhoneLengthValid()) {
                setSubmitColor(2);
            } else {
                setSubmitColor(1);
            }
        }
        setLoginButtonEnable();
    }

    /**
     * Resumes an unfinished resend wait. Example: a code sent 15 seconds ago gives ms = 15, so the
     * countdown restarts at 45 seconds; after 60 seconds or more nothing is started.
     */
    private void checkCountdown() {
        long ms = getSendInterval();

        if (ms < 60) {
            mHandler.setCountdownSeconds((int) (60 - ms));
            mHandler.sendEmptyMessage(1);
        }
    }

    // seconds since the last verify code was sent
    private long getSendInterval() {
        // Integer division drops the milliseconds, and Math.abs keeps the value positive if the
        // clock was moved back past lastSendTime.
        return Math.abs(System.currentTimeMillis() - lastSendTime) / 1000;
    }

    private void initView() {
        // Every view is looked up from includeView, so this must run after the layout is inflated
        // and before any other setup method.
        codeErrorTv = includeView.findViewById(R.id.pad_verify_code_err);
        editCodeLayout = includeView.findViewById(R.id.pad_sms_verify_layout);
        editPhoneLayout = includeView.findViewById(R.id.pad_sms_phonenum_layout);
        mClearIv = (ImageView) includeView.findViewById(R.id.pad_sms_phone_clear);
        mClearCodeIv = (ImageView) includeView.findViewById(R.id.pad_sms_code_clear);
        // Besides emptying the field, re-enables it (initPhone disables it for a masked number)
        // and resets LoginFlow so the masked number is not restored when the dialog is shown
        // again.
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPhone.setText("");
                mEtPhone.setEnabled(true);
                setCanHidePhoneDeleteIcon(true);
                LoginFlow.get().setPhoneNumber("");
                LoginFlow.get().setPhoneEncrypt(false);
            }
        });

        tvSubmit = (TextView) includeView.findViewById(R.id.pad_tv_submit);
        tvLoginSms = (TextView) includeView.findViewById(R.id.tv_sms_login);
        // 初始化地区选择
        tvRegion = (TextView) includeView.findViewById(R.id.pad_region_choice);
        // Hides the keyboard and switches the arrow icon while the area code popup is open; the
        // dismiss listener switches it back however the popup closes.
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBUIHelper.hideSoftkeyboard(mActivity);
                setRegionDrawable(tvRegion, false);
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_AREA_TYPE", 1);
                popupWindow = new AreaCodePopupWindow(mActivity,
                        new AreaCodePopupWindow.RecycleViewItemClickInterface() {
                            @Override
                            public void onItemClick(Region item) {
                                // Items without a region code are ignored and the popup stays
                                // open.
                                if (item == null || StringUtils2.isEmpty(item.regionCode)) {
                                    return;
                                }
                                popupWindow.dismiss();
                                updateAfterSelectRegion(item);
                            }
                        }, bundle);
                popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setRegionDrawable(tvRegion, true);
                    }
                });
            }

        });
        // Sets the starting arrow icon, matching the state after a dismiss.
        setRegionDrawable(tvRegion, true);

        mAuthCodeEt = (PE) includeView.findViewById(R.id.pad_et_areacode);
        // Shows the code clear icon on focus only when text exists, hides it on focus loss, and
        // updates the field background to match.
        mAuthCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mClearCodeIv.setVisibility(View.INVISIBLE);
                } else {
                    if (!StringUtils2.isEmpty(mAuthCodeEt.getText().toString())) {
                        mClearCodeIv.setVisibility(View.VISIBLE);
                    }
                }
                PBUIHelper.showPadEditViewBg(mActivity, editCodeLayout, hasFocus);
            }
        });

        mClearCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuthCodeEt.setText("");
                mAuthCodeEt.setEnabled(true);
            }
        });

        // The login button is enabled only when the code has exactly six characters and the phone
        // passes isPhoneLengthValid; for example "12345" keeps it disabled. Each edit also hides
        // the inline error text.
        mAuthCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = StringUtils2.isEmpty(String.valueOf(s));
                mClearCodeIv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                tvLoginSms.setEnabled(s.length() == 6 && isPhoneLengthValid());
                showCodeErrorTv("", false);
            }
        });

        mEtPhone = (EditText) includeView.findViewById(R.id.pad_et_phone);
        // Masked text containing "*" is never stored; any other edit saves the plain text into
        // LoginFlow and clears the encrypt flag, so getPhoneNum then returns the typed text.
        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeStatus(String.valueOf(s));
                if (!String.valueOf(s).contains("*")) {
                    LoginFlow.get().setPhoneNumber(String.valueOf(s));
                    LoginFlow.get().setPhoneEncrypt(false);
                }
            }
        });
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Returns before touching the icon or background while icon hiding is turned off.
                if (!canHidePhoneDeleteIcon()) {
                    return;
                }

                if (!hasFocus) {
                    mClearIv.setVisibility(View.INVISIBLE);
                } else {
                    if (!StringUtils2.isEmpty(mEtPhone.getText().toString())) {
                        mClearIv.setVisibility(View.VISIBLE);
                    }
                }
                PBUIHelper.showPadEditViewBg(mActivity, editPhoneLayout, hasFocus);
            }
        });
        // 设置下一步
        tvSubmit.setEnabled(false);

        // setSubmitColor also sets the enabled state. On first setup the field is empty and
        // areaCode is still null, so isPhoneLengthValid takes its non-empty rule, returns false,
        // and the button gets the disabled style 1.
        if (isPhoneLengthValid()) {
            setSubmitColor(2);
        } else {
            setSubmitColor(1);
        }
        // Ignores taps while the number has the wrong length, then delegates through the public
        // btClickListener, so replacing that field changes what the submit button does.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneLengthValid()) {
                    return;
                }
                btClickListener.onClick(v);
                PingbackSender.sendClick("PIN_code", "Passport", getRpage());
            }
        });
        tvLoginSms.setEnabled(false);
        // initSelectProtocolInfo first copies a ticked checkbox into LoginFlow, so a user who
        // ticked the box goes straight to login instead of seeing the protocol dialog.
        tvLoginSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelectProtocolInfo();
                if (LoginFlow.get().isProtocolSelected()) {
                    loginOrRegisterBySms(String.valueOf(mAuthCodeEt.getText()));
                } else {
                    showLoginProtocolDialog();
                }
                PingbackSender.sendClick("message_login_button", "Passport", getRpage());
            }
        });
    }

    /**
     * isShowLoading is false when the caller already shows the loading view, as in
     * checkPhoneAndSendSms. With sendFromCaptcha the request carries the slide captcha token and
     * getRequestType(); otherwise the fixed type 22 is used. Both paths report to
     * needVcodeCallback.
     */
    public void getVerifyCodeNew(boolean isShowLoading, boolean sendFromCaptcha, String captchaToken) {
        if (isShowLoading) {
            showLoginLoading();
        }
        // Sends sl_relogin only when the last login way was SMS and the page is sms_login_embed;
        // otherwise sl_login.
        if ("LoginBySMSUI".equals(LoginWayUtil.getLastLoginWay()) && getRpage().equals("sms_login_embed")) {
            PingbackSender.sendBlock("sl_relogin", getRpage());
        } else {
            PingbackSender.sendBlock("sl_login", getRpage());
        }

        // Replaces a masked number on screen with the real number held in LoginFlow before the
        // request.
        phoneNumber = getPhoneNum();
        if (sendFromCaptcha) {
            PBLoginMgr.getInstance().sendSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, captchaToken,
                    needVcodeCallback);
        } else {
            PBLoginMgr.getInstance().sendSmsCode(22, phoneNumber, areaCode, needVcodeCallback);
        }

    }

    /**
     * The interval is read once before the request and recorded in both the sms_enter and sms_get
     * steps, so both carry the same seconds since the code was sent.
     */
    protected void handleLoginWithSms(final String phoneNumber, String smsCode) {
        StringUtils2.hideKeyboard(mAuthCodeEt);
        showLoginLoading();
        TraceManager.getInstance().startTrace("psms");
        mAuthCodeEt.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        final long time = getSendInterval();
        DebugLog2.recordStep("sms_enter", String.valueOf(time));

        // First step of a two-step login: a success yields an auth code that smsLoginByAuth
        // exchanges for the logged-in user.
        PBLoginMgr.getInstance().loginOrRegisterBySms(getRequestType(), phoneNumber, smsCode, areaCode,
                new LoginOrRegisterCallback() {

                    @Override
                    public void onLoginSuccess(String authCode, boolean isNewUser) {
                        // The code field is emptied after the exchange has started, so a code is
                        // not reused for a second attempt.
                        smsLoginByAuth(authCode, isNewUser);
                        DebugLog2.recordStep("sms_get", String.valueOf(time));
                        clearAuthCode();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // The callback may arrive after the fragment has been detached; every UI
                        // step below needs an attached fragment and mActivity.
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoginLoading();
                        clearAuthCode();
                        // These two codes open the remote switch-off dialog with the server
                        // message and skip the second-verify and error handling below.
                        if ("P00182".equals(code) || "P00180".equals(code)) {
                            PassportDialogs.showRemoteSwitchOffDialog(mActivity, msg, null);
                        } else {
                            // When the second-verify handler returns true it takes over the flow;
                            // when that flow ends, its listener clears the phone and code and
                            // moves focus back to the phone field.
                            boolean second = PadLoginSecondVerify.handleSecondLoginCode(mActivity, code, msg,
                                    new LoginEndListener() {
                                        @Override
                                        public void onEnd() {
                                            clearPhoneNum();
                                            requestPhoneNumFocus();
                                            clearAuthCode();
                                        }
                                    });
                            if (second) {
                                return;
                            }

                            // 验证码错误
                            if ("P00405".equals(code)) {
                                // P00405 shows the server message inline under the code field as
                                // well as in the toast below; every other code is counted as
                                // code_timeout.
                                PingbackSender.sendCodeStat("code_error");
                                showCodeErrorTv(msg, true);
                            } else {
                                PingbackSender.sendCodeStat("code_timeout");
                            }
                            String error = msg;
                            // A missing server message is replaced by a fixed fallback so the
                            // toast is never empty.
                            if (StringUtils2.isEmpty(msg)) {
                                error = "登录失败";
                            }
                            showAuthCodeErrorMsg(error);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        clearAuthCode();
                        dismissLoginLoading();
                        PingbackSender.sendCodeStat("code_timeout");
                        ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
                    }
                });
    }

    private void smsLoginByAuth(String authCode, final boolean isNewUser) {
        // Logs in with the auth code from handleLoginWithSms; every branch dismisses the loading
        // view and stops any countdown through message 2.
        PBLoginMgr.getInstance().loginWithCookie(authCode, new LoginCallback() {

            @Override
            public void onSuccess() {
                // 设置登录类型
                LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                // These preferences are written before the isAdded check, so the login way, user
                // id and per-user area code are saved even when the fragment has been detached.
                String userId = com.iqiyi.psdk.base.PB.user().getLoginResponse().getUserId();
                PassportSpHelper.saveLoginSuccessUser(userId);
                // 存储区号
                SharedPrefs.put("SUCCESS_LOGIN_USER_AREA", areaCode, PassportSpHelper.buildSpName(userId));

                PadLoginUtils.INSTANCE.sendPadShowPingBack("mbasmslgnok");

                if (!isAdded()) {
                    return;
                }
                mHandler.sendEmptyMessage(2);
                PBUIHelper.hideSoftkeyboard(mActivity);
                dismissLoginLoading();
                // The toast text depends on whether the server reported a newly registered user.
                ToastHelper.showToastRes(mActivity, isNewUser ? R.string.psdk_phone_my_account_reg_success : R.string.psdk_login_success);

                onShowSuccessLogin();
                // onShowSuccessLogin sends the success show pingback before the shared post-login
                // logic of the base fragment runs.
                doLogicAfterLoginSuccess();
            }

            @Override
            public void onFailed(String code, String error) {
                if (!isAdded()) {
                    return;
                }
                dismissLoginLoading();
                mHandler.sendEmptyMessage(2);

                // Same empty-message fallback as the first login step.
                if (StringUtils2.isEmpty(error)) {
                    error = "登录失败";
                }

                showAuthCodeErrorMsg(error);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                dismissLoginLoading();
                mHandler.sendEmptyMessage(2);
                ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
            }
        });
    }

    private void showAuthCodeErrorMsg(String error) {
        ToastHelper.showToast(mActivity, error);
    }

    /**
     * Hides the text when isShow is false or msg is empty, so a call with ("", false) always
     * clears it; a null codeErrorTv is skipped.
     */
    private void showCodeErrorTv(String msg, boolean isShow) {
        if (codeErrorTv == null) {
            return;
        }
        if (!isShow || StringUtils2.isEmpty(msg)) {
            codeErrorTv.setVisibility(View.GONE);
        } else {
            codeErrorTv.setVisibility(View.VISIBLE);
            codeErrorTv.setText(msg);
        }
    }

    /**
     * Public so the submit action can be replaced; by default it runs onClickSubmitBtn.
     */
    public View.OnClickListener btClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onClickSubmitBtn();
        }
    };

    /**
     * Receives the result of each code request; every branch dismisses the loading view and
     * returns the submit button to the enabled style 2 before handling its own case.
     */
    private final TipCallback needVcodeCallback = new TipCallback() {
        @Override
        public void onNetworkError(Object data) {
            dismissLoginLoading();
            tvSubmit.setEnabled(true);
            setSubmitColor(2);
            PingbackSender.sendBlock("psprt_timeout", getRpage());
            DebugLog2.recordFail(getRpage());
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
        }

        @Override
        public void onFailed(String code, String error) {
            PassportPingback.sendErrorPingback(getRpage(), code);
            dismissLoginLoading();
            tvSubmit.setEnabled(true);
            setSubmitColor(2);
            PBUIHelper.hideSoftkeyboard(mActivity);
            CheckEnvResult result = LoginManager2.getInstance().getCheckEnvResult();
            // P00223 opens the slide captcha unless the environment check level is 3; a successful
            // captcha comes back through onActivityResult, which requests the code again with the
            // token. Any other failure only shows the server message.
            if ("P00223".equals(code) && result.getLevel() != 3) {
                PBUIHelper.toSlideInspection(mActivity, PadSmsLoginFragment.this, SLIDE_REQUET_CODE, result.getToken(),
                        LoginCodeMapper.mapLoginType(getPageAction()), phoneNumber);
            } else {
                ToastHelper.showToast(mActivity, error);
                DebugLog2.recordFail(getRpage());
            }
        }

        @Override
        public void onSuccess() {
            dismissLoginLoading();
            ToastHelper.showToastRes(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            tvSubmit.setEnabled(true);
            setSubmitColor(2);
            DebugLog2.recordStep("sms_send", "0");
            // requestNewFocus moves focus to the code field, stamps lastSendTime and starts the
            // countdown; this happens only after a successful send.
            LoginFlow.get().setNeedResendSms(false);
            requestNewFocus();
        }

        // A tip response routes to the up-SMS dialog, going through the protocol dialog first when
        // the agreement has not been accepted.
        @Override
        public void onTip(final String code, final String msg) {
            dismissLoginLoading();
            tvSubmit.setEnabled(true);
            setSubmitColor(2);
            PBUIHelper.hideSoftkeyboard(mActivity);
            initSelectProtocolInfo();

            if (LoginFlow.get().isProtocolSelected()) {
                jumpToUpSmsDialog(code, msg);
            } else {
                showProtocolBeforeUpSmsDialog(code, msg);
            }
        }
    };

    /**
     * The stamp in lastSendTime is what checkCountdown and changeStatus later measure from,
     * including in a new instance.
     */
    protected void requestNewFocus() {
        if (mAuthCodeEt != null) {
            mAuthCodeEt.requestFocus();
        }
        lastSendTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(1);
    }

    private void requestPhoneNumFocus() {
        if (mEtPhone != null) {
            mEtPhone.requestFocus();
        }
    }

    /**
     * Stops on no network or an invalid number for the current area code before any request is
     * made, and records the phone in RequestTracer for later traces.
     */
    private void checkAccount() {
        if (!StringUtils2.isNetworkAvailable(mActivity)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
            return;
        }

        phoneNumber = getPhoneNum();
        if (!StringUtils2.isPhoneValid(areaCode, phoneNumber)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_enter_correct_phonenum);
            return;
        }

        RequestTracer.getInstance().setEncodedPhone(phoneNumber);
        DebugLog2.recordStep("click_send", "0");

        checkPhoneAndSendSms(phoneNumber);
    }


    /**
     * Saves SMS as the last login way before sending. An interval between 60 and 100 seconds is
     * logged as sms_loss; for example 75 is logged, while 30 or 200 is not.
     */
    protected void checkPhoneAndSendSms(final String phone) {
        LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
        final long interval = getSendInterval();
        // 超过60秒
        if (interval >= 1 * 60 && interval <= 100) {
            DebugLog2.recordStep("sms_loss", String.valueOf(interval));
        }
        showLoginLoading();

        // On success the account security status must pass before the code is requested; on
        // failure P00159 also goes on to request the code, and P02040 opens the merge page, whose
        // result arrives in onActivityResult with request code 7000.
        PassportApi.checkPhoneAccount(areaCode, phone, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                PBAPI.checkAccSecConStatus(areaCode, phone, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        getVerifyCodeNew(false, false, "");
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        dismissLoginLoading();
                        // P00950 hands off to second verification with no end listener, so nothing
                        // is reset afterwards.
                        if ("P00950".equals(code)) {
                            DebugLog2.recordStep("sms_con", "0");
                            PadLoginSecondVerify.handleSecondLoginCode(mActivity, code, error, null);
                        } else {
                            ToastHelper.showToast(mActivity, error);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        dismissLoginLoading();
                        ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);

                    }
                });
            }


            @Override
            public void onFailed(Object data) {
                if ("P00159".equals(data)) {
                    getVerifyCodeNew(false, false, "");
                } else if ("P02040".equals(data)) {
                    dismissLoginLoading();
                    SportMergeHelper.openMergePageIfMatch(mActivity, PadSmsLoginFragment.this, "P02040", 2);
                } else {
                    dismissLoginLoading();
                    DebugLog2.recordFail(getRpage());
                    // A String payload is shown as the dialog text; any other payload gets the
                    // generic network toast.
                    if (data instanceof String) {
                        PassportDialogs.showMessageDialog(mActivity, (String) data, null);
                    } else {
                        ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    /**
     * "86" caps input at 11 characters and every other code at 50. For "886" the cap stays 50,
     * while isPhoneLengthValid still requires exactly 10.
     */
    protected void changeMaxInputPhoneLength() {
        if ("86".equals(areaCode)) {
            if (mEtPhone != null) {
                mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }
        } else {
            if (mEtPhone != null) {
                mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            }
        }
    }

    /**
     * Also resets phoneNumber, so a later request must resolve the number again through
     * getPhoneNum.
     */
    private void clearPhoneNum() {
        if (mEtPhone != null) {
            mEtPhone.setText("");
            phoneNumber = "";
        }
    }

    public void clearAuthCode() {
        if (mAuthCodeEt != null) {
            mAuthCodeEt.setText("");
        }
    }

    /**
     * Style 0 disables the button with the theme's disabled colour, used during the countdown;
     * style 1 disables it with a fixed translucent colour that has a dark-mode variant, used for
     * an invalid number; style 2 enables it with the theme's enabled colour. Other values change
     * nothing.
     */
    public void setSubmitColor(int colorType) {
        if (tvSubmit == null) {
            return;
        }
        ThemeConfig config = ThemeManager.getInstance().getTheme();
        switch (colorType) {
            case 0:
                tvSubmit.setEnabled(false);
                tvSubmit.setTextColor(StringUtils2.parseColor(config.disabledTextColor));
                break;
            case 1:
                tvSubmit.setEnabled(false);
                int color = StringUtils2.parseColor("#6600B32D");
                if (StringUtils2.isDarkMode()) {
                    color = StringUtils2.parseColor("#6619A63E");
                }
                tvSubmit.setTextColor(color);
                break;
            case 2:
                tvSubmit.setEnabled(true);
                tvSubmit.setTextColor(StringUtils2.parseColor(config.enabledTextColor));
                break;
        }
    }

    /**
     * Acts only when the code already has six characters; otherwise the login button keeps its
     * state, which the code field's watcher sets.
     */
    private void setLoginButtonEnable() {
        if (mAuthCodeEt != null && mAuthCodeEt.getText() != null) {
            if (mAuthCodeEt.getText().length() == 6) {
                tvLoginSms.setEnabled(isPhoneLengthValid());
            }
        }
    }

    /**
     * If the field holds a masked number that equals FormatStringUtils' masked form of the number
     * in LoginFlow, the real number is returned; any other text, masked or not, is returned as
     * typed.
     */
    public String getPhoneNum() {
        String phone = mEtPhone.getText().toString();
        String dataPhone = LoginFlow.get().getPhoneNumber();

        if (!StringUtils2.isEmpty(phone) && phone.contains("*") && FormatStringUtils.getFormatNumber("", dataPhone).equals(phone)) {
            phone = dataPhone;
        }

        return phone;
    }


    /**
     * "86" requires exactly 11 characters and "886" exactly 10; any other code, including a null
     * one, only needs a non-empty field. For example "+86" with 10 digits is invalid, while "+44"
     * with 3 digits passes.
     */
    public boolean isPhoneLengthValid() {
        if ("86".equals(areaCode)) {
            if (mEtPhone.length() != 11) {
                return false;
            }
        } else if ("886".equals(areaCode)) {
            if (mEtPhone.length() != 10) {
                return false;
            }
        } else {
            return mEtPhone.length() != 0;
        }
        return true;
    }

    /**
     * Restores the request-code label when the wait ends; the button is enabled only if the
     * current number is valid, otherwise it keeps the disabled style 1.
     */
    @Override
    public void onCountdownFinished() {
        if (!isAdded()) {
            return;
        }

        if (isPhoneLengthValid()) {
            tvSubmit.setEnabled(true);
        }
        if (isPhoneLengthValid()) {
            setSubmitColor(2);
        } else {
            setSubmitColor(1);
        }
        tvSubmit.setText(getString(R.string.psdk_bind_phone_number_get_msg_text));
    }

    /**
     * Each tick forces the disabled style 0 and shows the remaining seconds, overriding any style
     * that changeStatus or a region change might set.
     */
    @Override
    public void onCountdownTick(int time) {
        if (!isAdded()) {
            return;
        }
        tvSubmit.setEnabled(false);
        setSubmitColor(0);

        tvSubmit.setText(getString(R.string.psdk_send_count_authcode, time));
    }

    /**
     * Request code 7000 is handed to the merge helper. A successful slide captcha requests the
     * code again with the returned token and shows the loading view, which the earlier failure had
     * dismissed; the token is null when no intent data came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7000) {
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        } else if (requestCode == SLIDE_REQUET_CODE && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            PassportLog.debug(TAG, "captchaToken received: " + (token != null));
            getVerifyCodeNew(true, true, token);
        }
    }

    /**
     * Records the click before checkAccount, so the click is logged even if validation stops the
     * send.
     */
    private void onClickSubmitBtn() {
        DebugLog2.recordClick(getRpage(), "psms");
        checkAccount();
    }

    public void onShowSuccessLogin() {
        PingbackSender.sendShow("pssdkhf-phscs");
    }

    /**
     * Only turns agreement on from a ticked checkbox; it never revokes an agreement already
     * accepted in LoginFlow.
     */
    protected void initSelectProtocolInfo() {
        if (!LoginFlow.get().isProtocolSelected() && getCheckBoxView().isChecked()) {
            LoginFlow.get().setAgreementAccepted(true);
        }
    }

    /**
     * isUnfold true selects the fold drawables, used while the popup is closed, and false selects
     * the unfold drawables while it is open; each has a dark-mode variant. setBounds is required
     * because setCompoundDrawables does not size the drawable itself.
     */
    private void setRegionDrawable(TextView tv, boolean isUnfold) {
        if (tv == null) {
            return;
        }
        Drawable drawableCollapse;
        if (isUnfold) {
            if (StringUtils2.isDarkMode()) {
                drawableCollapse = mActivity.getResources().getDrawable(R.drawable.pad_fold_dark);
            } else {
                drawableCollapse = mActivity.getResources().getDrawable(R.drawable.pad_fold_light);
            }
        } else {
            if (StringUtils2.isDarkMode()) {
                drawableCollapse = mActivity.getResources().getDrawable(R.drawable.pad_unfold_dark);
            } else {
                drawableCollapse = mActivity.getResources().getDrawable(R.drawable.pad_unfold_light);
            }
        }

        drawableCollapse.setBounds(0, 0, drawableCollapse.getMinimumWidth(), drawableCollapse.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawableCollapse, null);
    }

    /**
     * Cancel only points a bubble tip at the protocol checkbox; agree ticks the box, records
     * acceptance and continues to the up-SMS dialog with the original code and message.
     */
    private void showProtocolBeforeUpSmsDialog(String code, String msg) {
        final String mCode = code;
        final String msgUrl = msg;
        PCheckBox checkBox = getCheckBoxView();
        PassportDialogs.showProtocolDialog(mActivity, mActivity.getString(R.string.psdk_default_protocol),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showBubbleTips(mActivity, checkBox, R.string.psdk_not_select_protocol_info);
                        PingbackSender.sendClick("cancel_quick_login", "Passport", getRpage());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                        }
                        LoginFlow.get().setAgreementAccepted(true);
                        PingbackSender.sendClick("agree_quick_login", "Passport", getRpage());
                        jumpToUpSmsDialog(mCode, msgUrl);
                    }
                }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * Same dialog as before the up-SMS step, but agreeing continues straight to login with the
     * code currently typed.
     */
    private void showLoginProtocolDialog() {
        PCheckBox checkBox = getCheckBoxView();
        PassportDialogs.showProtocolDialog(mActivity, mActivity.getString(R.string.psdk_default_protocol),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showBubbleTips(mActivity, checkBox,
                                R.string.psdk_not_select_protocol_info);
                        PingbackSender.sendClick("cancel_quick_login", "Passport", getRpage());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                        }
                        LoginFlow.get().setAgreementAccepted(true);
                        PingbackSender.sendClick("agree_quick_login", "Passport", getRpage());
                        loginOrRegisterBySms(String.valueOf(mAuthCodeEt.getText()));
                    }
                }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * An invalid number for the current area code also clears the typed code before returning. The
     * second-verify exemption tip is reset to empty before each login attempt.
     */
    private void loginOrRegisterBySms(String smsCodeStr) {
        phoneNumber = getPhoneNum();
        if (!StringUtils2.isPhoneValid(areaCode, phoneNumber)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_enter_correct_phonenum);
            clearAuthCode();
            return;
        }
        PsdkLoginSecVerifyManager.INSTANCE.setSecondVerifyExemptTips("");
        handleLoginWithSms(phoneNumber, smsCodeStr);
    }

    /**
     * Saves the region so a later initData without bundle arguments picks it up, then re-applies
     * the length filter and submit style for the new code and shows the keyboard on the phone
     * field.
     */
    private void updateAfterSelectRegion(Region item) {
        areaCode = item.regionCode;
        mAreaName = item.regionName;
        tvRegion.setText("+" + areaCode);
        changeMaxInputPhoneLength();
        tvSubmit.setEnabled(isPhoneLengthValid());
        if (isPhoneLengthValid()) {
            setSubmitColor(2);
        } else {
            setSubmitColor(1);
        }

        PassportSpHelper.setLastRegionCode(areaCode);
        PassportSpHelper.setLastRegionName(item.regionName);
        StringUtils2.showKeyboard(mEtPhone);
    }

    /**
     * Records the tip code and message in RequestTracer, clears the resend flag, and opens the
     * verify dialog with the phone, area code and page action in its bundle.
     */
    private void jumpToUpSmsDialog(String code, String msg) {
        TraceManager.getInstance().logLoginTrace("plogin", "psms", RequestTracer.getInstance(), "goToUpSms");
        DebugLog2.recordStep("sms_limit", "0");
        DebugLog2.recordClick("sl_upsms", "upsms");

        RequestTracer.getInstance().setEncodedPhone(phoneNumber);
        RequestTracer.getInstance().recordRequest(code, msg, "ssc_authcode");
        LoginFlow.get().setNeedResendSms(false);

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getPageAction());
        PadSendMsgVerifyDialog.show(mActivity, bundle);
    }

}
