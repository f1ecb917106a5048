package org.velreren.basecard.common.video.model;

/**
* @Description: 视频播放器显示内容类型
*/


public enum  CardVideoLayerType {
    //暂停态
    PAUSE,
    HEADER,
    FOOTER,
    LOADING,
    RATE_LAYER,
    SHARE_LAYER,
    //提示类
    TIPS,
    /**
     * Entries from TIPS down to EXCEPTION_TIPS make up the tips group.
     */
    RATE_TIPS,
    GESTURE_TIPS_LANDSCAPE,
    GESTURE_TIPS_PORTRAIT,
    EXCEPTION_TIPS, // 视频播放器的 error
    //付费提示
    LAYER_BUY_INFO,
    //播放结束
    COMPLETE
}
