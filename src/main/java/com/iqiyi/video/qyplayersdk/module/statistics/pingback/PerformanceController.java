/*
 * Times player startup from statistics events and, when it runs longer than a threshold kept in
 * shared preferences, queues a background job that saves a log bundle. Event type 200 stamps the
 * start time, type 2200 with value type 23 caches a cost string, and type 2300 decides whether to
 * report. The start time and cached value are shared state, cleared after every 2300 event, so a
 * 200 must come before each 2300 for anything to be reported.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.core.PlayerLogHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.event.PlayerInfoEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ValueEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.StatisticsObserver;
import com.iqiyi.video.qyplayersdk.player.data.helper.PlayerDataHelper;
import com.velreren.baselib.utils.ParseUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PlayerGlobals;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PerformanceController implements StatisticsObserver
{
    /**
     * Zero means no start has been marked, and reportPlayerStart then drops the report.
     */
    private long startTimeMillis = 0;
    /**
     * Cost string from the last matching ValueEvent; it takes priority over locally measured time
     * when it parses above zero.
     */
    private String value = "";

    @Override
    public void onEvent(StatisticsEvent event)
    {
        // Casts assume a 2300 event is a PlayerInfoEvent and a 2200 event is a ValueEvent,
        // otherwise a ClassCastException is thrown; other event types are ignored.
        int eventType = event.getEventType();
        if (eventType == 200)
        {
            markStartTime();
        }
        else if (eventType == 2300)
        {
            reportPlayerStart(((PlayerInfoEvent) event).getPlayerInfo());
        }
        else if (eventType == 2200)
        {
            cacheValue((ValueEvent) event);
        }
    }

    private void cacheValue(ValueEvent event)
    {
        // Only value type 23 is kept, and a later one overwrites an earlier one.
        if (event.getValueType() == 23)
        {
            this.value = event.getValue();
        }
    }

    private void reportPlayerStart(PlayerInfo playerInfo)
    {
        if (startTimeMillis <= 0)
        {
            resetStatus();
            return;
        }
        // The default of -1 means a missing key disables reporting; the value is in seconds, since
        // it is scaled by 1000 before comparison with a millisecond cost.
        int threshold = SharedPreferencesFactory.get(PlayerGlobals.appContext, "PLY_START_THRESHOLD", -1);
        if (threshold <= 0)
        {
            resetStatus();
            return;
        }
        long cost = ParseUtils.parseLong(value, 0);
        // no cached value: measure the elapsed time locally
        if (cost <= 0)
        {
            cost = System.currentTimeMillis() - startTimeMillis;
        }
        // Example: threshold 3 gives 3000 ms, so a cost of 4500 queues a job while exactly 3000
        // does not.
        if (cost > threshold * 1000)
        {
            JobManagerUtils.addJobInBackground(new PerformanceJob(201, PlayerDataHelper.getTvId(playerInfo), cost));
        }
        // Resetting after every decision means a second 2300 with no new 200 is dropped.
        resetStatus();
    }

    private void markStartTime()
    {
        startTimeMillis = System.currentTimeMillis();
    }

    private void resetStatus()
    {
        value = "";
        startTimeMillis = 0;
    }

    public static class PerformanceJob extends PlayerJob
    {
        private long startTime;
        private String tvid;

        /**
         * The third argument is the millisecond cost from reportPlayerStart, written out under the
         * cost label despite its name.
         */
        protected PerformanceJob(int tag, String tvid, long startTime)
        {
            super(tag);
            this.startTime = startTime;
            this.tvid = tvid;
        }

        @Override
        public Object onRun(Object... objects) throws Throwable
        {
            // Text is tvid, cost and version lines, then the player core log and the SDK debug
            // buffer under separate headers; saving happens on the job's background thread.
            StringBuffer buffer = new StringBuffer();
            buffer.append("tvid:").append(tvid)
                    .append("\n").append("cost:").append(startTime).append("\n")
                    .append("version:").append(PlayerLogHelper.getVersion()).append("\n\n")
                    .append("-------------puma log------------\n").append(PlayerLogHelper.getMctoPlayerLog()).append("\n\n")
                    .append("-------------sdk log-------------\n")
                    .append(DebugLog.playerBuffer.toString());
            PerformanceLogSaver.save(PlayerGlobals.appContext, buffer.toString());
            return null;
        }
    }
}
