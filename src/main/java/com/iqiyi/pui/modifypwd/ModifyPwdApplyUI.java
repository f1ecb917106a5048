/*
 * Page where the user types a new password twice and submits it. Entry data comes from the
 * previous page's transform Bundle on first creation, or from saved state on recreation, under the
 * same keys. Text watchers redraw the strength meter and enable submit only when both fields are
 * non-empty and the first has at most 20 characters. On click, the page checks that the two match,
 * that the password has at least 8 characters, and that validatePassword passes. It then sends the
 * request by one of three routes, all answered by verifyCallback. An expired result starts slide
 * verification, and its result comes back through onActivityResult to modifyPwdWithToken.
 */
package com.iqiyi.pui.modifypwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.PasswordStrengthHelper;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.inspection.PhoneSafetyInspectionUI;
import com.iqiyi.pui.util.ResultCodeMapper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class ModifyPwdApplyUI extends AbsModifyPwdUI {

    /**
     * Shown in place of hintText once the first field has text.
     */
    private View strengthLayout = null;
    private EditText passwordInput, passwordConfirmInput;
    private TextView submitButton;
    /**
     * Cached by the text watchers; submitButton is enabled only while both are true.
     */
    private boolean passwordValid, confirmValid;
    /**
     * Filled by readTransformData or from saved state, and written back in onSaveInstanceState
     * under the same keys, so a recreated page gets the same values.
     */
    private String phoneNumber, areaCode, email, hiddenPhoneNum;
    /**
     * When true, submit goes by pageActionVcode; when false, it uses the direct modify route. It
     * also picks how a P00159 failure is handled.
     */
    private boolean inspectFlag;

    private TextView lowLevelTip;

    private ImageView clearInputIcon, clearConfirmIcon;

    private TextView hintText;

    /**
     * Values 11 and 8 choose the submit route and the UI_ACTION put into the inspection page's
     * Bundle.
     */
    private int pageActionVcode;
    /**
     * Last value from evaluateStrength, kept so onSuccess can tag its pingback with the strength
     * that was submitted.
     */
    private int strengthLevel = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_apply;
    }

    /**
     * Worked out on each call from the session's master-device flag; every pingback on this page
     * uses it.
     */
    @Override
    protected String getRpage() {
        String rpage;
        if (LoginSession.getInstance().isMasterDevice())
            rpage = "al_findpwd_mstdev";
        else rpage = "al_findpwd_phoneok";
        return rpage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the one given to toSlideVerification in onExpired. An OK result
        // retries with the returned token, which is null when no data comes back. Any other result
        // for request 2 returns to the UNDERLOGIN page with a failure toast. Other request codes
        // are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            modifyPwdWithToken(token);
        } else if (requestCode == 2) {
            activity.openUIPage(UiId.UNDERLOGIN.ordinal());
            ToastHelper.showToastRes(activity, R.string.psdk_modify_pwd_apply_fail);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in readTransformData and onViewCreated.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putInt("page_action_vcode", pageActionVcode);
        outState.putString("email", email);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initViews, because super.initView looks up views through
        // contentView.
        contentView = view;
        // No saved state means the page is newly opened, so the values come from the previous
        // page; otherwise they come from the saved Bundle.
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            savedInstanceState.getBoolean("is_from_mobile_verify");
        }
        // Views are found before listeners are bound, because bindListeners uses every field
        // initViews sets.
        initViews();
        bindListeners();
        PBUIHelper.showSoftKeyboard(passwordInput, activity);
        reportPageShow();
    }

    private void initViews() {
        super.initView();
        strengthLayout = contentView.findViewById(R.id.registerStrengthLayout);
        passwordInput = contentView.findViewById(R.id.et_passwd);
        passwordConfirmInput = contentView.findViewById(R.id.et_passwd2);
        submitButton = contentView.findViewById(R.id.tv_submit);
        lowLevelTip = contentView.findViewById(R.id.tv_pwd_level_low_tip);
        hintText = contentView.findViewById(R.id.tv_pwd_hint);
        clearInputIcon = contentView.findViewById(R.id.img_delete_t);
        clearConfirmIcon = contentView.findViewById(R.id.img_delete_b);

        // The larger font is applied to both password fields only when the font-size feature is
        // enabled.
        if (FontSizeHelper.isFontSizeEnabled()) {
            FontSizeHelper.applyEditTextFontSize(passwordInput, 1);
            FontSizeHelper.applyEditTextFontSize(passwordConfirmInput, 1);
        }
    }

    // 读取上个页面传入页面的数据
    private void readTransformData() {
        Object transformData = activity.getTransformData();
        // Transform data that is null or not a Bundle leaves the fields at their defaults: null
        // strings, false and 0.
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");

            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            pageActionVcode = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");
            hiddenPhoneNum = bundle.getString("psdk_hidden_phoneNum");
            bundle.getBoolean("is_from_mobile_verify");
        }
    }

    private void bindListeners() {
        // current password strength
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strength is worked out again on every change, and only level 1 shows the
                // low-level tip. INVISIBLE, not GONE, keeps the tip's space in the layout.
                strengthLevel = PasswordStrengthHelper.evaluateStrength(passwordInput.getText().toString());
                showStrength(strengthLevel);

                if (strengthLevel == 1) {
                    lowLevelTip.setVisibility(View.VISIBLE);
                } else {
                    lowLevelTip.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible whenever the field has text.
                if (s != null && s.length() > 0) {
                    clearInputIcon.setVisibility(View.VISIBLE);
                } else {
                    clearInputIcon.setVisibility(View.GONE);
                }

                if (s == null) {
                    return;
                }

                // An empty field shows the hint; any text swaps it for the strength meter.
                if (s.toString().length() > 0) {
                    hintText.setVisibility(View.GONE);
                    strengthLayout.setVisibility(View.VISIBLE);
                } else {
                    strengthLayout.setVisibility(View.GONE);
                    hintText.setVisibility(View.VISIBLE);
                }

                // True for 1 to 20 characters; a 21-character entry disables submit. The
                // 8-character minimum is checked on click instead.
                passwordValid = s.toString().length() > 0 && s.toString().length() < 21;
                submitButton.setEnabled(passwordValid && confirmValid);
            }
        });

        passwordConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearConfirmIcon.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmIcon.setVisibility(View.GONE);
                }

                if (s == null) {
                    return;
                }

                // Only non-empty here; whether it matches the first field is checked on click.
                confirmValid = s.toString().length() > 0;
                submitButton.setEnabled(passwordValid && confirmValid);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String toSet = passwordInput.getText().toString();
                String repeat = passwordConfirmInput.getText().toString();
                // The keyboard is hidden before any dialog or toast below is shown.
                PBUIHelper.hideSoftkeyboard(activity);
                // A mismatch is reported first, before length or content.
                if (!toSet.equals(repeat)) {
                    PingbackSender.sendPassportPingback("psprt_liangcimimashurubuyiyang", getRpage());
                    ConfirmDialog.showInfoDialog(activity, getString(R.string.psdk_modify_pwd_apply_notequals), null, "");
                    return;
                }

                // Lengths under 8 stop here with a toast, not a dialog, but send the same pingback
                // as validatePassword's length failure.
                if (toSet.length() < 8) {
                    PingbackSender.sendPassportPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ToastHelper.showToast(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                } else {
                    String warning = validatePassword(toSet);
                    if (warning != null) {
                        ConfirmDialog.showInfoDialog(activity, warning, null, "");
                    } else {
                        // With inspectFlag set and any pageActionVcode other than 11 or 8, the
                        // click ends here: no loading bar and no request.
                        if (inspectFlag) {
                            if (pageActionVcode == 11) {
                                submitWithHiddenPhone(toSet);
                            } else if (pageActionVcode == 8) {
                                submitWithEmailOrPhone(toSet);
                            }
                        } else {
                            modifyPwdDirect(toSet);
                        }
                    }
                }
            }
        });

        clearInputIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged with empty text, which hides the clear icon and
                // sets passwordValid to false, disabling submit.
                passwordInput.setText(null);
            }
        });

        clearConfirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing sets confirmValid to false through its watcher.
                passwordConfirmInput.setText(null);
            }
        });
    }

    /**
     * Reads the password from the field again instead of reusing the value checked on click.
     * Success, failure and network error all return to the UNDERLOGIN page and differ only in
     * toast and pingback. Each branch does nothing once the page is no longer added.
     */
    private void modifyPwdWithToken(String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String pwd = passwordInput.getText().toString();
        RegisterManager.getInstance().modifyPwdByToken(pwd, token, new LoginCallback() {
            @Override
            public void onFailed(String errorCode, String msg) {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{errorCode});
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showToast(activity, msg);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showToastRes(activity, R.string.psdk_modify_pwd_apply_success);
            }
        });
    }

    /**
     * Sends the hidden phone number with the modify-password token held by RegisterManager and the
     * code mapped for 11.
     */
    private void submitWithHiddenPhone(String newPwd) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        RegisterManager.getInstance().modifyPwdByHiddenPhone(hiddenPhoneNum, newPwd, RegisterManager.getInstance().getModifyPwdToken(),
                ResultCodeMapper.mapResultCode(11), verifyCallback);
    }

    private void submitWithEmailOrPhone(String newPwd) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String account;
        // Account type 3 sends the email; any other type sends the phone number.
        if (RegisterManager.getInstance().getAccountInfo().type == 3) {
            account = email;
        } else {
            account = phoneNumber;
        }
        RegisterManager.getInstance().modifyPwdByAccount(hiddenPhoneNum, account, RegisterManager.getInstance().getModifyPwdToken(), newPwd,
                ResultCodeMapper.mapResultCode(8), verifyCallback);
    }

    /**
     * Shared by the hidden-phone, account and direct routes. Every branch dismisses the loading
     * bar, except P00223 with a check-env token, which keeps it until initVerifyCenter answers.
     */
    ExtendedLoginCallback verifyCallback = new ExtendedLoginCallback() {
        @Override
        public void onExpired() {
            // Dismisses the loading bar and opens slide verification with request code 2, whose
            // result comes back in onActivityResult.
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            PingbackSender.sendPassportPingback("psprt_P00915", getRpage());
            PBUIHelper.toSlideVerification(activity, activity.getCurrentUIPage(), 2);
        }

        @Override
        public void onFailed(String errorCode, String msg) {
            if (!isAdded()) return;
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{errorCode});
            // With inspectFlag set, P00159 opens the phone safety inspection page. Otherwise it
            // shows a sign-in dialog, and closing that dialog replaces this page with the
            // modify-password entrance.
            if ("P00159".equals(errorCode)) {
                activity.dismissLoadingBar();
                if ( inspectFlag ) {
                    PhoneSafetyInspectionUI.openInspectPage(activity);
                } else {
                    AuthDialogs.showSignInFailedLogged(activity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PingbackSender.sendPassportPingback("psprt_P00159_1/1", getRpage());
                            activity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    });
                }
            } else if ("P00223".equals(errorCode)) {
                // With no check-env result or an empty token, it goes straight to the inspection
                // page. Otherwise the verify center is set up first.
                CheckEnvResult result = LoginSession.getInstance().getCheckEnvResult();
                if (result == null || StringUtils2.isEmpty(result.getToken())) {
                    activity.dismissLoadingBar();
                    jumpToInspectPage();
                } else {
                    PassportApi.initVerifyCenter(phoneNumber, areaCode, new ICallback<VerifyCenterInitResult>() {
                        @Override
                        public void onFailed(Object object) {
                            if (!isAdded()) return;
                            activity.dismissLoadingBar();
                            // Shows the message and error code of the original modify failure, not
                            // anything from initVerifyCenter.
                            ConfirmDialog.showInfoDialog(activity, msg, errorCode, getRpage());
                        }

                        @Override
                        public void onSuccess(VerifyCenterInitResult result) {
                            if (!isAdded()) {
                                return;
                            }

                            // On A00000 the result is stored and one of its tokens becomes the
                            // modify-password token: the token for level 2 with authType 3, the
                            // second token otherwise. The extra token is cleared. Any other code
                            // goes to the inspection page without storing anything.
                            if("A00000".equals(result.getCode())) {
                                activity.dismissLoadingBar();
                                RegisterManager.getInstance().setVerifyCenterInitResult(result);
                                CheckEnvResult checkEnvResult = LoginSession.getInstance().getCheckEnvResult();
                                if (checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                                    RegisterManager.getInstance().setModifyPwdToken(result.getToken());
                                } else {
                                    RegisterManager.getInstance().setModifyPwdToken(result.getSecondToken());
                                }
                                RegisterManager.getInstance().setExtraToken(null);
                                jumpToInspectPage();
                            } else {
                                activity.dismissLoadingBar();
                                jumpToInspectPage();
                            }

                        }
                    });
                }
            } else {
                // Every other error code gets an info dialog. P00148 also sends a default pingback
                // chosen by the master-device flag.
                activity.dismissLoadingBar();
                if ("P00148".equals(errorCode)) {
                    if (LoginSession.getInstance().isMasterDevice()) {
                        PingbackSender.sendPingbackDefault("al_findpwd_mstdev_setrskpwd");
                    } else {
                        PingbackSender.sendPingbackDefault("al_findpwd_phone_setrskpwd");
                    }
                }
                ConfirmDialog.showInfoDialog(activity, msg, errorCode, getRpage());
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, getString(R.string.psdk_modify_pwd_apply_success));

            /**
             * send pingback when modify pwd success
             */
            String rseat = "";
            // Maps the last measured strength of 1, 2 or 3 to its rseat for the success pingback.
            switch (strengthLevel) {
                case 1:
                    rseat = "setpwd_weak";
                    break;
                case 2:
                    rseat = "setpwd_medium";
                    break;
                case 3:
                    rseat = "setpwd_strong";
                    break;
            }
            PingbackSender.sendPassportPingback(rseat, getRpage());

            // Runs after the toast and pingback.
            navigateAfterSuccess();
        }
    };

    /**
     * Sends the entry values on to the inspection page. UI_ACTION is 200 for vcode 11, 201 for
     * vcode 8, and left out for any other vcode. The inspection page replaces this one.
     */
    private void jumpToInspectPage() {
        Bundle data = new Bundle();
        data.putString("phoneNumber", phoneNumber);
        data.putString("areaCode", areaCode);
        data.putString("email", email);
        data.putInt("page_action_vcode", pageActionVcode);
        if (pageActionVcode == 11) {
            data.putInt("UI_ACTION", 200);
        } else if (pageActionVcode == 8) {
            data.putInt("UI_ACTION", 201);
        }
        activity.replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), true, data);
    }

    /**
     * Passes only the new password, with no hidden phone number or stored token.
     */
    private void modifyPwdDirect(String newPwd) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        RegisterManager.getInstance().modifyPwd(newPwd, verifyCallback);
    }

    /**
     * When logged in, type 4 returns to UNDERLOGIN and every other type finishes the activity.
     * When logged out, types 1, 2 and 3 open the phone, repassword and mail login pages; type 6
     * and any unlisted type finish. Example: type 2 while logged out opens LOGIN_REPWD.
     */
    private void navigateAfterSuccess() {
        int type = RegisterManager.getInstance().getAccountInfo().type;
        if (PassportSdkFacade.isLogin()) {
            if (type != 4) {
                activity.finish();
            } else {
                activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
            }
        } else {
            switch (type) {
                case 1:
                    activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                    break;
                case 2:
                    activity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
                    break;
                case 3:
                    activity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
                    break;
                case 6:
                    activity.finish();
                    break;
                default:
                    activity.finish();
            }
        }
    }

    /**
     * Returns a fixed name that does not depend on device state; pingbacks on this page use
     * getRpage instead.
     */
    @Override
    protected String computeRpage() {
        return "ModifyPwdApplyUI";
    }
}
