/*
 * Gives greenrobot EventBus indexed subscriber info for four shared view-holder base classes, each
 * mapped to one handler on the empty event type with the default POSTING thread mode. The static
 * block fills SUBSCRIBER_INDEX through putIndex at class load, and getSubscriberInfo serves
 * exact-class lookups from it, returning null for any other class.
 */
package org.velreren.eventbus;

import com.iqiyi.qyplayercardview.block.blockmodel.BlockCommentModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.annotation.eventbus.EventBusIndex;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

@EventBusIndex
public class EventBusIndex_QYPlayerCardView implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must be assigned before the putIndex calls below write into it, or class initialization
        // would fail with a NullPointerException.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        // Subscribers whose class or event type stands nowhere in the app have no entry.

        putIndex(new SimpleSubscriberInfo(BlockModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage",
                    QYPlayerCardViewEmptyMessageEvent.class),
        }));

        // The true flag lets EventBus continue from this entry to the superclass, so a subclass
        // can pick up handlers from several of these levels.
        putIndex(new SimpleSubscriberInfo(BlockViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage",
                    QYPlayerCardViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(AbsViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage",
                    QYPlayerCardViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(BaseViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage",
                    QYPlayerCardViewEmptyMessageEvent.class),
        }));

    }

    /**
     * A second entry for the same class would replace the first here.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * A miss returns null, which leaves EventBus to find that class's handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
