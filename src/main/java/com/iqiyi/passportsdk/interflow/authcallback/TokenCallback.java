/*
 * Receives a token string on success, or a failure without detail.
 */
package com.iqiyi.passportsdk.interflow.authcallback;

public interface TokenCallback {
    void onGetToken(String token);
    void onFail();
}
