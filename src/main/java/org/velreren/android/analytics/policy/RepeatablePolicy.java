package org.velreren.android.analytics.policy;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * The item is sent on every collection (a page's stay time).
 */
public class RepeatablePolicy implements IStatisticsPolicy {
    @Override
    public boolean allowed(PingbackAttachInfo attachInfo, String scene, int batchIndex, int eventType) {
        return true;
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
