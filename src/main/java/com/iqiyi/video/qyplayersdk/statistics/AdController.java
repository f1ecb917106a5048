package com.iqiyi.video.qyplayersdk.statistics;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * The play-time reports of StatisticsController, from the movie time that the duration record
 * counts: while the movie plays, each further minute of it sends a time report; a change of the
 * play (pause, speed, bit rate, audio track, video size) closes the stretch since the last report
 * with a full report. Nothing is reported before the movie starts, after the play ends, or while
 * the statistics config refuses the vv.
 */
class AdController {
    private static final int REPORT_INTERVAL_MS = 60000;

    private final PlayDurationRecord record;
    private final TimeListener listener;
    private final String logTag;
    private QYPlayerConfig config;
    private boolean movieStarted;
    private int reportedTime;

    AdController(PlayDurationRecord record, TimeListener listener, QYPlayerConfig config, String sessionId) {
        this.record = record;
        this.listener = listener;
        this.config = config;
        this.logTag = "{Id:" + sessionId + "} {AdController}";
    }

    void onMovieStart() {
        movieStarted = true;
        reportedTime = 0;
    }

    void onProgress(long position, QYPlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
        int played = record.getMovieDuration();
        if (canReport() && played - reportedTime >= REPORT_INTERVAL_MS) {
            reportedTime = played;
            listener.onTimeReport(played);
        }
    }

    void onPlayChange(String reason) {
        int played = record.getMovieDuration();
        if (canReport() && played > reportedTime) {
            reportedTime = played;
            PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " full report on ", reason, ", played=", played);
            listener.onFullReport(played);
        }
    }

    void onPlayEnd() {
        movieStarted = false;
    }

    void updateConfig(QYPlayerConfig config) {
        this.config = config;
    }

    private boolean canReport() {
        QYPlayerStatisticsConfig statisticsConfig = config != null ? config.getStatisticsConfig() : null;
        return movieStarted && (statisticsConfig == null || statisticsConfig.isNeedUploadVV());
    }
}
