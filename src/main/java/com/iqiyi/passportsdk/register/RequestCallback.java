package com.iqiyi.passportsdk.register;

/**
 * The answer to a passport request that a screen started: success, the server's code and message,
 * or (by default reported as a failure without a code) the network's failure.
 */
public interface RequestCallback extends LoginCallback {
    @Override
    default void onNetworkError() {
        onFailed(null, null);
    }
}
