/*
 * Runs the entry page of phone verification. When the verify type is 0, onViewCreated prefetches
 * the device's phone number and checks it as a secure phone; on success it opens the secure verify
 * page. A "G00000" failure sends control through routeByCheckEnv, which reads the CheckEnvResult
 * held by LoginSession and picks resumed verification, the one-key panel, the verify center or the
 * forbidden panel; other failures fall back to manual phone entry. The phoneNumber field is shared
 * by the prefetch, the secure-phone checks and the one-key panel. Results from the pages it opens
 * come back through onActivityResult to securityHandler.
 */
package com.iqiyi.pui.verification;

import com.iqiyi.passportsdk.utils.PassportPingback;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;

import psdk.otherway.PCheckBox;

/**
 * start of security verification process.
 */
public class VerificationPhoneEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private LinearLayout normalVerifyLayout; // 输入手机号码的组件
    private RelativeLayout inspectVerifyLayout; //就手机号验证的组件
    private TextView securePhoneText; //手机号展示textview
    private RelativeLayout forbidLayout; // 禁止登录的组件
    /**
     * Written by fetchPhoneToken from the prefetch and overwritten by checkPhoneToken with the
     * number its success returns; read by verifyTokenAndContinue and handleCheckEnvAuthType, so
     * those need one of the writers to have run first.
     */
    private String phoneNumber; // 安全手机号
    private TextView protocolText;
    private PCheckBox protocolCheckBox;
    private PsdkSecurityCommonHanlder securityHandler;
    private PhoneVerifyHandler phoneVerifyHandler;
    /**
     * Only readSecondInspectFlag writes this, when the page is shown again; a transform payload
     * that is not a Bundle leaves the previous value in place.
     */
    private boolean fromSecondInspect = false;

    /**
     * Type 0 selects the prefetch and one-key path here and the checkPhone path in sendSmsCode;
     * any other type gets manual entry and getVerifyCodeNew.
     */
    private boolean isRegisterPhoneMode() {
        return RegisterManager.getInstance().getVerifyType() == 0;
    }

    /**
     * includeView holds the root view assigned in onViewCreated, so this must run after that
     * assignment.
     */
    private void initViews() {
        // The base setup runs first because the next lines attach a listener to the inherited
        // tv_submit.
        super.initView();
        // 手机号码输入框
        normalVerifyLayout = (LinearLayout) includeView.findViewById(R.id.psdk_normal_verify_layout);
        tv_submit.setOnClickListener(this);
        // 手机号码验证框
        inspectVerifyLayout = includeView.findViewById(R.id.psdk_inspect_verify_layout);
        securePhoneText = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        // 禁止登录框
        forbidLayout = (RelativeLayout) includeView.findViewById(R.id.psdk_rv_forbid);
        includeView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(this);
        TextView onKeyBtn = (TextView) includeView.findViewById(R.id.psdk_on_key_verify);
        onKeyBtn.setOnClickListener(this);
        TextView accountBtn = (TextView) includeView.findViewById(R.id.psdk_tv_change_accout);
        accountBtn.setOnClickListener(this);
        protocolText = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        protocolCheckBox = includeView.findViewById(R.id.psdk_cb_protocol_select_icon);
        // All three panels start hidden; onViewCreated then reveals one, either through the
        // prefetch result or through showInputPhoneView.
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    private void readSecondInspectFlag() {
        Object transform = mActivity.getTransformData();
        if (transform instanceof Bundle) {
            Bundle bundle = (Bundle) transform;
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    private void fillPhoneNumber() {
        Object transform = mActivity.getTransformData();
        if (transform instanceof Bundle) {
            Bundle bundle = (Bundle) transform;
            // The "" default makes a missing key take the same skip path as an empty one; when a
            // number is present, the cursor is moved to its end.
            String phoneNumber = bundle.getString("phoneNumber", "");
            if (!TextUtils.isEmpty(phoneNumber)) {
                et_phone.setText(phoneNumber);
                et_phone.setSelection(et_phone.getText().length());
            }
        }
    }

    // 获取短信验证码
    private void sendSmsCode() {
        if (!isRegisterPhoneMode()) {
            getVerifyCodeNew();
            return;
        }
        mActivity.showLoginLoadingBar(null);
        // A "G00000" failure is routed by the environment check with verifyToken false. At level 1
        // that opens the verify page. An empty code is treated as a network failure. Success
        // leaves the loading bar up for startSmsVerify.
        final String typedPhone = et_phone.getText().toString();
        // The typed number is captured before the async call, so the verify page opens with the
        // number that was checked even if the field changes in the meantime.
        phoneVerifyHandler.checkPhone(area_code, typedPhone, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if ("G00000".equals(code)) {
                    routeByCheckEnv(false);
                } else if (!TextUtils.isEmpty(code)) {
                    mActivity.dismissLoadingBar();
                    AuthDialogs.showSignInFailedLogged(mActivity, msg, null);
                } else {
                    mActivity.dismissLoadingBar();
                    ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String msg) {
                phoneVerifyHandler.openVerifyPage(mActivity, area_code, typedPhone);
            }
        });
    }

    private void startOnKeyVerify() {
        // The loading bar stays up until a failure dismisses it or the secure verify page opens.
        // The value 26 is passed through as it stands.
        mActivity.showLoginLoadingBar(null);
        phoneVerifyHandler.requestOneKeyToken(mActivity, 26, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showVerifyFailure(msg);
            }

            @Override
            public void onSuccess(String msg) {
                // On success, the secure-phone check is handed to JobUtils.postRunnable rather
                // than being run inside the token callback.
                JobUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        verifyTokenAndContinue();
                    }
                });
            }
        });
    }

    private void verifyTokenAndContinue() {
        // This uses the phoneNumber field, not the text field, so it checks the prefetched or
        // server-returned number.
        phoneVerifyHandler.checkSecurePhone(phoneNumber, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showVerifyFailure(msg);
            }

            @Override
            public void onSuccess(String msg) {
                phoneVerifyHandler.openSecureVerifyPage(mActivity, phoneNumber);
            }
        });
    }

    // 显示禁止登录的页面
    private void showForbiddenView() {
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.VISIBLE);
    }

    // 显示输入手机号的页面
    private void showInputPhoneView() {
        setRegion();
        PBUIHelper.showSoftKeyboard(et_phone, mActivity);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    @Override
    protected String getPageTag() {
        return "VerificationPhoneEntranceUI";
    }

    @Override
    protected int getPageAction() {
        return 9;
    }

    protected int getUiType() {
        return 2;
    }

    @Override
    protected String getRpage() {
        // The ol scene is tested first, so when both flags are set the result is
        // "ol_verification_phone"; when neither is set it is "verification_phone".
        if (LoginSession.getInstance().isOlVerifyScene()) {
            return "ol_verification_phone";
        } else if (LoginSession.getInstance().isLibraryRemembered()) {
            return "al_verification_phone";
        }
        return "verification_phone";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach securityHandler; any other result leaves the current panel
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            securityHandler.handleResult(data, requestCode, new PsdkSecurityCommonHanlder.VerifyResultCallback() {
                @Override
                public void onComplete() {
                    showForbiddenView();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            PingbackSender.sendPassportPingback("get_sms", getRpage());
            sendSmsCode();
        } else if (id == R.id.psdk_on_key_verify) {
            // A null checkbox skips the protocol gate, so one-key verification starts straight
            // away.
            if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
                ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            } else {
                startOnKeyVerify();
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            // Unlike showInputPhoneView, this switch calls neither setRegion nor the keyboard, and
            // it leaves forbidLayout alone; that panel is already hidden while the one-key panel
            // shows.
            inspectVerifyLayout.setVisibility(View.GONE);
            normalVerifyLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.psdk_forbid_btn) {
            // Records the forbidden outcome and reports a login failure under the current rpage
            // before closing the whole activity.
            RequestTracer.getInstance().recordRequest("forbidden", "forbidden", "env_check.action");
            LoginStatistics.reportLoginFailure(getRpage());
            mActivity.finish();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the page becomes visible again, the flag is re-read. If it is set, routing
        // uses verifyToken false, so level 1 opens the verify page for the typed number.
        if (!hidden) {
            readSecondInspectFlag();
            if (fromSecondInspect) {
                routeByCheckEnv(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initViews, which looks up every view through includeView.
        includeView = view;
        securityHandler = new PsdkSecurityCommonHanlder(mActivity, this);
        // The security handler is rebuilt and its cache cleared each time the view is created.
        securityHandler.clearCache();
        phoneVerifyHandler = new PhoneVerifyHandler();
        initViews();
        fillPhoneNumber();
        onUICreated();
        setRegion();
        // Example: with verify type 0, the prefetch starts under a loading bar and every panel
        // stays hidden until it answers; with any other type, the input panel shows at once.
        if (isRegisterPhoneMode()) {
            fetchPhoneToken();
        } else {
            showInputPhoneView();
        }
    }

    /**
     * Example: authType 10 dismisses the bar and shows the one-key panel with the stored number; 8
     * shows the forbidden panel; any other value opens the verify center with an empty string and
     * page action 9, and its completion shows the forbidden panel.
     */
    private void handleCheckEnvAuthType(int authType) {
        if (authType == 10) {
            mActivity.dismissLoadingBar();
            showPhoneVerifyView(phoneNumber);
        } else if (authType == 8) {
            mActivity.dismissLoadingBar();
            showForbiddenView();
        } else {
            securityHandler.initVerifyCenter(area_code, phoneNumber,
                    "", getPageAction(), new PsdkSecurityCommonHanlder.VerifyResultCallback() {
                        @Override
                        public void onComplete() {
                            mActivity.dismissLoadingBar();
                            showForbiddenView();
                        }
                    });
        }
    }

    /**
     * true repeats the secure-phone check for the stored number; false opens the verify page for
     * whatever is in the phone field.
     */
    private void resumeVerification(boolean resume) {
        if (resume) {
            verifyTokenAndContinue();
        } else {
            phoneVerifyHandler.openVerifyPage(mActivity, area_code, et_phone.getText().toString());
        }
    }

    /**
     * Levels other than 1, 2 and 3 match no branch, so nothing happens. Example: level 2 with
     * authType 8 leads to the forbidden panel.
     */
    private void routeByCheckEnv(boolean verifyToken) {
        CheckEnvResult result = LoginSession.getInstance().getCheckEnvResult();
        int level = result.getLevel();

        if (level == 1) {
            resumeVerification(verifyToken);
        } else if (level == 2) {
            handleCheckEnvAuthType(result.getAuthType());
        } else if (level == 3) {
            mActivity.dismissLoadingBar();
            showForbiddenView();
        }
    }

    /**
     * The parameter shadows the field. Success stores the returned msg into the field before
     * opening the secure page; a "G00000" failure routes with verifyToken true, so level 1
     * re-checks the stored number. Any other failure goes to manual entry.
     */
    private void checkPhoneToken(final String phoneNumber) {
        phoneVerifyHandler.checkSecurePhone(phoneNumber, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if ("G00000".equals(code)) {
                    routeByCheckEnv(true);
                } else {
                    mActivity.dismissLoadingBar();
                    showInputPhoneView();
                }
            }

            @Override
            public void onSuccess(String msg) {
                VerificationPhoneEntranceUI.this.phoneNumber = msg;
                phoneVerifyHandler.openSecureVerifyPage(mActivity, VerificationPhoneEntranceUI.this.phoneNumber);
            }
        });
    }

    private void showPhoneVerifyView(String phone) {
        MobileLoginHelper.reportPrefetchStat();
        PBUIHelper.hideSoftkeyboard(mActivity);
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        forbidLayout.setVisibility(View.GONE);
        // The "+86 " prefix is fixed and does not follow area_code.
        securePhoneText.setText("+86 " + phone);
        // 协议处理
        phoneVerifyHandler.initProtocolView(mActivity, protocolText);
    }

    private void fetchPhoneToken() {
        // The bar raised here stays up through checkPhoneToken until a failure branch dismisses it
        // or a page opens.
        mActivity.showLoginLoadingBar(null);
        phoneVerifyHandler.prefetchMobilePhone(mActivity, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showInputPhoneView();
            }

            @Override
            public void onSuccess(String msg) {
                phoneNumber = msg;
                checkPhoneToken(msg);
            }
        });
    }

    private void showVerifyFailure(String msg) {
        // A blank message is replaced with the default failure text, so the dialog never shows
        // empty.
        if (StringUtils2.isBlank(msg)) {
            msg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        AuthDialogs.showSignInFailedLogged(mActivity, msg,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Closing the failure dialog always returns the user to manual phone
                        // entry.
                        showInputPhoneView();
                    }
                });
    }
}
