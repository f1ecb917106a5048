/*
 * Turns a third-party login reply into a response that holds its code and msg. Depending on the
 * code, it also passes the reply's data into the shared LoginSession or the second-verify manager.
 * The code is first mapped to a small number, and a second switch acts on that number. Codes not
 * listed change nothing beyond code and msg. JSON errors are logged, and the partly filled
 * response is still returned.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSLoginParser extends AbsParser<UserInfo.LoginResponse> {
    private static final String TAG = "SNSLoginParser---->";

    public UserInfo.LoginResponse parse(String json) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        // A null input returns an empty response without a code, never null.
        if (json == null) {
            return loginResponse;
        }
        try {
            // filled on success and handed to the login session; the returned response only carries code and msg
            UserInfo.LoginResponse sessionResponse = new UserInfo.LoginResponse();
            JSONObject obj = new JSONObject(json);
            String code = readString(obj, "code");
            String msg = readString(obj, "msg");
            loginResponse.code = code;
            loginResponse.msg = msg;
            JSONObject data = readObj(obj, "data");

            // Stays -1 for any code not listed, and -1 matches no case of the second switch.
            int codeType = -1;
            switch (code) {
                case "P00801":
                    codeType = 1;
                    break;
                case "P00803":
                    codeType = 2;
                    break;
                case "P00807":
                    codeType = 3;
                    break;
                case "P00950":
                    codeType = 5;
                    break;
                case "P01118":
                    codeType = 4;
                    break;
                case "A00000":
                    codeType = 0;
                    break;
                default:
                    break;
            }
            switch (codeType) {
                // On success the uid, nickname and phone come from "userinfo" and the cookie from
                // "cookie_qencry". The guide fields are set only when "guidResult" is present,
                // otherwise they keep their defaults.
                case 0:
                    JSONObject cookie_qencry = readObj(data, "cookie_qencry");
                    JSONObject userinfo = readObj(data, "userinfo");
                    JSONObject guidResult = readObj(data, "guidResult");
                    sessionResponse.setUserId(readString(userinfo, "uid"));
                    sessionResponse.cookie_qencry = readString(cookie_qencry, "value");
                    sessionResponse.uname = readString(userinfo, "nickname");
                    sessionResponse.phone = readString(userinfo, "phoneno");
                    if (guidResult != null) {
                        sessionResponse.privilege_content = readString(guidResult, "privilege_content");
                        sessionResponse.choose_content = readString(guidResult, "choose_content");
                        sessionResponse.accept_notice = readString(guidResult, "accept_notice");
                        sessionResponse.bind_type = readString(guidResult,"bind_type");
                    }
                    LoginSession.getInstance().setLoginResponse(sessionResponse);
                    break;
                // Cases 1 to 4 run only when "data" is present, and pass "" as the fallback for a
                // missing field. Each stores the reply's fields through the session setter named
                // in its line, as it stands.
                case 1:
                    if (data != null) {
                        LoginSession.getInstance().applyLoginResult(readString(data, "token",""), true);
                        LoginSession.getInstance().setUserId(readString(data, "phone",""));
                        LoginSession.getInstance().setAccessToken(readString(data, "area_code",""));
                    }
                    break;
                case 2:
                    if (data != null) {
                        LoginSession.getInstance().applyLoginResult(readString(data, "token",""), true);
                        LoginSession.getInstance().setDeviceId(readString(data, "email",""));
                    }
                    break;
                // Cases 3 and 4 keep only the "token" field, each through a different session
                // setter.
                case 3:
                    if (data != null) {
                        LoginSession.getInstance().setLibraryPhone(readString(data, "token",""));
                    }
                    break;
                case 4:
                    if (data != null) {
                        LoginSession.getInstance().setSessionKey(readString(data, "token",""));
                    }
                    break;
                // The code and the data object, which may be null, are handed over without a
                // check.
                case 5:
                    SecondVerifyManager.INSTANCE.saveVerifyInfo(code,data);
                    break;
            }
        } catch (JSONException e) {
            Logger.log(TAG, e.getMessage());
        }
        return loginResponse;
    }


    /**
     * Always returns null; login replies are parsed from their text form by parse(String).
     */
    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        return null;
    }
}
