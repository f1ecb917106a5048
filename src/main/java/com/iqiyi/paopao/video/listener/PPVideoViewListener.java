package com.iqiyi.paopao.video.listener;

/**
 * 视频播放器view 的listener。
 */
public class PPVideoViewListener implements PlayerEventListener {

    /**
     * @param what 事件类型
     * @param data 事件相关的数据
     */
    @Override
    public boolean onEvent(int what, Object... data) {
        return false;
    }
}
