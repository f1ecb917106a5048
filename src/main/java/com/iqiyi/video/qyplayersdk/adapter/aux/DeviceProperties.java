/*
 * Contract for a source that accepts and drops RootHandler event listeners.
 */
package com.iqiyi.video.qyplayersdk.adapter.aux;

public interface DeviceProperties {
    void register(RootHandler handler);

    void unregister(RootHandler handler);
}
