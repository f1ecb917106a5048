/*
 * Deferred setup step that SdkBootstrap.init runs when a provider is missing.
 */
package com.iqiyi.basepay.api;

public interface InitTask {
    void init();
}
