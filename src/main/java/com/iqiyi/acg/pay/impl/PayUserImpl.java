/*
 * Answers the payment library's user and action requests. Login from pay opens the phone account
 * screen by explicit Intent with actionid 4, whereas startLoginActivity sends a user-change
 * request through March instead. Pay pages go through Router with the URL in a Bundle. Device
 * token, region and pid come from PrivacyContext and the icon from UserInfoModule; the payment, QR
 * and callback methods have empty bodies.
 */
package com.iqiyi.acg.pay.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayQrCallback;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.bean.QYPayShareBean;
import com.iqiyi.basepay.api.provider.PayActionProvider;
import com.velreren.baselib.privacy.ctx.PrivacyContext;

public class PayUserImpl implements PayActionProvider {
    public PayUserImpl() {
    }

    public void startLoginWithSource(Activity activity, String source) {
        try
        {
            Intent intent = new Intent();
            // The class string only resolves within PayManager's context package; any exception,
            // such as a null activity or no matching activity, is caught and nothing is opened.
            intent.setPackage(PayManager.getInstance().context.getPackageName());
            intent.setClassName(PayManager.getInstance().context.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
            intent.putExtra("actionid", 4);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

    public String getDeviceToken(Context context) {
        return PrivacyContext.getDeviceToken(context);
    }

    public String getUserIcon() {
        return UserInfoModule.getUserIcon();
    }

    public void openPayPage(Activity activity, String url) {
        // Routes only when there is an activity and a non-empty URL; otherwise the call has no
        // effect.
        if (activity != null && !TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("", url);
            Router.route(activity, "", bundle);
        }

    }

    public void updateUserInfoAfterPay() {
    }

    public String getUserToken() {
        // The pid is returned as decimal text, for example pid 1234 gives "1234".
        int pid = PrivacyContext.getPid();
        return pid+"";
    }

    public void openVipPage(Activity activity, String offerCode) {
    }

    public void startLoginActivity(Activity activity) {
        // Uses the application context rather than the passed activity, and sends
        // ACTION_USER_CHANGE to ACG_USER_INFO_COMPONENT with an empty Bundle.
        March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_USER_CHANGE").setParams(new Bundle()).build().execute();
    }

    public String getUserId() {
        return "";
    }

    public String getRegion(Context context) {
        return PrivacyContext.getRegion(context);
    }

    public void pay(PayCallback payCallback) {
    }

    public void payByQrCode(PayQrCallback payCallback) {
    }

    public void payWithOrder(String order, PayCallback payCallback) {
    }

    public void payQrWithOrder(String order, String rpage, PayQrCallback payCallback) {
    }

    public void loginByAuth() {
    }

    public boolean isVipSuspended() {
        return false;
    }
    public void setPayCallback(PayCallback callback){}
    public void refreshUserState(){}
    public void shareResult(Context context, QYPayShareBean bean){}
    public void clearUserSession() {
    }
    public String getEncryptedParam(String param){
        return null;
    }

}
