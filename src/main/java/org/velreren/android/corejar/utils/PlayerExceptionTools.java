package org.velreren.android.corejar.utils;

import com.iqiyi.video.qyplayersdk.adapter.StatisticsSender;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 异常处理工具类
 */
public class PlayerExceptionTools {
    /**
     * 阻塞更新：代表SDK内部UP点，大网络波动或各种网络错误，业务方无需关注
     */
    public static final int LEVEL_BLOCK = 0;

    /**
     * 卡成狗：代表影响视频播放的致命bug、数据加载失败，比如DEMUX不出数据等 crash 可以卡成狗。
     */
    public static final int LEVEL_CRITICAL = 1;

    /**
     * 挺卡：代表影响体验但不至于中断播放的异常，如进度条逻辑异常等
     */
    public static final int LEVEL_MAJOR = 2;

    /**
     * 特殊比如无网络等特殊情况
     */
    public static final int LEVEL_WARNING = 3;

    /**
     * “已播弹层” 等提示
     */
    public static final int LEVEL_NORMAL = 4;

    /**
     * 还待继续定义，可以多个值
     */
    public static final int LEVEL_TIP = 5;

    /**
     * With SOURCE retention the annotation is dropped at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelDef {}

    //class 1
    public static final String TYPE_DRM_DOWNLOAD_SUCCESS    = "drm_download_bigcore_success";
    //class 2
    public static final String TYPE_DRM_DOWNLOAD_FAILURE    = "drm_download_bigcore_failure";
    //class 3
    public static final String TYPE_DRM_BIGCORE = "drm_bigcore";

    public static final String TYPE_DRM_SIMPLE_BIGCORE = "drm_simple_bigcore"; // drm策略,
    // 开始播放前验证bigcore的播放条件

    public static final String TYPE_RELEASE = "release";

    /**
     * These types are strings, so compare them with equals, not ==.
     */
    public static final String TYPE_1 = "1";//1 上报，默认
    public static final String TYPE_2 = "2";//2 不上报
    public static final String TYPE_3 = "3";//3 只上报 PFEC_GREENROOM,用户系统匹配策略

    /**
     * Stays null until setPlayerBizExceptionWrapper receives a non-null sender.
     */
    private static StatisticsSender sPlayerBizExceptionWrapper;

    /**
     * 上报异常事件
     * @param level exception level
     * @param number object value
     * @param errorCode errorCode
     * @param messageText exception toString
     */
    public static void report(int level, float number, String errorCode, String messageText) {
        // Without a sender the event is dropped, not queued, so any report made before setup is
        // lost.
        if (sPlayerBizExceptionWrapper != null) {
            sPlayerBizExceptionWrapper.sendFloatEvent(level, number, errorCode, messageText);
        }
    }

    /**
     * 上报异常事件
     * @param level exception level
     * @param errorCode errorCode
     * @param messageText exception toString
     */
    public static void report(int level, String errorCode, String messageText) {
        if (sPlayerBizExceptionWrapper != null) {
            sPlayerBizExceptionWrapper.sendEvent(level, errorCode, messageText);
        }
    }

    /**
     * A null argument is ignored. Once a sender is set it can be replaced but never cleared.
     */
    public static void setPlayerBizExceptionWrapper(StatisticsSender listener) {
        if (listener != null) {
            sPlayerBizExceptionWrapper = listener;
        }
    }

}
