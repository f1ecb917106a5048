package com.iqiyi.passportsdk.callback;

import com.iqiyi.passportsdk.register.LoginCallback;

/**
 * The answer to a passport action (sign-in, verify, bind ...): success, the server's code and
 * message, or (by default reported as a failure without a code) the network's failure.
 */
public interface PassportActionCallback extends LoginCallback {
    @Override
    default void onNetworkError() {
        onFailed(null, null);
    }
}
