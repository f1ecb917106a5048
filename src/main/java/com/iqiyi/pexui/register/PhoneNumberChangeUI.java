/*
 * Drives the screen for changing the bound phone number, picking one of three layouts: a manual
 * phone entry form, a one-key bind panel or a forbidden notice. On creation it reads its flags
 * from the saved state or from the activity's transform data. It then either opens the manual form
 * at once or first sends a bind request with a masked phone number, taken from the bundle or
 * prefetched through PhoneVerifyHandler. The bind result decides what follows: success completes
 * the bind through InspectBizUtils, and error P00223 with a matching environment auth type
 * switches panels. Most other failures show a dialog whose dismissal opens the manual form.
 */
package com.iqiyi.pexui.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.inspection.InspectBizUtils;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import psdk.otherway.PCheckBox;

/**
 * The SMS-code sending and phone input handling come from AbsGetSmsCodeUI. This class adds the
 * masked-number bind attempt and the switching between panels.
 */
public class PhoneNumberChangeUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private View normalVerifyLayout, mobileVerifyLayout;
    private TextView tipsView, securePhoneNumView, onKeyVerifyView, protocolView, changeAccountView;
    private PCheckBox protocolCheckBox;
    private ViewStub forbiddenLayout;
    private String hiddenPhoneNum;
    /**
     * Holds the value read from the bundle, which is separate from getPageAction(). It only
     * decides whether the submit button goes through InspectBizUtils, as does the value 4.
     */
    private int pageAction;
    /**
     * bindPhoneEqualsMobileNum skips the masked-number attempt and opens the manual form directly.
     * inspectFlag, like pageAction 4, routes submit to InspectBizUtils.
     */
    private boolean mDeviceChangePhone, bindPhoneEqualsMobileNum, inspectFlag;
    private PhoneVerifyHandler verifyHandler;

    @Override
    protected boolean getIsMdeviceChangePhone() {
        return mDeviceChangePhone;
    }

    @Override
    protected int getRequestType() {
        return 3;
    }

    @Override
    protected int getPageAction() {
        // This fixed value is what the base class sees and what ResultCodeMapper maps for bind
        // requests. It is independent of the pageAction field.
        return 7;
    }

    @Override
    protected String getRpage() {
        return "change_phone";
    }

    @Override
    protected String getPageTag() {
        return "PhoneNumberChangeUI";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    public void initView() {
        super.initView();
        this.normalVerifyLayout = this.includeView.findViewById(R.id.psdk_normal_verify_layout);
        this.forbiddenLayout = (ViewStub) this.includeView.findViewById(R.id.psdk_forbidden_layout);
        this.mobileVerifyLayout = this.includeView.findViewById(R.id.psdk_mobile_verify_layout);
        this.tipsView = (TextView) this.includeView.findViewById(R.id.psdk_tips);
        this.securePhoneNumView = (TextView) this.includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        this.onKeyVerifyView = (TextView) this.includeView.findViewById(R.id.psdk_on_key_verify);
        this.protocolView = (TextView) this.includeView.findViewById(R.id.psdk_tv_protocol);
        this.changeAccountView = (TextView) this.includeView.findViewById(R.id.psdk_tv_change_accout);
        this.protocolCheckBox = (PCheckBox) this.includeView.findViewById(R.id.psdk_cb_protocol_select_icon);
        // All lookups go through includeView, so onViewCreated must assign it before this runs.
        this.includeView.findViewById(R.id.tv_bindmsg).setVisibility(View.GONE);
        // Both panels start hidden, so nothing shows until a flow picks a layout.
        this.mobileVerifyLayout.setVisibility(View.GONE);
        this.normalVerifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showChangePhoneView();
        } else if (id == R.id.psdk_on_key_verify) {
            // One-key bind needs the protocol box ticked; otherwise a bubble tip is anchored to
            // the checkbox and no request is made.
            if (this.protocolCheckBox != null &&
                    !this.protocolCheckBox.isChecked()) {
                ToastHelper.showBubbleTips(activity,
                        protocolCheckBox, R.string.psdk_not_select_protocol_info);
            } else {
                verifyOnKeyBind();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onViewCreated reads back. hiddenPhoneNum is not stored, so after
        // recreation verifyByHiddenPhone finds it empty and prefetches it again.
        outState.putBoolean("KEY_INSPECT_FLAG", this.inspectFlag);
        outState.putBoolean("isMdeviceChangePhone", this.mDeviceChangePhone);
        outState.putInt("page_action_vcode", this.pageAction);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num", this.bindPhoneEqualsMobileNum);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initView because every findViewById there goes through includeView.
        this.includeView = view;
        if (savedInstanceState == null) {
            loadTransformData();
        } else {
            this.mDeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            this.pageAction = savedInstanceState.getInt("page_action_vcode");
            this.bindPhoneEqualsMobileNum = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
        // Created before any flow starts, because both the prefetch and the one-key token paths
        // use it.
        this.verifyHandler = new PhoneVerifyHandler();
        initView();
        setRegion();
        if (this.bindPhoneEqualsMobileNum) {
            showChangePhoneView();
        } else {
            verifyByHiddenPhone();
        }
    }

    private void loadTransformData() {
        Object transformData = this.activity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            this.mDeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            this.pageAction = bundle.getInt("page_action_vcode");
            this.hiddenPhoneNum = bundle.getString("psdk_hidden_phoneNum");
            this.bindPhoneEqualsMobileNum = bundle.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    private void verifyByHiddenPhone() {
        // A masked number from the bundle allows a bind request straight away; without one it must
        // be prefetched first.
        if (!TextUtils.isEmpty(this.hiddenPhoneNum)) {
            sendBindPhoneRequest(this.activity, this.hiddenPhoneNum);
        } else {
            fetchPhoneNumberAndVerify();
        }
    }

    private void fetchPhoneNumberAndVerify() {
        this.activity.showLoginLoadingBar(null);
        this.verifyHandler.prefetchMobilePhone(this.activity, new VerifyCallback() {
            @Override
            public void onSuccess(String hiddenPhoneNum) {
                // Stored so a later one-key bind can resend the request with the same masked
                // number.
                PhoneNumberChangeUI.this.hiddenPhoneNum = hiddenPhoneNum;
                sendBindPhoneRequest(activity, hiddenPhoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // If the prefetch fails, the screen falls back to manual entry.
                showChangePhoneView();
            }
        });
    }

    private void verifyOnKeyBind() {
        this.activity.showLoginLoadingBar(null);
        // On success a new bind request is sent with the stored masked number. On failure the
        // dialog's dismissal leads to the manual form.
        this.verifyHandler.requestOneKeyToken(this.activity, 4, new VerifyCallback() {
            @Override
            public void onSuccess(String key) {
                sendBindPhoneRequest(activity, hiddenPhoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showVerifyFailedDialog(msg);
            }
        });
    }

    private void showForbiddenView() {
        View forbiddenView;
        this.normalVerifyLayout.setVisibility(View.GONE);
        this.mobileVerifyLayout.setVisibility(View.GONE);
        // A ViewStub loses its parent once inflated, so a second call gets null here and returns
        // without binding the button again.
        if (this.forbiddenLayout.getParent() != null) {
            forbiddenView = this.forbiddenLayout.inflate();
        } else {
            forbiddenView = null;
        }
        if (forbiddenView == null) {
            return;
        }
        forbiddenView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void showChangePhoneView() {
        this.normalVerifyLayout.setVisibility(View.VISIBLE);
        this.mobileVerifyLayout.setVisibility(View.GONE);
        // Before inflation this keeps the stub uninflated; after inflation ViewStub passes the
        // visibility on to the inflated view.
        this.forbiddenLayout.setVisibility(View.GONE);
        // The listener is replaced on each call, so repeated calls leave a single handler.
        this.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("btn_change_phone", getRpage());
                if (inspectFlag || pageAction == 4) {
                    InspectBizUtils.bindPhoneNumber(activity, "", getPhoneNumber(), area_code, getPageAction(), true, getRpage());
                } else {
                    getVerifyCodeNew();
                }
            }
        });
        PBUIHelper.showSoftKeyboard(this.et_phone, this.activity);
    }

    private void showOnKeyBindView(final String hiddenPhoneNum) {
        // The stub's inflated view is left as is here.
        MobileLoginHelper.reportPrefetchStat();
        this.normalVerifyLayout.setVisibility(View.GONE);
        this.mobileVerifyLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the tips view's space in the layout.
        this.tipsView.setVisibility(View.INVISIBLE);
        this.securePhoneNumView.setText(hiddenPhoneNum);
        // The fragment's own onClick tells these two views apart by id.
        this.onKeyVerifyView.setOnClickListener(this);
        this.changeAccountView.setOnClickListener(this);
        this.onKeyVerifyView.setText(R.string.psdk_on_key_bind_phone_num);
        this.changeAccountView.setText(R.string.psdk_bind_other_phone_num);
        this.verifyHandler.initProtocolView(this.activity, this.protocolView);
    }

    private void showVerifyFailedDialog(String errorMsg) {
        String msg = this.activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        // A non-empty server message replaces the default text. onNetworkError passes "", so it
        // shows the default.
        if (!StringUtils2.isEmpty(errorMsg)) {
            msg = errorMsg;
        }
        // Dismissing the dialog always leads to the manual form, so every path through this dialog
        // ends there.
        AuthDialogs.showSignInFailedLogged(this.activity, msg,
                new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showChangePhoneView();
            }
        });
    }

    private void sendBindPhoneRequest(final  AccountBaseActivity activity, final String hiddenPhoneNum) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String token = RegisterManager.getInstance().getToken();
        // Only the masked number, the stored token and the mapped page action are sent; the two
        // other fields are empty.
        RegisterManager.getInstance().bindPhone(RegisterManager.getInstance().getBindType(), hiddenPhoneNum, "", "", token,
                ResultCodeMapper.mapResultCode(getPageAction()), new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // The failure code is reported before any branching, so every failure is counted.
                PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
                PBUIHelper.hideSoftkeyboard(activity);
                // P00223 with an environment result is handled without a dialog: auth type 10
                // shows the one-key panel and 3 the forbidden notice. Any other type returns after
                // dismissing the loading bar, with no panel change. Without an environment result,
                // it falls through to the dialog.
                if ("P00223".equals(code)) {
                    CheckEnvResult checkEnvResult = LoginSession.getInstance().getCheckEnvResult();
                    if (checkEnvResult != null) {
                        if (10 == checkEnvResult.getAuthType()) {
                            showOnKeyBindView(hiddenPhoneNum);
                        } else if (3 == checkEnvResult.getAuthType()) {
                            showForbiddenView();
                        }
                        return;
                    }
                }
                showVerifyFailedDialog(msg);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                showVerifyFailedDialog("");
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The bind is finished by InspectBizUtils; this screen does not switch panels
                // itself.
                InspectBizUtils.completeBindPhone(activity, "", "", false);
            }
        });
    }
}
