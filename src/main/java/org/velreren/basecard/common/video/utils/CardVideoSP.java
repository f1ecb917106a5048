package org.velreren.basecard.common.video.utils;

/**
 * Holds the preference key CardVideoDataUtils uses for the danmaku switch fallback.
 */
public final class CardVideoSP {
    //记录用户的弹幕开关设置
    public static String KEY_CARD_VIDEO_USER_SWITCH = "key_card_video_user_switch";

    private CardVideoSP() {
    }
}
