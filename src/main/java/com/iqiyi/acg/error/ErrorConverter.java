/*
 * Turns a Throwable from network or parsing work into an ErrorInfo pair of code and message.
 * toErrorInfo tests the exception type against a fixed chain and fills one new ErrorInfo on each
 * call.
 */
package com.iqiyi.acg.error;

import com.iqiyi.dataloader.exception.ApiException;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorConverter {

    public static ErrorInfo toErrorInfo(Throwable e) {
        ErrorInfo errorInfo = new ErrorInfo();
        // The branches run in order and the first instanceof match wins, so an exception matching
        // two listed types takes the earlier branch.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            errorInfo.errorCode = apiException.getErrorCode();
            errorInfo.message = apiException.getMessage();
        } else if (e instanceof NullPointerException) {
            errorInfo.errorCode = "AE1006";
            errorInfo.message = "数据有空";
        } else if (e instanceof HttpException) {
            // The HTTP status becomes the code as text, so a 404 response yields "404".
            errorInfo.errorCode = ((HttpException) e).code() + "";
            errorInfo.message = e.getMessage();
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            errorInfo.errorCode = "AE1002";
            errorInfo.message = "连接错误";
        } else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
            errorInfo.errorCode = "AE1004";
            errorInfo.message = "连接超时";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorInfo.errorCode = "AE1001";
            errorInfo.message = "数据解析失败";
        } else {
            errorInfo.errorCode = "AE1000";
            errorInfo.message = "未知错误";
            // A null input also lands in this branch, because instanceof is false for null, and it
            // keeps the fixed unknown-error message.
            if (e != null) {
                errorInfo.message = e.toString();
            }
        }
        return errorInfo;
    }

}
