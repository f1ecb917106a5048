package org.velreren.eventbus;

import com.iqiyi.qyplayercardview.block.collect.CollectMessageEvent;
import com.iqiyi.qyplayercardview.block.comment.Block89MessageEvent;
import com.iqiyi.qyplayercardview.block.blockmodel.Block320Model;
import com.iqiyi.qyplayercardview.block.blockmodel.Block84Model;
import com.iqiyi.qyplayercardview.block.blockmodel.BlockCommentModel;
import com.iqiyi.qyplayercardview.block.blockmodel.BlockDetailModel;
import com.iqiyi.qyplayercardview.feed.FeedCardSubscriber;
import com.iqiyi.qyplayercardview.portraitv3.event.RemoveFeedMessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.event.UpdateFakeFeedMessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.event.UpdateFeedCardMessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.event.RefreshAllFeedMessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.feed.PortraitFeedCardSubscriber;
import com.iqiyi.qyplayercardview.portraitv3.view.PortraitFollowStateView;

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

/**
 * Same index format as EventBusIndex_QYCardV3. Method names are resolved against the exact listed
 * class, so each handler must stay declared there with the listed event type.
 */
@EventBusIndex
public class EventBusIndex_QYPlayerCardView implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Priority 0 and sticky. On registration the holder receives the last CollectMessageEvent
        // posted with postSticky.
        putIndex(new SimpleSubscriberInfo(Block320Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCollectEvent", CollectMessageEvent.class, ThreadMode.MAIN,
                    0, true),
        }));

        // BlockModel.ViewHolder, BlockViewHolder, AbsViewHolder and BaseViewHolder also have
        // entries in EventBusIndex_QYCardV3, with a different empty event type. EventBus uses the
        // first index in its builder order that returns non-null for a class, so only one of the
        // two entries takes effect for each class.
        putIndex(new SimpleSubscriberInfo(BlockModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage",
                    QYPlayerCardViewEmptyMessageEvent.class),
        }));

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

        putIndex(new SimpleSubscriberInfo(Block84Model.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class,
                    ThreadMode.MAIN),
        }));

        // No ThreadMode is given, so handleBlock89MessageEvent runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(BlockCommentModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock89MessageEvent", Block89MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(BlockDetailModel.ViewHolder.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveNewRatingBean",
                    com.iqiyi.qyplayercardview.detail.rating.NewRatingBeanEvent.class, ThreadMode.MAIN),
        }));

        // FeedCardSubscriber and PortraitFeedCardSubscriber both receive
        // UpdateFeedCardMessageEvent. Only FeedCardSubscriber handles the refresh-all, fake-feed
        // and remove events.
        putIndex(new SimpleSubscriberInfo(FeedCardSubscriber.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateFeedCardMessageEvent", UpdateFeedCardMessageEvent.class,
                    ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshAllFeedMessageEvent", RefreshAllFeedMessageEvent.class,
                    ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateFakeFeedMessageEvent", UpdateFakeFeedMessageEvent.class,
                    ThreadMode.MAIN),
            new SubscriberMethodInfo("onRemoveFeedMessageEvent", RemoveFeedMessageEvent.class,
                    ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PortraitFeedCardSubscriber.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateFeedCardMessageEvent", UpdateFeedCardMessageEvent.class,
                    ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PortraitFollowStateView.class, true,
                new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class,
                    ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Null means this index does not know the class, and EventBus moves on to the next index or to
     * reflection.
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
