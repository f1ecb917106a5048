/*
 * Runs a phone-verification screen inside a lite sign-in activity and switches between three
 * panels: phone input, a one-key secure-phone panel and a forbidden panel. On creation it reads
 * its arguments and region, then either prefetches a mobile token through PhoneVerifyHandler or,
 * when opened from a second inspection, goes straight to the account-level branch driven by the
 * login flow's CheckEnvResult. Submitting a number checks it with the handler, and the level
 * branch then leads to one-key verification, a verify center, the forbidden panel or an SMS code
 * request. The fields verifyToken, areaCode and phoneNumber carry state between these asynchronous
 * callbacks, and onActivityResult resumes the flow after region picking, slide inspection or
 * verify-center results.
 */
package com.iqiyi.pui.lite;

import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.pbui.helper.LoginCodeMapper;
import com.iqiyi.pbui.helper.PBUIHelper;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * Subclasses reuse the whole flow by overriding the protected hooks: getContentView,
 * onSubmitClick, getRpage, getPageAction, isSmsLoginPage and requestNewFocus.
 */
public class LiteVerifyPhoneUI extends LiteBaseFragment implements View.OnClickListener {
    protected View mContentView;
    protected EditText phoneEdit;
    protected TextView regionText;
    protected TextView submitText;
    protected TextView submitLoadingText;
    protected CircleLoadingView mLoadingView;
    protected View submitLayout;
    /**
     * Region code without the plus sign, such as "86". It decides the length rule in isPhoneValid
     * and the "+code" label, and it is sent with every phone check and SMS request.
     */
    protected String areaCode;
    /** The sign-in-by-code button of the SMS sign-in pages (the code is entered on the same page). */
    protected TextView smsLoginButton;
    protected String areaName;
    /**
     * Overwritten from the edit field just before each phone check and SMS request, so the
     * callbacks and the bundles they build see the number that was actually sent.
     */
    protected String phoneNumber;

    private ViewGroup phoneInputLayout;
    private ViewGroup verifyLayout;
    private ViewGroup forbiddenLayout;
    private TextView securePhoneText;
    private TextView protocolView;
    private PsdkSecurityCommonHanlder tokenHelper;
    private PhoneVerifyHandler verifier;
    /**
     * Set by the prefetch callback, then replaced by checkSecurePhone's result. retryVerify and
     * showVerifiedView read this stored value, not a fresh token.
     */
    private String verifyToken;
    /**
     * When true, onCreateContentView skips the token prefetch and goes directly to the
     * account-level branch with toVerify false.
     */
    private boolean fromSecondInspect;
    /**
     * Token returned by slide inspection under request code 1501. It is consumed only by
     * loginWithPhone when fromSlideDetection is true.
     */
    private String slideToken;

    /**
     * Shows an instance without arguments, so readArguments leaves every field at its default and
     * the token prefetch runs.
     */
    public static void show(LiteAccountActivity hostActivity) {
        LiteVerifyPhoneUI verifyPhoneUI = new LiteVerifyPhoneUI();
        verifyPhoneUI.show(hostActivity, "LiteVerifyPhoneUI");
    }

    public static void showWithArguments(LiteAccountActivity hostActivity, Bundle args) {
        LiteVerifyPhoneUI verifyPhoneUI = newInstance(args);
        verifyPhoneUI.show(hostActivity, "LiteVerifyPhoneUI");
    }

    /**
     * Arguments are read in onCreateContentView, so they must be set before the fragment's view is
     * created.
     */
    public static LiteVerifyPhoneUI newInstance(Bundle args) {
        LiteVerifyPhoneUI verifyPhoneUI = new LiteVerifyPhoneUI();
        verifyPhoneUI.setArguments(args);
        return verifyPhoneUI;
    }

