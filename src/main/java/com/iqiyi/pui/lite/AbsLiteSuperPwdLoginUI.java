/*
 * Drives a password login screen: the user enters a phone number or email and a password, and once
 * both look valid a tap sends them with the chosen area code to a LoginRequester, a LoginPresenter
 * built over this view. The presenter answers through the LoginView callbacks here: loading,
 * success, error codes, environment checks and device prompts, and each of them returns early if
 * the fragment is no longer added. Account state is shared through the LoginManager2 singleton:
 * passport id, one-key flag, SMS-sent flag, user token, and the agreement flag that the protocol
 * checkbox mirrors. That state lets a masked account containing '*' be mapped back to the real
 * value before it is sent. Verification steps (slide check, security page, in-place verify) end in
 * onActivityResult or a callback that retries through loginWithToken.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.login.LoginRequester;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginView;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.AgentUtils;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherway.PCheckBox;
import psdk.otherway.PEyeCheckBox;
import psdk.v.PLL;
import psdk.v.SimpleTextWatcher;

/**
 * 密码登录的页面
 */
public abstract class AbsLiteSuperPwdLoginUI extends LiteBaseFragment implements View.OnClickListener, LoginView {

    /**
     * May hold a masked account containing '*' filled in by fillPhoneText; the field is then
     * disabled until resetPhoneInput clears it.
     */
    private EditText phoneEdit;// 手机号/邮箱输入框
    private ImageView clearPhoneBtn;
    private TextView loginBtn;
    private EditText pwdEdit;// 密码框
    private ImageView clearPwdBtn;
    private View forgetPwdView;
    /**
     * Mirrors whether the password field is non-empty; the password watcher updates it, and it is
     * combined with isValidPhoneOrEmail wherever the login button state is recomputed.
     */
    private boolean hasPwdInput;
    /**
     * Digits only, without the '+' shown in regionText. initRegionCode or the area picker result
     * sets it; it is sent with every login call and saved per user on success.
     */
    private String areaCode;
    private String areaName;
    /**
     * Read from the "show_type" argument, and stays 0 when there are no arguments; isSimpleMode
     * compares it with 1.
     */
    protected int showType;
    protected TextView regionText;
    private PCheckBox protocolCheckBox;
    private PLL protocolLayout;
    /**
     * Created in initData, so submitLogin and loginWithToken only work after onCreateContentView
     * has run.
     */
    private LoginRequester loginPresenter;
    private View rootView;
    //获得焦点时是否允许显示手机号清除按钮
    private boolean canClearPhone = true;

    /**
     * A RESULT_OK coming back with this code is treated as a finished login and routed to
     * onLoginSuccess.
     */
    private static final int REQUEST_CODE_VERIFY_PHONE = 102;
    /**
     * Slide inspection is started with this code from showCheckEnvResult; a RESULT_OK on it or on
     * the next code reads a "token" extra and retries the login.
     */
    private static final int REQUEST_CODE_CHECK_SLIDE = 1502;
    private static final int REQUEST_CODE_CHECK_SLIDE_ATTACK = 1501;

    /**
     * Sends the resolved account, which is unmasked where possible, under both account keys,
     * together with the current area code and name, to page 6100 of the host activity. The level-3
     * environment result and error P00159 both use it.
     */
    private void goToSecurityVerify() {
        Bundle data = new Bundle();
        String account = getPhoneNumberOrAccount();
        //返回验证界面需要的数据
        data.putString("to_verify_account", account);
        data.putString("phoneNumber", account);
        data.putString("areaCode", areaCode);
        data.putString("areaName", areaName);
        data.putBoolean("security", true);
        mActivity.jumpToPageId(6100, false, false, data);
    }

