/*
 * Gives greenrobot EventBus a prebuilt table of subscriber methods for the card view holders, so
 * registration can read handler names, event types and thread modes from a map instead of scanning
 * each class by reflection. The static block fills SUBSCRIBER_INDEX once, at class load, through
 * putIndex, and getSubscriberInfo answers EventBus lookups by exact class from that map. Every
 * entry passes true to let the lookup go on to the superclass, so a registered holder can collect
 * handlers from its own entry and from listed ancestors. Classes without an entry get null, and
 * EventBus then finds their handlers by reflection.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.annotation.eventbus.EventBusIndex;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.eventbus.DanmakuTipMessageEvent;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.card.v3.block.blockmodel.BaseAlignHeightBlockModel;
import org.velreren.card.v3.block.blockmodel.Block11Model;
import org.velreren.card.v3.block.blockmodel.Block126Model;
import org.velreren.card.v3.block.blockmodel.Block13Model;
import org.velreren.card.v3.block.blockmodel.Block140Model;
import org.velreren.card.v3.block.blockmodel.Block146Model;
import org.velreren.card.v3.block.blockmodel.Block162Model;
import org.velreren.card.v3.block.blockmodel.Block167Model;
import org.velreren.card.v3.block.blockmodel.Block187Model;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.card.v3.block.blockmodel.Block235Model;
import org.velreren.card.v3.block.blockmodel.Block247Model;
import org.velreren.card.v3.block.blockmodel.Block250Model;
import org.velreren.card.v3.block.blockmodel.Block263Model;
import org.velreren.card.v3.block.blockmodel.Block349Model;
import org.velreren.card.v3.block.blockmodel.Block56Model;
import org.velreren.card.v3.block.blockmodel.Block67Model;
import org.velreren.card.v3.block.blockmodel.Block69Model;
import org.velreren.card.v3.block.blockmodel.Block83Model;
import org.velreren.card.v3.block.blockmodel.BlockSubscribeModel;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.card.v3.eventBus.Block126MessageEvent;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.card.v3.eventBus.Block167MessageEvent;
import org.velreren.card.v3.eventBus.Block187MessageEvent;
import org.velreren.card.v3.eventBus.Block1MessageEvent;
import org.velreren.card.v3.eventBus.Block20MessageEvent;
import org.velreren.card.v3.eventBus.Block349MessageEvent;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.card.v3.eventBus.MovieSubscriptionMessageEvent;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

@EventBusIndex
public class EventBusIndex_QYCardV3 implements SubscriberInfoIndex {
    /**
     * Keyed by exact subscriber class: a HashMap lookup does not follow inheritance, so a subclass
     * without its own key misses here and reaches a parent's entry only through EventBus's
     * superclass walk. The map is written only during static initialization and only read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must be assigned before any putIndex call below, because putIndex writes into this map;
        // moving it later would throw a NullPointerException during class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        // Subscribers whose class or event type stands nowhere in the app have no entry.

        putIndex(new SimpleSubscriberInfo(BlockModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class)
        }));

        // Base classes like this one each get a single handler on the empty event type, built with
        // the two-argument constructor, which means the default POSTING thread mode. This gives
        // the superclass walk an index hit at this level, and the true flag lets it continue
        // upward.
        putIndex(new SimpleSubscriberInfo(BlockViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class)
        }));

        putIndex(new SimpleSubscriberInfo(AbsViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class)
        }));

        putIndex(new SimpleSubscriberInfo(BaseViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class)
        }));

        // Block11MessageEvent is also subscribed by the Block146, Block167 and Block67 holders, so
        // one post of it calls handleBlock11MessageEvent on every registered instance of all four
        // classes, on the main thread.
        putIndex(new SimpleSubscriberInfo(Block11Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block126Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock126MessageEvent", Block126MessageEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block13Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock13MessageEvent", Block13MessageEvent.class, ThreadMode.MAIN)
        }));

        // PageTabsRowModelMessageEvent has four subscribers here: Block140, Block247 and Block69
        // use handlePageChangeMessageEvent, while Block56 uses handleHScrollRowModelMessageEvent.
        // Each name is resolved against a method taking that event type on its class, so renaming
        // a handler without changing this string breaks registration.
        putIndex(new SimpleSubscriberInfo(Block140Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block146Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN)
        }));

        // QYHaoFollowingUserEvent reaches four holder classes (Block162, Block235, Block250,
        // Block263), all through handleFollowStateMessageEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(Block162Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class,
                    ThreadMode.MAIN)
        }));

        // One class, three methods: registering a single instance subscribes it to three event
        // types at once, and each type is delivered to its own handler independently.
        putIndex(new SimpleSubscriberInfo(Block167Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleBlock13MessageEvent", Block13MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleBlock167MessageEvent", Block167MessageEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block187Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock187MessageEvent", Block187MessageEvent.class,
                    ThreadMode.MAIN)
        }));

        // The handler string here is showDismissAnimator, so it must stay in step with that method
        // name on this holder class.
        putIndex(new SimpleSubscriberInfo(Block1Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showDismissAnimator", Block1MessageEvent.class, ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(BaseAlignHeightBlockModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class)
        }));

        putIndex(new SimpleSubscriberInfo(Block235Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block247Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block250Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class,
                    ThreadMode.MAIN)

        }));

        // Block263 listens to both the follow-state event and BlockVideoEventMessageEvent, so one
        // registration covers both.
        putIndex(new SimpleSubscriberInfo(Block263Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class,
                    ThreadMode.MAIN),
            new SubscriberMethodInfo("handleCardVideoStatusMessageEvent",
                    BlockVideoEventMessageEvent.class, ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block349Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEvents", Block349MessageEvent.class, ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block56Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleHScrollRowModelMessageEvent", PageTabsRowModelMessageEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block67Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block69Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class,
                    ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(Block83Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAttentionPageFloatBarStateMessageEvent",
                    Block83MessageEvent.class, ThreadMode.MAIN)
        }));

        putIndex(new SimpleSubscriberInfo(BlockSubscribeModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMovieAppointmentChange", MovieSubscriptionMessageEvent.class,
                    ThreadMode.MAIN)
        }));

        // DanmakuTipMessageEvent appears in no other entry of this index, so within it only this
        // holder class is indexed for that event.
        putIndex(new SimpleSubscriberInfo(AbsVideoInteractiveViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMessageEvent", DanmakuTipMessageEvent.class, ThreadMode.MAIN)

        }));

        putIndex(new SimpleSubscriberInfo(AbsCompleteViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class)
        }));

    }

    /**
     * Keys each entry by the class the info reports, so two entries for the same class overwrite
     * each other and the last putIndex call wins.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this during register for the subscriber's class and then, since every entry
     * here allows it, for each superclass in turn.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map's value, so a miss yields null, which tells EventBus there
        // is no indexed info for that class.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
