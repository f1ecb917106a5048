/*
 * Answers the payment library's membership queries with fixed values. isVipValid, isVipSuspended,
 * isTwMode and isAllVisible return false, getUserLoginType returns 0 and getBossPlatform returns
 * null. The auth login, online service, share, post-pay refresh, suspend and change-user actions
 * are empty. Only getUserIcon reads live data, and registerUser opens the host's phone login
 * screen.
 */
package com.iqiyi.acg.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.interfaces.IQYPayVipInterface;

public class IQYPayVipInterfaceImpl implements IQYPayVipInterface {

    @Override
    public void loginByAuth() {
    }

    @Override
    public boolean isVipValid() {
        return false;
    }

    @Override
    public boolean isVipSuspended() {
        return false;
    }

    @Override
    public void toOnlineService(Activity context, String url) {

    }

    @Override
    public void toShare(Context context, String picUrl, String albumId, String url, String text, String
            displayText, boolean isRegister) {
    }

    @Override
    public boolean isTwMode() {
        return false;
    }

    @Override
    public boolean isAllVisible() {
        return false;
    }

    @Override
    public void updateUserInfoAfterPay() {
    }

    @Override
    public void toSuspendActivity() {
    }

    @Override
    public String getUserIcon() {
        return UserInfoModule.getUserIcon();
    }

    @Override
    public void registerUser(Activity context) {
        // 跳转手机登陆页面进行注册
        try {
            // Registration reuses PhoneAccountActivity, which the base interface's plain login
            // opens with actionid 1; here actionid 4 is passed instead. Any exception is caught
            // and dropped.
            Intent intent = new Intent();
            intent.setPackage(QYPayManager.getInstance().mContext.getPackageName());
            intent.setClassName(QYPayManager.getInstance().mContext.getPackageName(),
                    "org.velreren.android.video.ui.account.PhoneAccountActivity");
            intent.putExtra("actionid", 4);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void changeUser(Activity context) {
    }

    @Override
    public int getUserLoginType() {
        return 0;
    }

    @Override
    public String getBossPlatform() {
        return null;
    }
}
