package org.velreren.android.analytics.policy;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * Each batch of an item is sent once per scene (until the scene is reset).
 */
public class OneShotPolicy implements IStatisticsPolicy {
    @Override
    public boolean allowed(PingbackAttachInfo attachInfo, String scene, int batchIndex, int eventType) {
        return attachInfo == null || !attachInfo.isSent(scene, batchIndex);
    }

    @Override
    public boolean needAttach(String key, int eventType) {
        return true;
    }

    @Override
    public boolean ignoreCurrentAttach(String key, int eventType) {
        return false;
    }
}
