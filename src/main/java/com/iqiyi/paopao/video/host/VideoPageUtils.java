package com.iqiyi.paopao.video.host;

public class VideoPageUtils {

    private VideoPageUtils() {
    }

    /**
     * The key of a page's players: the page's class and instance.
     */
    public static String buildPageKey(PlayerOwner owner) {
        return owner.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(owner));
    }
}
