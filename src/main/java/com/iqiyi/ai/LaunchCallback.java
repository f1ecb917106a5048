/*
 * Callback told the service name once a launcher registers under it.
 */
package com.iqiyi.ai;

public interface LaunchCallback {
    void onServiceReady(String serviceName);
}
