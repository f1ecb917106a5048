/*
 * Returns a Huawei QoE monitor when the device and preference allow it, and null otherwise.
 */
package org.teldetix.video.adapter.sdk.qoe;

import androidx.annotation.Nullable;

/**
 * Qoe监听工厂类
 */
public class QoeMonitorFactory {

    @Nullable
    public QoeMonitor createMonitor() {
        if (QoeSupport.isHuaweiDevice() && QoeSupport.isHuaweiWirelessKitEnabled()) {
            return new HuaweiQoeMonitorImpl();
        }
        return null;
    }
}
