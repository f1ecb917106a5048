/*
 * Parses a phone bind-type query into a new UserBindInfo. It always copies code and msg, and
 * copies the four guid strings only for code A00000 with a data.guid object present. A null
 * response gives null.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

public class PhoneNumberBindTypeParser extends AbsParser<UserBindInfo> {

    @Override
    public UserBindInfo parse(JSONObject response) {
        if (response == null) { return null; }
        UserBindInfo loginResponse = new UserBindInfo();
        JSONObject data = readObj(response, "data");
        String code = readString(response, "code");
        String msg = readString(response, "msg");
        loginResponse.code = code;
        loginResponse.msg = msg;
        // On any other code, or when data or guid is missing, the guid fields keep whatever values
        // new UserBindInfo() gives them.
        if ("A00000".equals(code)) {
            if (data != null) {
                JSONObject guid = readObj(data, "guid");
                if (guid != null) {
                    loginResponse.privilegeContent = readString(guid, "privilege_content");
                    loginResponse.chooseContent = readString(guid, "choose_content");
                    loginResponse.acceptNotice = readString(guid, "accept_notice");
                    loginResponse.bindType = readString(guid, "bind_type");
                }
            }
        }

        return loginResponse;
    }
}
