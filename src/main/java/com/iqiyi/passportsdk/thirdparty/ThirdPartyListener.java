package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;

/**
 * The presenter side of a third-party sign-in, as the screens call it.
 */
public interface ThirdPartyListener {
    void doQQSdkLogin(Context context);

    void doSinaWeiboSdkLogin(Context context);

    void doWeixinLogin(Activity activity);

    void mobileAuthorize(Context context);

    void thirdpartyLogin(int loginType, String apptoken, String qq, String uid, String ptaid);
}
