package com.iqiyi.dataloader.providers.video;

public final class VideoLikeNotifier {
    /**
     * Carries the new like state and like count for one product and video: a liked state is
     * reported as a like success, an unliked one as a dislike success. A null listener is skipped.
     */
    public static void notifyLikeResult(VideoLikeListener listener, String productId, String videoId, boolean newLikeStatus, long likeCount) {
        if (listener == null) {
            return;
        }
        if (newLikeStatus) {
            listener.onLikeSuccess(productId, videoId, likeCount);
        } else {
            listener.onDisLikeSuccess(productId, videoId, likeCount);
        }
    }
}
