package com.iqiyi.pui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PingbackSender;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

import psdk.otherway.PCheckBox;
import psdk.v.OWV;

/**
 * Sign-in (or registration) by SMS code: the user types the phone (with its region) and asks for
 * a code; the code entry page (PhoneVerifySmsCodeUI) signs in with it. A page that opens this one
 * may hand it the region and the phone (areaCode, areaName, phoneNumber, isBaseLine).
 */
public class LoginBySMSUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    protected PCheckBox protocolCheckBox;
    private OWV otherWayView;
    private boolean isBaseLine;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_login_sms;
    }

    @Override
    protected String getPageTag() {
        return "LoginBySMSUI";
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    @Override
    protected int getPageAction() {
        return RequestTypeMapper.PAGE_ACTION_SMSLOGIN;
    }

    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        readTransformData();
        initView();
        tv_submit.setOnClickListener(this);
        protocolCheckBox = (PCheckBox) includeView.findViewById(R.id.psdk_cb_protocol_info);
        if (protocolCheckBox != null) {
            protocolCheckBox.setRPage(getRpage());
            if (mActivity instanceof PhoneAccountActivity) {
                protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) mActivity).onCheckedChangeListener);
                ((PhoneAccountActivity) mActivity).initSelectIcon(protocolCheckBox);
            }
        }
        otherWayView = (OWV) includeView.findViewById(R.id.other_way_view);
        if (otherWayView != null) {
            otherWayView.setFragment(this);
        }
        setRegion();
        fillPhone();
        tv_submit.setEnabled(isPhoneLengthValid());
        onUICreated();
    }

    /** The region and phone that the opening page handed over, if any. */
    private void readTransformData() {
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle) {
            Bundle args = (Bundle) data;
            isBaseLine = args.getBoolean("isBaseLine", false);
            area_code = args.getString("areaCode");
            areaName = args.getString("areaName");
            phoneNumber = args.getString("phoneNumber");
        }
    }

    @Override
    protected void setRegion() {
        // a region handed over wins over the remembered one
        if (!TextUtils.isEmpty(area_code) && !TextUtils.isEmpty(areaName)) {
            tv_region.setText(areaName);
        } else {
            super.setRegion();
        }
    }

    /** Puts the handed-over phone in the field; the re-login page puts the last user's. */
    protected void fillPhone() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            et_phone.setText(phoneNumber);
        }
    }

    @Override
    protected boolean getIsBaseLine() {
        return isBaseLine;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // inside the account screen the protocol box must be ticked first
            if (mActivity instanceof PhoneAccountActivity && protocolCheckBox != null
                    && !LoginManager2.getInstance().isSmsVerify()) {
                ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            PingbackSender.sendPassportPingback("get_sms", getRpage());
            getVerifyCodeNew();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onFacebookResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.releaseResources();
        }
    }
}
