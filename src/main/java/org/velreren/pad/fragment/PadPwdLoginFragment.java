/*
 * Runs the password login form in a pad login dialog, where the user enters a phone number or
 * email and a password. The text watchers enable the login button only while the password is
 * non-empty and the account passes isPhoneLengthValid. A tap checks protocol agreement, and
 * login() then passes the resolved name, the password and area_code to PwdLoginPresenter. The
 * presenter reports back through the PwdLoginContract$View callbacks below. The LoginManager2
 * singleton holds the stored account, one-key flag, SMS flag and user token, which both the
 * prefill and getName read. onCreateContentView must build the presenter and find the views before
 * listeners are attached.
 */
package org.velreren.pad.fragment;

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

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.PwdLoginContract$Presenter;
import com.iqiyi.passportsdk.login.PwdLoginContract$View;
import com.iqiyi.passportsdk.login.PwdLoginPresenter;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.AgentUtils;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.PassportDialogs;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.pad.DialogLoginActivity;
import org.velreren.pad.PadLoginUtils;
import org.velreren.pad.dialog.PadScanVerifyDialog;
import org.velreren.pad.dialog.PadSecurityVerifyDialog;
import org.velreren.pad.verify.PadLoginSecondVerify;

import org.velreren.android.video.ui.account.util.FormatStringUtils;

import psdk.otherway.PEyeCheckBox;
import psdk.v.PB;
import psdk.v.PE;
import psdk.v.PRL;
import psdk.v.PTV;
import psdk.v.SimpleTextWatcher;

/**
 * Serves as the presenter's view and as the click listener for the login button and the account
 * clear icon, telling them apart by view id.
 */
public class PadPwdLoginFragment extends PadBaseFragment implements PwdLoginContract$View, View.OnClickListener {
    private static final String  TAG = "PadPwdLoginFragment";
    /**
     * A name containing this character is treated as a masked display of the account stored in
     * LoginManager2, not as text the user typed.
     */
    private static final String ENCRYPT_CODE = "*";
    /**
     * Passed to slide inspection; onActivityResult matches it to retry the login with the returned
     * token.
     */
    private static final int REQUEST_CODE_TO_SLIDE_INSPECT_PWD_LOGIN = 1502;
    private View includeView;
    private PB loginButton;
    private PE passwordEditText;
    private PTV forgetPwdTv;
    private PwdLoginContract$Presenter loginPresenter;
    private PE userNameEditText;
    private ImageView deleteUserNameIv;
    private ImageView deleteKeyIv;
    /**
     * Written only by the password watcher, and read by both watchers together with
     * isPhoneLengthValid to decide whether the login button is enabled.
     */
    private boolean isPwdNotEmpty;
    private PRL editPhoneLayout;
    private PRL editKeyWordLayout;
    /**
     * Filled by setRegion. It is sent with every login, saved on success and put into the bundles
     * for SMS login and QR verification.
     */
    private String area_code;
    private String mAreacodeName;
    private PTV keywordError;

    /**
     * Set to false while a masked name is locked in the field. The account focus listener then
     * leaves the clear icon and background untouched, so the visible icon stays the only way to
     * unlock the field through clearEditPhoneInfo.
     */
    private boolean canHideAccountDeleteIcon = true;

    /**
     * Builds a new fragment each time and adds it under TAG into the given container of the dialog
     * activity.
     */
    public static void show(DialogLoginActivity mActivity, int containerId) {
        PadPwdLoginFragment loginFragment = new PadPwdLoginFragment();
        loginFragment.show(mActivity, TAG, containerId);
    }

    /**
     * An empty name is never valid. In simple mode any non-empty name passes. Masked text cannot
     * be checked by pattern, so the flags LoginManager2 keeps for the stored name decide instead.
     */
    private boolean isPhoneLengthValid() {
        String name = getNameInEditText();
        if (StringUtils2.isEmpty(name)) {
            return false;
        }
        // Trimming happens only after the empty check, so a name of only spaces is not rejected
        // here and is tested in its trimmed form.
        name = name.trim();

        if (AgentUtils.isAgent528()) {
            return true;
        } else if (!name.contains(ENCRYPT_CODE)) {
            return StringUtils2.isPhoneNumber(name) || StringUtils2.isEmail(name);
        } else {
            LoginManager2 instance = LoginManager2.getInstance();

            return instance.isOneKey() || instance.isSmsSent();
        }
    }

