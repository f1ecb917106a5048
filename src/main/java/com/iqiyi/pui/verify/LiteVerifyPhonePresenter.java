/*
 * Drives a lite phone-verification page that switches between three layouts: phone entry, a masked
 * secure number with one-key verify, and a blocked inspecting state. decorateView binds the views,
 * creates the two handlers, and then starts either the environment check or a prefetch of the
 * secure token. Results pass through chains of VerifyCallback. A successful prefetch and check
 * lead to the secure verify page. Failures fall back to the environment level stored in
 * LoginSession, which picks one-key verify, an auth-type branch or the blocked state. The token
 * field is shared across these callbacks and is replaced whenever a check returns a new value.
 */
package com.iqiyi.pui.verify;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.fragment.PageHost;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.CircleLoadingView;

import psdk.v.SimpleTextWatcher;

/**
 * Acts as the PageHost for LiteVerifyPhoneUI and writes the UI's views and phone fields straight
 * into it.
 */
public class LiteVerifyPhonePresenter implements PageHost, OnClickListener {
    /**
     * Only one of these three containers is visible at a time, because showInputPhoneView,
     * showMaskedPhone and showInspectingState each set all three.
     */
    private ViewGroup editPhoneLayout;
    private ViewGroup inspectVerifyLayout;
    private ViewGroup forbiddenLayout;
    private TextView securePhoneView;
    private TextView protocolView;
    private LiteVerifyPhoneUI verifyUi;
    private LiteAccountActivity activity;
    /**
     * Stays null until a prefetch succeeds. handleAuthType tests for null to decide whether to
     * prefetch before showing the masked number.
     */
    private String token;
    /**
     * Both handlers are created in decorateView, so every method that uses them,
     * handleActivityResult included, needs decorateView to have run first.
     */
    private PsdkSecurityCommonHanlder securityHandler;
    private PhoneVerifyHandler phoneVerifyHandler;

    public LiteVerifyPhonePresenter(LiteAccountActivity activity, LiteVerifyPhoneUI verifyUi) {
        this.activity = activity;
        this.verifyUi = verifyUi;
    }

