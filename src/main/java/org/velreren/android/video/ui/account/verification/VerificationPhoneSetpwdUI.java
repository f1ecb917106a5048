/*
 * A password-setting page shown during phone verification, built on the inherited modify-password
 * screen. It reads auth parameters from the activity's transfer Bundle and wires listeners that
 * track password strength, toggle visibility, gate the submit button and clear the field. On
 * submit it checks length and content, then calls PassportSession.setPassword. Both a successful
 * save and the back key end in jumpUnderLoginOrFinish, which uses the verify-login state to pick
 * between the logged-in page and closing the activity. The strength field is written while typing
 * and read by the success callback, and isSkip is written by the skip button and read by
 * onKeyDown.
 */
package org.velreren.android.video.ui.account.verification;

import org.velreren.android.video.ui.account.UiId;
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

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.register.PasswordStrengthHelper;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.modifypwd.AbsModifyPwdUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;

public class VerificationPhoneSetpwdUI extends AbsModifyPwdUI {
    public static final String TAG = "VerificationPhoneSetpwdUI";

    private TextView tv_setPwd_text;

    private EditText et_passwd;
    private TextView tv_submit;
    private TextView tv_skip;
    private CheckBox cb_show_passwd;
    private View registerStrengthLayout;
    private String passwd;
    private String authCode;
    private String area_code;
    private String phoneNumber;
    /**
     * Holds the last value from PasswordStrengthHelper and is updated on every text change. The
     * success callback sends a pingback only for 1, 2 or 3, so a value of 0 sends none.
     */
    private int strength = 0;
    private ImageView img_delete_b;
    /**
     * Set only by the skip button. Once it is true, onKeyDown leaves out the "psprt_back"
     * pingback.
     */
    private boolean isSkip = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        getTransformParams();
        findViews();
        setListener();
        PassportHelper.showSoftKeyboard(et_passwd, mActivity);
        onUICreated();
    }

    private void findViews() {
        initView();
        tv_setPwd_text = (TextView) includeView.findViewById(R.id.tv_setPwd_text);
        et_passwd = (EditText) includeView.findViewById(R.id.et_passwd);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_skip = (TextView) includeView.findViewById(R.id.tv_skip);
        cb_show_passwd = (CheckBox) includeView.findViewById(R.id.cb_show_passwd);
        registerStrengthLayout = includeView.findViewById(R.id.registerStrengthLayout);
        img_delete_b = (ImageView) includeView.findViewById(R.id.img_delete_b);
        // The skip button is hidden when the client disallows skipping. Its listener is still
        // attached, but a GONE view cannot be tapped.
        if (!PassportManager.getClient().canSkipSetPassword()) {
            tv_skip.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        et_passwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Strength is recomputed from the whole field text on each change, then displayed
                // through the inherited setPwdStrength.
                strength = PasswordStrengthHelper.evaluateStrength(et_passwd
                        .getText().toString());

                setPwdStrength(strength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    img_delete_b.setVisibility(View.VISIBLE);
                } else {
                    img_delete_b.setVisibility(View.GONE);
                }

                if (s != null) {

                    // Submit is enabled only for 1 to 20 characters. For example, typing a 21st
                    // character disables it, so the click handler sees at most 20.
                    boolean isEnable = s.toString().length() > 0
                            && s.toString().length() < 21 ? true : false;
                    tv_submit.setEnabled(isEnable);

                    if (s.toString().length() > 0) {
                        registerStrengthLayout.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the strength row's space, so the layout
                        // does not jump as the field empties.
                        registerStrengthLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwd = et_passwd.getText().toString();

                if (!TextUtils.isEmpty(passwd)) {

                    // Lengths 1 to 7 get a toast. Combined with the 20-character cap on the
                    // button, only 8 to 20 characters reach checkPasswdValid. For example, a
                    // 5-character entry shows the length toast and sends no request.
                    if (passwd.length() < 8) {
                        PassportPingback.clickPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                        PassportManager.getToastHelper().showToast(mActivity,
                                getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    } else {
                        String checkMessage = checkPasswdValid(passwd);

                        // checkPasswdValid returns null when the password passes. Any message it
                        // returns is shown in a dialog, and no request is made.
                        if (checkMessage != null) {
                            ConfirmDialog.show(mActivity, checkMessage, null, "");
                        } else {
                            setPassword();
                        }

                    }
                } else {
                    // An empty field sends the same pingback as the too-short case, but reports it
                    // in a dialog rather than a toast.
                    PassportPingback.clickPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                }

            }
        });

        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.clickPingback("skipsetpwd", getRpage());
                // The flag is set before sendBackKey, so if the resulting back handling reaches
                // onKeyDown, the back pingback is not sent for a skip.
                isSkip = true;
                mActivity.sendBackKey();
            }
        });

        cb_show_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PassportPingback.clickPingback("psprt_swvisi", getRpage());
                    int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    et_passwd.setInputType(inputType);
                } else {
                    int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    et_passwd.setInputType(inputType);
                }

                // Moves the cursor back to the end after the input type changes, so typing
                // continues after the existing text.
                et_passwd.setSelection(et_passwd.length());
                // Stores the choice so the next page creation restores it at the lines below.
                UserBehavior.setPasswordShow(isChecked);
            }
        });
        // Applies the saved visibility to the field and then checks the box to match, so the field
        // and the checkbox agree when the page opens.
        boolean passwordShow = UserBehavior.isPasswordShow();
        if (passwordShow) {
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            et_passwd.setInputType(inputType);
        } else {
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            et_passwd.setInputType(inputType);
        }
        cb_show_passwd.setChecked(passwordShow);

        img_delete_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, which hides this button, hides the strength
                // row and disables submit.
                et_passwd.setText(null);
            }
        });
    }

    // State 0 goes on to the logged-in page, any other state just closes.
    private void jumpUnderLoginOrFinish() {
        if (LoginInfoManager.getInstance().getVerifyLoginState() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            mActivity.finish();
        }
    }

    private void setPassword() {
        // The loading bar stays up until a callback dismisses it, and each callback does so only
        // while the fragment is still added.
        mActivity.showLoginLoadingBar(mActivity.getString(
                R.string.psdk_loading_wait));
        PassportSession.getInstance().setPassword(passwd, true, new PassportActionCallback() {

            @Override
            public void onSuccess() {
                // This is recorded before the isAdded check, so it happens even if the page has
                // already been detached.
                UserBehavior.setLastLoginWay("LoginByPhoneUI");
                // Callbacks can arrive after the fragment has left the activity. This guard keeps
                // them from touching mActivity or showing UI in that case.
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    switch (strength) {
                        case 1:
                            PassportPingback.clickPingback("setpwd_weak", getRpage());
                            break;
                        case 2:
                            PassportPingback.clickPingback("setpwd_medium", getRpage());
                            break;
                        case 3:
                            PassportPingback.clickPingback("setpwd_strong", getRpage());
                            break;
                    }
                    jumpUnderLoginOrFinish();
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.errorPingback(getRpage(), code);
                    ConfirmDialog.show(mActivity, reason, code, getRpage());
                    // For this specific code, an extra show pingback names the verification mode.
                    // If neither mode is set, nothing extra is sent.
                    if ("P00148".equals(code)) {
                        if (LoginInfoManager.getInstance().isOlVerification()) {
                            PassportPingback.show("ol_verification_setrskpwd");
                        } else if (LoginInfoManager.getInstance().isAlVerification()) {
                            PassportPingback.show("al_verification_setrskpwd");
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    // A network failure gets a timeout pingback and a toast. Unlike onFailed, it
                    // shows no dialog.
                    PassportPingback.clickPingback("psprt_timeout", getRpage());
                    PassportManager.getToastHelper().showToastById(mActivity,
                            R.string.psdk_tips_network_fail_and_try);
                }

            }
        });
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }

    @Override
    protected String getRpage() {
        // Same precedence as the entrance page: the online mode first, then the other mode, then
        // the plain setpwd name.
        return LoginInfoManager.getInstance().isOlVerification() ? "ol_verification_setpwd" : LoginInfoManager.getInstance().isAlVerification() ? "al_verification_setpwd" : "verification_phone_setpwd";
    }

    private void getTransformParams() {
        Object transformData = mActivity.getTransformData();
        // A key missing from the Bundle leaves the matching field null.
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            authCode = bundle.getString("authCode");
            area_code = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, returning true so the default back handling does
        // not run as well. It exits through jumpUnderLoginOrFinish, as a successful save does.
        // Other keys return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSkip) {
                PassportPingback.clickPingback("psprt_back", getRpage());
            }
            jumpUnderLoginOrFinish();
            return true;
        }
        return false;
    }
}
