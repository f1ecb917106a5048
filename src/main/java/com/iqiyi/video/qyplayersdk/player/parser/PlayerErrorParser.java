/*
 * Pulls a server error code out of a response whose "server_json" field holds a second, nested
 * JSON string, and wraps it for the player. Both methods parse the same way. Empty content, or an
 * empty or missing server_json, gives null. If the inner JSON cannot be parsed, the exception is
 * printed and an object with an empty code is still returned. parseError puts the code into a
 * custom PlayerError as its server code; parseCoreError puts it into the details of a
 * PlayerErrorInfo.
 */
package com.iqiyi.video.qyplayersdk.player.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerErrorParser {

    /**
     * 解析服务端返回的播控错误信息
     *
     * @param content JSON字符串
     */
    public static PlayerError parseError(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Stays empty when parsing fails, or when the inner object has no "code".
        String errorCode = "";
        try {
            // 解析外层Json
            JSONObject outerJson = new JSONObject(content);
            // 获取服务端数据
            String serverJson = outerJson.optString("server_json");
            if (TextUtils.isEmpty(serverJson)) {
                return null;
            }

            errorCode = new JSONObject(serverJson).optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created with code 0 and an empty message; only the server code carries the parsed value.
        PlayerError error = PlayerError.createCustomError(0, "");
        error.setServerCode(errorCode);

        PlayerLog.logInfoFormatted("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", errorCode);

        return error;
    }

    public static PlayerErrorInfo parseCoreError(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Same extraction as parseError, only the result type differs.
        String errorCode = "";
        try {
            // 解析外层Json
            JSONObject outerJson = new JSONObject(content);
            // 获取服务端数据
            String serverJson = outerJson.optString("server_json");
            if (TextUtils.isEmpty(serverJson)) {
                return null;
            }

            errorCode = new JSONObject(serverJson).optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlayerErrorInfo errorInfo = new PlayerErrorInfo();
        errorInfo.setDetails(errorCode);

        PlayerLog.logInfoFormatted("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", errorCode);

        return errorInfo;
    }

}
