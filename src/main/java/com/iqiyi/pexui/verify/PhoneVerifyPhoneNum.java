/*
 * Verifies the account's bound phone when logging in on a new device, sending an SMS code through
 * the inherited AbsGetSmsCodeUI flow. onViewCreated restores area_code and phoneNumber from saved
 * state, or else from the activity's transform Bundle, then binds the views and fills the prompt
 * texts. onSaveInstanceState writes the same two keys back, so the page survives recreation. The
 * first button starts the code request. The second sends a pingback and opens a choice dialog: one
 * choice leads to appeal or feedback, the other shows an info dialog. The overridden getters give
 * the base class this page's fixed request settings.
 */
package com.iqiyi.pexui.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * 新设备时验证手机号码ui
 */

public class PhoneVerifyPhoneNum extends AbsGetSmsCodeUI implements View.OnClickListener {
    /**
     * Assigned in initViews and then filled by fillTexts, so fillTexts must run after initViews.
     */
    private TextView newDeviceMsgText;
    private TextView prompt2Text;
    private TextView prompt3Text;

    /**
     * 初始化UI
     */
    private void initViews() {
        // tv_submit is an inherited field; includeView must already be set, which onViewCreated
        // does before calling this.
        tv_submit = includeView.findViewById(R.id.tv_submit);
        TextView submitView = includeView.findViewById(R.id.tv_submit2);
        newDeviceMsgText = includeView.findViewById(R.id.tv_newdevice_msg);
        prompt2Text = includeView.findViewById(R.id.tv_prompt2);
        prompt3Text = includeView.findViewById(R.id.tv_prompt3);
        tv_submit.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    /**
     * Formats from area_code and phoneNumber as they stand, which can be null if neither saved
     * state nor a transform Bundle supplied them.
     */
    private String getFormattedPhone() {
        return PBUIHelper.getFormatNumber(area_code, phoneNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_device;
    }

    /**
     * 读取中转数据
     */
    private void readTransformData() {
        // Anything other than a Bundle is ignored, leaving both fields unchanged.
        Object transform = activity.getTransformData();
        if (transform instanceof Bundle) {
            Bundle bundle = (Bundle) transform;
            // These keys match the ones written in onSaveInstanceState and read back in
            // onViewCreated.
            area_code = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    private void fillTexts() {
        //将手机号填充到界面上
        prompt2Text.setText(getString(R.string.psdk_account_verify_phone));
        prompt3Text.setText(getFormattedPhone());
        newDeviceMsgText.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
    }

    /**
     * 点击新设备登录,弹出选择框
     * 点击[是],跳转申诉或反馈页面
     * 点击[否],弹出提示框
     */
    private void showNewDeviceDialog() {
        ConfirmDialog.showChoiceDialog(activity,
                activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_title)
                , activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice1)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The appeal system wins when open; feedback is only the fallback and is
                        // the only branch that sends a pingback.
                        if (PassportHelper.isOpenAppealSys()) {
                            PassportHelper.jump2Appeal();
                        } else {
                            PingbackSender.sendPassportPingback("psprt_go2feedback", getRpage());
                            PassportSdkFacade.getConfig().startFeedback(activity);
                        }
                    }
                }
                , activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice2)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Informational only; the user stays on this page.
                        ConfirmDialog.showInfoDialog(activity, activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_confirm), null, "");
                    }
                });
    }

    /**
     * Fixed values read by the base class; their meaning is defined there.
     */
    @Override
    protected int getPageAction() {
        return 12;
    }

    @Override
    protected String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    protected int getRequestType() {
        return 4;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyPhoneNum";
    }

    @Override
    protected String getRpage() {
        // An empty rpage, so the pingbacks here and in showNewDeviceDialog carry an empty page
        // name.
        return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {//发送验证码
            getVerifyCodeNew();
        } else if (id == R.id.tv_submit2) {//申诉
            PingbackSender.sendPassportPingback("psprt_appeal", getRpage());
            showNewDeviceDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recreated page skips the transform data and restores the same number.
        outState.putString("areaCode", area_code);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, which looks up every view through includeView.
        includeView = view;
        // Saved state takes precedence over transform data on recreation.
        if (null != savedInstanceState) {
            area_code = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            readTransformData();
        }

        initViews();

        fillTexts();

        PassportPingback.showPage(getRpage());
    }
}
