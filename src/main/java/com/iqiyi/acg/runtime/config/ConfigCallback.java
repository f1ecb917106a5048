/*
 * Callback for a config load: it receives either the loaded ConfigInfo or the failure's Throwable.
 */
package com.iqiyi.acg.runtime.config;

public interface ConfigCallback {
    void onConfigLoaded(ConfigInfo configInfo);
    void onConfigError(Throwable throwable);
}