    /**
     * onCreateContentView looks up many view ids in this view, so a replacement layout must
     * contain every one of them.
     */
    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_verify_phone, null);
    }

    @Override
    public View onCreateContentView(Bundle data) {
        mContentView = getContentView();

        phoneInputLayout = (ViewGroup) mContentView.findViewById(R.id.phone_my_account_edit_phone_layout);
        verifyLayout = (ViewGroup) mContentView.findViewById(R.id.psdk_inspect_verify_layout);
        forbiddenLayout = (ViewGroup) mContentView.findViewById(R.id.psdk_rl_forbidden);

        mContentView.findViewById(R.id.psdk_on_key_verify).setOnClickListener(this);
        mContentView.findViewById(R.id.psdk_tv_change_accout).setOnClickListener(this);

        securePhoneText = (TextView) mContentView.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolView = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);

        mLoadingView = (CircleLoadingView) mContentView.findViewById(R.id.loading_view);
        applyLoadingColor(mLoadingView);

        submitLayout = mContentView.findViewById(R.id.rl_btl);
        submitLoadingText = (TextView) mContentView.findViewById(R.id.tv_submit2);
        submitText = (TextView) mContentView.findViewById(R.id.tv_submit);
        regionText = (TextView) mContentView.findViewById(R.id.phone_my_account_region_choice);

        // Request code 0 is the one onActivityResult matches to read back the chosen Region.
        mContentView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendClick("psprt_region", getRpage());
                hideKeyboard(phoneEdit);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                startActivityForResult(intent, 0);
            }
        });
        phoneEdit = (EditText) mContentView.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Both the text and its container are re-enabled or disabled on every edit, using the
            // length rule for the current areaCode.
            @Override
            public void afterTextChanged(Editable s) {
                submitText.setEnabled(isPhoneValid());
                submitLayout.setEnabled(isPhoneValid());
            }
        });
        // The submit area starts disabled and stays that way until the typed number passes
        // isPhoneValid.
        submitLayout.setOnClickListener(submitClickListener);
        submitText.setEnabled(false);
        submitLayout.setEnabled(false);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendClick("psprt_close", getRpage());
                hideKeyboard(phoneEdit);
                mActivity.finish();
            }
        });

        // The cache is cleared as soon as the helper is built, so results left from an earlier use
        // of the helper are not reused here.
        tokenHelper = new PsdkSecurityCommonHanlder(mActivity, this);
        tokenHelper.clearCache();
        verifier = new PhoneVerifyHandler();

        PViewConfig.apply(mContentView);
        // readArguments must run before initData, so a passed area code takes priority over the
        // saved one. The next branch picks the entry path: handleAccountLevel(false) sends an SMS
        // check at level 1, while requestToken first tries the secure-phone path.
        readArguments();
        initData();
        if (fromSecondInspect) {
            handleAccountLevel(false);
        } else {
            requestToken();
        }
        reportPageShow();

        return createContentView(mContentView);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            fromSecondInspect = args.getBoolean("from_second_inspect");
            phoneNumber = args.getString("phoneNumber");
            areaCode = args.getString("areaCode");
            areaName = args.getString("areaName");
        }
    }

    /**
     * The loading bar stays up on success, because checkToken carries the flow on. Only a failure
     * dismisses it and falls back to manual phone input.
     */
    private void requestToken() {
        mActivity.showLoginLoadingBar(null);
        verifier.prefetchMobilePhone(mActivity, new VerifyCallback() {
            @Override
            public void onSuccess(String token) {
                verifyToken = token;
                checkToken(token);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                mActivity.dismissLoadingBar();
                showPhoneInput();
            }
        });
    }

    /**
     * On success the secure verify page opens with the loading bar still shown. On failure the
     * code "G00000" leads to the level branch with toVerify true, and any other code shows the
     * phone input.
     */
    private void checkToken(String token) {
        verifier.checkSecurePhone(token, new VerifyCallback() {
            @Override
            public void onSuccess(String token) {
                verifyToken = token;
                verifier.openSecureVerifyPage(mActivity, verifyToken);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                mActivity.dismissLoadingBar();
                if ("G00000".equals(code)) {
                    handleAccountLevel(true);
                } else {
                    showPhoneInput();
                }
            }
        });
    }

    /**
     * The success path opens the verify page. On failure, "G00000" with a level other than 1
     * re-enters the level branch with toVerify false. For example, level 2 goes on to
     * handleUserStatus. Any other non-empty code, including "G00000" at level 1, shows errorMsg in
     * a dialog. An empty or null code shows the network-failure toast.
     */
    private void sendSmsCode() {
        mActivity.showLoginLoadingBar(null);
        phoneNumber = getPhoneNum();
        verifier.checkPhone(areaCode, phoneNumber, new VerifyCallback() {
            @Override
            public void onSuccess(String result) {
                verifier.openVerifyPage(mActivity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                if ("G00000".equals(code) && com.iqiyi.passportsdk.login.LoginFlow.getInstance().getCheckEnvResult().getLevel() != 1) {
                    handleAccountLevel(false);
                } else if (!TextUtils.isEmpty(code)) {
                    mActivity.dismissLoadingBar();
                    PassportDialogs.showTipsDialog((Activity) mActivity, errorMsg, (DialogInterface.OnDismissListener) null);
                } else {
                    mActivity.dismissLoadingBar();
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * This is the value isPhoneValid measured, with no trimming or reformatting.
     */
    protected String getPhoneNum() {
        return phoneEdit.getText().toString();
    }

    /**
     * The success callback ignores the returned token and posts retryVerify to the main handler,
     * so it runs as a later message. retryVerify then reuses the stored verifyToken.
     */
    private void verifyIdentity() {
        mActivity.showLoginLoadingBar(null);
        verifier.requestOneKeyToken(mActivity, 26, new VerifyCallback() {
            @Override
            public void onSuccess(String token) {
                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        retryVerify();
                    }
                });
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                mActivity.dismissLoadingBar();
                showVerifyError(errorMsg);
            }
        });
    }

    /**
     * Falls back to a built-in message when errorMsg is empty. Closing the dialog always returns
     * the user to the phone input panel.
     */
    private void showVerifyError(String errorMsg) {
        String message = StringUtils2.isEmpty(errorMsg) ? mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone) : errorMsg;
        PassportDialogs.showTipsDialog(mActivity, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showPhoneInput();
            }
        });
    }

    /**
     * Shows the loading bar again, because verifyIdentity's success path does not dismiss it.
     * Success leaves the bar up while the secure page opens.
     */
    private void retryVerify() {
        mActivity.showLoginLoadingBar(null);
        verifier.checkSecurePhone(verifyToken, new VerifyCallback() {
            @Override
            public void onSuccess(String token) {
                verifier.openSecureVerifyPage(mActivity, verifyToken);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                mActivity.dismissLoadingBar();
                showVerifyError(errorMsg);
            }
        });
    }

    /**
     * Reads the level from the login flow's CheckEnvResult. Level 1 picks a verification path,
     * level 2 branches on the account status and level 3 shows the forbidden panel. Any other
     * level takes no branch.
     */
    private void handleAccountLevel(boolean toVerify) {
        CheckEnvResult account = com.iqiyi.passportsdk.login.LoginFlow.getInstance().getCheckEnvResult();
        int level = account.getLevel();
        switch (level) {
            case 1:
                dispatchVerify(toVerify);
                break;
            case 2:
                int status = account.getStatus();
                handleUserStatus(status);
                break;
            case 3:
                mActivity.dismissLoadingBar();
                showForbidden();
                break;
        }
    }

    /**
     * true comes from a failed secure-phone check and starts one-key verification. false comes
     * from the second-inspect entry or from sendSmsCode and sends the SMS check.
     */
    private void dispatchVerify(boolean toVerify) {
        if (toVerify) {
            verifyIdentity();
        } else {
            sendSmsCode();
        }
    }

    /**
     * Status 10 shows the verified panel with the stored verifyToken and status 8 shows the
     * forbidden panel. Any other status starts the verify center with an empty third argument and
     * this page's action, and shows the forbidden panel once it completes.
     */
    private void handleUserStatus(int status) {
        if (status == 10) {
            mActivity.dismissLoadingBar();
            showVerifiedView(verifyToken);
        } else if (status == 8) {
            mActivity.dismissLoadingBar();
            showForbidden();
        } else {
            tokenHelper.initVerifyCenter(areaCode, phoneNumber, "", getPageAction(), new PsdkSecurityCommonHanlder.VerifyResultCallback() {
                @Override
                public void onComplete() {
                    mActivity.dismissLoadingBar();
                    showForbidden();
                }
            });
        }
    }

    /**
     * An empty theme primary colour leaves the view's own loading colour unchanged.
     */
    protected void applyLoadingColor(CircleLoadingView loadingColor) {
        String primaryColor = ThemeManager.getInstance().getTheme().primaryColor;
        if (!TextUtils.isEmpty(primaryColor)) {
            loadingColor.setLoadingColor(StringUtils2.parseColor(primaryColor));
        }
    }

    /**
     * Kept as a field so dismissLoading can attach the same listener again after showLoading made
     * the area unclickable.
     */
    protected View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSubmitClick();
        }
    };

    /**
     * Subclasses override this to change what the submit button starts. Here it runs the phone
     * check.
     */
    protected void onSubmitClick() {
        sendSmsCode();
    }

    protected void reportPageShow() {
        PassportPingback.sendPageShow(getRpage());
    }

    /**
     * The branches are tested in order. Request code 0 is a region pick and 1501 is a
     * slide-inspection result. Any other successful result that carries data goes to the
     * verify-center helper, which shows the forbidden panel when it completes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                String newCode = region.regionCode;
                String newArea = region.regionName;
                areaCode = newCode;
                areaName = newArea;
                // For example, region code "886" shows as "+886". The submit state is then
                // recomputed, because the length rule depends on the code.
                regionText.setText("+" + areaCode);

                submitText.setEnabled(isPhoneValid());
                submitLayout.setEnabled(isPhoneValid());
                // Saving the choice lets initData restore it the next time the page opens without
                // an area code in its arguments.
                UserBehavior.setLastRegionCode(areaCode);
                UserBehavior.setLastRegionName(newArea);

                showKeyboard(phoneEdit);
            }
        } else if (requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            // A missing result intent leaves slideToken null, and it is still passed on to the
            // token-based SMS request.
            slideToken = (data != null) ? data.getStringExtra("token") : null;
            loginWithPhone(true, true);
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            tokenHelper.handleResult(data, requestCode, new PsdkSecurityCommonHanlder.VerifyResultCallback() {
                @Override
                public void onComplete() {
                    showForbidden();
                }
            });
        }
    }

    /**
     * Picks the area code by priority: the argument value, then the saved value, then "886" in
     * Taiwan mode or "86" otherwise. When the argument code is used, areaName keeps its argument
     * value. A passed phone number is filled in with the cursor placed at its end.
     */
    protected void initData() {
        String savedAreaCode = UserBehavior.getLastRegionCode();
        String savedAreaName = UserBehavior.getLastRegionName();
        if (!TextUtils.isEmpty(areaCode)) {
            regionText.setText("+" + areaCode);
        } else if (!TextUtils.isEmpty(savedAreaCode)) {
            areaCode = savedAreaCode;
            areaName = savedAreaName;
            regionText.setText("+" + areaCode);
        } else {
            boolean isTaiwanMode = PassportManager.getClientConfig().isTaiwanMode();
            areaCode = isTaiwanMode ? "886" : "86";
            int areaNameRes = isTaiwanMode ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland;
            areaName = mActivity.getString(areaNameRes);
            regionText.setText("+" + areaCode);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneNumber.length());
        }
    }

    /**
     * Counts characters, not digits. With "86", "13800000000" is valid because it has 11
     * characters. With "886" exactly 10 characters are needed, and any other code only needs the
     * field to be non-empty.
     */
    public boolean isPhoneValid() {
        boolean isChinaMainland = "86".equals(areaCode);
        boolean isTaiwanMode = "886".equals(areaCode);

        if (isChinaMainland) {
            return phoneEdit.length() == 11;
        } else if (isTaiwanMode) {
            return phoneEdit.length() == 10;
        }
        return !(phoneEdit.length() == 0);
    }

    /**
     * Sends a relogin click only when the last login way was SMS login and the page is
     * "sms_login_embed". Both SMS requests report to loginListener, and fromSlideDetection picks
     * the request that carries slideToken.
     */
    public void loginWithPhone(boolean showLoading, boolean fromSlideDetection) {
        if (showLoading) {
            showLoading();
        }
        if ("LoginBySMSUI".equals(UserBehavior.getLastLoginWay())
                && getRpage().equals("sms_login_embed")) {
            PassportPingback.sendClick("sl_relogin", getRpage());
        } else {
            PassportPingback.sendClick("sl_login", getRpage());
        }
        phoneNumber = phoneEdit.getText().toString();
        if (fromSlideDetection) {
            PassportSession.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, slideToken, loginListener);
        } else {
            PassportSession.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, loginListener);
        }
    }

    /**
     * The area is made unclickable rather than disabled. The listener is reattached in
     * dismissLoading, because setOnClickListener makes a view clickable again.
     */
    @Override
    protected void showLoading() {
        submitLayout.setClickable(false);
        submitText.setVisibility(View.GONE);
        submitLoadingText.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dismissLoading() {
        submitLayout.setOnClickListener(submitClickListener);
        mLoadingView.setVisibility(View.GONE);
        submitLoadingText.setVisibility(View.GONE);
        submitText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }

    /**
     * Every outcome hides the button spinner and enables the submit text again, so the user can
     * retry.
     */
    private SmsCodeCallback loginListener = new SmsCodeCallback() {
        @Override
        public void onSuccess() {
            dismissLoading();
            ToastHelper.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            hideKeyboard(phoneEdit);
            submitText.setEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getPageAction());
            // The second-verify flag is cleared before the code page opens. SMS login pages stop
            // here and keep the current fragment open for entering the code.
            com.iqiyi.passportsdk.login.LoginFlow.getInstance().setSecondVerifyFlag(false);
            // The SMS sign-in pages take the code on the same page.
            if (isSmsLoginPage()) {
                requestNewFocus();
                return;
            }
            com.iqiyi.pbui.lite.LiteSmsVerifyUI.launch(mActivity, "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        @Override
        public void onFailed(String code, String errorMsg) {
            PassportPingback.sendError(getRpage(), code);
            dismissLoading();
            submitText.setEnabled(true);
            hideKeyboard(phoneEdit);
            CheckEnvResult account = com.iqiyi.passportsdk.login.LoginFlow.getInstance().getCheckEnvResult();
            // "P00223" starts slide inspection unless the level is 3. Its result comes back under
            // request code 1501 and retries the SMS request with the slide token. Every other
            // failure only shows errorMsg.
            if ("P00223".equals(code) && account.getLevel() != 3) {
                PBUIHelper.toSlideInspection(mActivity, getFragment(), 1501, account.getToken(), LoginCodeMapper.mapLoginType(getPageAction()));
            } else {
                ToastHelper.showText(mActivity, errorMsg);
            }
        }

        @Override
        public void onNetworkError() {
            dismissLoading();
            submitText.setEnabled(true);
            PassportPingback.sendClick("psprt_timeout", getRpage());
            ToastHelper.showToast(mActivity, R.string.psdk_net_err);
        }

        @Override
        public void onSmsOverLimit() {
            dismissLoading();
            submitText.setEnabled(true);
            hideKeyboard(phoneEdit);
            PassportPingback.sendClick("psprt_P00174", getRpage());
            PassportDialogs.showConfirmDialog(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                    getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendClick("psprt_P00174_1/2", getRpage());
                        }
                    }, getString(R.string.psdk_sms_btn_use_up),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.iqiyi.passportsdk.login.LoginFlow.getInstance().setSecondVerifyFlag(false);
                            Intent intent = new Intent();
                            intent.setClass(mActivity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 26);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("areaCode", areaCode);
                            intent.putExtra("page_action_vcode", getPageAction());
                            mActivity.startActivity(intent);
                            mActivity.finish();
                            PassportPingback.sendClick("psprt_P00174_2/2", getRpage());
                        }
                    });
        }
    };

    /**
     * Handles the two buttons of the verify panel: changing the account shows manual input, and
     * the key button starts one-key verification.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showPhoneInput();
        } else if (id == R.id.psdk_on_key_verify) {
            verifyIdentity();
        }
    }

    /**
     * Each panel method sets all three panels, so exactly one of them is visible after any call.
     */
    private void showPhoneInput() {
        PassportHelper.showSoftKeyboard(phoneEdit, mActivity);
        phoneInputLayout.setVisibility(View.VISIBLE);

        verifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
    }

    /**
     * The keyboard is hidden here because this panel has no text input. The protocol text is
     * filled in by the handler each time the panel is shown.
     */
    private void showVerifiedView(String verifyToken) {
        PassportHelper.hideSoftkeyboard(mActivity);
        phoneInputLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);

        verifyLayout.setVisibility(View.VISIBLE);
        securePhoneText.setText("+86 " + verifyToken);
        verifier.initProtocolView(mActivity, protocolView);
    }

    private void showForbidden() {
        phoneInputLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This action value goes into the verify center, the code-page bundle, the login-type mapping
     * for slide inspection and the over-limit intent.
     */
    @Override
    protected int getPageAction() {
        return 9;
    }

    /**
     * Passed to slide inspection so its result returns to this fragment's onActivityResult.
     */
    protected Fragment getFragment() {
        return this;
    }

    /** An SMS sign-in page: the code is entered on this page, not on the code page. */
    protected boolean isSmsLoginPage() {
        return false;
    }

    /** A code was sent to an SMS sign-in page's phone. */
    protected void requestNewFocus() {
    }

    /**
     * The send button's state: 0 disables it in the theme's disabled colour (the countdown), 1
     * enables it faded (the number or protocol is not ready), 2 enables it in the theme colour.
     */
    protected void setSubmitColor(int type) {
        // Can be called before onCreateContentView has found submitText, in which case it does
        // nothing.
        if (submitText == null) {
            return;
        }
        switch (type) {
            case 0:
                submitText.setEnabled(false);
                submitText.setTextColor(StringUtils2.parseColor(ThemeManager.getInstance().getTheme().disabledTextColor));
                break;
            case 1:
                submitText.setEnabled(true);
                // Dark mode picks the first colour literal, and the light theme picks the second.
                submitText.setTextColor(StringUtils2.parseColor(StringUtils2.isDarkMode() ? "#6619A63E" : "#6600B32D"));
                break;
            case 2:
                submitText.setEnabled(true);
                submitText.setTextColor(StringUtils2.parseColor(ThemeManager.getInstance().getTheme().enabledTextColor));
                break;
        }
    }

    /** The received code is filled in by itself (the session's auto-fill switch). */
    protected boolean isAutoFillEnabled() {
        return com.iqiyi.passportsdk.login.LoginSession.getInstance().isAutoFillEnabled();
    }

    /** A code filled in by itself is also submitted by itself. */
    protected boolean isAutoSubmitEnabled() {
        return isAutoFillEnabled();
    }

    /**
     * The page name attached to every pingback. The base value never equals "sms_login_embed", so
     * only a subclass that returns that name sends the relogin click.
     */
    protected String getRpage() {
        return "ol_verification_phone";
    }

    /** The phone field takes at most the length of the area's numbers: 11 for +86, 50 elsewhere. */
    protected void changeMaxInputPhoneLength() {
        // Safe to call before the view exists. setFilters replaces every earlier input filter on
        // the field.
        if (phoneEdit == null) {
            return;
        }
        // For example, areaCode "86" caps input at 11 characters, and "886" or any other code
        // allows 50.
        int maxLength = "86".equals(areaCode) ? 11 : 50;
        phoneEdit.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
    }

    /** The typed number has the length its area needs (11 digits for 86, 10 for 886). */
    protected boolean isPhoneLengthValid() {
        // Returns false while the field is not yet created. Otherwise the area-specific check is
        // left to StringUtils2.
        return phoneEdit != null && StringUtils2.isPhoneNumberMatchingRegion(areaCode, String.valueOf(phoneEdit.getText()));
    }
}
