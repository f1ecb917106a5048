/*
 * Callback surface for business-level player events. The int constants are the codes passed as
 * eventType to the two onBusinessEvent overloads. The remaining methods report pingbacks, loading
 * and concurrency tips, and answer flow and style queries. The codes are not contiguous, so a
 * receiver should switch on the named constants rather than test ranges.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.constants.PlayerStyle;

/**
 * 播放在使用过程中的一些业务类型的回调
 */
public interface IBusinessLogicListener {
    int EVENT_TYPE_VIP_STATE = 3;// 用户vip状态回调
    int EVENT_TYPE_AUTO_BOSS_RESULT = 6;// boss自动化测试结果回调
    int EVENT_TYPE_VIDEO_RENDERING_START = 7;// 视频开始渲染，可以移除封面了
    int EVENT_TYPE_PLAY_DOLBY_ERROR = 8;// 杜比失败回调
    int EVENT_TYPE_VIDEO_GRADE_PLAY_START = 12;// 视频开始流畅播放
    int EVENT_TYPE_DOLBY_WILL_END = 13;
    int EVENT_TYPE_VIDEO_DECODER_START = 15;// videoDecoder Start回调这里可以移除封面图
    int EVENT_TYPE_CAPTURE_VIDEO = 16;// PlayerRecord
    int EVENT_TYPE_FEED_PRELOAD_HIT = 17;// Feed预加载命中
    int EVENT_TYPE_FEDD_CACHE_DELET = 18;// 删除feed缓存
    int EVENT_TYPE_BOSS_CALLBACK = 19;// boss测试结果回调
    int EVENT_HDR_FAIL_RETRY = 20;//切换外部渲染失败重试
    int EVENT_TYPE_PLAY_MEDIA_TYPE = 21;
    int EVENT_TYPE_PLAY_AUDIO_SWITCH = 22; //辅音回调
    int EVENT_DOLBY_VISION_FAIL_RETRY = 23;
    int EVENT_TYPE_PLAY_RENDER_SUCESS = 26;//首帧回调
    int EVENT_TYPE_PLAY_LOOP = 28;//循环播放开始第一次回调
    int EVENT_TYPE_PLAY_RETRY_H265 = 29;//H265播放失败回调
    int EVENT_TYPE_PLAY_RETRY_H264 = 30;//h264解码失败， 切软件解码
    int EVENT_QIBUBBLE_POST_ROLL = 31;//iv气泡
    /**
     * Holds 29, the same value as EVENT_TYPE_PLAY_RETRY_H265, so both names arrive as one event
     * and cannot be separate cases in one switch.
     */
    int EVENT_H265_FAIL_RETRY = 29; // 视频编码H265失败回调
    /**
     * Same value, 30, as EVENT_TYPE_PLAY_RETRY_H264, so the two names are interchangeable.
     */
    int EVENT_H264_FAIL_RETRY = 30; // 视频编码H264失败回调
    int EVENT_UNICOM_FREE_DATA_OVER = 39; //联通免流用完恢复播放
    int EVENT_WIDE_VINE_FAIL_RETRY = 41; //widevine回调
    int EVENT_MULTI_VIEW_DOWNLOAD_CALLBACK = 44;
    int EVENT_SEI_SUBTILTE_DATA = 47;
    int EVENT_MULTIPE_SYNC_CALLBACK = 48;
    int EVENT_MULTIPE_SYNC_FAIL_CALLBACK = 49;
    int EVENT_MULTIPE_SYNC_SEEK_SUCCESS = 50;
    int EVENT_BULLET_TIME_CALLBACK = 54;
    int EVENT_ABS_RATE_CHANGE_CALLBACK = 57;
    int EVENT_HDR_MAX_RATE_CHANGE = 60;
    int EVENT_VIDEO_SIZE_CHANGE = 61;
    int EVENT_AUDIO_TRACK_TRAIL = 63; //音轨模式回调
    int EVENT_ZOOM_AI_PROCESS_ERROR = 66; //AI放大错误提醒
    int EVENT_ZOOM_MODE_CLOSE = 67; //清晰放大自动关闭
    /**
     * At 10000 this sits far above every other code, keeping it clear of them.
     */
    int INNER_EVENT_TYPE_MULTI_DEVICE_PLAY_FREE = 10000;

    void onSendPingback(int pingbackType, int value);

    void onBusinessEvent(int eventType, String data);

    /**
     * Variant with a second string payload; the first overload carries only data.
     */
    void onBusinessEvent(int eventType, String data, String arg);

    void showOrHideLoading(boolean show);

    void onConcurrentTip(boolean show, String tip);

    boolean isForceIgnoreFlow();

    PlayerStyle getPlayerStyle();
}
