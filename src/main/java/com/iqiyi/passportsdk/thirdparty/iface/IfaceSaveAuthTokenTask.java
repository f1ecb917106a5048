package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a third party's token (QQ, Weibo ...): save_auth_token.action, posted; the answer is
 * the signed-in user.
 */
public class IfaceSaveAuthTokenTask extends LoginResponseParser {
    public IfaceSaveAuthTokenTask() {
        super(ACTION_LOGIN);
    }

    public String getUrl() {
        return "https://passport.service.example/apis/thirdparty/save_auth_token.action";
    }

    public Map<String, String> getNameValue(int loginType, String ouid, String ouname, String atoken, String expire, String icon) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(loginType));
        params.put("ouid", ouid == null ? "" : ouid);
        params.put("ouname", ouname == null ? "" : ouname);
        params.put("atoken", atoken == null ? "" : atoken);
        params.put("expire", expire == null ? "" : expire);
        params.put("icon", icon == null ? "" : icon);
        params.put("agenttype", PassportSdkFacade.getPassportProfile().getAgentType());
        params.put("ptid", PassportSdkFacade.getPassportProfile().getPtid());
        return params;
    }
}
