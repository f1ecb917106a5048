/*
 * Entry page for changing the password, choosing between one-tap mobile verification and the
 * ordinary phone or email options. onViewCreated creates a PhoneVerifyHandler and, unless the flow
 * came from account switching, runs startVerifyFlow. That flow prefetches the device's number,
 * runs an environment check with it, then shows the forbidden layout for level 3, the one-tap
 * layout for auth type 10, or the normal layout; a failure at either step falls back to the normal
 * layout. One-tap requires the protocol checkbox, requests a token and, on success, replaces this
 * page with the apply page. The normal layout's buttons request an SMS code, open phone entry or
 * binding, or open the email page, while onStart handles entry type 5 on its own.
 */
package com.iqiyi.pui.modifypwd;

import com.iqiyi.passportsdk.utils.PassportPingback;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;


import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.otherway.PCheckBox;

public class ModifyPwdEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    private ViewStub forbiddenStub;
    private TextView submitEmailView;
    private TextView protocolView;
    private TextView onKeyVerifyView;
    private TextView tipsView;
    private TextView securePhoneView;
    private TextView changeAccountView;
    private TextView modifyPwdTextView;
    private PCheckBox protocolCheckBox;
    /**
     * Value delivered by the prefetch success callback. It is passed to checkEnv, shown in the
     * one-tap layout and forwarded to the apply page.
     */
    private String hiddenPhone;
    private View normalVerifyLayout;
    private View mobileVerifyLayout;
    private PhoneVerifyHandler verifyHandler;

    private void initViews() {
        // Both verification layouts start hidden until the verify flow picks one.
        normalVerifyLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        submitEmailView = (TextView) includeView.findViewById(R.id.tv_submit2);
        modifyPwdTextView = (TextView) includeView.findViewById(R.id.tv_modifypwd_text);
        normalVerifyLayout.setVisibility(View.GONE);

        mobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsView = (TextView) includeView.findViewById(R.id.psdk_tips);
        securePhoneView = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyView = (TextView) includeView.findViewById(R.id.psdk_on_key_verify);
        protocolView = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        changeAccountView = (TextView) includeView.findViewById(R.id.psdk_tv_change_accout);
        protocolCheckBox = (PCheckBox) includeView.findViewById(R.id.psdk_cb_protocol_select_icon);
        mobileVerifyLayout.setVisibility(View.GONE);

        // Inflated only when showForbiddenPage runs.
        forbiddenStub = (ViewStub) includeView.findViewById(R.id.psdk_forbidden_layout);
    }

    @Override
    protected String getRpage() {
        return "al_findpwd";
    }

    /**
     * After account switching no stored account data is used, so the phone, area-code and email
     * getters all return empty strings.
     */
    @Override
    protected String getPhoneNumber() {
        return isFromSwitch() ? "" : PBUtil.getPhone();

    }

    private String getAreaCode() {
        return isFromSwitch() ? "" : PBUtil.getAreaCode();
    }

    private String getAccountEmail() {
        return isFromSwitch() ? "" : PBUtil.getEmail();
    }

    /**
     * Buttons are shown and wired before the isAdded check, so they stay clickable even when the
     * labels are not filled. Labels get the formatted phone or masked email only outside switch
     * flows and only when that data exists. This method also stores phoneNumber and area_code in
     * the inherited fields.
     */
    private void fillVerifyOptions() {
        modifyPwdTextView.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.VISIBLE);
        submitEmailView.setVisibility(View.VISIBLE);
        tv_submit.setOnClickListener(this);
        submitEmailView.setOnClickListener(this);
        if (!isAdded()) {
            return;
        }
        if (PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            return;
        }
        phoneNumber = getPhoneNumber();
        area_code = getAreaCode();
        String userEmail = getAccountEmail();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(area_code)) {
            String friendlyPhone = PBUIHelper.getFormatNumber(area_code, phoneNumber);
            tv_submit.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_phone_full), friendlyPhone));
        }
        if (!TextUtils.isEmpty(userEmail)) {
            String friendlyEmail = EmailMasker.maskEmail(userEmail);
            submitEmailView.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_email_full), friendlyEmail));
        }
    }

    private boolean isFromSwitch() {
        return PsdkSwitchLoginHelper.Companion.isFromSwitchStuff();
    }

    /**
     * Maps page action 8 through ResultCodeMapper for the token request. On failure, the error
     * dialog returns to the normal layout when it is dismissed.
     */
    private void verifyAndInspect() {
        activity.showLoginLoadingBar(null);
        verifyHandler.requestOneKeyToken(activity, ResultCodeMapper.mapResultCode(getPageAction()), new VerifyCallback() {
            @Override
            public void onSuccess(String securePhoneNum) {
                activity.dismissLoadingBar();
                openApplyPage();
            }

            @Override
            public void onFailed(String code, String error) {
                activity.dismissLoadingBar();
                showVerifyError(error);
            }
        });
    }

    /**
     * The inspect flag and is_from_mobile_verify tell the apply page that one-tap verification has
     * passed.
     */
    private void openApplyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("is_from_mobile_verify", true);
        bundle.putString("psdk_hidden_phoneNum", hiddenPhone);
        bundle.putInt("page_action_vcode", getPageAction());
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    /**
     * A ViewStub has no parent after it inflates, so a null parent means the layout already
     * exists; inflation and listener setup are then skipped. The forbid button finishes the whole
     * activity.
     */
    private void showForbiddenPage() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);

        View forbiddenLayout = null;
        if (forbiddenStub.getParent() != null) {
            forbiddenLayout = forbiddenStub.inflate();
        }

        if (forbiddenLayout == null) {
            return;
        }

        forbiddenLayout.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void showNormalVerify() {
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        fillVerifyOptions();
    }

    /**
     * Entry type 5 skips this flow and is handled in onStart. The loading bar stays up across both
     * the prefetch and checkEnv, and is dismissed by whichever callback ends the chain.
     */
    private void startVerifyFlow() {
        if (RegisterManager.getInstance().getModifyPwdEntry().type == 5) {
            return;
        }
        activity.showLoginLoadingBar(null);
        verifyHandler.prefetchMobilePhone(activity, new VerifyCallback() {
            @Override
            public void onSuccess(String token) {
                hiddenPhone = token;
                checkEnv(token);
            }

            @Override
            public void onFailed(String code, String error) {
                activity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    private void checkEnv(String token) {
        verifyHandler.checkVerifyEnv(activity, token, getPageAction(), new ICallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult result) {
                activity.dismissLoadingBar();
                handleCheckResult(result);
            }

            @Override
            public void onFailed(Object error) {
                activity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    /**
     * Both the one-tap and change-way buttons are routed to onClick.
     */
    private void showMobileVerify(String hiddenPhone) {
        MobileLoginHelper.reportPrefetchStat();
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.psdk_modify_pwd_entrance_text);
        securePhoneView.setText(hiddenPhone);
        onKeyVerifyView.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);

        // protocol view
        verifyHandler.initProtocolView(activity, protocolView);
    }

    /**
     * An empty message is replaced by a generic failure string before the dialog is shown.
     */
    private void showVerifyError(String error) {
        String errorMessage = error;
        if (StringUtils2.isEmpty(errorMessage)) {
            errorMessage = activity.getString(R.string.psdk_mobile_verify_failed_and_change_way);
        }
        AuthDialogs.showSignInFailedLogged(activity, errorMessage, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalVerify();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_entrance;
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdEntranceUI";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackSender.sendPassportPingback("psprt_go2sms", getRpage());
            // SMS option: a logged-in account with no phone is sent to bind one. A missing phone
            // or area code otherwise leads to the phone entry page, and with both present the SMS
            // code is requested at once. In switch flows both getters return empty, so this always
            // opens the phone entry page.
            if (PassportSdkFacade.isLogin() && TextUtils.isEmpty(getPhoneNumber()) && !isFromSwitch()) {
                activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal());
            } else if (TextUtils.isEmpty(getPhoneNumber()) || TextUtils.isEmpty(getAreaCode())) {
                activity.openUIPage(UiId.MODIFY_PWD_PHONE.ordinal());
            } else {
                getVerifyCodeNew();
            }
        } else if (id == R.id.tv_submit2) {
            PingbackSender.sendPassportPingback("psprt_go2mil", getRpage());
            // Email option: a logged-in account whose email is not activated gets an info dialog.
            // Otherwise the email page opens with the inspect flag and page action 8, which
            // ModifyPwdEmailUI reads in readInspectFlag.
            if (PassportSdkFacade.isLogin() && !PassportVipHelper.isEmailActivated()) {
                ConfirmDialog.showInfoDialog(activity, getString(R.string.psdk_modify_pwd_entrance_noemail), null, "");
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", true);
                bundle.putInt("page_action_vcode", 8);
                activity.openUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), bundle);
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            showNormalVerify();
        } else if (id == R.id.psdk_on_key_verify) {
            // One-tap is blocked with a bubble tip until the protocol box is checked.
            if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
                ToastHelper.showBubbleTips(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            verifyAndInspect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // For entry type 5, which startVerifyFlow skips, every start checks whether secure
        // verification already succeeded and, if so, replaces this page with the apply page. The
        // normal layout is then shown in either case.
        if (RegisterManager.getInstance().getModifyPwdEntry().type == 5) {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (verifyHandler.isSecureVerified()) {
                activity.dismissLoadingBar();
                activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                activity.dismissLoadingBar();
            }
            showNormalVerify();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;

        verifyHandler = new PhoneVerifyHandler();
        initViews();
        PassportPingback.showPage(getRpage());
        if (isFromSwitch()) {
            showNormalVerify();
        } else {
            startVerifyFlow();
        }
    }

    private void handleCheckResult(CheckEnvResult result) {
        // Level 3 shows the forbidden layout and returns before the auth token is stored.
        // Otherwise the token goes to RegisterManager, and auth type 10 selects the one-tap layout
        // while any other type selects the normal one.
        if (result.getLevel() == 3) {
            showForbiddenPage();
            return;
        }
        RegisterManager.getInstance().setAuthToken(result.getToken());
        if (result.getAuthType() == 10) {
            showMobileVerify(hiddenPhone);
        } else {
            showNormalVerify();
        }
    }

    /**
     * The same modify-password action, 8, is used by the email and phone pages.
     */
    @Override
    protected int getPageAction() {
        return 8;
    }
}
