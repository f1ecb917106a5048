package com.iqiyi.passportsdk.thirdparty.iface;

import android.net.Uri;

import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.psdk.base.PassportSdkFacade;

/** Signs in with Xiaomi's open id and access token: xm_sso.action. */
public class IfaceMi2QiyiAuthcookie extends LoginResponseParser {
    public IfaceMi2QiyiAuthcookie() {
        super(ACTION_LOGIN);
    }

    public String getUrl(String openId, String accessToken) {
        return Uri.parse("https://passport.service.example/apis/thirdparty/xm_sso.action").buildUpon()
                .appendQueryParameter("openid", openId == null ? "" : openId)
                .appendQueryParameter("access_token", accessToken == null ? "" : accessToken)
                .appendQueryParameter("agenttype", PassportSdkFacade.getPassportProfile().getAgentType())
                .appendQueryParameter("ptid", PassportSdkFacade.getPassportProfile().getPtid())
                .build().toString();
    }
}
