/*
 * Turns an auth response into an AuthInfo: code and msg come from the top level, and the status,
 * SMS and description fields come from the nested data object; without a data object those fields
 * keep their AuthInfo defaults.
 */
package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.AuthInfo;

import org.json.JSONObject;

/**
 * 认证信息解析类
 */
public class AuthInfoParser extends PayBaseParser<AuthInfo> {

    @Nullable
    @Override
    public AuthInfo parse(@NonNull JSONObject jsonObject){
        AuthInfo authInfo = new AuthInfo();

        authInfo.code = jsonObject.optString("code", "");
        authInfo.msg = jsonObject.optString("msg", "");

        JSONObject dataObj = jsonObject.optJSONObject("data");

        if(dataObj != null){
            // optInt yields 0 when a status key is missing or not numeric, so 0 cannot be told
            // apart from an absent value.
            authInfo.auth_status = dataObj.optInt("auth_status");
            authInfo.sign_status = dataObj.optInt("sign_status");

            authInfo.sms_trade_no = dataObj.optString("sms_trade_no", "");
            authInfo.sms_key = dataObj.optString("sms_key", "");
            authInfo.description = dataObj.optString("description", "");

            authInfo.errorItem = dataObj.optString("errorItem");
            authInfo.reg_mobile = dataObj.optString("reg_mobile");
        }

        return authInfo;
    }
}
