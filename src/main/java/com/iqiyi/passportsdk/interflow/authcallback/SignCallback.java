/*
 * Receives a sign outcome: success, or failure with a remote message.
 */
package com.iqiyi.passportsdk.interflow.authcallback;

public interface SignCallback {
    void onSuccess();

    void onFail(String msg);
}
