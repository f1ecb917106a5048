package com.velreren.qytraffic.net.callback;

/**
 * What the host's request handler (RequestDispatcher) answers: the body, or the failure.
 */
public interface ResponseCallback {
    void onResponse(String body);

    void onFailure(Throwable error);
}
