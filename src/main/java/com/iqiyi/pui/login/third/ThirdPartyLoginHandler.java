/*
 * Starts QQ or Weibo login by parking a LoginResultListener in ThirdLoginCallbackHolder and then
 * launching the matching auth activity. That activity calls the slot's callback with a result
 * Bundle or null. The listener turns a Bundle into a ThirdPartyListener.thirdpartyLogin call with
 * uid, an extra field, the access token and an absolute expiry time. It turns null into
 * ThirdPartyConfig.onThirdLoginFailed. Config and listener are held only through SoftReferences,
 * so if either has been collected by the time the activity reports, that outcome is silently
 * dropped.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.ref.SoftReference;

public class ThirdPartyLoginHandler {
    public void loginWithQQ(final Context context, final ThirdPartyConfig thirdPartyConfig, final ThirdPartyListener listener) {
        final SoftReference<ThirdPartyConfig> thirdPartyConfigReference = new SoftReference<>(thirdPartyConfig);
        final SoftReference<ThirdPartyListener> listenerReference = new SoftReference<>(listener);
        // Installed before startActivity so the activity finds it; a second login started before
        // this one reports replaces it.
        ThirdLoginCallbackHolder.getInstance().callback = new LoginResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    String uid = bundle.getString("uid");
                    String access_token = bundle.getString("access_token");
                    String expires_in = bundle.getString("expires_in");
                    Logger.log("SingleAppLoginHandler: ", "access_token is : " + access_token);
                    long expires = 0;
                    if (expires_in != null) {
                        // expires_in is taken as seconds and made absolute in milliseconds: with
                        // "7200" and now at 1,000,000 ms, expires is 8,200,000. A missing value
                        // leaves 0, which is sent as "0".
                        expires = System.currentTimeMillis() + StringUtils2.parseNumber(expires_in) * 1000L;
                    }

                    ThirdPartyListener curListener = listenerReference.get();
                    if (curListener != null) {
                        // QQ passes the literal 4 and an empty second field; the same 4 is used on
                        // failure below.
                        curListener.thirdpartyLogin(4, uid, "", access_token, String.valueOf(expires));
                    }
                } else {
                    Logger.log("SingleAppLoginHandler: ", "bundle is null");
                    ThirdPartyConfig curThirdPartyConfig = thirdPartyConfigReference.get();
                    if (curThirdPartyConfig != null) {
                        curThirdPartyConfig.onThirdLoginFailed(4, "", "");
                    }
                }
            }
        };
        Intent authActivity = new Intent(context, QQAuthActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            authActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(authActivity);
    }

    public void loginWithWeibo(final Context context, final ThirdPartyConfig thirdPartyConfig, final ThirdPartyListener listener) {
        final SoftReference<ThirdPartyConfig> thirdPartyConfigReference = new SoftReference<>(thirdPartyConfig);
        final SoftReference<ThirdPartyListener> listenerReference = new SoftReference<>(listener);
        ThirdLoginCallbackHolder.getInstance().callback = new LoginResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    String uid = bundle.getString("uid");
                    String access_token = bundle.getString("access_token");
                    String expires_in = bundle.getString("expires_in");
                    long expires = 0;
                    if (expires_in != null) {
                        expires = System.currentTimeMillis() + StringUtils2.parseNumber(expires_in) * 1000L;
                    }
                    String refresh_token = bundle.getString("refresh_token");
                    String phone_num = bundle.getString("phone_num");
                    ThirdPartyListener curListener = listenerReference.get();
                    if (curListener != null) {
                        // Weibo passes 2 and the Bundle's phone_num entry, which WbAuthActivity
                        // fills from the token's screen name.
                        curListener.thirdpartyLogin(2, uid, phone_num, access_token, String.valueOf(expires));
                    }
                } else {
                    ThirdPartyConfig curThirdPartyConfig = thirdPartyConfigReference.get();
                    if (curThirdPartyConfig != null) {
                        curThirdPartyConfig.onThirdLoginFailed(2, "", "");
                    }
                }
            }
        };
        Intent authActivity = new Intent(context, WbAuthActivity.class);
        if (!(context instanceof Activity)) {
            authActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(authActivity);
    }
}
