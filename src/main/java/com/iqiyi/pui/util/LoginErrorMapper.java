/*
 * Maps a server error code string to an integer page-jump type and falls back to the caller's
 * default for any code not listed. Two codes choose their type from LoginSwitches at call time.
 * Codes 409 and 129 also read biz_extend_params from the response JSON and store the part after
 * the first '=' in LoginSession as the library user.
 */
package com.iqiyi.pui.util;

import psdk.login.config.LoginSwitches;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 * P接口错误码到UI跳转类型的映射
 */
public class LoginErrorMapper {

    /**
     * 根据错误码映射UI跳转类型
     */
    public static int mapErrorCodeToType(JSONObject object, String code, int defaultType) {
        int type = defaultType;
        // code must not be null, since a switch on a null String throws NullPointerException; any
        // code not listed keeps defaultType.
        switch (code) {
            case "161":
                type = 10;
                break;
            case "408":
                type = -2;
                break;
            case "115":
                type = 3;
                break;
            case "125":
                type = 16;
                break;
            case "133":
            case "145":
                type = 14;
                break;
            case "126":
                // The switch is read on every call, so the type for 126, and for 121 below, can
                // change at runtime.
                type = LoginSwitches.getInstance().isCode126SwitchOn() ? 22 : 15;
                break;
            case "100":
                type = 1;
                break;
            case "87":
                type = 62;
                break;
            case "69":
                type = 57;
                break;
            case "134":
                type = 31;
                break;
            case "132":
                type = 43;
                break;
            case "101":
                type = 24;
                break;
            case "409":
            case "129":
                // Session state is written before the type is returned, so callers see the library
                // user already set.
                handleBizExtendParams(object);
                type = 2;
                break;
            case "158":
                type = 37;
                break;
            case "159":
                type = 38;
                break;
            case "160":
                type = 56;
                break;
            case "121":
                type = LoginSwitches.getInstance().isCode121SwitchOn() ? 19 : 20;
                break;
        }
        return type;
    }

    private static void handleBizExtendParams(JSONObject object) {
        String bizExtendParams = JsonUtil2.getStringValue(object, "biz_extend_params");
        if (!StringUtils2.isEmpty(bizExtendParams)) {
            // With no '=', indexOf gives -1 and the whole string is used. For "from_where=abc" the
            // value is "abc", while "k=" gives an empty value that is not stored.
            int eqIndex = bizExtendParams.indexOf("=");
            String fromWhere = bizExtendParams.substring(eqIndex + 1);
            if (!StringUtils2.isEmpty(fromWhere)) {
                LoginSession.getInstance().setLibraryUser(fromWhere);
                PassportLog.logPassport("BizSubIdHandler---->", "from_where value is : " + fromWhere);
            }
        }
    }
}
