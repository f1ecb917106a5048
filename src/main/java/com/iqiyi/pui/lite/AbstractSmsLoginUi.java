/*
 * Runs a lite SMS login page: the user enters a phone number, requests a code, types or
 * auto-receives the 6-digit code in areaCodeEdit, and logs in after agreeing to the protocol. A
 * send request goes from onSubmitClick through sendCode and sendVerifyCode to an account check
 * (SendCodeCallback), then a security-status check (AuthCallback), and ends in the parent's
 * loginWithPhone. A login goes from onSmsLoginClick through loginOrRegisterBySms and
 * handleLoginWithSms to a token check, then smsLoginByAuth for the full login. The static
 * lastSendTime and countdownHandler drive a 60-second resend countdown, and the protocol-agreed
 * flag is shared through LoginFlow. onCreateContentView must run first, since every handler relies
 * on the views it binds.
 */
package com.iqiyi.pui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.login.LoginFlow;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.CheckCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ExceptionReporter;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.helper.PBUIHelper;

import com.iqiyi.passportsdk.external.http.ICallback;


import ol.SmsCodeCache;

import om.OtherLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.v.PE;
import psdk.v.PLL;
import psdk.v.PRL;
import psdk.v.PTV;
import psdk.v.SimpleTextWatcher;

import zl.UbiTracker;
import com.iqiyi.pui.dialog.PassportDialogs;

