package com.iqiyi.pui.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * Signing in again by SMS: the SMS sign-in page with the last signed-in user's phone and region
 * (the account screen opens it when the last sign-in was by SMS or fingerprint). The phone can't
 * be changed here; "other ways" lead to the plain pages.
 */
public class LoginByResmsUI extends LoginBySMSUI {

    @Override
    protected String getPageTag() {
        return "LoginByResmsUI";
    }

    @Override
    protected String getRpage() {
        return "re_sms_login";
    }

    @Override
    protected int getPageAction() {
        return RequestTypeMapper.PAGE_ACTION_RESMSLOGIN;
    }

    @Override
    protected void setRegion() {
        UserInfo user = PassportSdkFacade.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getAreaCode())) {
            area_code = user.getAreaCode();
            areaName = "+" + area_code;
        }
        super.setRegion();
    }

    @Override
    protected void fillPhone() {
        UserInfo user = PassportSdkFacade.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUserPhoneNum())) {
            phoneNumber = user.getUserPhoneNum();
            et_phone.setText(phoneNumber);
            et_phone.setEnabled(false);
            tv_region.setEnabled(false);
        } else {
            super.fillPhone();
        }
    }
}
