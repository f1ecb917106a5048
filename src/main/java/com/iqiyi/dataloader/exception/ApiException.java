/*
 * An unchecked exception carries a server error code, a message and a raw extra-data string.
 * getMessage returns an empty string rather than null. getExtraJsonData parses extraData with
 * JsonUtils on every call and overwrites extraDataMap each time.
 */
package com.iqiyi.dataloader.exception;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import org.json.JSONObject;

/**
 * Now custom Exception to parse the error response
 */
public class ApiException extends RuntimeException {
    public ApiException(String errorCode, String errorMsg, String extraData) {
        super();
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.extraData = extraData;
    }
    private String errorCode;
    private String errorMsg;
    private String extraData;
    private JSONObject extraDataMap;
    @Override
    public String getMessage() {
        return TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getExtraData() {
        return extraData;
    }

    public JSONObject getExtraJsonData(){
       extraDataMap = JsonUtils.parseJsonObject(extraData);
       return extraDataMap;
    }
}
