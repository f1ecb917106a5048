package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * When the play record's time is to be saved: every minute of play (with the minutes played) and
 * when the play pauses or stops.
 */
public interface IPlayRecordTimeListener {
    void updatePlayTimeOnPauseOrStop();

    void updatePlayTimePerMinute(int time);
}
