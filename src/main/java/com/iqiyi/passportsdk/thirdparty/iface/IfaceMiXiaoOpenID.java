package com.iqiyi.passportsdk.thirdparty.iface;

import android.net.Uri;

import com.iqiyi.passportsdk.external.http.IParser;

import org.json.JSONObject;

/** Xiaomi's open id of the user, from the app id and Xiaomi's access token (null when refused). */
public class IfaceMiXiaoOpenID implements IParser<String> {

    public String getUrl(String clientId, String accessToken) {
        return Uri.parse("https://open.account.xiaomi.example/user/openidV2").buildUpon()
                .appendQueryParameter("clientId", clientId == null ? "" : clientId)
                .appendQueryParameter("token", accessToken == null ? "" : accessToken)
                .build().toString();
    }

    @Override
    public String parse(JSONObject result) {
        if (result == null || !"ok".equals(result.optString("result"))) {
            return null;
        }
        JSONObject data = result.optJSONObject("data");
        String openId = data == null ? "" : data.optString("openId");
        return openId.isEmpty() ? null : openId;
    }
}
