package com.iqiyi.acg.videoview.panel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 手势操作 */
public interface IPanelGestureOperator {
    /**
     * 调整亮度中
     */
    void onBrightnessChanged(int type, float increase);

    /**
     * 调整亮度结束
     */
    void onBrightnessEnd(int type, float total);

    /**
     * 调整音量中
     */
    void onVolumeChanged(int type, float increase);

    /**
     * 调整音量结束
     */
    void onVolumeEnd(int type, float total);

    /**
     * 开始加速
     */
    void onSpeedBoostStart();

    /**
     * 结束加速
     */
    void onSpeedBoostEnd();

    /**
     * 单击屏幕
     */
    void onSingleTap();

    /**
     * 快进/快退中
     */
    void onSeekProgress(int type, int currentPosition);

    /**
     * 快进/快退结束
     */
    void onSeekEnd(int type, int currentPosition);

    /** 滑动操作完成 */
    void onSwipeReleased(int direction);

    /** 切换播放/暂停 */
    void togglePlayPause();

    /** 亮度控制类型 */
    @Retention(RetentionPolicy.SOURCE)
    @interface BrightnessType {
    }

    /** 音量控制类型 */
    @Retention(RetentionPolicy.SOURCE)
    @interface VolumeType {
    }

    /** 快进控制类型 */
    @Retention(RetentionPolicy.SOURCE)
    @interface SeekType {
    }

    /** 手势方向 */
    @Retention(RetentionPolicy.SOURCE)
    @interface FlingDirection {
    }

    /** 缩放类型 */
    @Retention(RetentionPolicy.SOURCE)
    @interface ScaleType {
    }
}
