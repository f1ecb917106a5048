/*
 * Immutable event record that extends BaseEvent with content ids, timing values and s2, and writes
 * a debug log line whenever one is created.
 */
package com.iqiyi.video.qyplayersdk.event;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

@SuppressWarnings("WeakerAccess")
public class PlayEndEvent extends BaseEvent {

    /**
     * Holds the flushtime constructor argument; toString prints it as rpt.
     */
    public final long rpt;
    public final long currentPosition;
    public final long duration;
    public final String albumId;
    public final String sourceId;
    public final String tvId;
    public final String s2;

    /**
     * The argument order is duration, then currentPosition, then flushtime. All three are longs,
     * so a swapped call still compiles and silently mixes up the fields.
     */
    public PlayEndEvent(String sigt,
                        String tag,
                        String albumid,
                        String sourceid,
                        String tvid,
                        long duration,
                        long currentPosition,
                        long flushtime,
                        String s2) {
        super(sigt, tag);
        PlayerLog.logDebug("PLAY_SDK_BEHAVIOR", "create PlayEndEvent");
        this.albumId = albumid;
        this.tvId = tvid;
        this.sourceId = sourceid;
        this.duration = duration;
        this.currentPosition = currentPosition;
        this.rpt = flushtime;
        this.s2 = s2;
    }

    @Override
    public String toString() {
        // Labels albumid, sourceid and tvid in lowercase, quotes them but not sigt or s2, and
        // leaves out tag.
        return "PlayEndEvent{" +
                "rpt=" + rpt +
                ", currentPosition=" + currentPosition +
                ", duration=" + duration +
                ", albumid='" + albumId + '\'' +
                ", sourceid='" + sourceId + '\'' +
                ", tvid='" + tvId + '\'' +
                ", createTime=" + createTime +
                ", sigt=" + sigt +
                ", s2=" + s2 +
                '}';
    }
}
