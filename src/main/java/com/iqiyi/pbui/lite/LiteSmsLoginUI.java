/*
 * Runs a lite SMS login screen where the user enters a phone number, requests a six-character
 * code, and submits it to log in. Tapping getCodeButton goes through a protocol-agreement gate.
 * The code request itself runs through sendSmsCode and requestSmsCode, which call checkAccount,
 * then checkAccSecConStatus, then sendLoginRequest. Tapping tipText goes through loginWithSmsCode
 * and submitLogin into loginBySms, and the returned token finishes in verifyAndLogin. State is
 * shared through the static lastSendTime, which drives the 60-second resend countdown across
 * instances. The LoginManager2 singleton also holds shared state: the passport id, the one-key
 * flag and the sms-verify flag that mirrors the protocol checkbox. onCreateContentView must bind
 * every view before parseFromBundle and fillSavedPhone load data.
 */
package com.iqiyi.pbui.lite;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.CheckCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.lite.LiteOtherLoginView;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.v.PE;
import psdk.v.PLL;
import psdk.v.PTV;
import psdk.v.SimpleTextWatcher;

/**
 * Implements the countdown listener so the countdownHandler created below can report ticks and the
 * end of the wait back here. phoneNumber, areaCode, phoneInput, getCodeButton, tipText and
 * areaCodeText are inherited fields that this class assigns and reads.
 */
