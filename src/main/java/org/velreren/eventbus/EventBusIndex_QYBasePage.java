/*
 * Gives greenrobot EventBus prebuilt handler lists for two page-module subscribers, built once in
 * the static block and read by getSubscriberInfo. Both entries check superclasses, and neither
 * sets a ThreadMode, so both handlers run on the posting thread.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

@org.velreren.annotation.eventbus.EventBusIndex
public class EventBusIndex_QYBasePage implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        // Subscribers whose class or event type stands nowhere in the app have no entry.

        putIndex(new SimpleSubscriberInfo(com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBasePageEmptyMessageEvent.class),
        }));

        // update receives play-record change events. The name must match a method declared on
        // VideoPlayerRecordManager that takes RCDataChangeEvent, or building the subscriber method
        // fails.
        putIndex(new SimpleSubscriberInfo(org.velreren.android.card.video.VideoPlayerRecordManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", org.velreren.video.module.event.playrecord.RCDataChangeEvent.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed above, including subclasses of the two
        // subscribers, whose own methods EventBus then finds by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
