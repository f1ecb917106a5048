package com.velreren.qytraffic.net.callback;

/**
 * The answer of a traffic request as text, or its failure (the error, a code, a message).
 */
public interface IStringHttpCallback {
    void onSuccess(String response);

    void onFailure(Throwable throwable, int errorCode, String errorMsg);
}
