package com.iqiyi.passportsdk.thirdparty.iface;

import android.net.Uri;

import com.iqiyi.passportsdk.external.http.IParser;
import com.iqiyi.psdk.base.PBUtil;

import org.json.JSONObject;

/** The signed-in user's third-party token and bound phone: the reply as it comes. */
public class IfaceGetAtokenAndPhoneTask implements IParser<JSONObject> {

    public String getUrl() {
        return Uri.parse("https://passport.service.example/apis/thirdparty/get_atoken_and_phone.action").buildUpon()
                .appendQueryParameter("authcookie", PBUtil.getCookieQencry() == null ? "" : PBUtil.getCookieQencry())
                .build().toString();
    }

    @Override
    public JSONObject parse(JSONObject result) {
        return result;
    }
}
