package com.iqiyi.acg.videocomponent.shortvideo;

/**
 * The answers a {@link ShortVideoView} gives when it has nothing of its own to add: no count and
 * no offset (0), and no group work info shown (false). Implementers return these from the
 * interface methods they do not fill.
 */
public final class ShortVideoDefaults {

    private ShortVideoDefaults() {
    }

    public static int getLikeCount(ShortVideoView view) {
        return 0;
    }

    public static int getCommentCount(ShortVideoView view) {
        return 0;
    }

    public static int getFollowCount(ShortVideoView view) {
        return 0;
    }

    public static boolean isAutoPlay(ShortVideoView view) {
        return false;
    }

    public static int getMaxProgress(ShortVideoView view) {
        return 0;
    }

    public static int getProgress(ShortVideoView view) {
        return 0;
    }

    public static int getMinProgress(ShortVideoView view) {
        return 0;
    }
}
