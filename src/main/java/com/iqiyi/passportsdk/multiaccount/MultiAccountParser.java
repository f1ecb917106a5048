/*
 * Parses the multi-account reply into a MultiAccountResponse. success is true only for code
 * "A00000", and only then are the message, phone, area code and account list read.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.utils.JsonUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiAccountParser extends AbsParser<MultiAccountResponse> {
    @Override
    public MultiAccountResponse parse(JSONObject json) {
        MultiAccountResponse response = new MultiAccountResponse();
        // Any other code returns this bean with success false and every other field unset.
        response.success = false;

        String code = readString(json, "code");
        if ("A00000".equals(code)) {
            response.success = true;
            response.message = readString(json, "msg");
            JSONObject data = readObj(json, "data");

            response.areaCode = readString(data, "area_code");
            response.phone = readString(data, "phone");
            JSONArray accounts = JsonUtil2.getJsonArray(data, "list");

            // Without a list array, accounts stays null rather than empty.
            if (accounts != null) {
                List<MultiAccountResponse.AccountItem> accountList = new ArrayList<>();
                response.accounts = accountList;
                for (int i = 0; i < accounts.length(); i++) {
                    MultiAccountResponse.AccountItem item = new MultiAccountResponse.AccountItem();
                    JSONObject obj = JsonUtil2.getJsonObjectAt(accounts, i);
                    item.name = readString(obj, "name");
                    item.token = readString(obj, "token");
                    readString(obj, "vipType");
                    // Each item copies the top-level phone and area code, so every account in one
                    // reply shares them; for example, two names under phone P both get phone P.
                    item.phone = response.phone;
                    item.areaCode = response.areaCode;
                    accountList.add(item);
                }
            }
        }

        return response;
    }
}
