package com.iqiyi.dataloader.providers.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The short video and follow feed screens pass a fetched like state on through VideoLikeNotifier,
 * which reports it to their listener as the outcome of the like or dislike.
 */
public class VideoLikeNotifierTest {

    private static class RecordingListener implements VideoLikeListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onLikeSuccess(String productId, String episodeId, long likeCount) {
            calls.add("like " + productId + " " + episodeId + " " + likeCount);
        }

        @Override
        public void onLikeFailed(String productId, String episodeId, Throwable e) {
            calls.add("likeFailed");
        }

        @Override
        public void onDisLikeSuccess(String productId, String episodeId, long likeCount) {
            calls.add("dislike " + productId + " " + episodeId + " " + likeCount);
        }

        @Override
        public void onDisLikeFailed(String productId, String episodeId, Throwable e) {
            calls.add("dislikeFailed");
        }

        @Override
        public void onGetLikeStatus(String productId, String episodeId, boolean like, long num) {
            calls.add("status");
        }
    }

    @Test
    public void likedStateIsReportedAsLikeSuccess() {
        RecordingListener listener = new RecordingListener();

        VideoLikeNotifier.notifyLikeResult(listener, "p1", "v1", true, 12);

        assertEquals(1, listener.calls.size());
        assertEquals("like p1 v1 12", listener.calls.get(0));
    }

    @Test
    public void unlikedStateIsReportedAsDislikeSuccess() {
        RecordingListener listener = new RecordingListener();

        VideoLikeNotifier.notifyLikeResult(listener, "p1", "v1", false, 11);

        assertEquals(1, listener.calls.size());
        assertEquals("dislike p1 v1 11", listener.calls.get(0));
    }

    @Test
    public void noListenerIsNoError() {
        VideoLikeNotifier.notifyLikeResult(null, "p1", "v1", true, 1);
    }
}
