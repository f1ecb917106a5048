package com.iqiyi.danmaku;

/**
 * The danmaku resources that code outside the views shows by id (toasts).
 */
public final class DanmakuRes {
    /** Shown when a like with danmaku hidden counts for the video's whole danmaku total. */
    public static final int MULTI_LIKE_TOAST = R.string.danmaku_multi_like_toast;

    private DanmakuRes() {
    }
}
