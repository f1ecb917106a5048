/*
 * Measures how long playback takes to start and, when that time exceeds a threshold read from
 * shared preferences, queues a background job that reports it. markStart records the wall-clock
 * start and the source type pair. A later onPlayEvent with type 23, or onPlayerStarted, then runs
 * one check, which resets the timing state whether or not it reports. Because that reset zeroes
 * startTime, only the first of those callbacks after each markStart can report, and without
 * markStart nothing is reported.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.event.StatisticsEvent;
import com.velreren.baselib.utils.StringParser;

import org.teldetix.video.jobmanager.PlayerJob;
import com.iqiyi.passportsdk.model.AppContextHolder;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class StartTimePingbackController {
    /**
     * Wall-clock millis set by markStart; zero means no measurement is pending.
     */
    private long startTime = 0;
    private String startTimeText = "";

    private String fromType = "";
    private String fromSubType = "";

    public void onPlayerStarted(PlayerInfo playerInfo, boolean isCache) {
        reportIfOverThreshold(true);
    }

    private void reportIfOverThreshold(boolean isSuccess) {
        if(startTime <= 0) {
            reset();
            return;
        }

        // The success and failure paths read separate preference keys; a missing or non-positive
        // value (default -1) turns reporting off for that path.
        int threshold = -1;
        if(isSuccess) {
            threshold = SharedPreferencesFactory.get(AppContextHolder.appContext, "PLY_START_THRESHOLD", -1);
        } else {
            threshold = SharedPreferencesFactory.get(AppContextHolder.appContext, "PLY_START_FAIL_TIME_THRESHOLD", -1);
        }
        if(threshold <=0 ) {
            reset();
            return;
        }

        // A positive parsed event value wins over elapsed time; an empty or unparseable text falls
        // back to now minus startTime.
        long cost = StringParser.toLong(startTimeText, 0L);
        if(cost <= 0) {
            cost = System.currentTimeMillis() - startTime;
        }

        // threshold is stored in seconds
        if(cost > threshold * 1000) {
            // Example: a threshold of 3 gives 3000 ms, so a cost of 3500 queues the job while
            // exactly 3000 does not.
            JobManagerUtils.addJobInBackground(new StartTimePerformanceJob(201, cost, fromType, fromSubType, isSuccess));
        }

        // fromType and fromSubType are not cleared here, so they stay until the next markStart
        // overwrites them.
        reset();
    }

    private void reset() {
        startTimeText = "";
        startTime = 0;
    }

    public void markStart(String fromType, String fromSubType) {
        startTime = System.currentTimeMillis();
        this.fromType = fromType;
        this.fromSubType = fromSubType;
    }

    public void onPlayEvent(StatisticsEvent playEvent) {
        // the value of event 23 is taken as the measured start cost
        if(playEvent.getType() == 23) {
            this.startTimeText = playEvent.getValue();
            reportIfOverThreshold(true);
        }
    }

    /**
     * Background job carrying one over-threshold measurement; its startTime field holds the cost
     * in ms, not a timestamp.
     */
    public static class StartTimePerformanceJob extends PlayerJob {
        private long startTime;
        private String fromType;
        private String fromSubType;
        private boolean movieStarted;

        protected StartTimePerformanceJob(int jobId, long startTime, String fromType, String fromSubType, boolean movieStarted) {
            super(jobId);

            this.startTime = startTime;
            this.fromType = fromType;
            this.fromSubType = fromSubType;
            this.movieStarted = movieStarted;
        }

        @Override
        public Object onRun(Object[] params) throws Throwable {
            // Builds newline-separated lines for the source types and the cost, appends whatever
            // PerformanceInfoCollector.collect returns, and hands the text with the flags to
            // PerformanceReporter.
            StringBuffer sb = new StringBuffer();

            sb.append("FromType:").append(fromType).append("\n")
                    .append("FromSubType:").append(fromSubType).append("\n")
                    .append("cost:").append(startTime).append("\n").append(PerformanceInfoCollector.collect());

            PerformanceReporter.report(AppContextHolder.appContext, sb.toString(), fromType, fromSubType, movieStarted);

            return null;
        }
    }
}