    @Override
    public void dismissLoading() {
        // Presenter callbacks can come back after the fragment has left its activity; the isAdded
        // guard here and in the other callbacks skips UI work in that case.
        if (!isAdded()) {
            return;
        }
        dismissLoginLoading();
    }

    /**
     * Must run after initView, because every listener dereferences the views found there.
     */
    private void initListener() {
        loginButton.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModifyPasswordUI();
            }
        });

        deleteKeyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
            }
        });

        // Goes through onClick, which clears the stored account in LoginManager2 as well as the
        // text.
        deleteUserNameIv.setOnClickListener(this);

        // Added after initEditPhone has already set the prefilled name, so the prefill does not
        // run this watcher or overwrite the stored passport id.
        userNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeDeleteImgStatus(s);
                showKeyWordError(false);
                refreshLoginBtnEnable(isPwdNotEmpty && isPhoneLengthValid());
                // Only an empty or phone-number value is written back as the passport id, and the
                // one-key flag is cleared. Typing an email leaves LoginManager2 unchanged, so the
                // stored token that getName compares against stays in place.
                if (StringUtils2.isEmpty(String.valueOf(s)) || StringUtils2.isPhoneNumber(String.valueOf(s))) {
                    LoginManager2.getInstance().setPassportId(String.valueOf(s));
                    LoginManager2.getInstance().setOneKey(false);
                }
            }
        });

        userNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While a masked name is locked, focus changes neither hide the clear icon nor
                // change the background.
                if (!canHideAccountDeleteIcon) {
                    return;
                }
                if (!hasFocus) {
                    // INVISIBLE keeps the icon's space on focus loss, while changeDeleteImgStatus
                    // uses GONE when the text is empty.
                    deleteUserNameIv.setVisibility(View.INVISIBLE);
                } else if (!StringUtils2.isEmpty(userNameEditText.getText().toString())) {
                    deleteUserNameIv.setVisibility(View.VISIBLE);
                }
                PBUIHelper.showPadEditViewBg(mActivity, editPhoneLayout, hasFocus);
            }
        });

        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                int length = s.length();
                if (length > 0) {
                    deleteKeyIv.setVisibility(View.VISIBLE);
                } else {
                    deleteKeyIv.setVisibility(View.GONE);
                }

                // The same empty test as the icon branch above, kept in the field the account
                // watcher also reads.
                isPwdNotEmpty = s.toString().length() != 0;
                showKeyWordError(false);
                refreshLoginBtnEnable(isPwdNotEmpty && isPhoneLengthValid());
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    deleteKeyIv.setVisibility(View.INVISIBLE);
                } else if (!StringUtils2.isEmpty(passwordEditText.getText().toString())) {
                    deleteKeyIv.setVisibility(View.VISIBLE);
                }
                PBUIHelper.showPadEditViewBg(mActivity, editKeyWordLayout, hasFocus);
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action is handled; other actions return false so the default
                // keyboard behaviour applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return clickKeyActionDone();
                }
                return false;
            }
        });
    }

    /**
     * Returns true, consuming the action, whenever it shows a hint toast or triggers the button.
     * It returns false only when both inputs pass but the button is disabled, as it is while a
     * login started from onClick is still running.
     */
    private boolean clickKeyActionDone() {
        if (userNameEditText != null && !isPhoneLengthValid()) {
            ToastHelper.showToast(mActivity, R.string.psdk_lite_enter_phone_or_email_new);
            return true;
        }

        if (passwordEditText != null && passwordEditText.length() == 0) {
            ToastHelper.showToast(mActivity, R.string.psdk_lite_enter_pwd_new);
            return true;
        }

        if (loginButton != null && loginButton.isEnabled()) {
            // callOnClick goes through onClick, so the protocol check and click pingback happen
            // exactly as for a tap.
            loginButton.callOnClick();
            return true;
        }

        return false;
    }

    private void showKeyWordError(boolean isShowError) {
        keywordError.setVisibility(isShowError ? View.VISIBLE : View.GONE);
    }

    protected void refreshLoginBtnEnable(boolean isEnable) {
        if (loginButton != null) {
            loginButton.setEnabled(isEnable);
        }
    }

    private void initData() {
        // The presenter holds this fragment as its view, so it must exist before any click can
        // reach login().
        loginPresenter = new PwdLoginPresenter(this);
    }

    private void initView() {
        loginButton = includeView.findViewById(R.id.tv_pwd_login);
        passwordEditText = includeView.findViewById(R.id.pwd_keycode);
        deleteKeyIv = includeView.findViewById(R.id.psdk_pwd_key_clear);
        forgetPwdTv = includeView.findViewById(R.id.tv_forget_pwd);
        deleteUserNameIv = includeView.findViewById(R.id.pad_pwd_phone_clear);
        userNameEditText = includeView.findViewById(R.id.pwd_et_phone);
        editPhoneLayout = includeView.findViewById(R.id.pad_pwd_phonenum_layout);
        editKeyWordLayout = includeView.findViewById(R.id.pad_pwd_key_layout);
        keywordError = includeView.findViewById(R.id.pad_verify_code_err);
        // Prefill runs before changeDeleteImgStatus so the clear icon matches a prefilled name.
        initEditPhone(userNameEditText);
        changeDeleteImgStatus(userNameEditText.getText());

        PEyeCheckBox showPwdCheckBox = includeView.findViewById(R.id.cb_show_passwd);
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The visible-password variation shows the characters; the other branch masks
                    // them.
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end after the input type changes, and WordInputUtils
                // remembers the choice for the next time the form opens.
                passwordEditText.setSelection(passwordEditText.getText().length());
                WordInputUtils.setWordInputShow(isChecked);
            }
        });
        // The input type is set directly here because setChecked only notifies the listener when
        // the checked state actually changes.
        boolean isPwdVisiable = WordInputUtils.isWordInputShow();
        if (isPwdVisiable) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPwdCheckBox.setChecked(isPwdVisiable);
        showPwdCheckBox.setOnClickListener(this);
    }

    /**
     * Prefills the account from LoginManager2, reformatting a one-key number through
     * FormatStringUtils. When the shown value contains the mask character, the field is disabled
     * and the clear icon is pinned; only clearEditPhoneInfo undoes both.
     */
    protected void initEditPhone(EditText phoneDefaultEdit) {
        if (phoneDefaultEdit == null) {
            return;
        }
        String userName = LoginManager2.getInstance().getPassportId();
        if (!StringUtils2.isEmpty(userName)) {
            if (LoginManager2.getInstance().isOneKey()) {
                userName = FormatStringUtils.getFormatNumber("", userName);
            }
            phoneDefaultEdit.setText(userName);
            phoneDefaultEdit.setSelection(phoneDefaultEdit.getText().length());

            if (userName.contains(ENCRYPT_CODE)) {
                setCanHideAccountDeleteIcon(false);
                phoneDefaultEdit.setEnabled(false);
            }
        }
    }

    /**
     * The flag decides whether focus loss may hide the account clear icon, whatever the parameter
     * name suggests.
     */
    protected void setCanHideAccountDeleteIcon(boolean show) {
        canHideAccountDeleteIcon = show;
    }

    private void changeDeleteImgStatus(Editable mobile) {
        // A null or empty value hides the icon with GONE; any text shows it.
        if (mobile != null && mobile.length() > 0) {
            deleteUserNameIv.setVisibility(View.VISIBLE);
        } else {
            deleteUserNameIv.setVisibility(View.GONE);
        }
    }


    @Override
    protected String getRpage() {
        return "login_page";
    }

    /**
     * For the login button, any checkbox agreement is copied into LoginFlow first. Then it either
     * disables the button and logs in, or asks for agreement. The account clear icon shares this
     * method.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pwd_login) {
            initSelectProtocolInfo();
            PingbackSender.sendClick("key_login_button", "Passport", getRpage());
            if (LoginFlow.get().isProtocolChecked()) {
                refreshLoginBtnEnable(false);
                login();
            } else {
                showProtocolDialog();
            }
        } else if (id == R.id.pad_pwd_phone_clear) {
            clearEditPhoneInfo();
        }
    }

    /**
     * Copies the checkbox only when LoginFlow has not recorded agreement yet, so an earlier
     * agreement is never reset by an unticked box.
     */
    protected void initSelectProtocolInfo() {
        if (!LoginFlow.get().isProtocolChecked()) {
            checkAndSetProtocolInfo();
        }
    }

    protected void checkAndSetProtocolInfo() {
        CompoundButton checkBox = getCheckBoxView();
        if (checkBox != null) {
            LoginFlow.get().setProtocolChecked(checkBox.isChecked());
        }
    }

    /**
     * Resets every account field in LoginManager2 so getName and isPhoneLengthValid stop resolving
     * to stored masked data. It then unlocks the field and lets focus hide the icon again.
     * setText(null) also runs the account watcher, which disables the login button.
     */
    private void clearEditPhoneInfo() {
        userNameEditText.setText(null);
        LoginManager2.getInstance().setPassportId("");
        LoginManager2.getInstance().setOneKey(false);
        LoginManager2.getInstance().setSmsSent(false);
        LoginManager2.getInstance().setUserToken("");
        userNameEditText.setEnabled(true);
        setCanHideAccountDeleteIcon(true);
    }

    @Nullable
    @Override
    public View onCreateContentView(Bundle bundle) {
        // The order matters: presenter first, then views, then listeners that use those views,
        // then the region that login and the bundles read.
        includeView = View.inflate(mActivity, R.layout.pad_dialog_pwd_login_layout, null);
        DebugLog2.log(TAG, "onCreateContentView");
        initData();
        initView();
        initListener();
        setRegion();
        return includeView;
    }

    /**
     * Uses the last saved region code and name. With no saved code it falls back to "886" and the
     * Taiwan name when the config is in Taiwan mode, otherwise "86" and the mainland name. A saved
     * code keeps the saved name even when that name is empty.
     */
    private void setRegion() {
        String areaCode = PassportSpHelper.getLastRegionCode();
        mAreacodeName = PassportSpHelper.getLastRegionName();
        if (!TextUtils.isEmpty(areaCode)) {
            area_code = areaCode;
        } else {
            boolean isTaiwan = PassportSdkFacade.getConfig().isTaiwanMode();
            area_code = isTaiwan ? "886" : "86";
            mAreacodeName = mActivity.getString(isTaiwan ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
        }

        DebugLog2.log(TAG, "area_code is " + area_code);
    }

    /**
     * Re-enables the login button that onClick or the protocol dialog disabled, so a finished
     * request always makes the form clickable again. dismissLoading also ends here.
     */
    @Override
    protected void dismissLoginLoading() {
        super.dismissLoginLoading();
        refreshLoginBtnEnable(true);
    }

    @Override
    public void onLoginFailed(String code, String msg) {
        if (!isAdded()) {
            return;
        }

        // A switch on a null String throws NullPointerException, so a missing code becomes "" and
        // takes the default branch.
        if (StringUtils2.isEmpty(code)) {
            code = "";
        }
        PassportPingback.sendErrorPingback(getRpage(), code);
        switch (code) {
            case "P00108":
                PingbackSender.sendClick("psprt_go2reg", "al_noreg");
                // An unregistered name that is not a mobile number only gets the server message. A
                // mobile number opens SMS login with the account and region prefilled.
                if (!StringUtils2.isPhoneNumber(getName())) {
                    showLoginFailDialog(msg);
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_account_not_register);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBaseLine", true);
                    bundle.putString("areaCode", area_code);
                    bundle.putString("areaName", mAreacodeName);
                    bundle.putString("phoneNumber", getName());
                    if (mActivity instanceof DialogLoginActivity) {
                        ((DialogLoginActivity) mActivity).openSmsLoginPage(bundle);
                    }
                }
                break;
            case "P00117":
                PingbackSender.sendHuPingback("al_ronpwd");
                // The red password error stays shown until either field changes, because both text
                // watchers hide it.
                showKeyWordError(true);
                showLoginFailDialog(msg);
                break;
            case "P00119":
                PingbackSender.sendHuPingback("al_fgtpwd");
                showKeyWordError(true);
                // A null message makes showRetrievePasswordDialog use its built-in text, while
                // P00125 below passes the server message.
                showRetrievePasswordDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackSender.sendHuPingback("al_fgtpwd");
                showKeyWordError(true);
                showRetrievePasswordDialog(msg, "al_fgtpwd");
                break;
            case "P00159":
                // Goes straight to QR verification with the resolved name and current region.
                jumpToQrVerifyPage();
                break;
            case "P02040":
                SportMergeHelper.openMergePageIfMatch(mActivity, this, code, 1);
                break;
            default:
                // Any other code only shows the server message as a toast.
                ToastHelper.showToastText(mActivity, msg);
                break;
        }
    }

    /**
     * Turns the field text back into the real account when it shows a masked value. If the stored
     * passport id, formatted by FormatStringUtils, equals the text, the raw id is returned.
     * Otherwise, if the masked user token equals it, the token is returned. Otherwise the masked
     * text itself is returned.
     */
    private String getName() {
        String name = getNameInEditText();

        // 空值，直接返回空字符串
        if (StringUtils2.isEmpty(name)) {
            return "";
        }
        // 无加密符*
        if (!name.contains(ENCRYPT_CODE)) {
            return name;
        }

        String uname = LoginManager2.getInstance().getPassportId();
        String mphone = LoginManager2.getInstance().getUserToken();

        String formatMphone = FormatStringUtils.getFormatNumber("", uname);
        if (formatMphone.equals(name)) {
            return uname;
        }

        if (EmailMasker.maskEmail(mphone).equals(name)) {
            return mphone;
        }

        return name;
    }

    private String getNameInEditText() {
        // Returned untrimmed; isPhoneLengthValid trims its copy, but getName and login use the
        // text as typed.
        return userNameEditText.getText().toString();
    }

    private void showLoginFailDialog(String msg){
        // An empty message shows no dialog at all.
        if (!StringUtils2.isEmpty(msg)) {
            AuthDialogs.showSignInFailedLogged(mActivity, msg, null);
        }
    }

    /**
     * Shows three choices. The first opens SMS login with the region, the second goes to password
     * recovery and the third only logs the cancel. rpage labels all three click pingbacks.
     */
    private void showRetrievePasswordDialog(String errorMsg, final String rpage) {
        if (errorMsg == null) {
            errorMsg = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        String positiveStr = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1);
        String neutralStr = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2);
        String negativeStr = mActivity.getString(R.string.psdk_btn_cancel);

        ConfirmDialog.showThreeButtonDialog(mActivity, errorMsg, positiveStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_go2sl", rpage);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", area_code);
                bundle.putString("areaName", mAreacodeName);

                String name = getName();
                // The name is checked against the current area_code, so an email or a number that
                // is not valid for the region opens SMS login without a prefilled phone.
                if (StringUtils2.isValidPhone(area_code, name)) {
                    bundle.putString("phoneNumber", name);
                }
                if (mActivity instanceof DialogLoginActivity) {
                    ((DialogLoginActivity) mActivity).openSmsLoginPage(bundle);
                }
            }
        }, neutralStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("lost_pwd", rpage);
                toModifyPasswordUI();
            }
        }, negativeStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_cncl", rpage);
            }
        });
    }

    /**
     * Clears stored tokens before anything else. Without a network, the button that onClick
     * disabled is re-enabled, since no request will end it. The presenter gets the resolved name,
     * the untrimmed password and area_code.
     */
    private void login() {
        PassportHelper.clearAllTokens();
        if (!StringUtils2.isNetworkAvailable(mActivity)) {
            ToastHelper.showToast(mActivity, R.string.psdk_net_err);
            refreshLoginBtnEnable(true);
            return;
        }

        PsdkLoginSecVerifyManager.INSTANCE.setSecondVerifyExemptTips("");

        StringUtils2.hideKeyboard(passwordEditText);
        DebugLog2.logLoginType(getRpage(), "ppwd");
        RequestTracer.getInstance().setEncodedPhone(getName());
        loginPresenter.login(getName(), passwordEditText.getText().toString(), area_code);
    }

    private void loginWithEnvToken(String token) {
        // Repeats the credentials of login() with the token from the environment check. It is used
        // by the authType 11 verification and by the slide inspection result.
        loginPresenter.loginWithSlideToken(getName(), passwordEditText.getText().toString(), area_code, token);
    }

    @Override
    public void onLoginNewDevice() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendClick("psprt_P00801", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
    }

    @Override
    public void onLoginProtect(String tipInfo) {
        if (!isAdded()) {
            return;
        }
        // Without a device auth uid the login protect page opens. With one, the scan verify dialog
        // opens and the uid is reset to "" first, so a later protect callback does not reuse it.
        String uid = LoginFlow.get().getDeviceAuthUid();
        if (StringUtils2.isEmpty(uid)) {
            PassportHelper.showLoginProtectPage(mActivity, tipInfo, getRpage());
        } else {
            Bundle bundle = new Bundle();
            String name = getName();
            bundle.putString("PWD_PROTECT_DEVICE_AUTH_UID", uid);
            bundle.putString("phoneNumber", name);
            LoginFlow.get().setDeviceAuthUid("");
            PadScanVerifyDialog.show(mActivity, bundle);
        }
    }

    @Override
    public void onLoginSuccess() {
        if (!isAdded()) {
            return;
        }

        // Resets the social login type, notifies the SDK lifecycle and saves the user id with the
        // area code used, before choosing the follow-up.
        PBLoginMgr.getInstance().setSnsLoginType(0);
        PassportSdkFacade.getConfig().getLifecycle().onLoginSuccess();
        ToastHelper.showToastText(mActivity, getString(R.string.psdk_login_success));
        String uid = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
        PassportSpHelper.saveLoginSuccessUser(uid);
        PassportSpHelper.saveLoginSuccessArea(uid, area_code);

        PBUIHelper.hideSoftkeyboard(mActivity);
        PadLoginUtils.INSTANCE.sendPadShowPingBack("mbapwdlgnok");

        // An account that must verify its phone goes to handleInsecureAccount instead of the
        // normal after-login logic.
        if (LoginSession.getInstance().isMustVerifyPhone()) {
            handleInsecureAccount();
        } else {
            doLogicAfterLoginSuccess();
        }
    }

    @Override
    public void onLoginNetworkError() {
        if (!isAdded()) {
            return;
        }
        ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void onP00223(CheckEnvResult result) {
        if (!isAdded()) {
            return;
        }
        if (result == null) {
            return;
        }
        // Login stops at level 3, so the button is re-enabled before the QR page opens.
        if (result.getLevel() == 3) {
            refreshLoginBtnEnable(true);
            // level 3 直接走扫码
            jumpToQrVerifyPage();
            return;
        }

        final String token = result.getToken();
        int authType = result.getAuthType();
        PassportLog.debug(TAG, "onP00223 token received");
        // For authType 11, VerifyUtils checks the token with the device fingerprint and the
        // resolved name. Any other type opens slide inspection, whose result comes back in
        // onActivityResult.
        if (authType == 11) {
            String deviceId = FingerPrintUtils.getDfp2();
            VerifyUtils.verify(mActivity, token, deviceId, new ICallback<String>() {

                @Override
                public void onFailed(Object failedR) {
                    toastFailedOnUiThread();
                    DebugLog2.logLoginFailure(getRpage());
                    PassportLog.debug(TAG, "onP00223 failed");
                }

                @Override
                public void onSuccess(final String envToken) {
                    // The retry is posted to StringUtils2.handler rather than run inside the
                    // callback. An empty environment token falls back to the token from the check
                    // result.
                    StringUtils2.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils2.isEmpty(envToken)) {
                                loginWithEnvToken(token);
                            } else {
                                loginWithEnvToken(envToken);
                            }
                        }
                    });
                }
            }, getName());
        } else {
            PBUIHelper.toSlideInspection(mActivity, this,REQUEST_CODE_TO_SLIDE_INSPECT_PWD_LOGIN, token, 0, getName());
        }
    }

    /**
     * Posts the toast through the same handler and uses the application context, as the
     * verification failure callback may run outside that handler.
     */
    private void toastFailedOnUiThread() {
        StringUtils2.handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(mActivity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        showLoginLoading();
    }

    @Override
    public void onLoginNewDeviceH5() {
        if (!isAdded()) {
            return;
        }
        // Logs the click, hides the keyboard, opens account page 29 and finishes the dialog
        // activity.
        PingbackSender.sendClick("psprt_P00803", getRpage());
        PBUIHelper.hideSoftkeyboard(mActivity);
        PBUIHelper.toAccountActivity(mActivity, 29);
        finishActivity();
    }

    private void handleInsecureAccount() {
        // Login sessions with request codes 7, 17 or 30 just close without the warning.
        if (LoginSession.getInstance().getRequestCode() == 7
                || LoginSession.getInstance().getRequestCode() == 17
                || LoginSession.getInstance().getRequestCode() == 30) {
            finishActivity();
            return;
        }

        // Both buttons close the activity. The first also sets a modify-password call of type 5,
        // opens account page 15 and disables passport in LoginManager2.
        ConfirmDialog.showWarnDialog(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_phone_my_account_mustchangepsw),
                getString(R.string.psdk_phone_my_account_mustchangepsw1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendClick("CoAttack_tip_chgpwd", "CoAttack_tip");
                        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(5));
                        PBUIHelper.toAccountActivity(mActivity, 15);
                        LoginManager2.getInstance().setPassportEnabled(false);
                        finishActivity();
                    }
                }, getString(R.string.psdk_phone_my_account_mustchangepsw3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendClick("CoAttack_tip_cancel", "CoAttack_tip");
                        finishActivity();
                    }
                });
        PingbackSender.sendHuPingback("CoAttack_tip");
    }

    public void onLoginSecondVerify(String userId, String struct) {
        // Hands the user id and struct unchanged to PadLoginSecondVerify.
        PadLoginSecondVerify.handleSecondLoginCode(mActivity, userId, struct);
    }

    @Override
    public void onDisableAlterWhenLogin(String tipInfo) {
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.showOptionalDialog(mActivity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel), getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true);
    }

    @Override
    public void onLoginMustVerifyPhone() {
        if (!isAdded()) {
            return;
        }
        // Opens the security verify dialog with no arguments.
        PadSecurityVerifyDialog.show(mActivity, null);
    }

    /**
     * Shared by the forgot-password link and the retrieve dialog: it logs the click, hides the
     * keyboard and opens account page 48.
     */
    private void toModifyPasswordUI() {
        PingbackSender.sendClick("psprt_findpwd", getRpage());
        StringUtils2.hideKeyboard(passwordEditText);
        jumpToPhoneEntrancePage();
    }

    private void jumpToPhoneEntrancePage() {
        PBUIHelper.toAccountActivity(mActivity, 48);
    }

    /**
     * Puts the resolved name under two keys along with the region and the security flag. Used for
     * P00159 and for level 3 of the environment check.
     */
    private void jumpToQrVerifyPage() {
        Bundle bundle = new Bundle();
        String name = getName();
        bundle.putString("to_verify_account", name);
        bundle.putString("phoneNumber", name);
        bundle.putString("areaCode", area_code);
        bundle.putString("areaName", mAreacodeName);
        bundle.putBoolean("security", true);
        PadScanVerifyDialog.show(mActivity, bundle);
    }

    /**
     * Cancelling only shows a bubble next to the checkbox and logs it, and no login starts.
     * Agreeing disables the button, ticks the box, records agreement in LoginFlow and calls
     * login(), like the agreed branch of onClick.
     */
    private void showProtocolDialog() {
        PassportDialogs.showProtocolDialog(mActivity,
                mActivity.getString(R.string.psdk_default_protocol),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showBubbleTips(mActivity, getCheckBoxView(), R.string.psdk_not_select_protocol_info);
                        PingbackSender.sendClick("cancel_quick_login", "Passport", getRpage());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshLoginBtnEnable(false);
                        CompoundButton checkBox = getCheckBoxView();
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                        }
                        PingbackSender.sendClick("agree_quick_login", "Passport", getRpage());
                        LoginFlow.get().setProtocolChecked(true);
                        login();
                    }
                }, getRpage(),
                R.string.psdk_lite_login_protocol_dialog_agree);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from slide inspection retries the login. A cancelled slide leaves the
        // form as it is. Results for request 7000 go to SportMergeHelper, the same helper that handled
        // the P02040 failure.
        if (requestCode == REQUEST_CODE_TO_SLIDE_INSPECT_PWD_LOGIN && resultCode == Activity.RESULT_OK) {
            // A missing intent or extra gives a null token, which is passed on to the presenter
            // unchanged.
            String strToken = data != null ? data.getStringExtra("token") : null;
            loginWithEnvToken(strToken);
        } else if (requestCode == 7000) {
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        }
    }
}
