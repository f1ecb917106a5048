package org.velreren.android.analytics.policy;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * Whether an item's statistics go out on an event: the collectors ask it for each item.
 */
public interface IStatisticsPolicy {
    /** Whether the item's batch may be sent now in the scene. */
    boolean allowed(PingbackAttachInfo attachInfo, String scene, int batchIndex, int eventType);

    /** Whether the item is attached and its sent flag kept on this event. */
    boolean needAttach(String key, int eventType);

    /** Whether the item is sent on this event whatever its sent flag says. */
    boolean ignoreCurrentAttach(String key, int eventType);
}
