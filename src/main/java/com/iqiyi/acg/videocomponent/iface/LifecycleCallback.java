/*
 * Paired start and end notifications.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface LifecycleCallback {
    void onStart();
    void onEnd();
}