    /**
     * Shows the loading bar and prefetches the number. On success the returned value becomes token
     * and is checked at once. On failure the bar is dismissed and the user types the number by
     * hand.
     */
    private void loadSecureToken() {
        activity.showLoginLoadingBar(null);
        phoneVerifyHandler.prefetchMobilePhone(activity, new VerifyCallback() {
            @Override
            public void onFailed(String failCode, String errMsg) {
                activity.dismissLoadingBar();
                showInputPhoneView();
            }

            @Override
            public void onSuccess(String smsSequence) {
                token = smsSequence;
                verifyWithToken(smsSequence);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The change-account link drops back to manual entry, and the one-key button starts the
        // one-key token request.
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showInputPhoneView();
        } else if (id == R.id.psdk_on_key_verify) {
            requestOneKeyVerify();
        }
    }

    /**
     * Checks the token field, not a passed-in value, so token must already hold a prefetched
     * value. Success opens the secure verify page with that same token.
     */
    private void checkTokenAndVerify() {
        activity.showLoginLoadingBar(null);
        phoneVerifyHandler.checkSecurePhone(token, new VerifyCallback() {
            @Override
            public void onSuccess(String bizKey) {
                phoneVerifyHandler.openSecureVerifyPage(activity, token);
            }

            @Override
            public void onFailed(String failCode, String errMsg) {
                activity.dismissLoadingBar();
                showVerifyError(errMsg);
            }
        });
    }

    /**
     * With no bundle the UI fields keep their values. Absent keys read as false or null, so
     * autoSubmit defaults to false and decorateView then prefetches.
     */
    private void readArguments() {
        Bundle args = verifyUi.getArguments();
        if (args != null) {
            verifyUi.autoSubmit = args.getBoolean("from_second_inspect");
            verifyUi.phoneNumber = args.getString("phoneNumber");
            verifyUi.areaCode = args.getString("areaCode");
            verifyUi.loginPhone = args.getString("areaName");
        }
    }

    private void showInspectingState() {
        editPhoneLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.VISIBLE);
        // The blocked state swaps its inner icon for the level-3 image.
        ImageView imageView = (ImageView) forbiddenLayout.findViewById(R.id.iv_inspecting_inner);
        imageView.setImageResource(R.drawable.psdk_icon_inspect_level3);
    }

    /**
     * Raises the keyboard on verifyUi.phoneInput, which decorateView binds before any path can
     * reach here.
     */
    private void showInputPhoneView() {
        PBUIHelper.showSoftKeyboard(verifyUi.phoneInput, activity);
        editPhoneLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
    }

    /**
     * Level 1 goes to one-key or to the typed-number check, depending on isOneKey. Level 2 goes to
     * the auth-type branch, level 3 to the blocked state, and any other level does nothing here.
     * For example, a G00000 failure in verifyWithToken at level 1 ends in requestOneKeyVerify.
     */
    private void handleCheckEnv(boolean isOneKey) {
        CheckEnvResult checkEnvResult = LoginSession.getInstance().getCheckEnvResult();
        int level = checkEnvResult.getLevel();
        switch (level) {
            case 1:
                dispatchOneKey(isOneKey);
                break;
            case 2:
                handleAuthType(checkEnvResult.getAuthType());
                break;
            case 3:
                activity.dismissLoadingBar();
                showInspectingState();
                break;
        }
    }

    /**
     * On success the follow-up check is posted as a Runnable rather than run inside the callback.
     * serverData is not used, because checkTokenAndVerify reads the token field.
     */
    private void requestOneKeyVerify() {
        activity.showLoginLoadingBar(null);
        //一键验证
        phoneVerifyHandler.requestOneKeyToken(activity, 26, new VerifyCallback() {
            @Override
            public void onSuccess(String serverData) {
                JobUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        checkTokenAndVerify();
                    }
                });
            }

            @Override
            public void onFailed(String failCode, String errMsg) {
                activity.dismissLoadingBar();
                showVerifyError(errMsg);
            }
        });
    }

    /**
     * A false isOneKey checks the typed number instead. This is how the autoSubmit path reaches
     * dismissPage when the level is 1.
     */
    private void dispatchOneKey(boolean isOneKey) {
        if (isOneKey) {
            requestOneKeyVerify();
        } else {
            dismissPage();
        }
    }

    /**
     * Uses a localized default text when errMsg is null or empty, and returns to phone entry once
     * the dialog is closed.
     */
    private void showVerifyError(String errMsg) {
        String defaultMsg = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        if (StringUtils2.isEmpty(errMsg)) {
            errMsg = defaultMsg;
        }
        AuthDialogs.showSignInFailedLogged(activity, errMsg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showInputPhoneView();
            }
        });
    }

    /**
     * authType 10 shows the masked number, prefetching first if no token is held yet. authType 8
     * shows the blocked state. Any other value passes the typed number to the security verify
     * center, whose completion hides the loading bar and shows the blocked state.
     */
    private void handleAuthType(int authType) {
        if (authType == 10) {
            if (token == null) {
                loadSecureToken();
            } else {
                showMaskedPhone(token);
            }
        } else if (authType == 8) {
            showInspectingState();
        } else {
            securityHandler.initVerifyCenter(verifyUi.areaCode, verifyUi.phoneNumber, "", getContentId(), new PsdkSecurityCommonHanlder.VerifyResultCallback() {
                @Override
                public void onComplete() {
                    activity.dismissLoadingBar();
                    showInspectingState();
                }
            });
        }
    }


    /**
     * 根据token 验证码
     */
    private void verifyWithToken(String secureToken) {
        // A successful check replaces token with the returned value before opening the secure
        // page. On failure, code G00000 reruns the environment check with one-key enabled, and any
        // other code returns to manual entry.
        phoneVerifyHandler.checkSecurePhone(secureToken, new VerifyCallback() {
            @Override
            public void onSuccess(String smsSequence) {
                token = smsSequence;
                phoneVerifyHandler.openSecureVerifyPage(activity, token);
            }

            @Override
            public void onFailed(String failCode, String errMsg) {
                activity.dismissLoadingBar();
                if ("G00000".equals(failCode)) {
                    handleCheckEnv(true);
                } else {
                    showInputPhoneView();
                }
            }
        });
    }

    /**
     * The shown text is the key after a +86 prefix, so a key of abc shows as "+86 abc". The
     * handler fills in the protocol text.
     */
    private void showMaskedPhone(String key) {
        com.iqiyi.pui.login.mobile.MobileLoginHelper.reportPrefetchStat();
        PBUIHelper.hideSoftkeyboard(activity);
        editPhoneLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        securePhoneView.setText("+86 " + key);
        phoneVerifyHandler.initProtocolView(activity, protocolView);
    }


    /**
     * Refreshes phoneNumber from the input first, so checkPhone and openVerifyPage both use the
     * current value.
     */
    @Override
    public void dismissPage() {
        activity.showLoginLoadingBar(null);
        verifyUi.phoneNumber = verifyUi.resolvePhoneNumber();
        phoneVerifyHandler.checkPhone(verifyUi.areaCode, verifyUi.phoneNumber, new VerifyCallback() {
            @Override
            public void onSuccess(String bizKey) {
                phoneVerifyHandler.openVerifyPage(activity, verifyUi.areaCode, verifyUi.phoneNumber);
            }

            @Override
            public void onFailed(String failCode, String errMsg) {
                // G00000 routes through the environment check without one-key unless the level is 1,
                // which would repeat this check. A non-empty code otherwise shows the server message;
                // an empty code shows a network toast.
                if ("G00000".equals(failCode) && LoginSession.getInstance().getCheckEnvResult().getLevel() != 1) {
                    activity.dismissLoadingBar();
                    handleCheckEnv(false);
                } else if (!TextUtils.isEmpty(failCode)) {
                    activity.dismissLoadingBar();
                    AuthDialogs.showSignInFailedLogged(activity, errMsg, null);
                } else {
                    activity.dismissLoadingBar();
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * After binding views and listeners, the order matters. Arguments are read, then the handlers
     * are built, then the flow starts. handleCheckEnv and loadSecureToken call the handlers
     * immediately.
     */
    @Override
    public View decorateView(View view) {

        editPhoneLayout = view.findViewById(R.id.phone_my_account_edit_phone_layout);
        inspectVerifyLayout = view.findViewById(R.id.psdk_inspect_verify_layout);
        forbiddenLayout = view.findViewById(R.id.psdk_rl_forbidden);

        view.findViewById(R.id.psdk_on_key_verify).setOnClickListener(this);
        view.findViewById(R.id.psdk_tv_change_accout).setOnClickListener(this);

        securePhoneView = (TextView) view.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolView = (TextView) view.findViewById(R.id.psdk_tv_protocol);
        verifyUi.loadingView = (CircleLoadingView) view.findViewById(R.id.loading_view);
        verifyUi.applyLoadingColor(verifyUi.loadingView);
        verifyUi.submitButton = view.findViewById(R.id.rl_btl);
        verifyUi.loadingText = view.findViewById(R.id.tv_submit2);
        verifyUi.getCodeButton = view.findViewById(R.id.tv_submit);
        verifyUi.areaCodeText = view.findViewById(R.id.phone_my_account_region_choice);
        view.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("psprt_region", verifyUi.getRpage());
                // Hides the keyboard before the area-code list opens. The picker is started
                // through verifyUi with request code 0.
                PBUIHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                intent.putExtra("KEY_AREA_TYPE", 4);
                verifyUi.startActivityForResult(intent, 0);
            }
        });
        verifyUi.phoneInput = view.findViewById(R.id.et_phone);
        // Both buttons follow the same validity check after every edit. They start disabled below,
        // so they stay off until the input becomes valid.
        verifyUi.phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyUi.getCodeButton.setEnabled(verifyUi.isPhoneNumberValid());
                verifyUi.submitButton.setEnabled(verifyUi.isPhoneNumberValid());
            }
        });
        verifyUi.submitButton.setOnClickListener(verifyUi.retryClickListener);
        verifyUi.getCodeButton.setEnabled(false);
        verifyUi.submitButton.setEnabled(false);
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendRpagePingback("psprt_close", verifyUi.getRpage());
                PBUIHelper.hideSoftkeyboard(activity);
                activity.finish();
            }
        });

        // readArguments must come before the autoSubmit test, which reads a value it sets. The
        // security handler's cache is cleared before the flow can use it.
        readArguments();
        securityHandler = new PsdkSecurityCommonHanlder(activity, verifyUi);
        securityHandler.clearCache();
        phoneVerifyHandler = new PhoneVerifyHandler();
        if (verifyUi.autoSubmit) {
            handleCheckEnv(false);
        } else {
            loadSecureToken();
        }

        verifyUi.initData();

        return view;
    }

    @Override
    public void handleActivityResult(Intent data, int requestCode) {
        // Passes activity results to the security handler, whose completion shows the blocked
        // state.
        securityHandler.handleResult(data, requestCode, new PsdkSecurityCommonHanlder.VerifyResultCallback() {
            @Override
            public void onComplete() {
                showInspectingState();
            }
        });
    }

    @Override
    public int getContentId() {
        // The same id 9 goes to initVerifyCenter for auth types other than 10 and 8.
        return 9;
    }
}
