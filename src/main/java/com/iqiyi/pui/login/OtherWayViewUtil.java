/*
 * Decides whether to offer WeChat login: the SDK's WeChat switch and the third-party login
 * strategy must both allow it, and the WeChat app must be installed when the caller asks for that
 * check.
 */
package com.iqiyi.pui.login;

import android.content.Context;

import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.psdk.base.PB;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OtherWayViewUtil {
    public static boolean showWeixin(Context context, boolean checkWXInstalled) {
        boolean wxInstalled = true;
        if (!PB.client().sdkLogin().isWxLoginEnable() || !ThirdLoginStrategy.showWxSdkLogin()) {
            return false;
        }

        // The WeChat API is only created and registered when checking; otherwise wxInstalled stays
        // true and the enabled result stands.
        if (checkWXInstalled) {
            String wxKey = PB.client().sdkLogin().getWeixinAppid();
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, wxKey, true);
            mWxApi.registerApp(wxKey);

            wxInstalled = mWxApi.isWXAppInstalled();
        }

        return wxInstalled;
    }
}