public abstract class AbstractSmsLoginUi extends LiteVerifyPhoneUI
    implements CountdownHandler.CountdownListener
{

  /**
   * Static, so the time of the last code request is shared by every instance and is kept when the
   * page is re-created. Its initial value of 0 makes getSendInterval very large, so no countdown
   * is running.
   */
  protected static long lastSendTime;
  protected PE areaCodeEdit;
  protected PRL editPhoneLayout;
  /**
   * Read by canHidePhoneDeleteIcon; when false, focus changes leave the phone clear icon's
   * visibility as it is.
   */
  protected boolean phoneDeleteIconVisible = true;
  protected ImageView phoneClearIcon;
  protected LinearLayout protocolLayoutSms;
  protected PCheckBox protocolCheckBox;
  protected TextView protocolText;
  /**
   * Set by the code field's onTextChanged when a full 6-character code arrives in one insert, and
   * consumed once by afterTextChanged, which then clicks the login button.
   */
  protected boolean autoSubmitPending = false;
  protected PTV currentPhoneLoginWay;
  protected PTV secondaryLoginWay;
  protected PLL protocolLayout;
  protected ImageView smsCodeClearIcon;
  protected LiteOtherLoginView otherLoginView;
  /** The page's own title line. */
  protected TextView headerView;
  /**
   * Built with this page as its listener, so ticks arrive in onCountdownTick and the end arrives
   * in onCountdownFinished. Message 1 is sent to start it; message 2 is sent on login success or
   * failure and on destroy.
   */
  protected final CountdownHandler countdownHandler = new CountdownHandler(this);
  /**
   * True once the code came from the cache or from onAutoCodeReceived. onSubmitClick resets it,
   * and smsLoginByAuth and onDestroy read it for the timing pingbacks.
   */
  private boolean autoFilled = false;
  /** When the auto-filled code flow started (the step-time pingbacks measure from it). */
  private long startTime;

  /**
   * Empties the code field when it exists; the success flag does not change anything here.
   */
  protected void clearCodeInput(boolean success) {
    if (areaCodeEdit != null) {
      areaCodeEdit.setText("");
    }
  }

  private boolean canHidePhoneDeleteIcon() {
    return phoneDeleteIconVisible;
  }

  /**
   * Runs after every phone edit. It toggles the clear icon, recolours the submit button only when
   * more than 60 s have passed since the last send, so a running countdown keeps its colour, and
   * then rechecks the login button. At exactly 60 s neither colour branch runs.
   */
  private void changeStatus(String phone) {
    boolean empty = StringUtils2.isEmpty(String.valueOf(phone));
    phoneClearIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
    if (getSendInterval() > 60L)
    {
      // Colour 2 needs both a valid phone length and a checked protocol box; any other combination
      // gets colour 1.
      if ((isPhoneLengthValid()) && (protocolCheckBox.isChecked())) {
        setSubmitColor(2);
      } else {
        setSubmitColor(1);
      }
    }
    setLoginButtonEnable();
  }

  /**
   * Resumes the countdown for the time still left. Example: a code sent 45 s ago gives an interval
   * of 45, so the countdown restarts at 60 − 45 = 15 seconds. At 60 s or more nothing starts.
   */
  private void checkCountdown() {
    long interval = getSendInterval();
    if (interval < 60L)
    {
      countdownHandler.setCountdownSeconds((int)(60L - interval));
      countdownHandler.sendEmptyMessage(1);
    }
  }

  private void clearPhoneNum() {
    if (phoneEdit != null)
    {
      phoneEdit.setText("");
      phoneNumber = "";
    }
  }

  /**
   * Handles the keyboard Done action on the code field, checking in order: phone length, empty
   * code, code length other than 6, then an enabled login button. It returns true whenever it
   * showed a toast or clicked the button, so the keyboard event counts as handled. Example: a
   * 5-character code fails the third check and shows the wrong-code toast.
   */
  private boolean clickKeyActionDone()
  {
    if ((phoneEdit != null) && (!isPhoneLengthValid()))
    {
      ToastHelper.showToast(mActivity, R.string.psdk_lite_input_phone);
      return true;
    }
    if ((areaCodeEdit != null) && (areaCodeEdit.length() == 0))
    {
      ToastHelper.showToast(mActivity, R.string.psdk_enter_areacode);
      return true;
    }
    if ((areaCodeEdit != null) && (areaCodeEdit.length() != 6))
    {
      ToastHelper.showToast(mActivity, R.string.psdk_areacode_wrong);
      return true;
    }
    if ((smsLoginButton != null) && (smsLoginButton.isEnabled()))
    {
      smsLoginButton.callOnClick();
      return true;
    }
    return false;
  }

  /**
   * Fills in an auto-received code. It moves the cursor to the end, force-enables the login
   * button, reports the elapsed time since startTime as auto_step6, and submits straight away when
   * auto-submit is enabled.
   */
  private void fillAutoCode(String code)
  {
    DebugLog2.log("[Passport_SDK]", "get code is  : ***");
    areaCodeEdit.setText(code);
    if (!StringUtils2.isEmpty(code)) {
      areaCodeEdit.setSelection(code.length());
    }
    smsLoginButton.setEnabled(true);
    PingbackSender.sendStepTime(getRpage(), "auto_step6", String.valueOf(System.currentTimeMillis() - startTime));
    if (isAutoSubmitEnabled()) {
      smsLoginButton.callOnClick();
    }
  }

  /**
   * Opens the area list for a result with request code 0; the result is handled by the parent's
   * onActivityResult. KEY_STYLE is 2 in landscape and 1 otherwise.
   */
  private void onAreaCodeClick(View view)
  {
    PingbackSender.sendClick("psprt_region", getRpage());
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

  protected void onCodeError() {
    PingbackSender.sendCodeStat("code_error");
  }

  /**
   * Losing focus always hides the code clear icon. Gaining focus shows it, and sends a block-show
   * pingback, only if the field already has text.
   */
  private void onCodeFocusChange(View view, boolean hasFocus) {
    if (!hasFocus)
    {
      smsCodeClearIcon.setVisibility(View.INVISIBLE);
      return;
    }
    if (!StringUtils2.isEmpty(areaCodeEdit.getText().toString()))
    {
      smsCodeClearIcon.setVisibility(View.VISIBLE);
      PingbackSender.sendBlockShow("pssdkhf-ph-yzm", "Passport", getRpage());
    }
  }

  private boolean onCodeEditorAction(TextView textView, int actionId, KeyEvent event) {
    // 6 is EditorInfo.IME_ACTION_DONE; any other action returns false and is not consumed.
    return (actionId == 6) && (clickKeyActionDone());
  }

  /**
   * Submit button handler, which requests a code. It does nothing until the phone length is valid.
   * Without agreement it opens the protocol dialog with type 2, whose agree button re-runs
   * submitClickListener.
   */
  private void onLoginClick(View view)
  {
    if (!isPhoneLengthValid()) {
      return;
    }
    initSelectProtocolInfo();
    PingbackSender.sendBlockClick("sl_login", "Passport", getRpage());
    if (LoginFlow.getInstance().isProtocolChecked())
    {
      submitClickListener.onClick(view);
      return;
    }
    showProtocolDialog(2);
  }

  private void onOtherLoginClick(View view)
  {
    openOtherLogin();
  }

  /**
   * Clears and re-enables the phone field, which initPhone disables for an encrypted number. It
   * also wipes the phone and encrypted flag in LoginFlow, so the next page build does not restore
   * them.
   */
  private void onPhoneClearClick(View view)
  {
    phoneEdit.setText("");
    phoneEdit.setEnabled(true);
    setCanHidePhoneDeleteIcon(true);
    LoginFlow.getInstance().setLoginPhone("");
    LoginFlow.getInstance().setPhoneEncrypted(false);
  }

  /**
   * When setCanHidePhoneDeleteIcon(false) was called, this returns early, so neither the icon nor
   * the pingback changes on focus.
   */
  private void onPhoneFocusChange(View view, boolean hasFocus) {
    if (!canHidePhoneDeleteIcon()) {
      return;
    }
    if (!hasFocus) {
      phoneClearIcon.setVisibility(View.INVISIBLE);
    } else if (!StringUtils2.isEmpty(phoneEdit.getText().toString())) {
      phoneClearIcon.setVisibility(View.VISIBLE);
    }

    if (hasFocus) {
      PingbackSender.sendBlockShow("pssdkhf-ph-sjh", "Passport", getRpage());
    }

  }

  /**
   * Every change of the box, including toggleProtocolCheck and the dialog's agree path, is
   * mirrored into LoginFlow. The submit colour is recomputed only while no countdown is running,
   * meaning more than 60 s since the last send.
   */
  private void onProtocolChecked(CompoundButton button, boolean checked)
  {
    LoginFlow.getInstance().setProtocolChecked(checked);
    if (getSendInterval() > 60L)
    {
      if ((isPhoneLengthValid()) && (protocolCheckBox.isChecked())) {
        setSubmitColor(2);
      } else {
        setSubmitColor(1);
      }
    }
  }

  /**
   * Agreeing checks the box and resumes the action that needed agreement. Type 1 comes from the
   * login button, type 2 from the submit button, and type 3 goes to onSubmitHook.
   */
  private void onProtocolDialogAgree(int type, View view)
  {
    protocolCheckBox.setChecked(true);
    LoginFlow.getInstance().setProtocolChecked(true);
    if (type == 1) {
      loginOrRegisterBySms(String.valueOf(areaCodeEdit.getText()));
    } else if (type == 2) {
      submitClickListener.onClick(view);
    } else if (type == 3) {
      onSubmitHook(view);
    }
  }

  private void onProtocolNotSelected(View view)
  {
    ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
    PingbackSender.sendRpageStat(getRpage(), "pssdkhf-xy");
    PBUIHelper.protocolShakeAnimator(protocolLayout);
  }

  private void onSmsCodeClearClick(View view) {
    areaCodeEdit.setText("");
    areaCodeEdit.setEnabled(true);
  }

  /**
   * Login button handler; with the protocol already agreed it logs in with the field's text,
   * otherwise it opens the dialog with type 1.
   */
  private void onSmsLoginClick(View view)
  {
    initSelectProtocolInfo();
    PingbackSender.sendBlockClick("pssdkhf-ph-btn", "Passport", getRpage());
    if (LoginFlow.getInstance().isProtocolChecked())
    {
      loginOrRegisterBySms(String.valueOf(areaCodeEdit.getText()));
      return;
    }
    showProtocolDialog(1);
  }

  /**
   * Reads a preset phone into LoginFlow before initPhone runs, so initPhone shows it. A blank
   * phone leaves LoginFlow, areaCode and areaName untouched, and the area fields are only taken
   * when a phone is present.
   */
  private void parseFromBundle()
  {
    Bundle arguments = getArguments();
    if (arguments == null) {
      return;
    }
    String phoneNumber = StringUtils2.readString(arguments, "phoneNumber");
    if (StringUtils2.isBlank(phoneNumber)) {
      return;
    }
    boolean needEncrypt = StringUtils2.readBoolean(arguments, "phone_need_encrypt");
    LoginFlow.getInstance().setLoginPhone(phoneNumber);
    LoginFlow.getInstance().setPhoneEncrypted(needEncrypt);
    areaCode = arguments.getString("areaCode");
    areaName = arguments.getString("areaName");
  }

  private void requestPhoneNumFocus() {
    if (phoneEdit != null) {
      phoneEdit.requestFocus();
    }
  }

  /**
   * Stops with a toast when there is no network or the phone fails isValidPhone for the current
   * areaCode. Otherwise it reports hasToken as "1" for a non-empty token and "0" for an empty one,
   * and reports click_mobile instead of click_send when the number matches the last login phone.
   */
  private void sendCode(String token)
  {
    if (!StringUtils2.isNetworkAvailable(mActivity))
    {
      ToastHelper.showToast(mActivity, R.string.psdk_net_err);
      return;
    }
    phoneNumber = getPhoneNum();
    if (!StringUtils2.isValidPhone(areaCode, phoneNumber))
    {
      ToastHelper.showToast(mActivity, R.string.psdk_enter_correct_phonenum);
      return;
    }
    RequestTracer.getInstance().setEncodedPhone(phoneNumber);
    String hasToken;
    if (StringUtils2.isEmpty(token)) {
      hasToken = "0";
    } else {
      hasToken = "1";
    }
    if (isLoggedInPhone(phoneNumber)) {
      LoginStatistics.reportSmsQuality("click_mobile", hasToken);
    } else {
      LoginStatistics.reportSmsQuality("click_send", hasToken);
    }
    sendVerifyCode(phoneNumber, token);
  }

  /**
   * Second login stage: exchanges the token from handleLoginWithSms for a full login with type
   * "psms". The cached SMS code is cleared on failure so a rejected code is not auto-filled again.
   */
  private void smsLoginByAuth(String token, final boolean isRegister) {
    PassportSdkFacade.loginFull(token, true, "psms", isRegister, new LoginCallback()
    {
      @Override
      public void onFailed(String code, String msg) {
        SmsCodeCache.getInstance().clear();
        if (!isAdded()) {
          return;
        }
        mActivity.dismissLoadingBar();
        // Subclasses can return false from shouldStopCountdown to keep the countdown running after
        // a failure.
        if (shouldStopCountdown()) {
          countdownHandler.sendEmptyMessage(2);
        }
        if (StringUtils2.isEmpty(code))
          RequestTracer.getInstance().recordRequest("NET001", "网络异常", phoneNumber);
        else {
          RequestTracer.getInstance().recordRequest(code, msg, phoneNumber);
        }
        if (StringUtils2.isEmpty(msg))
          PassportDialogs.showErrorDialog(mActivity, msg, phoneNumber, 1, code);
        else
          showAuthCodeErrorMsg(msg);
      }

      @Override
      public void onNetworkError() {
        if (!isAdded()) {
          return;
        }
        mActivity.dismissLoadingBar();
        countdownHandler.sendEmptyMessage(2);
        RequestTracer.getInstance().recordRequest("NET001", "网络异常", phoneNumber);
        PassportDialogs.showNetworkErrorDialog(mActivity, R.string.psdk_net_err, phoneNumber, 1, "NET001");
      }

      @Override
      public void onSuccess() {
        // These saves run before the isAdded check, so the last login way, user and area are
        // stored even if the page is already detached.
        LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
        String userId = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
        PassportSpHelper.saveLoginSuccessUser(userId);
        PassportSpHelper.saveLoginSuccessArea(userId, areaCode);
        if (!isAdded())
          return;
        countdownHandler.sendEmptyMessage(2);
        PBUIHelper.hideSoftkeyboard(mActivity);
        mActivity.dismissLoadingBar();
        ToastHelper.showToast(mActivity, isRegister ? R.string.psdk_phone_my_account_reg_success : R.string.psdk_login_success);
        onShowSuccessLogin();
        // Only auto-filled logins report the total time since startTime as auto_step7.
        if (autoFilled) {
          PingbackSender.sendStepTime(getRpage(), "auto_step7", String.valueOf(System.currentTimeMillis() - startTime));
          LoginStatistics.reportSmsQuality("auto_login_8", "");
        }
        doLogicAfterLoginSuccess();
      }
    });
  }

  /**
   * Flips the box; the checked-change listener then updates LoginFlow and the submit colour.
   */
  private void toggleProtocolCheck(View view)
  {
    PCheckBox checkBox = protocolCheckBox;
    boolean checked;
    if (!protocolCheckBox.isChecked())
      checked = true;
    else
      checked = false;
    checkBox.setChecked(checked);
  }

  // Background colour follows the theme and whether the phone number is complete.
  protected void updateProtocolBackground()
  {
    if (protocolLayoutSms == null) {
      return;
    }
    if (StringUtils2.isDarkMode())
    {
      int i = R.drawable.lite_sms_login_protocol_green_dark;
      if (!isPhoneLengthValid()) {
        i = R.drawable.lite_sms_login_protocol_gray_dark;
      }
      protocolLayoutSms.setBackgroundResource(i);
    }
    else
    {
      int i = R.drawable.lite_sms_login_protocol_green_light;
      if (!isPhoneLengthValid()) {
        i = R.drawable.lite_sms_login_protocol_gray_light;
      }
      protocolLayoutSms.setBackgroundResource(i);
    }
  }

  /**
   * ExceptionReporter.isSplitEnabled picks the subclass. Both show overloads pass their arguments
   * here, with null for the one-argument form, and use the same tag "LiteSmsLoginUI".
   */
  public static AbstractSmsLoginUi createInstance(Bundle arguments) {
    AbstractSmsLoginUi ui = ExceptionReporter.isSplitEnabled() ?
      new LiteSplitSmsLogin() : new LiteSmsLoginUI();
    ui.setArguments(arguments);
    return ui;
  }

  public static void show(LiteAccountActivity activity)
  {
    createInstance(null).show(activity, "LiteSmsLoginUI");
  }

  public static void show(LiteAccountActivity activity, Bundle bundle) {
    createInstance(bundle).show(activity, "LiteSmsLoginUI");
  }

  protected boolean canShowOtherLoginEntry() {
    return true;
  }

  @Override
  protected int getPageAction() {
    return 4;
  }

  @Override
  protected boolean isSmsLoginPage() {
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 7000 goes to SportMergeHelper; every other request goes to the parent.
    if (requestCode == 7000)
    {
      SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Submit flow. A code cached for this phone, with auto-fill enabled, is filled in directly
   * without any network request. Otherwise, with auto-fill enabled, it starts listening for an
   * incoming code and gets an SMS token; then it sends the request through sendCode with that
   * token, or with "" when auto-fill is off.
   */
  @Override
  protected void onSubmitClick() {
    LoginStatistics.reportLoginBegin(getRpage(), "psms");
    autoFilled = false;
    String codeOrToken = SmsCodeCache.getInstance().getCachedCode(getPhoneNum());
    // startTime is reset only when auto-fill is enabled, so the auto_step timings all measure from
    // this click.
    if (isAutoFillEnabled()) {
      startTime = System.currentTimeMillis();
      PingbackSender.sendRpageStat(getRpage(), "auto_begin");
    }
    if ((!StringUtils2.isEmpty(codeOrToken)) && (isAutoFillEnabled()))
    {
      DebugLog2.log("[Passport_SDK]", "Cache sms code: ***");
      PingbackSender.sendStepTime(getRpage(), "auto_step5", String.valueOf(System.currentTimeMillis() - startTime));
      LoginStatistics.reportSmsQuality("auto_get_8", "");
      // A cached code still starts a full 60-second countdown, so the user cannot request another
      // code straight away.
      countdownHandler.setCountdownSeconds(60);
      countdownHandler.sendEmptyMessage(1);
      areaCodeEdit.setText(codeOrToken);
      if (!StringUtils2.isEmpty(codeOrToken)) {
        areaCodeEdit.setSelection(codeOrToken.length());
      }
      smsLoginButton.setEnabled(true);
      if (isAutoSubmitEnabled()) {
        smsLoginButton.callOnClick();
      } else {
        ToastHelper.showToastText(mActivity, "验证码已自动填充");
      }
      // Set after a possible auto-submit click, so auto_step7 depends on the login callback
      // running after this line.
      autoFilled = true;
      UbiTracker.instance().setAutoSms(true);
      return;
    }
    if (isAutoFillEnabled())
    {
      // Registers this page with SmsCodeCache for the current phone; a received code is expected
      // back through onAutoCodeReceived.
      SmsCodeCache.getInstance().startListen(this, getPhoneNum());
      codeOrToken = getSmsToken();
    } else {
      codeOrToken = "";
    }
    if (!StringUtils2.isEmpty(codeOrToken))
    {
      LoginStatistics.reportSmsQuality("auto_sms_8", codeOrToken);
      UbiTracker.instance().setAutoSms(true);
    } else {
      UbiTracker.instance().setAutoSms(false);
    }
    sendCode(codeOrToken);
  }

  @Override
  public void onClickTopFinishBtn() {
    PingbackSender.sendCloseClick("pssdkhf_close", getRpage());
  }

  /**
   * Binds views and listeners, then restores state. parseFromBundle must run before initPhone,
   * because initPhone reads the phone that parseFromBundle writes into LoginFlow. changeStatus and
   * checkCountdown come last so colours and any countdown match the restored phone and
   * lastSendTime.
   */
  @Override
  @NonNull
  public View onCreateContentView(Bundle bundle) {
    View rootView = getContentView();
    mActivity.getContentView().setVisibility(View.VISIBLE);
    currentPhoneLoginWay = (PTV)rootView.findViewById(R.id.current_phone_login_way);
    headerView = (TextView)rootView.findViewById(R.id.tv_title);
    editPhoneLayout = (PRL)rootView.findViewById(R.id.phone_my_account_edit_phone_layout);
    phoneClearIcon = ((ImageView)rootView.findViewById(R.id.psdk_phone_clear));
    smsCodeClearIcon = ((ImageView)rootView.findViewById(R.id.psdk_sms_code_clear));
    protocolCheckBox = ((PCheckBox)rootView.findViewById(R.id.psdk_cb_protocol_info));
    protocolCheckBox.setRPage(getRpage());
    Bundle arguments = getArguments();
    boolean resetProtocol;
    // The protocol flag is reset unless the arguments explicitly set
    // PSDK_RESET_PROTOCOL_IN_SMS_PAGE to false; missing arguments or a missing key both reset it.
    if ((arguments != null) && (!arguments.getBoolean("PSDK_RESET_PROTOCOL_IN_SMS_PAGE", true)))
      resetProtocol = false;
    else
      resetProtocol = true;
    if (resetProtocol) {
      LoginFlow.getInstance().setProtocolChecked(false);
    }
    // The box is set before its listener is attached, so this initial value does not trigger
    // onProtocolChecked.
    protocolCheckBox.setChecked(LoginFlow.getInstance().isProtocolChecked());
    protocolCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AbstractSmsLoginUi.this.onProtocolChecked(compoundButton, isChecked);
      }
    });
    protocolLayout = (PLL)rootView.findViewById(R.id.protocol_select_layout_sms);
    phoneClearIcon.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        onPhoneClearClick(view);
      }
    });
    View checkBoxLayout = (PLL)rootView.findViewById(R.id.psdk_icon_select_check_box_pll);
    if (checkBoxLayout != null) {
      checkBoxLayout.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View view) {
          toggleProtocolCheck(view);
        }
      });
    }
    submitText = ((TextView)rootView.findViewById(R.id.tv_submit));
    smsLoginButton = ((TextView)rootView.findViewById(R.id.tv_sms_login));
    regionText = ((TextView)rootView.findViewById(R.id.phone_my_account_region_choice));
    regionText.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        onAreaCodeClick(view);
      }
    });
    KeyboardUtils.setTextIconRight(mActivity, regionText, R.drawable.psdk_lite_icon_area_entrance_dark, R.drawable.psdk_lite_icon_area_entrance);
    // This field holds the SMS code, not an area code; its text is what loginOrRegisterBySms
    // receives.
    areaCodeEdit = ((PE)rootView.findViewById(R.id.et_areacode));
    if (areaCodeEdit != null)
    {
      areaCodeEdit.setCopyType(1);
      areaCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
          onCodeFocusChange(view, hasFocus);
        }
      });
      areaCodeEdit.setOnEditorActionListener(new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
          return onCodeEditorAction(textView, actionId, event);
        }
      });
      areaCodeEdit.addTextChangedListener(new SimpleTextWatcher()
      {
        @Override
        public void afterTextChanged(Editable editable) {
          boolean empty = StringUtils2.isEmpty(String.valueOf(editable));
          smsCodeClearIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
          // The login button is enabled only with exactly 6 characters and a valid phone length.
          // Example: deleting one digit of a 6-digit code disables it again.
          smsLoginButton.setEnabled((editable.length() == 6) && (isPhoneLengthValid()));
          if (autoSubmitPending)
          {
            autoSubmitPending = false;
            smsLoginButton.callOnClick();
          }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // A full code inserted at once (e.g. pasted) submits as soon as it is in place.
          if ((start == 0) && (count == 6) && (isPhoneLengthValid()) && (!isAutoFillEnabled())) {
            autoSubmitPending = true;
          }
        }
      });
    }
    if (smsCodeClearIcon != null) {
      smsCodeClearIcon.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View view) {
          onSmsCodeClearClick(view);
        }
      });
    }
    phoneEdit = ((EditText)rootView.findViewById(R.id.et_phone));
    // Editing the phone updates the clear icon, colours, LoginFlow and the protocol background in
    // one pass.
    phoneEdit.addTextChangedListener(new SimpleTextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable) {
        changeStatus(String.valueOf(editable));
        // Text containing '*' is not copied into LoginFlow, so the stored phone and its encrypted
        // flag keep the values initPhone displayed.
        if (!String.valueOf(editable).contains("*"))
        {
          LoginFlow.getInstance().setLoginPhone(String.valueOf(editable));
          LoginFlow.getInstance().setPhoneEncrypted(false);
        }
        updateProtocolBackground();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shakes the protocol row when a valid-length number is completed by typing past the first
        // position without agreement.
        if ((isPhoneLengthValid()) && (!protocolCheckBox.isChecked()) && (start > 0)) {
          PBUIHelper.protocolShakeAnimator(protocolLayout);
        }
      }
    });
    phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        onPhoneFocusChange(view, hasFocus);
      }
    });
    // Submit starts disabled; reCount enables it after a countdown ends, and the parent may also
    // change it.
    submitText.setEnabled(false);
    if ((isPhoneLengthValid()) && (protocolCheckBox.isChecked()))
      setSubmitColor(2);
    else {
      setSubmitColor(1);
    }
    submitText.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        onLoginClick(view);
      }
    });
    smsLoginButton.setEnabled(false);
    smsLoginButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        onSmsLoginClick(view);
      }
    });
    protocolLayoutSms = ((LinearLayout)rootView.findViewById(R.id.protocol_select_layout_sms_layout));
    updateProtocolBackground();
    parseFromBundle();
    initData();
    initPhone(phoneEdit);
    onInitExtra();
    changeStatus(phoneEdit.getText().toString());
    checkCountdown();
    protocolText = ((TextView)rootView.findViewById(R.id.psdk_tv_protocol));
    PBUIHelper.buildDefaultProtocolText(mActivity, protocolText);
    otherLoginView = ((LiteOtherLoginView)rootView.findViewById(R.id.lite_other_login_way_view));
    int i;
    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden entry keeps its space in the layout.
    if (shouldShowOtherLogin())
      i = 0;
    else {
      i = 4;
    }
    otherLoginView.setVisibility(i);
    otherLoginView.setType(this, mPresenter, getRpage());
    PingbackSender.sendPageShow(getRpage());
    if (StringUtils2.isTalkBackEnabled()) {
      // Delayed 150 ms with TalkBack on, then sends a focused event for the phone field and a scrolled
      // event for its layout.
      phoneEdit.postDelayed(new Runnable() { @Override public void run() { notifyAccessibilityChange();
          } }
        , 150L);
    }

    // The same label choice is repeated in reCount, so both need to change together.
    if (isAutoFillEnabled())
      submitText.setText(R.string.psdk_bind_phone_number_get_auto_msg_text);
    else {
      submitText.setText(getSendButtonText());
    }
    return createContentView(rootView);
  }

  private void notifyAccessibilityChange() {
    phoneEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    editPhoneLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SCROLLED);
  }

  /**
   * When auto-fill was on but no code was ever filled in, it reports auto_step3 measured from
   * startTime. It then stops the countdown and releases the SMS listener set up in onSubmitClick.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if ((isAutoFillEnabled()) && (!autoFilled)) {
      PingbackSender.sendStepTime(getRpage(), "auto_step3", String.valueOf(
        System.currentTimeMillis() - startTime));
    }
    countdownHandler.sendEmptyMessage(2);
    SmsCodeCache.getInstance().release();
  }

  /**
   * Hides the current-phone entry when this is already the current login way, when the page
   * disallows other entries, or when OtherLoginHelper rejects the last login way. When it is
   * shown, secondaryLoginWay is hidden so only one entry appears.
   */
  public void updateLoginWayView(boolean isCurrentLoginWay)
  {
    if ((isCurrentLoginWay) || (!canShowOtherLoginEntry()) || (!OtherLoginHelper.canShowLoginWay(mActivity, LoginManager.getInstance().getLastLoginWay())))
    {
      currentPhoneLoginWay.setVisibility(View.GONE);
      return;
    }
    currentPhoneLoginWay.setVisibility(View.VISIBLE);
    if (secondaryLoginWay != null) {
      secondaryLoginWay.setVisibility(View.GONE);
    }
    currentPhoneLoginWay.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        onOtherLoginClick(view);
      }
    });
  }

  /**
   * auto_step1 is reported only when SmsCodeCache returned a non-empty token.
   */
  public String getSmsToken()
  {
    String smsToken = SmsCodeCache.getInstance().getSmsToken(mActivity);
    if (!StringUtils2.isEmpty(smsToken)) {
      PingbackSender.sendStepTime(getRpage(), "auto_step1", String.valueOf(
        System.currentTimeMillis() - startTime));
    }
    DebugLog2.log("[Passport_SDK]", "Sms token is : " + smsToken);
    return smsToken;
  }

  @Override
  public void dismissLoading() {
    mActivity.dismissLoadingBar();
  }

  protected String getSendButtonText() {
    return getString(R.string.psdk_bind_phone_number_get_msg_text);
  }

  @Override
  public PCheckBox getCheckBox() {
    return protocolCheckBox;
  }

  @Override
  public PLL getProtocolLayout() {
    return protocolLayout;
  }

  // Seconds since the last code was requested.
  protected long getSendInterval() {
    return Math.abs(System.currentTimeMillis() - lastSendTime) / 1000L;
  }

  @Override
  public void onCountdownFinished() {
    reCount();
  }

  /**
   * Restores the submit button after a countdown. It re-enables it only for a valid phone length,
   * then lets subclasses adjust through onReCountReset before the label is reset.
   */
  public void reCount() {
    if (!isAdded()) {
      return;
    }
    if (isPhoneLengthValid()) {
      submitText.setEnabled(true);
    }
    if ((isPhoneLengthValid()) && (protocolCheckBox.isChecked()))
      setSubmitColor(2);
    else {
      setSubmitColor(1);
    }
    onReCountReset();
    if (isAutoFillEnabled())
      submitText.setText(R.string.psdk_bind_phone_number_get_auto_msg_text);
    else
      submitText.setText(getSendButtonText());
  }

  protected void onReCountReset()
  {
  }

  /**
   * An encrypted phone is shown only through PBUIHelper.getFormatNumber, and the field is locked
   * until the clear icon re-enables it. A plain phone stays editable. In both cases the cursor is
   * placed at the end.
   */
  protected void initPhone(EditText phoneET) {
    String phoneNumber = LoginFlow.getInstance().getLoginPhone();
    if (StringUtils2.isEmpty(phoneNumber)) {
      return;
    }
    if (LoginFlow.getInstance().isPhoneEncrypted())
    {
      phoneET.setText(PBUIHelper.getFormatNumber("", phoneNumber));
      phoneET.setEnabled(false);
    } else {
      phoneET.setText(phoneNumber);
    }
    phoneET.setSelection(phoneET.getText().length());
  }

  /**
   * An invalid phone shows a toast and clears the code field instead of logging in.
   */
  protected void loginOrRegisterBySms(String code) {
    PsdkLoginSecVerifyManager manager = PsdkLoginSecVerifyManager.INSTANCE;
    manager.setSecondVerifyExemptTips("");
    phoneNumber = getPhoneNum();
    if (!StringUtils2.isValidPhone(areaCode, phoneNumber))
    {
      ToastHelper.showToast(mActivity, R.string.psdk_enter_correct_phonenum);
      clearCodeInput(false);
      return;
    }
    manager.setSecondVerifyExemptTips("");
    handleLoginWithSms(phoneNumber, code);
  }

  protected boolean shouldShowOtherLogin() {
    return true;
  }

  protected void onInitExtra()
  {
  }

  /**
   * Type 1 uses the login wording on the agree button and every other type uses the submit
   * wording. The chosen type is carried into onProtocolDialogAgree.
   */
  protected void showProtocolDialog(final int type)
  {
    LiteAccountActivity activity = mActivity;
    String protocol = activity.getString(R.string.psdk_default_protocol);
    OnClickListener notSelectedListener = new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        onProtocolNotSelected(view);
      }
    };
    OnClickListener agreeListener = new OnClickListener()
    {
      @Override
      public void onClick(View v) {
        onProtocolDialogAgree(type, v);
      }
    };
    String rpage = getRpage();
    int i;
    if (type == 1) {
      i = R.string.psdk_lite_login_protocol_dialog_agree;
    } else {
      i = R.string.psdk_lite_submit_protocol_dialog_agree;
    }
    PassportDialogs.showProtocolConfirmDialog(activity, protocol, notSelectedListener, agreeListener, rpage, i);
  }

  public void onShowSuccessLogin()
  {
  }

  /**
   * First step of a send: reports sms_loss when the previous send was 60 to 100 seconds ago
   * inclusive (for example 75 → "75"). It then shows loading and checks the account, and
   * SendCodeCallback continues from there.
   */
  protected void sendVerifyCode(String phone, final String token)
  {
    LoginWayUtil.saveIntentToLogin("LoginBySMSUI");
    long sendInterval = getSendInterval();
    if ((sendInterval >= 60L) && (sendInterval <= 100L)) {
      LoginStatistics.reportSmsQuality("sms_loss", "" + sendInterval);
    }
    showLoading();
    PBAPI.checkAccount(areaCode, phone, new SendCodeCallback(this, phone, token));
  }

  @Override
  public void onCountdownTick(int seconds) {
    countDown(seconds);
  }

  /**
   * Runs on every countdown tick. It keeps submit disabled with colour 0 and shows the remaining
   * seconds; when the page is detached it does nothing.
   */
  public void countDown(int seconds)
  {
    if (!isAdded()) {
      return;
    }
    submitText.setEnabled(false);
    setSubmitColor(0);
    submitText.setText(getString(R.string.psdk_send_count_authcode, new Object[] { Integer.valueOf(seconds) }));
  }

  /**
   * autoFilled is set immediately, but the code is filled in 200 ms later on the code field's
   * handler, so fillAutoCode runs on the main thread after the delay.
   */
  public void onAutoCodeReceived(final String code)
  {
    LoginStatistics.reportSmsQuality("auto_get_8", "" + getSendInterval());
    PingbackSender.sendStepTime(getRpage(), "auto_step4", String.valueOf(
      System.currentTimeMillis() - startTime));
    autoFilled = true;
    areaCodeEdit.postDelayed(new Runnable()
    {
      @Override
      public void run() {
        fillAutoCode(code);
      }
    }
    , 200L);
  }

  /**
   * First login stage: verifies the phone and code and returns an auth token that smsLoginByAuth
   * uses. The loading text differs only when both auto-fill and auto-submit are on.
   */
  protected void handleLoginWithSms(String phone, String code) {
    StringUtils2.hideKeyboard(areaCodeEdit);
    if ((isAutoFillEnabled()) && (isAutoSubmitEnabled()))
      mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_login_by_sms_token_loading_text));
    else {
      this.mActivity.showLoginLoadingBar(null);
    }
    LoginSession.getInstance().setLoginType("psms");
    // Captured before the request, so sms_enter and the later sms_get report the same interval.
    final long loss = getSendInterval();
    LoginStatistics.reportSmsQuality("sms_enter", "" + loss);
    PBLoginMgr.getInstance().loginBySms(getRequestType(), this.areaCode, phone, code, new CheckCallback()
    {
      @Override
      public void onFailed(String code, String msg)
      {
        if (!AbstractSmsLoginUi.this.isAdded()) {
          return;
        }
        AbstractSmsLoginUi.this.mActivity.dismissLoadingBar();
        AbstractSmsLoginUi.this.clearCodeInput(false);
        SmsCodeCache.getInstance().clear();
        if (AbstractSmsLoginUi.this.shouldStopCountdown()) {
          AbstractSmsLoginUi.this.countdownHandler.sendEmptyMessage(2);
        }
        // These two codes only show their message in a dialog, skipping tracing and the code
        // statistics.
        if (("P00182".equals(code)) || ("P00180".equals(code))) {
          PassportDialogs.showMessageDialog(AbstractSmsLoginUi.this.mActivity, msg, null);
          return;
        }
        // When SecondVerifyHandler handles the code, the generic error handling below is skipped. Its
        // end callback clears the phone, focuses it and clears the code.
        if (new SecondVerifyHandler(AbstractSmsLoginUi.this.mActivity).handleVerifyCode(code, msg, new LoginEndListener()
        {
          @Override
          public void onEnd() {
            AbstractSmsLoginUi.this.clearPhoneNum();
            AbstractSmsLoginUi.this.requestPhoneNumFocus();
            AbstractSmsLoginUi.this.clearCodeInput(false);
          }
        }))
          return;
        // P00405 counts as a wrong code; every other failure that reaches here is counted as
        // code_timeout.
        if ("P00405".equals(code)) {
          onCodeError();
        } else {
          PingbackSender.sendCodeStat("code_timeout");
        }

        if (StringUtils2.isEmpty(code))
          RequestTracer.getInstance().recordRequest("NET001", "网络异常", phoneNumber);
        else
          RequestTracer.getInstance().recordRequest(code, msg, phoneNumber);
        if (StringUtils2.isEmpty(msg))
          PassportDialogs.showErrorDialog(mActivity, msg, phoneNumber, 1, code);
        else
          showAuthCodeErrorMsg(msg);
      }

      @Override
      public void onNetworkError() {
        if (!AbstractSmsLoginUi.this.isAdded()) {
          return;
        }
        AbstractSmsLoginUi.this.clearCodeInput(false);
        AbstractSmsLoginUi.this.mActivity.dismissLoadingBar();
        PingbackSender.sendCodeStat("code_timeout");
        RequestTracer.getInstance().recordRequest("NET001", "网络异常", phoneNumber);
        PassportDialogs.showNetworkErrorDialog(mActivity, R.string.psdk_net_err, phoneNumber, 1, "NET001");
      }

      @Override
      public void onCheckResult(String authToken, boolean isRegister) {
        smsLoginByAuth(authToken, isRegister);
        LoginStatistics.reportSmsQuality("sms_get", "" + loss);
        AbstractSmsLoginUi.this.clearCodeInput(true);
        SmsCodeCache.getInstance().clear();
      }
    });
  }

  /**
   * Empty hook reached only through protocol dialog type 3.
   */
  protected void onSubmitHook(View view)
  {
  }

  /**
   * Subclasses return false to keep the countdown running when a login fails.
   */
  protected boolean shouldStopCountdown() {
    return true;
  }

  /**
   * Records the send time that getSendInterval measures from, also passing it to UbiTracker, and
   * starts the countdown. The code field is focused before phone submission is reported.
   */
  @Override
  protected void requestNewFocus() {
    if (areaCodeEdit != null) {
      areaCodeEdit.requestFocus();
    }
    lastSendTime = System.currentTimeMillis();
    UbiTracker.instance().setSendTime(lastSendTime);
    this.countdownHandler.sendEmptyMessage(1);
    onPhoneSubmitted(getPhoneNum());
  }

  /** A code was sent to this phone (the two-step page moves on to the code). */
  protected void onPhoneSubmitted(String phoneNum) {
  }

  protected void setCanHidePhoneDeleteIcon(boolean canHide) {
    this.phoneDeleteIconVisible = canHide;
  }

  /**
   * Leaves the login button as it is unless the code field holds exactly 6 characters; then the
   * phone length alone decides.
   */
  protected void setLoginButtonEnable()
  {
    if ((areaCodeEdit == null) || (areaCodeEdit.getText() == null) || (areaCodeEdit.getText().length() != 6)) {
      return;
    }
    smsLoginButton.setEnabled(isPhoneLengthValid());
  }

  protected void showAuthCodeErrorMsg(String message) {
    ToastHelper.showToastText(mActivity, message);
  }

  // True when the number matches the phone of the last login.
  protected boolean isLoggedInPhone(String phone)
  {
    if (StringUtils2.isEmpty(phone)) {
      return false;
    }
    if (!OtherLoginHelper.hasLastLoginPhone()) {
      return false;
    }
    try
    {
      String encodedPhone = StringUtils2.encodePhone("", phone);
      String lastLoginPhone = LoginManager.getInstance().getLastLoginPhone();
      if ((StringUtils2.isEmpty(encodedPhone)) || (!encodedPhone.equals(lastLoginPhone))) {
        return false;
      }
    }
    catch (Exception ex) {
      return false;
    }
    return true;
  }

  @Override
  public void showLoading() {
    mActivity.showLoginLoadingBar(null);
  }

  protected void openOtherLogin()
  {
    PingbackSender.sendBlockClick("pssdkhf-ph-oc", "Passport", getRpage());
    OtherLoginHelper.showOtherLogin(mActivity, this);
  }

  @Override
  public void updateOtherLoginView()
  {
    if (otherLoginView != null)
      otherLoginView.refreshLoginTypes();
  }

  /**
   * Callback for the account check started in sendVerifyCode. It keeps the phone and token of that
   * request and reaches the page through owner.
   */
  class SendCodeCallback
    implements ICallback<Boolean>
  {
private final String phone;
private final String token;
    private final AbstractSmsLoginUi owner;

    private SendCodeCallback(AbstractSmsLoginUi owner, String phone, String token)
    {
      this.owner = owner;
      this.phone = phone;
      this.token = token;
    }

    @Override
    public void onFailed(Object object)
    {
      // P00159 does not end the flow: it goes on to send the code (loginWithPhone),
      // without dismissing the loading bar. P02040 opens the verification screen instead.
      if ("P00159".equals(object))
      {
        owner.loginWithPhone(false, false);
        return;
      }
      if ("P02040".equals(object))
      {
        owner.dismissLoading();
        SportMergeHelper.openMergePageIfMatch(owner.mActivity, owner, "P02040", 2);
        return;
      }
      owner.dismissLoading();
      LoginStatistics.reportLoginFailure(owner.getRpage());
      // A String failure is shown as a message. Any other object is treated as a network failure
      // and traced as NET001.
      if ((object instanceof String))
      {
        PassportDialogs.showMessageOnly(owner.mActivity, (String)object, null);
        return;
      }
      RequestTracer.getInstance().recordRequest("NET001", "网络异常", owner.phoneNumber);
      PassportDialogs.showNetworkErrorDialog(owner.mActivity, R.string.psdk_tips_network_fail_and_try, owner.phoneNumber, 1, "NET001");
    }

    @Override
    public void onSuccess(Boolean result)
    {
      // The first stage only checks the account. The account's security check runs as a second
      // round trip, and its result decides whether the code is sent.
      PBAPI.checkAccSecConStatus(owner.areaCode, phone, new AuthCallback(this));
    }

    /**
     * Callback for the security-status check. Success continues to the parent's loginWithPhone;
     * each failure path dismisses loading first.
     */
    class AuthCallback
      implements LoginCallback
    {
private final AbstractSmsLoginUi.SendCodeCallback callback;
      AuthCallback(AbstractSmsLoginUi.SendCodeCallback sendCodeCallback)
      {
        this.callback = sendCodeCallback;
      }

      @Override
      public void onFailed(String code, String msg) {
        callback.owner.dismissLoading();
        // P00950 is handed to SecondVerifyHandler after recording "psms" as the last login type, so it
        // never reaches the generic error toast below.
        if ("P00950".equals(code))
        {
          LoginManager.getInstance().setLastLoginType("psms");
          LoginStatistics.reportSmsQuality("sms_con", "0");
          new SecondVerifyHandler(callback.owner.mActivity).handleVerifyCode("P00950", msg, null);
        }
        else
        {
          if (StringUtils2.isEmpty(code))
            RequestTracer.getInstance().recordRequest("NET001", "网络异常", callback.owner.phoneNumber);
          else {
            RequestTracer.getInstance().recordRequest(code, msg, callback.owner.phoneNumber);
          }
          // A non-empty message is shown as a toast; otherwise the error dialog is shown with the
          // code.
          if (!StringUtils2.isEmpty(msg))
            ToastHelper.showToastText(callback.owner.mActivity, msg);
          else
            PassportDialogs.showErrorDialog(callback.owner.mActivity, msg, callback.owner.phoneNumber, 1, code);
        }
      }

      @Override
      public void onNetworkError()
      {
        callback.owner.dismissLoading();
        RequestTracer.getInstance().recordRequest("NET001", "网络异常", callback.owner.phoneNumber);
        PassportDialogs.showNetworkErrorDialog(callback.owner.mActivity, R.string.psdk_tips_network_fail_and_try, callback.owner.phoneNumber, 1, "NET001");
      }

      /**
       * Same continuation as the P00159 failure path in SendCodeCallback: loginWithPhone(false,
       * false).
       */
      @Override
      public void onSuccess() {
        SendCodeCallback sendCallback = callback;
        sendCallback.owner.loginWithPhone(false, false);
      }
    }
  }
}
