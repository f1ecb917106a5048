/*
 * Gson model of the rule engine's outer reply to task execution: a result code, a message, a
 * validation flag and, under "data", an inner ResponseOld envelope. NewEngineRequest checks the
 * outer code first and then unwraps data for the inner code and the typed payload.
 */
package com.iqiyi.acg.growth.http;

import com.google.gson.annotations.SerializedName;

public class ResponseNew<T> {
    @SerializedName("code")
    private String resultCode;
    @SerializedName("message")
    private String message;
    @SerializedName("validateResult")
    private boolean validateResult;
    /**
     * An inner envelope with its own code and message. Gson resolves its T from the
     * ParameterizedType built in RuleEngineRequest.getType.
     */
    @SerializedName("data")
    private ResponseOld<T> data;

    public ResponseOld<T> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public boolean isValidateResult() {
        return validateResult;
    }

    public void setData(ResponseOld<T> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setValidateResult(boolean validateResult) {
        this.validateResult = validateResult;
    }
}
