package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.util.HashMap;
import java.util.Map;

/** Signs in with WeChat's authorization code: weixin_callback.action, posted. */
public class IfaceWeixinLoginTask extends LoginResponseParser {
    public IfaceWeixinLoginTask() {
        super(ACTION_LOGIN);
    }

    public String getUrl() {
        return "https://passport.service.example/apis/thirdparty/weixin_callback.action";
    }

    public Map<String, String> getNameValue(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code == null ? "" : code);
        params.put("agenttype", PassportSdkFacade.getPassportProfile().getAgentType());
        params.put("ptid", PassportSdkFacade.getPassportProfile().getPtid());
        return params;
    }
}
