/*
 * Parses a VIP-list response into a fresh UserInfo.LoginResponse, never reusing the logged-in
 * user's object. All four VIP holders are created before readVipListInfo runs. The message is read
 * from "message" rather than "msg", and data is the VIP array itself.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipResponseParser extends AbsParser<UserInfo.LoginResponse> {

    @Override
    public UserInfo.LoginResponse parse(JSONObject response) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();

        loginResponse.vip = vip;
        loginResponse.tennisVip = tennisVip;
        loginResponse.funVip = funVip;
        loginResponse.sportVip = sportVip;

        String code = readString(response, "code");
        String msg = readString(response, "message");
        JSONArray vipsList = JsonUtil2.getJsonArray(response, "data");
        loginResponse.code = code;
        loginResponse.msg = msg;

        // Called whatever the code is, so a failure response is still passed through the VIP-list
        // reader.
        readVipListInfo(vipsList, loginResponse);

        return loginResponse;
    }

}