    private void submitLogin() {
        // Tokens are cleared on every submission, even when the network check below then stops it.
        PassportHelper.clearAllTokens();
        //检查网络是否连接
        if (!StringUtils2.isNetworkConnected(mActivity)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err);
            // Callers disable the button before calling this method, so this early exit must
            // enable it again or the user could not retry.
            setLoginButtonEnabled(true);
            return;
        }
        StringUtils2.hideSoftInput(pwdEdit);
        LoginStatistics.reportLoginBegin(getRpage(), "ppwd");
        RequestTracer.getInstance().setEncodedPhone(getPhoneNumberOrAccount());
        // The outcome arrives later through the LoginView callbacks on this class, not as a return
        // value.
        loginPresenter.loginWithCredentials(getPhoneNumberOrAccount(), pwdEdit.getText().toString(), areaCode);
    }

    /**
     * Restores the last area code and name saved by LoginWayUtil. If no code is stored, both are
     * replaced by defaults chosen from the session's overseas flag: with the flag set the code
     * becomes "886" and the name comes from the Taiwan region string, otherwise "86" and the
     * mainland string.
     */
    private void initRegionCode() {
        String lastLoginArea = LoginWayUtil.getStoredLoginWay();
        areaName = LoginWayUtil.getStoredLoginAuthApp();
        if (!TextUtils.isEmpty(lastLoginArea)) {
            areaCode = lastLoginArea;
        } else {
            // 当本地没有存地区码时使用默认地区码
            boolean isOversea = PassportSdkFacade.getConfig().getSession().isOverseas();
            areaCode = isOversea ? "886" : "86";
            //地区名称
            areaName = mActivity.getString(isOversea ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
        }
        regionText.setText("+" + areaCode);
    }

    private void goToFindPwd() {
        PingbackSender.sendPassportPingback("psprt_findpwd", getRpage());
        StringUtils2.hideSoftInput(pwdEdit);
        goToAccountPage();
    }

    /**
     * Posting to the main handler lets this be called from the VerifyUtils failure callback. The
     * application context is used, so the toast does not depend on the activity.
     */
    final void showLoginFailToast() {
        StringUtils2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToastRes(mActivity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    /**
     * Clearing the passport id and user token removes what getPhoneNumberOrAccount uses to unmask.
     * Re-enabling the field and the clear button undoes the lock that fillPhoneText puts on masked
     * values.
     */
    private void resetPhoneInput() {
        // This also fires the phone text watcher, which writes the now empty text to the passport
        // id.
        phoneEdit.setText(null);
        LoginManager2.getInstance().setPassportId("");
        LoginManager2.getInstance().setOneKey(false);
        LoginManager2.getInstance().setSmsSent(false);
        LoginManager2.getInstance().setUserToken("");
        phoneEdit.setEnabled(true);
        setCanClearPhone(true);
    }

    /**
     * Returns true whenever the Done action is used up, either by a toast or by a forwarded click.
     * For example, a valid phone with an empty password shows the password toast and returns true.
     * It returns false only when both inputs pass but the button is missing or disabled.
     */
    private boolean handleImeAction() {
        //手机号框内容是否合法
        if (phoneEdit != null && !isValidPhoneOrEmail()) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_lite_enter_phone_or_email_new);
            return true;
        }
        //校验密码
        if (pwdEdit != null && pwdEdit.length() == 0) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_lite_enter_pwd_new);
            return true;
        }
        if (loginBtn != null && loginBtn.isEnabled()) {
            // Goes through onClick so that the agreement check and pingbacks run exactly as they
            // do for a tap.
            loginBtn.callOnClick();
            return true;
        }
        return false;
    }

    /**
     * Maps a masked field back to the real account. For text without '*', the text itself is
     * returned. For masked text, it is compared first with the stored passport id formatted by
     * getFormatNumber, which is the same formatting fillPhoneText applies, then with the masked
     * stored email. If neither matches, the masked text is returned unchanged.
     */
    private String getPhoneNumberOrAccount() {
        String textInput = getPhoneInputText();
        if (StringUtils2.isEmpty(textInput)) {
            return "";
        } else if (!textInput.contains("*")) {
            return textInput;
        }
        String oriPhone = LoginManager2.getInstance().getPassportId();
        String oriEmail = LoginManager2.getInstance().getUserToken();
        if (PBUIHelper.getFormatNumber("", oriPhone).equals(textInput)) {
            return oriPhone;
        } else if (EmailMasker.maskEmail(oriEmail).equals(textInput)) {
            return oriEmail;
        } else {
            return textInput;
        }
    }

    private String getPhoneInputText() {
        return phoneEdit.getText().toString();
    }

    /**
     * For session request codes 7, 17 and 30 the activity simply finishes. Any other code shows a
     * two-button warning dialog.
     */
    private void handleMustChangePwd() {
        int requestCode = LoginSession.getInstance().getRequestCode();
        if (requestCode == 7
                || requestCode == 17
                || requestCode == 30) {
            mActivity.finish();
            return;
        }
        ConfirmDialog.showWarnDialog(mActivity,
                getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_phone_my_account_mustchangepsw),
                getString(R.string.psdk_phone_my_account_mustchangepsw1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("CoAttack_tip_chgpwd", "CoAttack_tip");
                        // The modify-password call is registered before the account page opens,
                        // and passport is disabled before the activity closes.
                        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(5));
                        PBUIHelper.toAccountActivity(mActivity, 15);
                        LoginManager2.getInstance().setPassportEnabled(false);
                        finishActivity();
                    }
                }, getString(R.string.psdk_phone_my_account_mustchangepsw3), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("CoAttack_tip_cancel", "CoAttack_tip");
                        mActivity.finish();
                    }
                }
        );
        // This pingback is sent when the dialog is shown, whichever button is pressed later.
        PingbackSender.sendHuPingback("CoAttack_tip");
    }

    private void bindListeners() {
        // The checkbox state is copied into LoginManager2's SMS-verify flag, which onClick reads
        // to choose between submitting and showing the agreement dialog.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginManager2.getInstance().setSmsVerify(isChecked);
            }
        });
        loginBtn.setOnClickListener(this);
        //忘记密码按钮
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFindPwd();
            }
        });
        clearPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdEdit.setText("");
            }
        });
        clearPhoneBtn.setOnClickListener(this);
        regionText.setOnClickListener(this);
        // Attached after initView has prefilled the field, so the prefill does not trigger this
        // watcher.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearPhoneBtn(editable);
                setLoginButtonEnabled(hasPwdInput && isValidPhoneOrEmail());
                // Only empty text or a well-formed phone number is written back as the passport
                // id, and the one-key flag is reset then. Email or masked text leaves the stored
                // id alone, so a masked value stays resolvable.
                if (StringUtils2.isEmpty(String.valueOf(editable)) || StringUtils2.isPhoneNumber(String.valueOf(editable))) {
                    LoginManager2.getInstance().setPassportId(String.valueOf(editable));
                    LoginManager2.getInstance().setOneKey(false);
                }

            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field holds a locked masked value, focus changes must not bring the
                // clear button back.
                if (!canClearPhone) {
                    return;
                }
                if (!hasFocus) {
                    //失去焦点隐藏
                    clearPhoneBtn.setVisibility(View.INVISIBLE);
                } else {
                    //判断手机号输入框是否为空
                    String passPortId = phoneEdit.getText().toString();
                    if (!StringUtils2.isEmpty(passPortId)) {
                        clearPhoneBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The button hides with GONE when the field is emptied, but with INVISIBLE on focus loss
        // below.
        pwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.length() > 0) {
                        clearPwdBtn.setVisibility(View.VISIBLE);
                    } else {
                        clearPwdBtn.setVisibility(View.GONE);
                    }
                    // The button state is recomputed on every password edit, so typing the first
                    // character can enable login once the account is valid.
                    hasPwdInput = s.toString().length() != 0;
                    setLoginButtonEnabled(hasPwdInput && isValidPhoneOrEmail());
                }
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearPwdBtn.setVisibility(View.INVISIBLE);
                } else {
                    //判断密码输入框是否为空
                    String inputPwd = pwdEdit.getText().toString();
                    if (!StringUtils2.isEmpty(inputPwd)) {
                        clearPwdBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; any other action returns false so the system
                // keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return handleImeAction();
                }
                return false;
            }
        });
    }

    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            showType = data.getInt("show_type");
        }
        // The presenter gets this fragment as its LoginView, which is how all the callbacks below
        // are reached.
        this.loginPresenter = new LoginPresenter(this);
        mActivity.resetProtocol();
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // The order matters: bindListeners dereferences the views found in initView, and
        // initRegionCode writes to regionText, which initView assigns.
        mActivity.getContentView().setVisibility(View.VISIBLE);
        rootView = getContentView();
        initData();
        initView();
        bindListeners();
        initRegionCode();
        PingbackSender.sendPingbackDefault(getRpage());
        return createContentView(rootView);
    }

    /**
     * Subclasses may override this, but every layout returned must contain the ids used in
     * initView, because the lookups there are used without null checks.
     */
    protected View getContentView() {
        return View.inflate(mActivity, mActivity.isCenterView() ? R.layout.psdk_lite_password_land : R.layout.psdk_lite_password, null);
    }

    //是否属于简单模式
    protected boolean isSimpleMode() {
        return showType == 1;
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    //子类重写，弹协议弹框抖动屏障容器
    @Override
    public PLL getProtocolLayout() {
        return protocolLayout;
    }

    /**
     * Syncs the checkbox with the agreement flag already stored in LoginManager2, so an earlier
     * acceptance carries over to this screen.
     */
    public void initCheckBox() {
        if (protocolCheckBox == null) {
            return;
        }
        protocolCheckBox.setChecked(LoginManager2.getInstance().isSmsVerify());
    }

    /**
     * Finds all views and sets their first state. It must run before bindListeners.
     */
    public void initView() {
        loginBtn = rootView.findViewById(R.id.tv_login);
        protocolCheckBox = rootView.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        initCheckBox();
        regionText = rootView.findViewById(R.id.phone_my_account_region_choice);
        protocolLayout = rootView.findViewById(R.id.protocol_select_layout_pwd);
        PLL protocolInfoLayout = rootView.findViewById(R.id.psdk_icon_select_check_box_pll);

        //用户名手机号密码输入框
        pwdEdit = rootView.findViewById(R.id.et_pwd);
        clearPwdBtn = rootView.findViewById(R.id.img_delete_b);
        forgetPwdView = rootView.findViewById(R.id.tv_forget_pwd);
        clearPhoneBtn = rootView.findViewById(R.id.img_delete_t);
        //点击协议勾选区域
        protocolInfoLayout.setOnClickListener(this);
        //默认协议条款
        TextView protocolText = rootView.findViewById(R.id.psdk_tv_protocol);
        PBUIHelper.buildDefaultProtocolText(mActivity, protocolText);

        //填充手机输入框内容
        phoneEdit = rootView.findViewById(R.id.et_phone);
        // Prefilling happens before the phone watcher exists, so the clear button is updated by
        // hand on the next line, and the login button is not enabled by the prefill.
        fillPhoneText(phoneEdit);
        updateClearPhoneBtn(phoneEdit.getText());
        PEyeCheckBox checkBox = rootView.findViewById(R.id.cb_show_passwd);
        //隐藏／显示密码框文字
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Moves the cursor back to the end of the password after the input type changes.
                pwdEdit.setSelection(pwdEdit.getText().length());
                // The choice is saved here and read back below when the screen is next created.
                WordInputUtils.setWordInputShow(isChecked);
            }
        });
        //CheckBox状态缓存
        boolean isPwdVisible = WordInputUtils.isWordInputShow();
        if (isPwdVisible) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        checkBox.setChecked(isPwdVisible);
        checkBox.setOnClickListener(this);
        //第三方登录
        LiteOtherLoginView liteOtherLoginView = rootView.findViewById(R.id.lite_other_login_way_view);
        liteOtherLoginView.setVisibility(View.VISIBLE);
        liteOtherLoginView.setType(this, mPresenter, getRpage());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the area picker started by openAreaCodeList.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //区号返回结果
            Region select = data.getParcelableExtra("region");
            if (select != null) {
                areaCode = select.regionCode;
                setLoginButtonEnabled(hasPwdInput && isValidPhoneOrEmail());
                regionText.setText("+" + areaCode);
                // Saving the code and name lets initRegionCode restore them the next time the
                // screen opens.
                LoginWayUtil.applyLastLoginWay(areaCode);
                LoginWayUtil.applyLoginAuthApp(select.regionName);
                areaName = select.regionName;
            }
        } else if ((requestCode == REQUEST_CODE_CHECK_SLIDE || requestCode == REQUEST_CODE_CHECK_SLIDE_ATTACK)
                && resultCode == Activity.RESULT_OK) {
            // With no intent data the token is null and the login is still retried.
            String token = data != null ? data.getStringExtra("token") : null;
            loginWithToken(token);
        } else if (requestCode == 7000) {
            // Handled for any result code; SportMergeHelper receives the result code as it is.
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VERIFY_PHONE) {
            onLoginSuccess();
        }
    }

    @Override
    protected void onBackKeyEvent() {
        LoginStatistics.reportLoginCancel(getRpage());
        finishActivity();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        //登录点击事件
        if (viewId == R.id.tv_login) {
            initSelectProtocolInfo();
            PingbackSender.sendPingbackWithSeat("pssdkhf-psphlg", "Passport", getRpage());
            if (LoginManager2.getInstance().isSmsVerify()) {
                setLoginButtonEnabled(false);
                submitLogin();
            } else {
                showProtocolDialog();
            }
            //点击用户协议前面勾选框
        } else if (viewId == R.id.psdk_icon_select_check_box_pll) {
            if (protocolCheckBox != null) {
                // Toggling the box also runs its change listener, which updates the agreement
                // flag.
                protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
            }
            //点击选择地区码
        } else if (viewId == R.id.phone_my_account_region_choice) {
            openAreaCodeList();
        } else if (viewId == R.id.img_delete_t) {
            resetPhoneInput();
        }
    }

    @Override
    public void onClickTopFinishBtn() {
        PingbackSender.sendPagePingback("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    @Override
    public void onLoginSecondVerify(String oriPhone, String maskedPhone) {
        new SecondVerifyHandler(mActivity).handleVerifyCode(oriPhone, maskedPhone);
    }

    /**
     * Can also be reached from onActivityResult after phone verification. It saves the user id and
     * the area code for that user, then does one of three things: a must-verify session goes to
     * handleMustChangePwd; a user who must bind a phone is sent to account page 8 or 3, depending
     * on whether the email is activated, and the activity closes; anyone else continues to
     * doLogicAfterLoginSuccess.
     */
    @Override
    public void onLoginSuccess() {
        if (!isAdded()) {
            return;
        }
        PBLoginMgr.getInstance().setSnsLoginType(0);
        PassportSdkFacade.getConfig().getLifecycle().onLoginSuccess();
        ToastHelper.showToast(mActivity, getString(R.string.psdk_login_success));
        String uid = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
        PassportSpHelper.saveLoginSuccessUser(uid);
        PassportSpHelper.saveLoginSuccessArea(uid, areaCode);
        PBUIHelper.hideSoftkeyboard(mActivity);
        PingbackSender.sendVipPingback("pssdkhf-psphscs");
        if (LoginSession.getInstance().isMustVerifyPhone()) {
            handleMustChangePwd();
        } else {
            if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
                if (PassportVipHelper.isEmailActivated()) {
                    PBUIHelper.toAccountActivity(mActivity, 8);
                } else {
                    PBUIHelper.toAccountActivity(mActivity, 3);
                }
                LoginManager2.getInstance().setPassportEnabled(false);
                finishActivity();
            } else {
                doLogicAfterLoginSuccess();
            }
        }
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }

        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void showNetworkError() {
        if (!this.isAdded()) {
            return;
        }

        AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_tips_network_fail_and_try, getPhoneNumberOrAccount());
    }

    /**
     * Three outcomes: level 3 opens the security page and re-enables the button; auth type 11
     * verifies in place through VerifyUtils; anything else starts slide inspection, whose result
     * returns through onActivityResult with REQUEST_CODE_CHECK_SLIDE.
     */
    @Override
    public void showCheckEnvResult(CheckEnvResult result) {
        if (!isAdded() || result == null) {
            return;
        }


        if (result.getLevel() == 3) {
            setLoginButtonEnabled(true);
            goToSecurityVerify();
            return;
        }

        int authType = result.getAuthType();
        final String token = result.getToken();
        Logger.log("AbsLiteSuperPwdLoginUI", "onP00223 token received");
        if (authType == 11) {
            String dfp2 = FingerPrintUtils.getDfp2();
            VerifyUtils.verify(mActivity, token, dfp2,
                    new ICallback<String>() {
                        @Override
                        public void onFailed(Object object) {
                            showLoginFailToast();
                            LoginStatistics.reportLoginCancel(getRpage());
                            Logger.log("AbsLiteSuperPwdLoginUI", "onP00223 failed");
                        }

                        @Override
                        public void onSuccess(final String validateResult) {
                            // Posted to the main thread because loginWithToken reads the EditText
                            // contents.
                            StringUtils2.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 验证结果不为空时把它作为 token 重新发送密码登录，否则使用原 token
                                    if (StringUtils2.isEmpty(validateResult)) {
                                        loginWithToken(token);
                                    } else {
                                        loginWithToken(validateResult);
                                    }
                                }
                            });
                        }
                    }, getPhoneNumberOrAccount());
            return;
        }
        PBUIHelper.toSlideInspection(mActivity, this, REQUEST_CODE_CHECK_SLIDE, token, 0, getPhoneNumberOrAccount());
    }

    /**
     * A null message falls back to the default wrong-password text. The tag becomes the pingback
     * block for all three buttons: SMS login, find password and cancel.
     */
    private void showWrongPwdDialog(String errorMessage, final String tag) {
        if(errorMessage == null){
            errorMessage = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }

        ConfirmDialog.showThreeButtonDialog(mActivity, errorMessage,
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("psprt_go2sl", tag);
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", areaCode);
                        bundle.putString("areaName", areaName);
                        String accountNumber = getPhoneNumberOrAccount();
                        // The account is passed on to SMS login only if it is a valid phone for
                        // the current area code. An email, for example, leaves the phone number
                        // out, and the SMS page opens empty.
                        if (StringUtils2.isValidPhoneForArea(areaCode, accountNumber)) {
                            bundle.putString("phoneNumber", accountNumber);
                        }
                        LiteSmsLoginUI.show(mActivity, bundle);

                    }
                }, mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("lost_pwd", tag);
                        goToFindPwd();

                    }
                }, mActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("psprt_cncl", tag);
                    }
                }
        );
    }

    /**
     * Sends the same account, password and area code as submitLogin, plus the verification token.
     * It neither clears tokens nor checks the network first.
     */
    final void loginWithToken(String verifyToken) {
        loginPresenter.loginWithCredentialsAndCode(getPhoneNumberOrAccount(),
                pwdEdit.getText().toString(), areaCode, verifyToken);
    }

    private void showPwdLoginHint(String message) {
        // An empty or null message shows nothing at all.
        if (!StringUtils2.isEmpty(message)) {
            AuthDialogs.showSignInFailedLogged(mActivity, message, null);
        }
    }

    @Override
    public void dismissLoading() {
        if (!this.isAdded()) {
            return;
        }
        // Every loading cycle ends here, so this is where the button disabled in onClick is
        // enabled again.
        setLoginButtonEnabled(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    public void showProtectNotice(String token) {
        if (!isAdded()) {
            return;
        }

        PassportHelper.showLoginProtectPage(mActivity, token, getRpage());
    }

    @Override
    public void showLoginError(String errorCode, String errorMessage) {
        if (!this.isAdded()) {
            return;
        }
        handleLoginErrorCode(errorCode, errorMessage);
    }

    @Override
    public void showMustVerifyPhone() {
        if (!this.isAdded()) {
            return;
        }

        // Clears one-key mode and sets the library flag in the session before handing off to
        // account page 16. Passport is then disabled and the activity closed.
        PingbackSender.sendPassportPingback("psprt_P00807", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        LoginSession.getInstance().setOneKeyLogin(false);
        LoginSession.getInstance().setLibraryFlag(true);
        PBUIHelper.toAccountActivity(mActivity, 16);
        LoginManager2.getInstance().setPassportEnabled(false);
        finishActivity();
    }

    @Override
    public void showLoginFailed(String errorUrl) {
        if (!this.isAdded()) {
            return;
        }
        // Only the confirm button has a listener, and it closes the whole activity.
        ConfirmDialog.showOptionalDialog(mActivity, getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve), getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                }, true);
    }

    @Override
    public void showNewDevice() {
        if (!this.isAdded()) {
            return;
        }

        PingbackSender.sendPassportPingback("psprt_P00801", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
    }

    @Override
    public void showNewDeviceH5() {
        if (!this.isAdded()) {
            return;
        }
        PingbackSender.sendPassportPingback("psprt_P00803", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        PBUIHelper.toAccountActivity(mActivity, 29);
        finishActivity();
    }

    /**
     * True for any non-empty field containing '*', which is how fillPhoneText marks a prefilled
     * masked account.
     */
    private boolean isPhoneMasked() {
        String phoneInput = phoneEdit.getText().toString();
        return !StringUtils2.isEmpty(phoneInput) && phoneInput.contains("*");
    }

    //判断手机号、邮箱号是否合法
    private boolean isValidPhoneOrEmail() {
        String phoneNumber = getPhoneInputText();

        // 当前没有输入的手机号或者邮箱号
        if (StringUtils2.isEmpty(phoneNumber)) {
            return false;
        }

        phoneNumber = phoneNumber.trim();

        boolean agent528 = AgentUtils.isAgent528();
        if (agent528) {
            return true;
        } else {
            if (!phoneNumber.contains("*")) {
                return StringUtils2.isPhoneNumber(phoneNumber) || StringUtils2.isEmail(phoneNumber);
            } else {
                LoginManager2 manager = LoginManager2.getInstance();
                return manager.isOneKey() || manager.isSmsSent();
            }
        }
    }

    /**
     * The first listener rejects: it shows a bubble on the checkbox and shakes the protocol area,
     * without logging in. The second accepts: it checks the box, stores the agreement flag and
     * submits, disabling the button first as onClick does.
     */
    private void showProtocolDialog() {
        ConfirmDialog.showAgreementDialog(mActivity,
                mActivity.getString(R.string.psdk_default_protocol), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                        PingbackSender.sendPingback21(getRpage(), "pssdkhf-xy");
                        PBUIHelper.protocolShakeAnimator(protocolLayout);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoginButtonEnabled(false);
                        protocolCheckBox.setChecked(true);
                        LoginManager2.getInstance().setSmsVerify(true);
                        submitLogin();
                    }
                }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
    }

    private void openAreaCodeList() {
        // 关闭虚拟键盘
        PBUIHelper.hideSoftkeyboard(mActivity);
        Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
        // 区号样式模板区别化
        if (mActivity.isCenterView()) {
            // Style 2 is used for the center-view layout and style 1 otherwise. The result arrives
            // under request code 0.
            intent.putExtra("KEY_STYLE", 2);
        } else {
            intent.putExtra("KEY_STYLE", 1);
        }
        intent.putExtra("KEY_AREA_TYPE", 1);
        startActivityForResult(intent, 0);
    }

    protected void setLoginButtonEnabled(boolean enable) {
        // The null check makes this safe to call from callbacks that may run before initView has
        // assigned the button.
        if (loginBtn != null) {
            loginBtn.setEnabled(enable);
        }
    }

    /**
     * 设置获得焦点时是否允许显示手机号清除按钮
     *
     * @param canEdit
     */
    protected void setCanClearPhone(boolean canEdit) {
        canClearPhone = canEdit;
    }

    /**
     * Hides with GONE when the field is empty, while the focus listener uses INVISIBLE; callers
     * depend on these two different states.
     */
    private void updateClearPhoneBtn(Editable editable) {
        if (editable != null && editable.length() > 0) {
            clearPhoneBtn.setVisibility(View.VISIBLE);
        } else {
            clearPhoneBtn.setVisibility(View.GONE);
        }
    }

    /**
     * In one-key mode the stored id is formatted with getFormatNumber, and getPhoneNumberOrAccount
     * reverses exactly that formatting. Any value containing '*' locks the field and stops the
     * clear button from showing on focus.
     */
    protected void fillPhoneText(EditText phoneEdit) {
        if (phoneEdit == null) {
            return;
        }
        LoginManager2 manager = LoginManager2.getInstance();
        String passportId = manager.getPassportId();
        if (!StringUtils2.isEmpty(passportId)) {
            if (manager.isOneKey()) {
                passportId = PBUIHelper.getFormatNumber("", passportId);
            }
            phoneEdit.setText(passportId);
            phoneEdit.setSelection(phoneEdit.getText().length());
            if (passportId.contains("*")) {
                setCanClearPhone(false);
                phoneEdit.setEnabled(false);
            }
        }
    }

    private void goToAccountPage() {
        PBUIHelper.toAccountActivity(mActivity, 48);
    }

    private void handleLoginErrorCode(String errorCode, String errorMessage) {
        // Switching on a null String would throw, so a missing code is turned into "" and falls to
        // the default branch.
        errorCode = StringUtils2.isEmpty(errorCode) ? "" : errorCode;
        PassportPingbackUtils.sendPsprtStat(getRpage(), errorCode);
        switch (errorCode) {
            case "P00117":
                PingbackSender.sendHuPingback("al_ronpwd");
                showPwdLoginHint(errorMessage);
                break;
            case "P00119":
                PingbackSender.sendHuPingback("al_fgtpwd");
                // P00119 always uses the default wrong-password text, while P00125 shows the
                // server message in the same dialog.
                showWrongPwdDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackSender.sendHuPingback("al_fgtpwd");
                showWrongPwdDialog(errorMessage, "al_fgtpwd");
                break;
            case "P00108":
                PingbackSender.sendPassportPingback("psprt_go2reg", "al_noreg");
                //手机号或邮箱
                if (isPhoneMasked() || StringUtils2.isEmail(getPhoneInputText())) {
                    showPwdLoginHint(errorMessage);
                } else {
                    ToastHelper.showToastRes(mActivity, R.string.psdk_account_not_register);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBaseLine", true);
                    bundle.putString("areaCode", areaCode);
                    bundle.putString("areaName", areaName);
                    bundle.putString("phoneNumber", getPhoneNumberOrAccount());
                    LiteSmsLoginUI.show(mActivity, bundle);
                }
                break;
            case "P02040":
                SportMergeHelper.openMergePageIfMatch(mActivity, mActivity.getCurentLiteDialog(), errorCode, 1);
                break;
            case "P00159":
                //跳转安全验证界面
                goToSecurityVerify();
                break;
            default:
                if (StringUtils2.isEmpty(errorMessage)) {
                    AuthDialogs.showErrorGuide(mActivity, errorMessage, getPhoneNumberOrAccount());
                } else {
                    ToastHelper.showToast(mActivity, errorMessage);
                }
                break;

        }
    }

    /**
     * Subclasses may override this page id, which every pingback and statistics call in this class
     * uses.
     */
    public String getRpage() {
        return "pssdkhf-psph";
    }

}
