/*
 * Lists the integer business types that label quality-of-service reports. A sender puts one of
 * them, as decimal text, into its report map under QOS_TYPE_KEY, as VideoPlayCapability does with
 * VIDEO_PLAY_CAPABILITY.
 */
package org.velreren.android.coreplayer.constants;

/**
 * Values run from 101 to 129 in steps of one with none repeated. A new type needs an unused
 * number, such as 130, or two kinds of report would carry the same label.
 */
public class PlayerQosBizType {
    /**
     * This is the map key under which the chosen type travels. The value is the int turned into a
     * string, so 101 is sent as "101".
     */
    public static final String QOS_TYPE_KEY = "biztype";
    /**
     * VideoPlayCapability sends this type together with its numbered capability entries key1
     * through key31.
     */
    public static final int VIDEO_PLAY_CAPABILITY = 101;        // 版本支持HDR, 编解码,偏好
    public static final int VPLAY_REQUEST = 102;
    public static final int PLAYER_PERFORMANCE_DATA = 103;      // 性能数据
    public static final int AI_RECOGNITION_ERROR = 104;         // ai 识别框问题错误数据
    public static final int PUSH_PLAY_LINK = 105;               // 推送播放链接信息
    public static final int PLAYER_SO_VERIFY_FAILED = 106;      // 播放内核so文件校验失败
    public static final int RECOMMEND_VERTICAL_PLAYER = 107;    // 横屏来自于竖屏推荐的相关点播埋点信息
    public static final int PPC_SOURCE_STATISTIC = 108;         // 播放app来源头监控
    public static final int PIP_DATA = 109;                     // 小窗相关数据打点记录
    public static final int PLAYER_PRELOAD = 110;               // 播放预加载监控打点记录
    public static final int AUDIO_MODE = 111;                   // 音频模式相关数据记录
    public static final int BIG_CORE_DOWNLOAD = 112;                     // big_core 下载相关qos
    public static final int QOS_IMG_ERR = 113;                    //图片下载异常
    public static final int AUTO_PIP_MODE = 114;                // 进入/退出小窗模式
    public static final int PLAY_LOCAL_VIDEO = 115;             // 播放本地视频
    public static final int CHANGE_SCREEN = 116;                // 切换横竖竖屏，进入退出全屏次数
    public static final int AD_COUNT_NUMBER = 117;              // 播放过程中是否有广告，有广告埋点
    public static final int PLAY_CORE_COUNT = 118;              // 记录全局播放核的数量
    public static final int PLAY_CONTAINER_MANAGE = 119;        // 记录片源切换时，collection ID变化情况
    public static final int ZOOM_AI_TIME = 120;                 // 记录识屏增强所用时间
    public static final int PLAY_CAPTURE_TIME = 121;
    public static final int PLAY_VLOG_TIME = 122;               // 记录生成vlog的耗时，能量，和成功与否
    public static final int PLAY_PIP_PERFORMANCE = 123;         // pip小屏播放性能数据打点
    public static final int PLAY_VV_DIFF_VE = 124;              // 记录vv和ve数据不一致的情况
    public static final int PLAY_CORE_MUTE_COUNT = 125;
    public static final int HDMI_CONNECT = 126;                 // HDMI相关数据监听
    public static final int TIME_COST = 127;                 // 消耗时长信息
    public static final int HUAWEI_WIRELESS_KIT_QOE = 128;                 // 外接屏幕qoe信息
    public static final int HCDN_PRE_DOWNLOAD = 129;                 // 点播预下载相关信息
}
