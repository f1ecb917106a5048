/*
 * Gets onResult after a local config load and onComplete after the server fallback.
 */
package com.iqiyi.acg.init;

public interface UpdateCallback {
    void onResult(boolean success);

    void onComplete();
}
