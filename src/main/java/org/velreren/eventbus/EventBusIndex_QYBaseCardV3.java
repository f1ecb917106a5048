/*
 * Holds prebuilt handler lists for the card module's subscriber classes, so a greenrobot EventBus
 * that is given this index can find each handler method by name and event type. The static block
 * fills a private HashMap once, when the class is initialised, by calling putIndex for each entry.
 * After that, getSubscriberInfo only reads the map. Every entry sets the superclass-check flag to
 * true, so EventBus goes on to look up each parent class in turn. Base classes such as
 * AbsViewHolder and BlockViewHolder therefore carry entries of their own for that step.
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
public class EventBusIndex_QYBaseCardV3 implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. A class can appear at most once, because a second put
     * for the same key would replace the first entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled during static initialisation, before getSubscriberInfo can run. putIndex is
        // private and called only from this block, so the map never changes afterwards and
        // concurrent lookups read a fixed map.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        // Subscribers whose class or event type stands nowhere in the app have no entry.

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.video.CardMaskWindow.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardVideoMessageEvent", org.velreren.basecard.v3.eventbus.BaseMessageEvent.class, ThreadMode.MAIN),
        }));

        // Entries without a ThreadMode get the library default, posting, so the handler runs on
        // the thread that posted the event. Entries that pass MAIN are delivered on the main
        // thread instead.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.pop.AbsCardWindow.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        // The key is the class that declares the handler, so a subclass of this view holder
        // reaches this entry through the superclass walk rather than a key of its own.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardVideoMessageEvent", org.velreren.basecard.v3.eventbus.CardVideoMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.BlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.common.viewmodel.BaseViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        // Nested ViewHolder classes are keys separate from their enclosing row model classes, so a
        // row model and its holder are distinct lookups.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.CommonRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleChangeBgColor", org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.RowViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupEventBusMessage", org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleHScrollRowModelMessageEvent", org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        // No ThreadMode is given, so scroll messages reach handleLoopMessage on whichever thread
        // posted them.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.LiveForetellNewRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleLoopMessage", org.velreren.basecard.v3.eventbus.CardScrollMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.ServiceHorizontalScrollRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMessageEvent", org.velreren.basecard.v3.eventbus.BusinessServiceCardChangeMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSkinChange", org.velreren.basecard.v3.eventbus.SkinMessageEvent.class, ThreadMode.MAIN),
        }));

        // The method name is matched as a string against a method declared on the key class that
        // takes exactly this event type. If the name or the parameter type changes, building the
        // subscriber method fails.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodelholder.CardModelHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardRowMessageEvent", org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodelholder.ViewModelHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent.class),
        }));

    }

    /**
     * Uses the class reported by the info as the key, so the key is the same class object that
     * EventBus passes in when it looks this subscriber up.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup: a subclass with no entry of its own gets null here even if its
        // parent has one. The parent's entry is found on EventBus's next superclass step.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map value, so the result is the entry or null. On null,
        // EventBus finds that class's handlers by reflection instead.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
