/*
 * Event codes that card video layers exchange to show or hide footers, pop-up layers, danmaku and
 * pause views, and to report gesture seeks for progress, brightness and volume.
 */
package org.velreren.basecard.common.video.actions.abs;

public interface ICardVideoLayerAction {

    /**
     * The numbers are not in declaration order and skip some values, so always compare against
     * these constants rather than relying on ranges or ordering.
     */
    int EVENT_SHOW_VIDEO_FOOTER = 10;
    int EVENT_HIDE_VIDEO_FOOTER = 12;
    int EVENT_RATE_STATE_CHANGED = 6;
    int EVENT_RATE_STATE_CHANGING = 5;
    /**
     * 屏幕左右滑动Seek视频
     */
    int EVENT_GESTURE_SEEK_VIDEO = 13;
    /**
     * 屏幕上下滑动调节亮度
     */
    int EVENT_GESTURE_SEEK_BRIGHTNESS = 15;
    /**
     * 屏幕左滑动调节音量
     */
    int EVENT_GESTURE_SEEK_VOLUME = 14;
    /**
     * 隐藏滑动提示
     */
    int EVENT_HIDE_GESTURE_TIP = 16;
    /**
     * 滑动seek操作停止
     */
    int EVENT_GESTURE_SEEK_END = 17;
    /**
     * 隐藏所有弹出层
     */
    int EVENT_HIDE_ALL_POP_LAYER = 8;
    /**
     * 父View不再隐藏其他View
     */
    int EVENT_CANCEL_FOOTER_HEADER_HIDE = 18;

    /**
     * Codes 3 and 4 form a pair that shows and hides the rate layer, just as 10 and 12 do for the
     * footer and 24 and 25 for danmaku.
     */
    int EVENT_SHOW_CHANGE_RATE_LAYER = 3;
    int EVENT_HIDE_CHANGE_RATE_LAYER = 4;
    int EVENT_SHOW_SHARE_LAYER = 7;
    /**
     * 竖版wifi底bar中的 “继续播放” 弹框提示
     */
    int EVENT_SHOW_OPERATOR_TOAST = 20;

    int EVENT_FLOAT_SHOW_GONE_TOAST = 22;
    /**
     * 播放器层,开关弹幕
     */
    int EVENT_CARD_VIDEO_DANMAKU_SWITCH = 23;

    int EVENT_SHOW_DANMAKU = 24;
    int EVENT_HIDE_DANMAKU = 25;
    int EVENT_SHOW_PAUSE = 26;


}
