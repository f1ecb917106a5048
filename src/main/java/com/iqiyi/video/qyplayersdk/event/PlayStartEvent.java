/*
 * Event carrying only the BaseEvent fields; its constructor writes a debug log line and toString
 * prints creation time, sigt and tag.
 */
package com.iqiyi.video.qyplayersdk.event;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

@SuppressWarnings("WeakerAccess")
public class PlayStartEvent extends BaseEvent {

    public PlayStartEvent(String sigt, String tag) {
        super(sigt, tag);
        PlayerLog.logDebug("PLAY_SDK_BEHAVIOR", "create PlayStartEvent");
    }

    @Override
    public String toString() {
        return "PlayStartEvent{" +
                "createTime=" + createTime +
                ", sigt='" + sigt + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
