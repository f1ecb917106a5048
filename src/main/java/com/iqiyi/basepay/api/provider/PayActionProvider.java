/*
 * Declares the actions the payment code hands outward. These cover user identity and token, login
 * with or without a source, region and device token lookup, and sharing a result. Payments start
 * either with a plain or a QR callback, with or without a prepared order string. Other hooks
 * refresh or update user info after paying, clear the session, or open the VIP and pay pages.
 * Nothing here fixes a call order.
 */
package com.iqiyi.basepay.api.provider;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayQrCallback;
import com.iqiyi.basepay.api.bean.QYPayShareBean;

public interface PayActionProvider {
    String getUserId();

    String getUserToken();

    void refreshUserState();

    void startLoginWithSource(Activity context, String source);

    void startLoginActivity(Activity context);

    String getEncryptedParam(String param);

    String getRegion(Context context);

    void shareResult(Context context, QYPayShareBean shareBean);

    void setPayCallback(PayCallback payCallback);

    void payWithOrder(String payInfo, PayCallback payCallback);

    void payQrWithOrder(String payInfo, String sign, PayQrCallback payCallback);

    void pay(PayCallback payCallback);

    void payByQrCode(PayQrCallback payQrCallback);

    String getDeviceToken(Context context);

    void updateUserInfoAfterPay();

    void clearUserSession();

    void openVipPage(Activity activity, String source);

    void openPayPage(Activity activity, String source);

    String getUserIcon();

    boolean isVipSuspended();

    void loginByAuth();
}
