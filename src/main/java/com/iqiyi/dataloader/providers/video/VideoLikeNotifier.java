package com.iqiyi.dataloader.providers.video;

public final class VideoLikeNotifier {
    /**
     * Carries the new like state and like count for one product and video.
     */
    public static void notifyLikeResult(VideoLikeListener listener, String productId, String videoId, boolean newLikeStatus, long likeCount) {
    }
}
