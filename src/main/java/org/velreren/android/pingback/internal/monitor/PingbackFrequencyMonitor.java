/*
 * Watches the spacing between pingbacks to spot bursts: onAdd stamps each non-accumulating
 * pingback with the wall-clock time, and onHandlePingback compares consecutive stamps. Gaps of at
 * most 200 ms extend the current burst and record each pingback's URL and params; the first larger
 * gap closes it, may report it through reportFrequency, and clears the counters. Accumulating
 * pingbacks are ignored throughout, and reset returns all state to its initial values.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

class PingbackFrequencyMonitor extends AbstractPingbackMonitor {
    private static final long INTERVAL_THRESHOLD = 200; // ms
    // DEBUG模式下最小记录数目
    private static final int DEBUG_LOG_COUNT = 10;
    private static final int ACCEPTABLE_COUNT_PER_INTERVAL = 15;
    /**
     * -1 means no pingback has been seen yet, so the first one only sets this field.
     */
    private long mPrevAddedTimestamp = -1;
    private long mSeqStartTimestamp = -1;
    /**
     * Counts pingbacks that arrived within the threshold of their predecessor, so a burst of n
     * pingbacks gives n - 1.
     */
    private int mCounter = 0;

    private final List<String> mUrlRecords = new LinkedList<>();

    PingbackFrequencyMonitor() {
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        if (pingback == null) {
            return;
        }
        if (pingback.isAccumulate()) {
            return;
        }
        long now = System.currentTimeMillis();
        pingback.setAddTimestamp(now);
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int entryCount) {
        if (pingback == null) {
            return;
        }

        if (pingback.isAccumulate()) {
            return;
        }

        long now = pingback.getAddTimestamp();
        if (now <= 0) {
            return;
        }

        long prev = mPrevAddedTimestamp;
        if (prev > 0) {
            long interval = now - prev;
            if (interval <= INTERVAL_THRESHOLD) {
                // The burst starts at the predecessor's time, since that was the first pingback of
                // the run.
                if (mCounter == 0) {
                    mSeqStartTimestamp = prev;
                }

                Map<String, String> params = pingback.getParams();
                StringBuilder builder = new StringBuilder()
                        .append(pingback.getUrl())
                        .append("; ")
                        .append("[params]: ")
                        .append(params.toString());
                synchronized (mUrlRecords) {
                    mUrlRecords.add(builder.toString());
                }

                mCounter++;
            } else {
                // 发送自定义异常
                if (mCounter >= ACCEPTABLE_COUNT_PER_INTERVAL) {
                    // Example: stamps 1000, 1100, 1200 then 1500 give counter 2 and duration 200
                    // at the 300 ms gap, too few to report; 15 or more are reported as high
                    // frequency, 10 to 14 only in debug mode.
                    reportFrequency(prev - mSeqStartTimestamp, mCounter, true);
                } else if (PingbackLog.isDebug() && mCounter >= DEBUG_LOG_COUNT) {
                    reportFrequency(mPrevAddedTimestamp - mSeqStartTimestamp, mCounter, false);
                }
                mSeqStartTimestamp = -1;
                mCounter = 0;
                mUrlRecords.clear();
            }
        }

        // The pingback that closed a burst becomes the predecessor for the next comparison.
        mPrevAddedTimestamp = pingback.getAddTimestamp();
    }

    private void reportFrequency(long duration, int totalCount, boolean highFreq) {
        // DEBUG模式下必定记录
        if (!PingbackLog.isDebug() && !highFreq) {
            return;
        }
        // 非DEBUG模式下按抽样记录
        boolean skipLog = false;
        // Outside debug mode only high-frequency bursts get here, and nextInt(100000) must then
        // land in 1 to 10, about one time in ten thousand.
        if (!PingbackLog.isDebug()) {
            int sample = new Random().nextInt(100000);
            skipLog = sample <= 0 || sample > DEBUG_LOG_COUNT;
        }
        if (skipLog) {
            return;
        }
        // totalCount is at least 10 here, so the division never sees zero; it truncates, so 200 ms
        // over 14 pingbacks gives 14.
        long avg = duration / totalCount;
        StringBuilder builder = new StringBuilder();
        builder.append(totalCount)
                .append(" Pingbacks ")
                .append(duration)
                .append(" ms, average ")
                .append(avg)
                .append(" ms.");
        if (!mUrlRecords.isEmpty()) {
            builder.append('\n');
            synchronized (mUrlRecords) {
                for (String s : mUrlRecords) {
                    builder.append(s);
                    builder.append('\n');
                }
            }
        }

        PingbackLog.v(getName(), builder.toString());

        // Only high-frequency bursts are reported as a business exception; the verbose log above
        // prints only in debug mode.
        if (highFreq) {
            PingbackBizExceptionUtils.report(
                    "PM_frequency_too_high",
                    builder.toString(),
                    100
            );
        }
    }

    @Override
    public void reset() {
        mPrevAddedTimestamp = -1;
        mSeqStartTimestamp = -1;
        mCounter = 0;
        synchronized (mUrlRecords) {
            mUrlRecords.clear();
        }
    }

    @Override
    public String getName() {
        return "PingbackFrequencyMonitor";
    }
}
