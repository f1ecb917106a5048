package com.iqiyi.commonwidget.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The events the community pages post under one name and read under another.
 */
public class FeedEventsTest {

    public static class LikeSubscriber {
        final List<LikeFeedEvent> received = new ArrayList<>();

        @Subscribe
        public void onLike(LikeFeedEvent event) {
            received.add(event);
        }
    }

    @Test
    public void likesOfThePhotoBrowserAndVideoPageReachFeedLikeReaders() {
        EventBus bus = EventBus.builder().build();
        LikeSubscriber subscriber = new LikeSubscriber();
        bus.register(subscriber);
        bus.post(new LikeEvent("feed-1", 7L));
        bus.post(new FeedLikeEvent("feed-2", 8L));

        assertEquals(2, subscriber.received.size());
        FeedLikeEvent first = (FeedLikeEvent) subscriber.received.get(0);
        assertEquals("feed-1", first.getFeedId());
        assertEquals(7L, first.getLikeCount());
    }

    @Test
    public void deletedAlbumIdReadsTheSameUnderEveryCode2Name() {
        Object payload = new StringPayload("album-9");
        assertEquals("album-9", ((IdHolder) payload).getId());
        assertEquals("album-9", ((RootHandler) payload).getId());
        assertEquals("album-9", ((AlbumHolder) payload).getAlbumId());
        assertEquals("album-9", ((EventPayload) payload).getValue());

        Object removed = new RemoveFeedEvent("album-9", 42L);
        assertEquals(42L, ((AlbumFeedRemoveEvent) removed).getFeedId());
        assertEquals("album-9", ((RemoveFeedFromAlbumEvent) removed).getAlbumId());
    }

    @Test
    public void userFollowCarriesTheServersFollowValue() {
        Object event = new UserFollowEvent("u1", 3L);
        assertEquals("u1", ((FollowEvent) event).getUid());
        assertSame("u1", ((BaseUserEvent) event).getUserId());
        assertEquals(3L, ((UserFollowEvent) event).getFollow());
    }
}
