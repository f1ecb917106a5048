/*
 * Exception carrying a server error code, a message and a raw extra-data string. Its message is
 * never null, and the extra data can be parsed as JSON on demand.
 */
package com.iqiyi.lightning.http.exception;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import org.json.JSONObject;

public class ApiException extends Exception {
    private String errorCode;
    private String errorMsg;
    private String extraData;

    private JSONObject extraDataMap;

    public ApiException(String errorCode, String errorMsg, String extraData){
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.extraData = extraData;
    }

    @Override
    public String getMessage() {
        // Null and empty messages both come back as an empty string.
        return TextUtils.isEmpty(errorMsg)? "" : errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Parses extraData again on every call and overwrites the stored object with the result.
     */
    public JSONObject getExtraJsonData(){
        extraDataMap = JsonUtils.toJSONObject(extraData);
        return extraDataMap;
    }
}
