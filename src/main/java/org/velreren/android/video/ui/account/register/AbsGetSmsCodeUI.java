/*
 * Base page for entering a phone number and requesting an SMS verification code through the
 * passport SDK session. initView wires the region picker, the phone field and the clear icon, and
 * keeps submit enabled only while the number fits the region's length rule. setRegion then fills
 * in the area code. Every code request reports to the shared needVcodeCallback: plain requests,
 * requests with a typed image code, and requests with a slide-verification token. That callback
 * may ask for an image code, start slide verification, offer upstream SMS, or open the code-entry
 * page with the number and area code. checkAccount checks the number before requesting, and in its
 * false branch it sets isRegister so getRealPageAction returns 1.
 */
package org.velreren.android.video.ui.account.register;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import com.iqiyi.passportsdk.utils.ToastHelper;

public abstract class AbsGetSmsCodeUI extends AccountBaseUIPage implements VcodeEnterDialog.IVcodeGetter {
    /**
     * Request code for the slide-verification screen; onActivityResult matches it to resend the
     * request with the returned token, while region picking uses request code 0.
     */
    public static final int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;

    protected EditText et_phone;
    protected TextView tv_submit;
    protected TextView tv_region;
    protected ImageView img_delete_t;
    protected String area_code;
    protected String phoneNumber;
    protected String areaName;
    protected boolean isInspectFlow;

    /**
     * Created on the first image-code demand and kept afterwards; while it exists,
     * getVerifyCodeNew re-shows it instead of sending a request, and later errors are shown inside
     * it.
     */
    private VcodeEnterDialog vcodeEnterDialog;

    protected Region region;
    protected boolean isRegister;

    /**
     * Shared by every SMS-code request on this page, so each branch first drops the result when
     * the page is no longer added, then hides the loading bar the request showed.
     */
    private SmsCodeCallback needVcodeCallback = new SmsCodeCallback() {
        @Override
        public void onNeedVcode(String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00107", getRpage());
            // A second image-code demand means the typed code was refused, so the existing dialog
            // shows the message instead of opening another one.
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.onVcodeError(msg);
            } else {
                vcodeEnterDialog = VcodeEnterDialog.newInstance(getPageTag(), getRpage());
                vcodeEnterDialog.show(mActivity.getSupportFragmentManager(), getPageTag());
            }
        }

        @Override
        public void onSlideVerification() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00107", getRpage());

            PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION);
        }

        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) {
                return;
            }
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00174", getRpage());

            // Outside the inspection flow, only page actions 2, 3, 4 and 5 may switch to upstream
            // SMS; any other action just gets the limit toast. In the inspection flow the dialog
            // is always offered, and cancelling it finishes the activity.
            if (!isInspectFlow && !canVerifyUpSMS()) {
                PassportManager.getUiBridge().showToast(mActivity, R.string.psdk_sms_over_limit_tips);
            } else {
                ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips), getString(
                        R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_P00174_1/2", getRpage());
                                if (isInspectFlow) {
                                    mActivity.finish();
                                }
                            }
                        }, getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Carries the number, area code, inspection flag and effective
                                // page action to the upstream-SMS page.
                                Bundle b = new Bundle();
                                b.putString("phoneNumber", phoneNumber);
                                b.putString("areaCode", area_code);
                                b.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
                                b.putInt("page_action_vcode", getRealPageAction());
                                LoginInfoManager.getInstance().setVerifyFlag(false);
                                mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), b);
                                PassportPingback.click("psprt_P00174_2/2", getRpage());
                            }
                        });
            }
            if ("VerificationPhoneEntranceUI".equals(getPageTag())) {
                PassportPingback.show("ver_smstop");
            }
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            mActivity.dismissLoadingBar();
            PassportManager.getUiBridge().showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PassportHelper.hideSoftkeyboard(mActivity);

            // The code-entry page needs the same number and area code the code was sent to, plus
            // the subclass hooks for the baseline and device-change flows.
            Bundle b = new Bundle();
            b.putString("phoneNumber", phoneNumber);
            b.putString("areaCode", area_code);
            b.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
            b.putBoolean("isBaseLine", getIsBaseLine());
            b.putBoolean("isMdeviceChangePhone", getIsMdeviceChangePhone());
            b.putInt("page_action_vcode", getRealPageAction());

            // The verify flag is cleared before either code-entry page opens.
            LoginInfoManager.getInstance().setVerifyFlag(false);

            // Only the page tagged PhoneVerifyPhoneNum goes to VERIFY_SMS_CODE2; every other page
            // uses VERIFY_SMS_CODE.
            if ("PhoneVerifyPhoneNum".equals(getPageTag())) {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), b);
            } else {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), b);
            }
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            mActivity.dismissLoadingBar();
            PassportPingback.failure(getRpage(), code);

            if ("P00159".equals(code)) {
                PassportPingback.show("ar_hrisk_block");
            }
            // Only the VerificationPhoneEntranceUI page gives P00421 and P00422 their own OK
            // dialog and show event; elsewhere every code goes to the generic dialog keyed by
            // code.
            if (!"VerificationPhoneEntranceUI".equals(getPageTag())) {
                ConfirmDialog.show(mActivity, msg, code, getRpage());
            } else {
                if ("P00421".equals(code)) {
                    ConfirmDialog.show(mActivity,
                            msg,
                            getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("psprt_P00421_1/1", getRpage());
                                }
                            }
                    );
                    PassportPingback.show("ver_versmstop");
                } else if ("P00422".equals(code)) {
                    ConfirmDialog.show(mActivity,
                            msg,
                            getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("psprt_P00422_1/1", getRpage());
                                }
                            }
                    );
                    PassportPingback.show("ver_vercounttop");
                } else {
                    ConfirmDialog.show(mActivity, msg, code, getRpage());
                }
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            if (vcodeEnterDialog != null) {
                vcodeEnterDialog.dismiss();
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_timeout", getRpage());
            PassportManager.getUiBridge().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Needs includeView set first, since every view is looked up in it; subclasses call this
     * before setRegion, which writes into tv_region.
     */
    protected void initView() {
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_region = (TextView) includeView.findViewById(R.id.phone_my_account_region_choice);
        tv_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_region", getRpage());
                PassportHelper.hideSoftkeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        et_phone = (EditText) includeView.findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit: the clear icon shows for any text, and submit needs both the
            // length rule and the subclass hook.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    img_delete_t.setVisibility(View.VISIBLE);
                } else {
                    img_delete_t.setVisibility(View.GONE);
                }
                tv_submit.setEnabled(isPhoneLengthValid() && isButtonEnableEx());
            }
        });

        img_delete_t = (ImageView) includeView.findViewById(R.id.img_delete_t);
        img_delete_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone.setText(null);
            }
        });
    }

    /**
     * Hook for subclasses with extra input to check before submit; the default adds no condition.
     */
    protected boolean isButtonEnableEx() {
        return true;
    }

    /**
     * Uses the last saved region only when both its code and name are non-empty; otherwise the
     * client config picks Taiwan with 886 or mainland with 86.
     */
    protected void setRegion() {
        String regionCode = UserBehavior.getLastRegionCode();
        String regionName = UserBehavior.getLastRegionName();
        if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
            area_code = regionCode;
            areaName = regionName;
            tv_region.setText(areaName);
        } else {
            boolean isTaiwan = PassportManager.getClientConfig().isTaiwanMode();
            areaName = isTaiwan ? getString(R.string.psdk_phone_my_setting_region_taiwan) : getString(R.string.psdk_phone_my_setting_region_mainland);
            tv_region.setText(areaName);
            area_code = isTaiwan ? "886" : "86";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Area-code list result: the new code changes the length rule, so submit is re-evaluated,
        // and the choice is saved for setRegion on later visits.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            region = (Region) intent.getParcelableExtra("region");
            if (region != null) {
                area_code = region.regionCode;
                tv_region.setText(region.regionName);
                tv_submit.setEnabled(isPhoneLengthValid() && isButtonEnableEx());

                UserBehavior.setLastRegionCode(area_code);
                UserBehavior.setLastRegionName(region.regionName);
            }
        } else if (requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION && resultCode == Activity.RESULT_OK) {
            // Slide verification passed: the same request type, number and area code are sent
            // again with the token, and a null intent sends a null token.
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            phoneNumber = getPhoneNumber();
            String token = null;
            if (intent != null) {
                token = intent.getStringExtra("token");
            }
            PassportSession.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, area_code, token, needVcodeCallback);
        }
    }

    /**
     * Checks the number first. A true result keeps the page's own action and requests the code
     * without a second loading bar. A false result sets isRegister, so later requests and bundles
     * use page action 1, and requests the code only once the protocol dialog is confirmed.
     */
    protected void checkAccount() {
        phoneNumber = getPhoneNumber();
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.PassportApi.checkPhoneAccount(area_code, phoneNumber, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isCanRegister) {
                if (isCanRegister) {
                    isRegister = false;
                    getVerifyCodeNew(false);
                } else {
                    isRegister = true;
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.showRegisterProtocolDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getVerifyCodeNew();
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object data) {
                mActivity.dismissLoadingBar();
                if (data instanceof String) {
                    ConfirmDialog.show(mActivity, (String) data, null);
                } else {
                    ToastHelper.defaultToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    protected void getVerifyCodeNew() {
        getVerifyCodeNew(true);
    }

    /**
     * Once an image-code dialog exists, the request is left to it: showing it again lets the user
     * type a code, which arrives in onVcodeGet. The flag lets checkAccount reuse the loading bar
     * it already shows.
     */
    protected void getVerifyCodeNew(boolean showLoadingBar) {
        if (vcodeEnterDialog != null) {
            vcodeEnterDialog.show(mActivity.getSupportFragmentManager(), getPageTag());
        } else {
            PassportHelper.hideSoftkeyboard(getActivity());
            if (showLoadingBar) {
                mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            }
            phoneNumber = getPhoneNumber();
            PassportSession.getInstance().requestSmsCode(getRequestType(), phoneNumber, area_code, needVcodeCallback);
        }
    }

    /**
     * Called by the image-code dialog with the user's input; the number is read again so edits
     * made since the first request are used.
     */
    @Override
    public void onVcodeGet(String vcode) {
        PassportHelper.hideSoftkeyboard(getActivity());
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        phoneNumber = getPhoneNumber();
        PassportSession.getInstance().requestSmsCodeWithVcode(getRequestType(), phoneNumber, area_code, vcode, null, needVcodeCallback);
    }

    /**
     * Example: page action 2 gives true, while action 1, set after isRegister, gives false.
     */
    private boolean canVerifyUpSMS() {
        int pageAction = getRealPageAction();
        return pageAction == 4 ||
                pageAction == 5 ||
                pageAction == 3 ||
                pageAction == 2;
    }

    /**
     * Example: with area code 86, 13800138000 (11 digits) passes and 1380013800 (10 digits) fails;
     * with 886 exactly 10 digits pass; any other region accepts any non-empty number.
     */
    protected boolean isPhoneLengthValid() {
        if ("86".equals(area_code)) {
            if (getPhoneNumber().length() == 11) {
                return true;
            } else {
                return false;
            }
        } else if ("886".equals(area_code)) {
            if (getPhoneNumber().length() == 10) {
                return true;
            } else {
                return false;
            }
        } else {
            return getPhoneNumber().length() != 0;
        }
    }

    protected boolean getIsBaseLine() {
        return false;
    }

    protected boolean getIsMdeviceChangePhone() {
        return false;
    }

    /**
     * Maps the effective page action, so after isRegister is set the request type is the one for
     * action 1.
     */
    protected int getRequestType() {
        return RequestTypeMapper.getRequestType(getRealPageAction());
    }

    protected abstract int getPageAction();

    protected String getPhoneNumber() {
        return et_phone.getText().toString();
    }

    // a confirmed registration overrides the page's own action
    private int getRealPageAction() {
        return isRegister ? 1 : getPageAction();
    }
}
