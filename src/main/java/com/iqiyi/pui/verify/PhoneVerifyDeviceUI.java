/*
 * Shows the device-verification page for one phone number and routes its two buttons.
 * onViewCreated loads the area code, phone number and primary-device flag from saved state, or
 * else from the activity's transform data. fillViews then fills any empty phone or area code from
 * LoginSession and shows the formatted number. The submit button leads either to the up-SMS tip
 * dialog or to the change-phone page. The second button opens appeal or feedback, or a failure
 * dialog when the app is neither the current interflow app nor the main app.
 */
package com.iqiyi.pui.verify;

import com.iqiyi.passportsdk.utils.PassportPingback;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Uses the inherited fields tv_submit, includeView, area_code, phoneNumber and activity, which
 * this page both fills and reads.
 */
public class PhoneVerifyDeviceUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    /**
     * Returns phoneNumber as it stands, so after fillViews this can be the LoginSession fallback
     * rather than the value passed in.
     */
    @Override
    protected String getPhoneNumber() {
        return phoneNumber;
    }

    private TextView appealButton;
    private TextView newDeviceMsgView;
    private TextView prompt2View;
    private TextView prompt3View;
    /**
     * Comes from the "isSetPrimaryDevice" key. It picks the page action (6 or 3) and whether the
     * must-verify message replaces the new-device text.
     */
    private boolean primaryDeviceFlag;

    private void initViews() {
        tv_submit = includeView.findViewById(R.id.tv_submit);
        appealButton = includeView.findViewById(R.id.tv_submit2);
        newDeviceMsgView = includeView.findViewById(R.id.tv_newdevice_msg);
        prompt2View = includeView.findViewById(R.id.tv_prompt2);
        prompt3View = includeView.findViewById(R.id.tv_prompt3);
        tv_submit.setOnClickListener(this);
        appealButton.setOnClickListener(this);
    }

    private String getFormattedPhoneNumber() {
        return PBUIHelper.getFormatNumber(area_code, phoneNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    protected int getPageAction() {
        // For example, when the flag is true this gives 6, and that value reaches canVerifyUpSMS
        // and, through showTip, the up-SMS page.
        return primaryDeviceFlag ? 6 : 3;
    }

    protected int getUiType() {
        return 4;
    }
    @Override
    protected String getRpage() {
        return "xsb_yzsjh";
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyDeviceUI";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackSender.sendPassportPingback("xsb_yzsjh_yz", getRpage());
            // The up-SMS route is taken only when isQrLoginEnabled is true; otherwise submit goes
            // straight to the change-phone page.
            if (LoginSession.getInstance().isQrLoginEnabled()) {
                PingbackSender.sendHuPingback("psprt_xsbgo2upsms");
                String upPhoneTip = LoginSession.getInstance().getQrLoginToken();
                // An empty token string falls back to the SMS over-limit tip, so the toast or
                // dialog always has text.
                if (StringUtils2.isEmpty(upPhoneTip)) {
                    upPhoneTip = getString(R.string.psdk_sms_over_limit_tips);
                }
                // This check uses the same page action that is later passed to the up-SMS page, so
                // the toast and the dialog agree on which verification is meant.
                if (!activity.canVerifyUpSMS(getPageAction())) {
                    // 不能上行验证时只提示
                    ToastHelper.showToast(activity, upPhoneTip);
                    return;
                }
                sendVerifyCode(upPhoneTip);
            } else {
                openChangePhoneUI();
            }
        } else if(id == R.id.tv_submit2){
            PingbackSender.sendPassportPingback("psprt_appeal", getRpage());
            // Appeal or feedback is offered only inside the current interflow app or the main app.
            // Other apps get the no-SMS tip dialog instead.
            if (InterflowSdk.isCurrentApp(activity) || StringUtils2.isMainApp(activity)) {
                if (PassportHelper.isOpenAppealSys()) {
                    PassportHelper.jump2Appeal();
                } else {
                    PingbackSender.sendPassportPingback("psprt_go2feedback", getRpage());
                    PassportSdkFacade.getConfig().startFeedback(activity);
                }
            } else {
                AuthDialogs.showSignInFailedLogged(activity, getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        }
    }

    private void sendVerifyCode(String tips) {
        // Nothing is sent from here: this only opens the tip dialog, and the up-SMS page opens
        // only when the user picks its button.
        showTip(phoneNumber, area_code,getPageAction(),tips);
    }

    /**
     * The SMS-limit tip of the up-SMS route (the tip dialog of the other account pages): cancel
     * stays here, the other button opens the up-SMS page for this phone.
     */
    private void showTip(final String phoneNum, final String areaCode, final int pageAction, String tips) {
        AuthDialogs.showAlert2Dialog(activity, null, tips, getString(R.string.psdk_btn_cancel), null,
                getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.jumpToUpSmsPageReal(false, phoneNum, areaCode, pageAction);
                    }
                }, getRpage());
    }

    /** Opens the change-phone page of the inspect flow (as the e-mail code page does). */
    private void openChangePhoneUI() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // Page action 7 with the inspect flag marks the change-phone page as part of the inspect
        // flow.
        bundle.putInt("page_action_vcode", 7);
        activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones readTransformData reads, so a recreated page restores the same
        // three fields it would get from transform data.
        outState.putString("areaCode", area_code);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("isSetPrimaryDevice",primaryDeviceFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView must be set before initViews, because every findViewById there goes through
        // it.
        includeView = view;
        if(savedInstanceState != null){
            area_code = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            primaryDeviceFlag = savedInstanceState.getBoolean("isSetPrimaryDevice");
        }else{
            // State is loaded before fillViews, which reads phoneNumber, area_code and
            // primaryDeviceFlag.
            readTransformData();
        }
        initViews();
        fillViews();
        PassportPingback.showPage(getRpage());
    }

    private void readTransformData(){
        Object dataObj = activity.getTransformData();
        // If the data is anything other than a Bundle, the fields keep their current values, and
        // fillViews then uses the LoginSession fallbacks.
        if (dataObj != null && dataObj instanceof  Bundle) {
            Bundle data = (Bundle) dataObj;
            area_code = data.getString("areaCode");
            phoneNumber = data.getString("phoneNumber");
            primaryDeviceFlag = data.getBoolean("isSetPrimaryDevice");
        }
    }

    private void fillViews(){
        // Both fallbacks run before the number is formatted, so prompt3View never formats a null
        // phone number read from an empty bundle.
        if(TextUtils.isEmpty(phoneNumber)){
            phoneNumber = LoginSession.getInstance().getUserId();
        }
        if(TextUtils.isEmpty(area_code)){
            area_code = LoginSession.getInstance().getAccessToken();
        }
        prompt2View.setText(getString(R.string.psdk_account_verify_phone));
        prompt3View.setText(getFormattedPhoneNumber());
        // When the flag is false, newDeviceMsgView keeps whatever text it already had.
        if(primaryDeviceFlag){
            newDeviceMsgView.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
        }
    }
}
