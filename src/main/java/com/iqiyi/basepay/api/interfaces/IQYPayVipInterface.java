package com.iqiyi.basepay.api.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * What the VIP cashier asks of the host: the account's VIP state, sign-in and account pages,
 * sharing and the boss platform code. PayVipInfoUtils calls it.
 */
public interface IQYPayVipInterface {
    void loginByAuth();

    boolean isVipValid();

    boolean isVipSuspended();

    void toOnlineService(Activity activity, String pageType);

    void toShare(Context context, String title, String content, String pic, String url, String icon,
                 boolean payFrom);

    boolean isTwMode();

    boolean isAllVisible();

    void updateUserInfoAfterPay();

    void toSuspendActivity();

    String getUserIcon();

    void registerUser(Activity activity);

    void changeUser(Activity activity);

    int getUserLoginType();

    String getBossPlatform();
}
