/*
 * Runs the password-setting page shown after verification. A text watcher rates the password's
 * strength on each edit and toggles the delete icon, the strength bar and the submit button.
 * Submit rejects empty, short or invalid input, then calls RegisterManager.setPassword; success
 * records the login way, sends a strength pingback and calls finishPage. Skip and back also lead
 * out through finishPage, which either swaps in the UNDERLOGIN page or finishes the activity,
 * depending on the session's request code.
 */
package com.iqiyi.pui.verification;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.PasswordStrengthHelper;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.modifypwd.AbsModifyPwdUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * set pwd after verification.
 */
public class VerificationPhoneSetpwdUI extends AbsModifyPwdUI {
    /**
     * Recomputed on every text change and read only after a successful submit; only values 1 to 3
     * send a strength pingback, and any other value sends none.
     */
    private int pwdStrength = 0;
    private TextView setPwdText;
    private String password;
    private EditText passwordEdit;
    private TextView submitButton;
    private TextView skipButton;
    /**
     * Set by the skip button so the back handler leaves out its "psprt_back" pingback.
     */
    private boolean skipped = false;
    private CheckBox showPwdCheckBox;
    private View strengthLayout;
    private ImageView deleteButton;

    private void bindListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                pwdStrength = PasswordStrengthHelper.evaluateStrength(passwordEdit.getText().toString());
                showStrength(pwdStrength);
            }

            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                // A null editable still hides the delete icon above, but leaves the submit button
                // and strength bar as they were.
                if (editable == null) return;

                boolean enableNext;
                // Submit is enabled only for lengths 1 to 20; example: 21 characters disables it,
                // while "abc" (length 3) enables it and is then turned away on click by the
                // 8-character check.
                if (editable.toString().length() > 0 && editable.toString().length() < 21) {
                    enableNext = true;
                } else {
                    enableNext = false;
                }
                submitButton.setEnabled(enableNext);

                if (editable.toString().length() > 0) {
                    strengthLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the strength bar's space in the layout.
                    strengthLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click copies the text into the password field, which submitPassword then
                // sends.
                password = passwordEdit.getText().toString();

                // Empty input shows a dialog and 1 to 7 characters show a toast; both send the
                // same pingback. Example: a 5-character password gets the toast and is never sent.
                if (TextUtils.isEmpty(password)) {
                    PingbackSender.sendPassportPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ConfirmDialog.showInfoDialog(mActivity, mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                    return;
                } else if (password.length() < 8) {
                    PingbackSender.sendPassportPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ToastHelper.showToast(mActivity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }
                // validatePassword returns null when the password is accepted, or else the message
                // shown in the dialog.
                String err = validatePassword(password);
                if (err != null) {
                    ConfirmDialog.showInfoDialog(mActivity, err, null, "");
                    return;
                } else {
                    submitPassword();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackSender.sendPassportPingback("skipsetpwd", getRpage());
                // The flag is set before the back key is sent, so the back pingback is left out
                // for a skip.
                skipped = true;
                mActivity.sendBackKey();
            }
        });

        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PingbackSender.sendPassportPingback("psprt_swvisi", getRpage());
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end; the
                // choice is saved for the next visit.
                passwordEdit.setSelection(passwordEdit.getText().length());
                WordInputUtils.setWordInputShow(isChecked);
            }
        });

        // The starting visibility comes from the saved preference. The checked-change listener is
        // already attached, so setChecked runs it whenever the state changes and applies the same
        // input type again.
        boolean isWordInput = WordInputUtils.isWordInputShow();
        if (isWordInput) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPwdCheckBox.setChecked(isWordInput);
        showPwdCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field runs the watcher, which hides the delete icon and the
                // strength bar and disables submit.
                passwordEdit.setText(null);
            }
        });
    }

    private void submitPassword() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        RegisterManager.getInstance().setPassword(password, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the login way is recorded even if the page
                // has been detached.
                LoginWayUtil.saveLastLoginWay("LoginByPhoneUI");
                // Each callback returns early once the fragment is detached, because the UI work
                // below needs mActivity and the views.
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();

                switch (pwdStrength) {
                    case 1: {
                        PingbackSender.sendPassportPingback("setpwd_weak", getRpage());
                        break;
                    }
                    case 2: {
                        PingbackSender.sendPassportPingback("setpwd_medium", getRpage());
                        break;
                    }
                    case 3: {
                        PingbackSender.sendPassportPingback("setpwd_strong", getRpage());
                        break;
                    }
                }

                finishPage();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();

                // The failure code goes both to the stat call and to the dialog, together with the
                // rpage.
                PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
                ConfirmDialog.showInfoDialog(mActivity, msg, code, getRpage());

                // "P00148" adds a scene pingback only in the ol or al scene; in the default scene,
                // nothing extra is sent.
                if ("P00148".equals(code)) {
                    if (LoginSession.getInstance().isOlVerifyScene()) {
                        PingbackSender.sendHuPingback("ol_verification_setrskpwd");
                    } else if (LoginSession.getInstance().isLibraryRemembered()) {
                        PingbackSender.sendHuPingback("al_verification_setrskpwd");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void initViews() {
        super.initView();
        setPwdText = (TextView) contentView.findViewById(R.id.tv_setPwd_text);
        passwordEdit = (EditText) contentView.findViewById(R.id.et_passwd);
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        skipButton = (TextView) contentView.findViewById(R.id.tv_skip);
        showPwdCheckBox = (CheckBox) contentView.findViewById(R.id.cb_show_passwd);
        strengthLayout = contentView.findViewById(R.id.registerStrengthLayout);
        deleteButton = (ImageView) contentView.findViewById(R.id.img_delete_b);

        // The skip button is hidden whenever the session module does not allow skipping.
        if(!PassportSdkFacade.getSessionModule().isSkipSetPwdEnabled()) {
            skipButton.setVisibility(View.GONE);
        }
    }

    private void readTransformData() {
        Object transformData = mActivity.getTransformData();
        if(transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;

            String riskyPwd = bundle.getString("authCode");
            String areaCode = bundle.getString("areaCode");
            String phoneNumber = bundle.getString("phoneNumber");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    @Override
    protected String computeRpage() {
        // Returns a fixed class name, while getRpage below varies with the login scene.
        return "VerificationPhoneSetpwdUI";
    }

    @Override
    protected String getRpage() {
        // The ol scene is checked before the al flag, as on the entrance page; with neither flag
        // set, the default name is used.
        if (LoginSession.getInstance().isOlVerifyScene()) {
            return "ol_verification_setpwd";
        } else if (LoginSession.getInstance().isLibraryRemembered()) {
            return "al_verification_setpwd";
        }
        return "verification_phone_setpwd";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initViews, which finds every view through contentView.
        contentView = view;
        readTransformData();
        initViews();
        bindListeners();
        // The keyboard is opened only after the listeners are bound.
        PBUIHelper.showSoftKeyboard(passwordEdit, mActivity);
        reportPageShow();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed and always leaves through finishPage; returning false for other keys
        // lets them go on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!skipped) {
                PingbackSender.sendPassportPingback("psprt_back", getRpage());
            }
            finishPage();
            return true;
        }

        return false;
    }

    private void finishPage(){
        // A request code of -2 swaps in the UNDERLOGIN page; any other code closes the activity.
        if(LoginSession.getInstance().getRequestCode() == -2){
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        }else {
            mActivity.finish();
        }
    }
}