public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements CountdownHandler.CountdownListener {

    /**
     * Holds the code that tipText submits through loginWithSmsCode; handleEditorDone,
     * updateSubmitButton and the text watcher all treat exactly six characters as a complete code.
     */
    private PE areaCodeInput; // Verification code input
    private ImageView smsClearIcon; // Clears the verification code input
    private ImageView phoneClearIcon; // Clears the phone number input
    private PCheckBox protocolCheckBox; // Protocol agreement check box
    private PLL protocolLayout; // Protocol selection layout
    /**
     * When false, the phone input's focus listener returns at once, leaving the clear icon and
     * focus pingback untouched; the phone clear button sets it back to true.
     */
    private boolean focusListenerEnabled = true;
    /**
     * Set by onTextChanged when six characters arrive in one edit and consumed by the following
     * afterTextChanged, which clears it before clicking tipText so the auto-submit fires once.
     */
    private boolean autoSubmitPending = false;

    /**
     * Static, so every instance of this screen shares it. getElapsedSeconds measures from it and
     * onSkipVerify stamps it. Because it starts at zero, a fresh process sees a very large elapsed
     * time and no countdown.
     */
    public static long lastSendTime; // Time the last SMS code was sent
    /**
     * Gets this fragment as its listener; message 1 is sent to begin counting (startCountdown,
     * onSkipVerify) and message 2 once a login attempt ends.
     */
    private final CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * Looked up only in the new SMS login style; otherwise it stays null and
     * updateProtocolBackground returns early.
     */
    private LinearLayout protocolContainer;

    private boolean isFocusListenerEnabled() {
        return focusListenerEnabled;
    }

    /**
     * Send a SMS verification code
     */
    private void sendSmsCode() {
        // Checked before reading the number so no request goes out offline; the user only sees a
        // toast.
        if (!StringUtils2.isNetworkAvailable(mActivity)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
            return;
        }
        // Refreshes the inherited phoneNumber field, which the error guides in requestSmsCode's
        // callbacks later read.
        phoneNumber = resolvePhoneNumber();
        if (StringUtils2.isValidMobileNumber(areaCode, phoneNumber)) {
            RequestTracer.getInstance().setEncodedPhone(phoneNumber);
            LoginStatistics.reportSmsQuality("click_send", "0");
            requestSmsCode(phoneNumber);
        } else {
            ToastHelper.showToastRes(mActivity, R.string.psdk_enter_correct_phonenum);
        }
    }

    // Start the 60-second countdown
    private void startCountdown() {
        // Example: a code sent 25 s ago gives timeStart 25 and remaining 35, so the handler
        // resumes at 35. At 60 or more nothing starts, and the button keeps whatever state
        // onPhoneTextChanged gave it.
        long timeStart = getElapsedSeconds();
        if (timeStart < 60) {// You need to wait out 60 seconds before requesting the SMS verification code again
            int remaining = 60 - (int) timeStart;
            countdownHandler.setCountdownSeconds(remaining);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Empties the phone number field and the cached phoneNumber, not the code input; only the
     * second-verify onEnd callback calls it, together with clearSmsInput.
     */
    private void clearSmsCode() {
        if (phoneInput != null) {
            phoneInput.setText("");
            phoneNumber = "";
        }
    }

    /**
     * Handles the keyboard Done action of the code input; true consumes it after a toast or a
     * login click, and false lets the default action run. Checks run in the order phone validity,
     * empty code, code length six, then tipText enabled, so an empty code gets its own message
     * before the length one. If every check passes but tipText is disabled, it returns false.
     */
    private boolean handleEditorDone() {
        if (phoneInput != null) {
            if (!isPhoneNumberValid()) {
                ToastHelper.showToastRes(mActivity, R.string.psdk_lite_input_phone);
                return true;
            }
        }

        if (areaCodeInput != null) {
            if (areaCodeInput.length() == 0) {
                ToastHelper.showToastRes(mActivity, R.string.psdk_enter_areacode);
                return true;
            }
        }

        if (areaCodeInput != null) {
            if (areaCodeInput.length() != 6) {
                ToastHelper.showToastRes(mActivity, R.string.psdk_areacode_wrong);
                return true;
            }
        }

        if (tipText != null) {
            if (tipText.isEnabled()) {
                tipText.callOnClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Absolute difference in whole seconds, truncated by integer division; 59,999 ms gives 59. The
     * abs keeps the value non-negative if the clock reads earlier than lastSendTime.
     */
    private long getElapsedSeconds() {
        return Math.abs(System.currentTimeMillis() - lastSendTime) / 1000;
    }

    private void requestPhoneFocus() {
        if (phoneInput != null) {
            phoneInput.requestFocus();
        }
    }

    /**
     * Acts only when the code already has six characters, then enables tipText just for a valid
     * phone number; with a shorter code it leaves tipText as the code watcher last set it.
     */
    private void updateSubmitButton() {
        if (areaCodeInput != null) {
            if (areaCodeInput.getText() != null && areaCodeInput.getText().length() == 6) {
                tipText.setEnabled(isPhoneNumberValid());
            }
        }
    }

    /**
     * Picks one of four backgrounds: dark or light from StringUtils2.isNormalLoginMode(), and
     * green for a valid phone number or gray otherwise.
     */
    private void updateProtocolBackground(){
        if(protocolContainer == null) return;
        if(StringUtils2.isNormalLoginMode()) {
            protocolContainer.setBackgroundResource(isPhoneNumberValid() ? R.drawable.lite_sms_login_protocol_green_dark : R.drawable.lite_sms_login_protocol_gray_dark);
        }else {
            protocolContainer.setBackgroundResource(isPhoneNumberValid() ? R.drawable.lite_sms_login_protocol_green_light : R.drawable.lite_sms_login_protocol_gray_light);
        }
    }


    /**
     * Factory used by show(activity, arguments); the bundle is read later by parseFromBundle and
     * for PSDK_RESET_PROTOCOL_IN_SMS_PAGE.
     */
    public static LiteSmsLoginUI newInstance(Bundle bundle) {
        LiteSmsLoginUI v = new LiteSmsLoginUI();
        v.setArguments(bundle);
        return v;
    }

    /**
     * Pingback for switching to the mobile login way
     */
    public void reportPhoneLoginWayClick() {
        PingbackSender.sendPingbackWithSeat("", "Passport", getRpage());
    }

    /**
     * Pingback after login success
     */
    public void reportLoginSuccess() {
        PingbackSender.sendVipPingback("");
    }

    /**
     * Refreshes views after the phone text changes. The get-code button is touched only once more
     * than 60 seconds have passed, so a running countdown keeps it disabled; at 45 s only the
     * clear icon and tipText update. In the new style, state 2 needs a valid number and a checked
     * box, else state 1; in the old style, enabled simply follows validity.
     */
    private void onPhoneTextChanged(String text) {
        boolean empty = StringUtils2.isBlank(String.valueOf(text));
        phoneClearIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (getElapsedSeconds() > 60) {
            if(PBUIHelper.isSmsLoginNew(mActivity)) {
                if (isPhoneNumberValid() && protocolCheckBox.isChecked()) {
                    updateGetCodeButton(2);
                } else {
                    updateGetCodeButton(1);
                }
            }else {
                getCodeButton.setEnabled(isPhoneNumberValid());
            }
        }
        // Runs in every case because tipText depends on the phone number as well as the code.
        updateSubmitButton();
    }

    /**
     * Copies a caller-supplied phone number into LoginManager2 so fillSavedPhone can show it later
     * in onCreateContentView. A non-numeric number returns before anything is stored, and then
     * areaCode is not read from the bundle either.
     */
    private void parseFromBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String auth_phone_no = StringUtils2.getStringSafe(arguments, "phoneNumber");
            if (StringUtils2.isNotNumeric(auth_phone_no)) {
                return;
            }
            // phone_need_encrypt becomes the one-key flag, which makes fillSavedPhone show a
            // formatted number and lock the field.
            boolean auth_phone_need_encrypt = StringUtils2.getBooleanSafe(arguments, "phone_need_encrypt");
            LoginManager2.getInstance().setPassportId(auth_phone_no);
            LoginManager2.getInstance().setOneKey(auth_phone_need_encrypt);

            areaCode = arguments.getString("areaCode");
            arguments.getString("areaName");
        }
    }

    /**
     * Validates the number again at submit time, since the phone field may have changed after the
     * code was sent; an invalid number clears the code input so the user must enter it again.
     */
    private void loginWithSmsCode(String smsCode) {
        phoneNumber = resolvePhoneNumber();
        if (!StringUtils2.isValidMobileNumber(areaCode, phoneNumber)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_enter_correct_phonenum);
            clearSmsInput();
        } else {
            submitLogin(phoneNumber, smsCode);
        }
    }

    private void showToast(String message) {
        ToastHelper.showToast(mActivity, message);
    }

    /**
     * Pop up SMS authorization login dialog
     */
    public static void show(LiteAccountActivity activity) {
        // Opens a screen without arguments, so parseFromBundle does nothing and the protocol reset
        // falls to its default of true.
        new LiteSmsLoginUI().show(activity, "LiteSmsLoginUI");
    }

    /**
     * Internal statistical scene value
     */
    @Override
    protected int getPageAction() {
        return 4;
    }

    /**
     * Page RPage
     */
    @Override
    public String getRpage() {
        return "";
    }

    /**
     * Returns the Fragment
     */
    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    protected boolean shouldSkipVerify() {
        return true;
    }

    /**
     * Hook for subclasses; when it returns true, the quick-login link still also depends on
     * MobileLoginHelper.isMobileLoginEnabled.
     */
    protected boolean isMobileLoginAllowed() {
        return true;
    }

    /**
     * Count down over
     */
    @Override
    public void onCountdownFinished() {
        // Handler messages can arrive after the fragment is detached, when getString would throw,
        // so the callback returns early.
        if (!isAdded()) return;
        // The button is only enabled here, never disabled, so an invalid number keeps the disabled
        // state left by onCountdownTick.
        if (isPhoneNumberValid()) getCodeButton.setEnabled(true);
        if(PBUIHelper.isSmsLoginNew(mActivity)){
            if (isPhoneNumberValid() && protocolCheckBox.isChecked()) {
                updateGetCodeButton(2);
            } else {
                updateGetCodeButton(1);
            }
        }
        getCodeButton.setText(getString(R.string.psdk_bind_phone_number_get_msg_text));
    }

    /**
     * Get the CheckBox control
     */
    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    /**
     * Initialize CheckBox
     */
    public void initCheckBox() {
        // Mirrors LoginManager2's sms-verify flag, which onCreateContentView sets just before
        // calling this (forced to true when the reset is skipped).
        if (protocolCheckBox == null) return;
        protocolCheckBox.setChecked(LoginManager2.getInstance().isSmsVerify());
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Inflates the layout for the current login style
     */
    @Override
    protected View getContentView() {
        // Four layouts: new or old SMS style, each in a center-view or normal variant chosen by
        // mActivity.isCenterView().
        if(PBUIHelper.isSmsLoginNew(this.mActivity)){
            return View.inflate(mActivity, mActivity.isCenterView() ?
                    R.layout.psdk_lite_login_sms_land_new : R.layout.psdk_lite_login_sms_new, null);
        }
        return View.inflate(mActivity, mActivity.isCenterView() ?
                R.layout.psdk_lite_login_sms_land : R.layout.psdk_lite_login_sms, null);
    }

    /**
     * Get the protocol selection layout
     */
    @Override
    public PLL getProtocolLayout() {
        return protocolLayout;
    }

    // Sends the SMS verification code
    @Override
    protected void onSubmitClick() {
        // Reports login begin, then sends the code through the network and number checks in
        // sendSmsCode.
        LoginStatistics.reportLoginBegin(getRpage(), "");
        sendSmsCode();
    }

    @Override
    protected void onBackKeyEvent() {
        // The back key cancels the whole flow by finishing the activity, after reporting the
        // cancel.
        LoginStatistics.reportLoginCancel("onBackKeyEvent" + getRpage());
        finishActivity();
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // Builds every view and listener before any state is loaded. parseFromBundle, initData and
        // fillSavedPhone run near the end, so the text watchers that fillSavedPhone triggers find
        // every field assigned.
        View view = getContentView();
        mActivity.getContentView().setVisibility(View.VISIBLE);
        final PTV passportReselect = view.findViewById(R.id.current_phone_login_way);
        // The quick-login link shows only when both the subclass hook and MobileLoginHelper allow
        // it.
        if (isMobileLoginAllowed() && MobileLoginHelper.isMobileLoginEnabled(mActivity)) {
            passportReselect.setVisibility(View.VISIBLE);
            passportReselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportPhoneLoginWayClick();
                    MobileLoginHelper.tryQuickLogin(mActivity, LiteSmsLoginUI.this);
                }
            });
        } else {
            passportReselect.setVisibility(View.GONE);
        }

        phoneClearIcon = view.findViewById(R.id.psdk_phone_clear);
        smsClearIcon = view.findViewById(R.id.psdk_sms_code_clear);

        protocolCheckBox = view.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        Bundle arguments = getArguments();
        // PSDK_RESET_PROTOCOL_IN_SMS_PAGE defaults to true, also when there are no arguments;
        // false keeps agreement by forcing sms-verify on, so the box starts checked.
        boolean resetProtocol;
        if (arguments != null) {
            resetProtocol = arguments.getBoolean("PSDK_RESET_PROTOCOL_IN_SMS_PAGE", true);
        } else {
            resetProtocol = true;
        }
        if (resetProtocol) {
            mActivity.resetProtocol();
        } else {
            LoginManager2.getInstance().setSmsVerify(true);
        }

        // Initialize Checkbox
        initCheckBox();

        // The checkbox is the source of LoginManager2's sms-verify flag, which both button clicks
        // consult. In the new style the get-code state is refreshed only outside the 60-second
        // wait, so checking the box mid-countdown does not re-enable it.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
                LoginManager2.getInstance().setSmsVerify(arg1);
                if(PBUIHelper.isSmsLoginNew(mActivity)) {
                    if (getElapsedSeconds() > 60) {
                        if (isPhoneNumberValid() && protocolCheckBox.isChecked()) {
                            updateGetCodeButton(2);
                        } else {
                            updateGetCodeButton(1);
                        }
                    }
                }
            }
        });
        protocolLayout = view.findViewById(R.id.protocol_select_layout_sms);
        phoneClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also unlocks a field that fillSavedPhone disabled for a one-key number
                // and turns focus handling back on. It drops the stored passport id and one-key
                // flag so a new number is not tied to them.
                phoneInput.setText("");
                phoneInput.setEnabled(true);
                setFocusListenerEnabled(true);
                LoginManager2.getInstance().setPassportId("");
                LoginManager2.getInstance().setOneKey(false);
            }
        });
        // Optional wrapper present only in some layouts; tapping it toggles the box, which fires
        // the checked listener above.
        LinearLayout psdk_icon_select_check_box_pll_pll = view.findViewById(R.id.psdk_icon_select_check_box_pll);
        if (psdk_icon_select_check_box_pll_pll != null) {
            psdk_icon_select_check_box_pll_pll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                }
            });
        }
        // getCodeButton asks for a code; tipText submits the entered code to log in.
        getCodeButton = view.findViewById(R.id.tv_submit);
        tipText = view.findViewById(R.id.tv_sms_login);

        areaCodeText = view.findViewById(R.id.phone_my_account_region_choice);
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the area-code picker with KEY_STYLE 2 in landscape and 1 otherwise; the
                // result comes back with request code 0, which onActivityResult hands to the
                // superclass.
                PingbackSender.sendRpagePingback("", getRpage());
                PBUIHelper.hideSoftkeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                if (mActivity.isLandscapeMode()) {
                    intent.putExtra("KEY_STYLE", 2);
                } else {
                    intent.putExtra("KEY_STYLE", 1);
                }
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        setAreaCodeDrawable(areaCodeText);

        areaCodeInput = view.findViewById(R.id.et_areacode);
        if(PBUIHelper.isSmsLoginNew(mActivity)){
            areaCodeInput.setCopyType(1);
        }
        areaCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the code input is focused and not blank; gaining
                // focus also sends a page pingback.
                if (!hasFocus) {
                    smsClearIcon.setVisibility(View.INVISIBLE);
                } else if (!StringUtils2.isBlank(areaCodeInput.getText().toString())) {
                    smsClearIcon.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    PingbackSender.sendPagePingback("", "Passport", getRpage());
                }
            }
        });
        areaCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here; other IME actions return false for default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return handleEditorDone();
                }
                return false;
            }
        });
        smsClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-enables the input as well as emptying it.
                areaCodeInput.setText("");
                areaCodeInput.setEnabled(true);
            }
        });
        areaCodeInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Enables tipText only for exactly six characters together with a valid phone
                // number.
                boolean empty = StringUtils2.isBlank(String.valueOf(s));
                smsClearIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
                tipText.setEnabled(s.length() == 6 && isPhoneNumberValid());
                // onTextChanged runs before afterTextChanged for the same edit, so a flag set
                // there is seen here. It is cleared before callOnClick so the click runs once, and
                // only in the new style.
                if (autoSubmitPending && PBUIHelper.isSmsLoginNew(mActivity)) {
                    autoSubmitPending = false;
                    tipText.callOnClick();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A whole 6-digit code was entered at once: submit it automatically
                if (start == 0 && count == 6 && isPhoneNumberValid()) {
                    autoSubmitPending = true;
                }
            }

        });

        phoneInput = view.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onPhoneTextChanged(String.valueOf(s));
                // Text containing an asterisk is not written back, so the passport id and one-key
                // flag behind such a displayed value survive.
                if (!String.valueOf(s).contains("*")) {
                    LoginManager2.getInstance().setPassportId(String.valueOf(s));
                    LoginManager2.getInstance().setOneKey(false);
                }

                // In the new style, a valid number with the box unchecked shakes the protocol row,
                // then the background is recolored for the new validity.
                if(PBUIHelper.isSmsLoginNew(mActivity)) {
                    if (isPhoneNumberValid() && !protocolCheckBox.isChecked()) {
                        PBUIHelper.protocolShakeAnimator(protocolLayout);
                    }
                }
                if(PBUIHelper.isSmsLoginNew(mActivity)){
                    updateProtocolBackground();
                }
            }

        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Does nothing while focusListenerEnabled is false, including the focus pingback.
                if (!isFocusListenerEnabled()) return;
                if (!hasFocus) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                } else if (!StringUtils2.isBlank(phoneInput.getText().toString())) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                }


                if (hasFocus) {
                    PingbackSender.sendPagePingback("", "Passport", getRpage());
                }
            }
        });

        // Initialize Button's state
        getCodeButton.setEnabled(false);
        // State 2 needs a valid number and a checked box; the fillSavedPhone and
        // onPhoneTextChanged calls further down refresh this once the number is known.
        if(PBUIHelper.isSmsLoginNew(mActivity)){
            if (isPhoneNumberValid() && protocolCheckBox.isChecked()) {
                updateGetCodeButton(2);
            } else {
                updateGetCodeButton(1);
            }
        }
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps without a valid number. With agreement recorded, retryClickListener
                // handles the send; otherwise dialog type 2 does it after the user agrees.
                if (!isPhoneNumberValid()) {
                    return;
                }
                initSelectProtocolInfo();

                if (LoginManager2.getInstance().isSmsVerify()) {
                    retryClickListener.onClick(v);
                } else {
                    showProtocolDialog(2);
                }
            }
        });
        tipText.setEnabled(false);
        tipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same agreement gate as the get-code button, with dialog type 1 leading to
                // loginWithSmsCode on the current code.
                initSelectProtocolInfo();

                PingbackSender.sendPingbackWithSeat("", "Passport", "");
                if (LoginManager2.getInstance().isSmsVerify()) {
                    loginWithSmsCode(String.valueOf(areaCodeInput.getText()));
                } else {
                    showProtocolDialog(1);
                }
            }

        });

        // protocolContainer exists only in the new-style layouts, so it is looked up here and left
        // null otherwise.
        if(PBUIHelper.isSmsLoginNew(mActivity)){
            protocolContainer = view.findViewById(R.id.protocol_select_layout_sms_layout);
            updateProtocolBackground();
        }
        // Order matters: parseFromBundle stores the incoming number in LoginManager2 before
        // fillSavedPhone reads it back into the field.
        parseFromBundle();
        initData();

        // Fill the last successful login account
        fillSavedPhone(phoneInput);
        onViewReady();
        // Refresh the views for the current phone number
        onPhoneTextChanged(phoneInput.getText().toString());

        // Resumes a countdown left by an earlier instance through the static lastSendTime;
        // reopened 20 s after sending, the button counts from 40.
        startCountdown();

        TextView pTextView = view.findViewById(R.id.psdk_tv_protocol);
        PBUIHelper.buildDefaultProtocolText(mActivity, pTextView);
        LiteOtherLoginView otherLoginView = view.findViewById(R.id.lite_other_login_way_view);
        // INVISIBLE rather than GONE keeps the layout space reserved when other login ways are
        // hidden.
        otherLoginView.setVisibility(shouldShowOtherLogin() ? View.VISIBLE : View.INVISIBLE);
        otherLoginView.setType(this, mPresenter, getRpage());
        PingbackSender.sendPingbackDefault(getRpage());
        // The view returned by the inherited createContentView, not the raw layout, is what this
        // method hands back.
        view = createContentView(view);
        return view;
    }

    /** A code pasted from the clipboard goes into the code input. */
    public void pasteSmsCode(String code) {
        // The null check covers calls before onCreateContentView binds the view. Setting six
        // characters meets the start 0 and count 6 test, so with a valid number in the new style
        // it logs in automatically.
        if (areaCodeInput != null) {
            areaCodeInput.setText(code);
        }
    }

    /**
     * Clears the verification code input
     */
    public void clearSmsInput() {
        // Safe to call before the view exists; submitLogin's callbacks and loginWithSmsCode use it
        // to drop a used or rejected code.
        if (areaCodeInput != null) {
            areaCodeInput.setText("");
        }
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(null);
    }

    /**
     * Show the privacy policy terms and conditions
     */
    private void showProtocolDialog(final int loginType) {
        // The first listener leaves the box unchecked and points at it with a bubble tip and a
        // shake. The second records agreement and continues the action named by loginType: 1 logs
        // in with the current code and 2 runs retryClickListener. loginType also picks the
        // dialog's agree text.
        ConfirmDialog.showAgreementDialog(mActivity, mActivity.getString(R.string.psdk_default_protocol), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                PingbackSender.sendPingback21(getRpage(), "");
                PBUIHelper.protocolShakeAnimator(protocolLayout);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                protocolCheckBox.setChecked(true);
                LoginManager2.getInstance().setSmsVerify(true);
                if (loginType == 1) {
                    loginWithSmsCode(String.valueOf(areaCodeInput.getText()));
                } else if (loginType == 2) {
                    retryClickListener.onClick(v);
                }
            }
        }, getRpage(), loginType == 1 ? R.string.psdk_lite_login_protocol_dialog_agree : R.string.psdk_lite_submit_protocol_dialog_agree);
    }

    /**
     * Pop up SMS authorization login dialog
     */
    public static void show(LiteAccountActivity activity, Bundle arguments) {
        // Unlike show(activity), this passes arguments, so parseFromBundle can prefill the number
        // and the protocol reset can be switched off.
        LiteSmsLoginUI f = newInstance(arguments);
        f.show(activity, "LiteSmsLoginUI");
    }

    protected void submitLogin(final String mobileNo, String verificationCode) {
        // Hides the keyboard and shows the loading bar before the request; the callbacks below
        // clear the code input so a used code does not stay in the field.
        StringUtils2.hideKeyboard(areaCodeInput);
        mActivity.showLoginLoadingBar(null);
        RequestTracer.getInstance().setPageName("");
        areaCodeInput.post(new Runnable() {

            @Override
            public void run() {
            }
        });
        // Seconds since the code was sent, captured once so both quality reports carry the same
        // number; a code entered 42 s after sending reports 42.
        final long elapsed = getElapsedSeconds();
        LoginStatistics.reportSmsQuality("sms_enter", elapsed + "");
        // A token returned by the SMS check goes to verifyAndLogin, which performs the full login
        // and its own error handling.
        PBLoginMgr.getInstance().loginBySms(getRequestType(), areaCode, mobileNo, verificationCode, new CheckCallback() {
            @Override
            public void onCheckResult(String token, boolean isTokenRegister) {
                verifyAndLogin(token, isTokenRegister);
                LoginStatistics.reportSmsQuality("sms_get", elapsed + "");

                // Clear the input verification code
                clearSmsInput();
            }

            @Override
            public void onFailed(String code, String message) {
                // Callbacks may arrive after the fragment is detached; returning early keeps them
                // from touching mActivity's views.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // Clear the input verification code
                clearSmsInput();
                if ("".equals(code)
                        || "".equals(code)) {
                    AuthDialogs.showSignInFailed(mActivity, message, null);
                    return;
                }
                // SecondVerifyHandler gets the first chance at the error code. If it handles it,
                // its onEnd callback empties both the phone number and the code and focuses the
                // phone field, and nothing more is shown here.
                SecondVerifyHandler secondVerifyHandler = new SecondVerifyHandler(mActivity);
                boolean handled = secondVerifyHandler.handleVerifyCode(code, message, new LoginEndListener() {
                    @Override
                    public void onEnd() {
                        // Clear the phone number input field
                        clearSmsCode();
                        requestPhoneFocus();
                        // Clear the verification code input box
                        clearSmsInput();
                    }
                });
                if (handled) {
                    return;
                }
                if ("".equals(code)) {
                    PingbackSender.sendHuPingback("code_error");
                } else {
                    PingbackSender.sendHuPingback("code_timeout");
                }
                if (StringUtils2.isBlank(message)) {
                    AuthDialogs.showErrorGuide(mActivity, message, phoneNumber);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onNetworkError() {
                // Same detached-fragment guard as onFailed before the loading bar is dismissed and
                // the network guide shown.
                if (!isAdded()) {
                    return;
                }
                clearSmsInput();
                mActivity.dismissLoadingBar();
                PingbackSender.sendHuPingback("code_timeout");
                AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_net_err, phoneNumber);
            }
        });
    }

    @Override
    protected void onSkipVerify() {
        if (areaCodeInput != null) {
            areaCodeInput.requestFocus();
        }
        // Stamps the send time so getElapsedSeconds restarts from zero. Until 60 s pass,
        // onPhoneTextChanged and the checkbox listener leave the get-code button alone.
        lastSendTime = System.currentTimeMillis();
        countdownHandler.sendEmptyMessage(1);
    }

    /**
     * The phone number requests the SMS verification code
     */
    protected void requestSmsCode(final String phoneNumber) {
        // Save the login mode
        LoginWayUtil.saveIntentToLogin("LoginBySMSUI");

        // Seconds since the last code was sent
        final long timeElapsed = getElapsedSeconds();
        // A resend between 60 and 100 s inclusive is reported as sms_loss with the elapsed
        // seconds, such as 75; with lastSendTime still zero, the elapsed value is far above 100
        // and nothing is reported.
        if (timeElapsed >= 60 && timeElapsed <= 100) {
            LoginStatistics.reportSmsQuality("sms_loss", timeElapsed + "");
        }
        // The loading bar stays up through both checks; each failure path dismisses it, and
        // success hands off to sendLoginRequest.
        showLoading();
        // The two checks run in sequence: checkAccount first, then on success
        // checkAccSecConStatus, and only the second's success calls sendLoginRequest.
        PBAPI.checkAccount(areaCode, phoneNumber, new ICallback<Boolean>() {
            @Override
            public void onFailed(Object e) {
                if ("".equals(e)) {
                    sendLoginRequest(false, false);
                    return;
                }
                if ("".equals(e)) {
                    dismissLoading();
                    SportMergeHelper.openMergePageIfMatch(mActivity, LiteSmsLoginUI.this, "", 2);
                    return;
                }
                dismissLoading();
                LoginStatistics.reportLoginFailure(getRpage());
                // A String error is shown as its message; anything else gets the generic
                // network-failure guide for the current number.
                if (e instanceof String) {
                    AuthDialogs.showSignInFailedLogged(mActivity, (String) e, null);
                } else {
                    AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_tips_network_fail_and_try, LiteSmsLoginUI.this.phoneNumber);
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                PBAPI.checkAccSecConStatus(areaCode, phoneNumber, new LoginCallback() {
                    @Override
                    public void onFailed(String code, String message) {
                        dismissLoading();
                        if ("".equals(code)) {
                            LoginStatistics.reportSmsQuality("", "0");
                            new SecondVerifyHandler(mActivity).handleVerifyCode("", message, null);
                        } else if (!StringUtils2.isBlank(message)) {
                            ToastHelper.showToast(mActivity, message);
                        } else {
                            AuthDialogs.showErrorGuide(mActivity, message, LiteSmsLoginUI.this.phoneNumber);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        dismissLoading();
                        AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_tips_network_fail_and_try, LiteSmsLoginUI.this.phoneNumber);
                    }

                    @Override
                    public void onSuccess() {
                        sendLoginRequest(false, false);
                    }
                });
            }
        });
    }

    /**
     * Fill in the verification code
     */
    public void setSmsCode(String smsCode) {
        // Has no null check, so it must run after onCreateContentView; like pasteSmsCode, it
        // drives the code watcher and its auto-submit test.
        areaCodeInput.setText(smsCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7000 carries a merge-page result to SportMergeHelper; every other request code,
        // including the picker's 0, goes to the superclass.
        if (requestCode == 7000) {
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClickTopFinishBtn() {
        PingbackSender.sendPagePingback("", "", getRpage());
    }

    @Override
    public void onCountdownTick(int countdown) {
        // Ticks can arrive after detachment, when getString would throw.
        if (!isAdded()) {
            return;
        }
        // Each tick keeps the button disabled, in state 0 in the new style, with the remaining
        // seconds in its label.
        getCodeButton.setEnabled(false);
        if(PBUIHelper.isSmsLoginNew(mActivity)){
            updateGetCodeButton(0);
        }
        getCodeButton.setText(getString(R.string.psdk_send_count_authcode, countdown));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    protected void setFocusListenerEnabled(boolean enabled) {
        this.focusListenerEnabled = enabled;
    }

    private void verifyAndLogin(String verifyToken, boolean isTokenRegister) {
        // Completes login with the token from loginBySms; isTokenRegister picks the registration
        // or the login success toast.
        PassportSdkFacade.loginFull(verifyToken, true, "", isTokenRegister, new LoginCallback() {

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // Reset the countdown
                countdownHandler.sendEmptyMessage(2);
                if (StringUtils2.isBlank(message)) {
                    AuthDialogs.showErrorGuide(mActivity, message, phoneNumber);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                countdownHandler.sendEmptyMessage(2);
                AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_net_err, phoneNumber);
            }

            @Override
            public void onSuccess() {
                // The last login way, user id and area are saved before the isAdded check, so they
                // persist even when the screen has gone; only the UI work after the check is
                // skipped.
                LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                String userId = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
                PassportSpHelper.saveLoginSuccessUser(userId);
                PassportSpHelper.saveLoginSuccessArea(userId, areaCode);
                if (!isAdded()) return;
                countdownHandler.sendEmptyMessage(2);
                PBUIHelper.hideSoftkeyboard(mActivity);
                mActivity.dismissLoadingBar();
                ToastHelper.showToastRes(mActivity,
                        isTokenRegister ? R.string.psdk_phone_my_account_reg_success : R.string.psdk_login_success);
                reportLoginSuccess();
                doLogicAfterLoginSuccess();
            }
        });
    }

    //Switches the dynamic drawable on the border based on the night mode
    private void setAreaCodeDrawable(TextView areaCodeTextView) {
        if (areaCodeTextView == null) {
            return;
        }
        Drawable drawableBackground;
        if (StringUtils2.isNormalLoginMode()) {
            drawableBackground = mActivity.getResources().getDrawable(R.drawable.psdk_lite_icon_area_entrance_dark);
        } else {
            drawableBackground = mActivity.getResources().getDrawable(R.drawable.psdk_lite_icon_area_entrance);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds come
        // from its minimum size; the drawable is placed on the right.
        drawableBackground.setBounds(0, 0, drawableBackground.getMinimumWidth(), drawableBackground.getMinimumHeight());
        areaCodeTextView.setCompoundDrawables(null, null, drawableBackground, null);
    }

    /**
     * Auto-fill the last login account
     */
    protected void fillSavedPhone(EditText phoneInput) {
        // Shows the number held in LoginManager2, which parseFromBundle or earlier typing stored.
        // A one-key number is shown formatted and locked until the clear icon is tapped, while
        // other numbers stay editable.
        String saved = LoginManager2.getInstance().getPassportId();
        if (StringUtils2.isBlank(saved)) {
            return;
        }
        if (LoginManager2.getInstance().isOneKey()) {
            phoneInput.setText(PBUIHelper.getFormatNumber("", saved));
            phoneInput.setEnabled(false);
        } else {
            phoneInput.setText(saved);
        }
        // Puts the caret after the filled text so typing continues at the end.
        phoneInput.setSelection(phoneInput.getText().length());
    }

    /**
     * Hook for subclasses; false hides the other-login row with INVISIBLE.
     */
    protected boolean shouldShowOtherLogin() {
        return true;
    }

    /**
     * Empty hook for subclasses, run after the number is filled and before onPhoneTextChanged
     * refreshes the views.
     */
    protected void onViewReady() {}

}
