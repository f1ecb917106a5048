/*
 * Shows the page where a user sets a password after verifying a phone number, either right after
 * registration or when binding a phone. onViewCreated reads the bundle arguments first, then
 * builds the views, then attaches listeners; initViews branches on pageAction and the listeners
 * use the views, so this order matters. The submit button sends the typed password to
 * RegisterManager: pageAction 1 sets the password for a new account, and any other value binds the
 * phone. Success continues through onRegisterSuccess or exitPage, which either replace the page or
 * finish the activity. The back key also ends the flow, using the shared fields password,
 * allowBack and skipClicked.
 */
package com.iqiyi.pui.register;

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
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.modifypwd.AbsModifyPwdUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class PhoneSettingPwdUI extends AbsModifyPwdUI {
    private EditText pwdEdit;
    private TextView submitText;
    private TextView skipText;
    private CheckBox showPwdCheck;
    private ImageView deleteImage;
    /**
     * Captured from the field on submit and read by both request methods; the back key sets it to
     * "" before binding.
     */
    private String password;
    private TextView titleText;
    private String authCode;
    private String areaCode;
    private String phoneNumber;
    /**
     * 1 means the registration flow. The value 9 is passed to bindPhoneWithPwd as a flag and
     * selects the verification rpage names. Any other value, including 0 when the argument is
     * missing, takes the plain binding path.
     */
    private int pageAction;
    /**
     * Set false when either request starts and set true only after a P00183 bind failure;
     * handleKeyEvent finishes directly only when this is true.
     */
    private boolean allowBack = false;
    private boolean isBaseLine;
    /**
     * Set by the skip button just before the synthetic back key, so the back handling does not
     * also report psprt_back.
     */
    private boolean skipClicked = false;
    /**
     * Recomputed on every text change and read when registration succeeds; only 1, 2 and 3 map to
     * a strength pingback.
     */
    private int pwdStrength = 0;

    /**
     * 初始化UI组件
     */
    private void initViews() {
        // Runs the base setup first; it relies on contentView, which onViewCreated assigns before
        // calling this method.
        super.initView();
        titleText = ((TextView) contentView.findViewById(R.id.tv_setPwd_text));
        pwdEdit = ((EditText) contentView.findViewById(R.id.et_passwd));
        submitText = ((TextView) contentView.findViewById(R.id.tv_submit));
        skipText = ((TextView) contentView.findViewById(R.id.tv_skip));
        showPwdCheck = ((CheckBox) contentView.findViewById(R.id.cb_show_passwd));
        deleteImage = contentView.findViewById(R.id.img_delete_b);
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher, which hides this icon, disables submit
                // and hides the strength bars.
                pwdEdit.setText(null);
            }
        });
        // 注册时显示注册成功，否则显示绑定成功并隐藏跳过
        if (pageAction == 1) {
            titleText.setText(R.string.psdk_phone_my_account_reg_success);
            // In registration, skip stays visible only when the session module enables skipping.
            if (!PassportSdkFacade.getSessionModule().isSkipEnabled()) {
                skipText.setVisibility(View.GONE);
            }
        } else {
            titleText.setText(R.string.psdk_phone_my_account_bind_success);
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户传递过来的参数
     */
    private void readArguments() {
        // If the transform data is not a Bundle, every field keeps its default: strings stay null
        // and pageAction stays 0, which selects the binding path.
        Object result = activity.getTransformData();
        if (result instanceof Bundle) {
            Bundle args = (Bundle) result;
            authCode = args.getString("authCode");
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            // getInt yields 0 when the key is absent.
            pageAction = args.getInt("page_action_vcode");
            isBaseLine = args.getBoolean("isBaseLine");
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        pwdEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                }

                if (s == null) {
                    return;
                }
                // Submit is enabled for 1 to 20 characters; for example, 21 characters disable it.
                // The click handler then rejects anything under 8, so accepted lengths are 8 to
                // 20.
                boolean isEnabled = s.toString().length() > 0 && s.toString().length() < 21;
                submitText.setEnabled(isEnabled);
                // Strength bars and the tips text appear only while the field has text.
                boolean visible = s.toString().length() > 0 ? true : false;
                setBottomVisible(visible);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Evaluates the whole current text, not just the changed range, so the value
                // always matches the full field.
                pwdStrength = PasswordStrengthHelper.evaluateStrength(pwdEdit.getText().toString());
                updateStrengthView(pwdStrength, false);
            }
        });

        // 提交密码
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = pwdEdit.getText().toString();
                // An empty password gets a dialog and one shorter than 8 gets a toast; both report
                // the same pingback and stop submission.
                if (TextUtils.isEmpty(password)) {
                    PingbackSender.sendPassportPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ConfirmDialog.showInfoDialog(activity,
                            activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short),
                            null, "");
                    return;
                }
                if (password.length() < 8) {
                    PingbackSender.sendPassportPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ToastHelper.showToast(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }
                // A non-null result from the inherited validator is shown as a dialog and blocks
                // the request.
                String passwordInfo = validatePassword(password);
                if (passwordInfo != null) {
                    ConfirmDialog.showInfoDialog(activity, passwordInfo, null, "");
                    return;
                }

                if (pageAction == 1) {
                    registerAccount();
                } else {
                    bindPhone();
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPassportPingback("skipsetpwd", getRpage());
                // The flag must be set before sendBackKey so that handleKeyEvent sees it when it
                // decides whether to report.
                skipClicked = true;
                activity.sendBackKey();
            }
        });

        showPwdCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackSender.sendPassportPingback("psprt_swvisi", getRpage());
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type moves the cursor, so the selection is put back at the
                // end; the choice is then persisted through WordInputUtils.
                pwdEdit.setSelection(pwdEdit.getText().length());
                WordInputUtils.setWordInputShow(isChecked);
            }
        });
        // Restores the persisted visibility choice. setChecked runs after the listener is
        // attached, so if it changes the state it also goes through onCheckedChanged.
        boolean isShowPwd = WordInputUtils.isWordInputShow();
        if (isShowPwd) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        showPwdCheck.setChecked(isShowPwd);
        showPwdCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 注册后设置密码
     */
    private void registerAccount() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Clears allowBack while the request is in flight, so a back press on a binding page
        // retries the bind instead of finishing.
        setRequesting(false);
        RegisterManager.getInstance().setPwdAfterRegister(password, false, new LoginCallback() {
            @Override
            public void onNetworkError() {
                // Each callback returns early when the fragment is detached, because activity UI
                // calls would then be invalid.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
                ConfirmDialog.showInfoDialog(activity, msg, code, getRpage());
                // After the dialog, P00148 sends a flow-specific pingback: the OL verification
                // flow first, then a remembered library, otherwise the default name.
                if ("P00148".equals(code)) {
                    if (LoginSession.getInstance().isOlVerifyFlow()) {
                        PingbackSender.sendHuPingback("ol_verification_setrskpwd");
                    } else if (LoginSession.getInstance().isLibraryRemembered()) {
                        PingbackSender.sendHuPingback("al_verification_setrskpwd");
                    } else {
                        PingbackSender.sendHuPingback("set_pwd_rsk");
                    }
                }
            }

            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the login way is recorded even if the page is
                // already detached.
                LoginWayUtil.saveLastLoginWay("LoginByPhoneUI");
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // Uses the strength from the last text change; a value of 0 or anything unlisted
                // sends no strength pingback.
                switch (pwdStrength) {
                    case 1:
                        PingbackSender.sendPassportPingback("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PingbackSender.sendPassportPingback("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PingbackSender.sendPassportPingback("setpwd_strong", getRpage());
                        break;
                }
                onRegisterSuccess();
            }
        });
    }

    private void onRegisterSuccess() {
        // Reset before navigating, on both the success path and the back key in flows 1 and 9.
        PBLoginMgr.getInstance().setSnsLoginType(0);
        // Only an intent extra registerid equal to 1 triggers the registered notification and the
        // festival toast.
        if (StringUtils2.getIntExtra(activity.getIntent(), "registerid", 0) == 1) {
            PassportSdkFacade.getConfig().notifyRegistered(activity);
            ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_vip_festival);
        }
        PBUIHelper.hideSoftkeyboard(activity);
        // In the base-line flow with the guide enabled, the edit-info page replaces this one and
        // receives isBaseLine; otherwise the page exits.
        if (isBaseLine && PassportSpHelper.isGuideEditUserInfoAfterRegister()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBaseLine", isBaseLine);
            activity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, bundle);
        } else {
            exitPage();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_tips_binding));
        setRequesting(false);
        // The first argument is true only for pageAction 9.
        RegisterManager.getInstance().bindPhoneWithPwd(pageAction == 9, areaCode, phoneNumber, authCode, password, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
                // An empty server message falls back to the generic bind-failure text.
                if (StringUtils2.isEmpty(msg)) {
                    ConfirmDialog.showInfoDialog(activity, activity.getString(R.string.psdk_phone_my_account_bind_fail), code, getRpage());
                } else {
                    // P00183 shows the sign-in-failed dialog and sets allowBack, so the next back
                    // press finishes instead of retrying the bind.
                    if ("P00183".equals(code)) {
                        AuthDialogs.showSignInFailed(activity, msg, null);
                        setRequesting(true);
                    } else {
                        ConfirmDialog.showInfoDialog(activity, msg, code, getRpage());
                    }
                }
                PBUIHelper.hideSoftkeyboard(activity);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_bind_fail);
                PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                PBUIHelper.hideSoftkeyboard(activity);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_bind_success);
                PBUIHelper.hideSoftkeyboard(activity);
                exitPage();
            }
        });
    }

    /**
     * Leaves the page: shows the under-login page for request code -2, otherwise finishes.
     */
    private void exitPage() {
        if (LoginSession.getInstance().getRequestCode() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    protected String computeRpage() {
        // Fixed page name, while getRpage picks the per-flow name used by the pingbacks.
        return "PhoneSettingPwdUI";
    }

    @Override
    protected String getRpage() {
        // For example, pageAction 9 in the OL verify flow gives "ol_verification_setpwd", and
        // pageAction 0 gives "bn_set_pwd".
        if (pageAction == 1) {
            return "set_pwd";
        } else if (pageAction == 9) {
            if (LoginSession.getInstance().isOlVerifyFlow()) {
                return "ol_verification_setpwd";
            } else if (LoginSession.getInstance().isLibraryRemembered()) {
                return "al_verification_setpwd";
            } else {
                return "verification_setpwd";
            }
        } else {
            return "bn_set_pwd";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initViews, whose findViewById calls read it.
        contentView = view;
        readArguments();
        initViews();
        bindListeners();
        // Opens the keyboard on the password field once listeners exist, then reports the page
        // view.
        PBUIHelper.showSoftKeyboard(pwdEdit, activity);
        reportPageShow();
    }

    private void setRequesting(boolean in) {
        allowBack = in;
    }

    private void setBottomVisible(boolean show) {
        if (show) {
            strengthView1.setVisibility(View.VISIBLE);
            strengthView2.setVisibility(View.VISIBLE);
            strengthView3.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space these views take, so the layout does not shift as the
            // field empties and fills.
            strengthView1.setVisibility(View.INVISIBLE);
            strengthView2.setVisibility(View.INVISIBLE);
            strengthView3.setVisibility(View.INVISIBLE);
            tipsText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        // The back key is always consumed. Flows 1 and 9 treat back as completing registration
        // without a password. For other flows, the first back press binds with an empty password.
        // If that bind fails with P00183, allowBack is set, and the next press finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!skipClicked) {
                PingbackSender.sendPassportPingback("psprt_back", getRpage());
            }
            if (pageAction == 1 || pageAction == 9) {
                onRegisterSuccess();
            } else if (allowBack) {
                activity.finish();
            } else {
                password = "";
                bindPhone();
            }
            return true;
        }
        // Other keys are left to default handling.
        return false;
    }
}
