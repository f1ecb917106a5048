/*
 * Collects DebugEvents by type and logs elapsed times between pairs of them. onEvent stores the
 * first event of each type, then handleEvent checks whether the new type ends a measured span and,
 * if so, logs that span in milliseconds. Several span calculations also write their result into
 * mStartMap under short string keys, which retrieveStartMap hands out. retrieveAllEventSpendTime
 * builds a four-line text report from the stored events. clearStatistics resets both maps, except
 * on its first call.
 */
package com.iqiyi.video.qyplayersdk.debug;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;

public class DebugInfoStatisticsImpl implements IDebugInfoStatistics {

    /**
     * 上屏时间的统计map.
     */
    private Map<Integer, DebugEvent> mDebugEvents = new ConcurrentHashMap<>();

    /**
     * Makes the first clearStatistics call a no-op.
     */
    private boolean isFirstTime = true;
    /**
     * Millisecond results under the keys setwin, premovie, onstart, sfcreate and startv; setwin
     * and sfcreate keep their first value until cleared, while the others are overwritten on each
     * calculation.
     */
    private ConcurrentHashMap<String, Long> mStartMap = new ConcurrentHashMap<>();

    @Override
    public void onEvent(DebugEvent event) {

        if (event != null) {

            // A repeated type is not stored, but it still reaches handleEvent and logs again with
            // the first event's timestamp. Example: a second type-7 event logs the same spans as
            // the first.
            if (!mDebugEvents.containsKey(event.getEventType())) {
                mDebugEvents.put(event.getEventType(), event);
            }

            handleEvent(event);
        }
    }

    private void handleEvent(@NonNull DebugEvent event) {

        int eventType = event.getEventType();
        // Each branch runs when the event that ends a span arrives; if the span's start event is
        // missing, the log shows the -1 reason text instead of a time.
        if (eventType == 3) {

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; bigCore init spend Time: ",
                    calculateInitSpendTime());

        } else if (eventType == 4) {

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; bigCore setWindow spend Time: ",
                    calculateSetWindowSpendTime());

        } else if (eventType == 6) {

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; doPlay----prepareMove spend time:",
                    calculateBeginPlay2PrepareMovieSpendTime());

        } else if (eventType == 7) {

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; prepareMove----onStart spend time:",
                    calculatePrepareMovie2StartSpendTime());

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; doPlay----onStart spend time:",
                    calculateBeginPlay2StartSpendTime());

        } else if (eventType == 9) {

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; bigCore release spend time:",
                    calculateReleaseSpendTime());

        } else if (eventType == 13) {

            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; stopplayback before doPlay spend time: ",
                    calculateStopPlaybackBeforeDoPlaySpendTime());
        } else if (eventType == 15) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; surface view create time: ",
                    calculateSurfaceViewCreateTime());
        } else if (eventType == 10) {
            DebugLog.i("PLAY_SDK", "DebugInfoStatisticsImpl",
                    "; doPlay----core.start spend time:",
                    calculateBegintPlay2CoreBeginPlayTime());
        }
    }

    private String calculateInitSpendTime() {
        DebugEvent initBeginEvent = mDebugEvents.get(2);
        DebugEvent initEndEvent = mDebugEvents.get(3);
        if (initBeginEvent == null) {
            return "-1ms(Reason: InitBegin=null).";
        }
        if (initEndEvent == null) {
            return "-1ms(Reason: InitEnd=null).";
        }

        // Dividing by 1,000,000 turns nanoseconds into whole milliseconds, truncating any
        // fraction: a difference of 2,500,000 ns gives 2ms.
        long spendTime = (initEndEvent.getEventTimeNs() - initBeginEvent.getEventTimeNs()) / 1000000;

        return spendTime + "ms.";
    }

    private String calculateSetWindowSpendTime() {
        DebugEvent windowBeginEvent = mDebugEvents.get(1);
        DebugEvent windowEndEvent = mDebugEvents.get(4);
        if (windowBeginEvent == null) {
            return "-1ms(Reason: SetWindowBegin=null).";
        }
        if (windowEndEvent == null) {
            return "-1ms(Reason: SetWindowEnd=null).";
        }

        long spendTime = (windowEndEvent.getEventTimeNs() - windowBeginEvent.getEventTimeNs()) / 1000000;

        // Only the first measured set-window time is kept, so a later repeat log does not change
        // the stored value.
        if (!mStartMap.containsKey("setwin")) {
            mStartMap.put("setwin", spendTime);
        }

        return spendTime + "ms.";
    }

    private String calculateBeginPlay2PrepareMovieSpendTime() {
        DebugEvent beginPlayEvent = mDebugEvents.get(1);
        DebugEvent prepareMovieEvent = mDebugEvents.get(6);
        if (beginPlayEvent == null) {
            return "-1ms(Reason: BeginPlayEvent=null)";
        }
        if (prepareMovieEvent == null) {
            return "-1ms(Reason: PrepareMoveEvent=null)";
        }

        return (prepareMovieEvent.getEventTimeNs() - beginPlayEvent.getEventTimeNs()) / 1000000 + "ms";

    }

    /**
     * A numeric version of the begin-play to prepare-movie span: it returns -1 when the begin
     * event is missing and -2 when the end event is missing, and only a real result reaches the
     * premovie key.
     */
    @Override
    public long calculateBeginPlay2PrepareMovieSpendTimeLong() {
        DebugEvent beginPlayEvent = mDebugEvents.get(1);
        DebugEvent prepareMovieEvent = mDebugEvents.get(6);
        if (beginPlayEvent == null) {
            return -1;
        }
        if (prepareMovieEvent == null) {
            return -2;
        }

        long spendTime = (prepareMovieEvent.getEventTimeNs() - beginPlayEvent.getEventTimeNs()) / 1000000;

        mStartMap.put("premovie", spendTime);

        return spendTime;
    }

    @Override
    public ConcurrentHashMap<String, Long> retrieveStartMap() {
        return mStartMap;
    }

    private String calculatePrepareMove2CoreBeginPlaySpendTime() {
        DebugEvent prepareMoveEvent = mDebugEvents.get(6);
        DebugEvent coreBeginPlayEvent = mDebugEvents.get(10);
        if (prepareMoveEvent == null) {
            return "-1ms(Reason: PrepareMoveEvent=null).";
        }
        if (coreBeginPlayEvent == null) {
            return "-1ms(Reason: CoreBeginPlay=null).";
        }

        return (coreBeginPlayEvent.getEventTimeNs() - prepareMoveEvent.getEventTimeNs()) / 1000000 + "ms";
    }

    /**
     * The SDK cost is the begin-play to prepare-movie span, followed in brackets by the
     * stop-playback span from type 12 to type 13.
     */
    private String calculateSDKSpendTime() {
        return calculateBeginPlay2PrepareMovieSpendTime() + "["
                + calculateStopPlaybackBeforeDoPlaySpendTime() + "]";
    }

    private String calculatePrepareMovie2StartSpendTime() {
        DebugEvent prepareMovieEvent = mDebugEvents.get(6);
        DebugEvent startEvent = mDebugEvents.get(7);
        if (prepareMovieEvent == null) {
            return "-1ms(Reason: PrepareMoveEvent=null).";
        }
        if (startEvent == null) {
            return "-1ms(Reason: StartEvent=null).";
        }

        // The core cost from prepare-movie to start, followed in brackets by the prepare-movie to
        // core-begin-play span from type 6 to type 10.
        return (startEvent.getEventTimeNs() - prepareMovieEvent.getEventTimeNs()) / 1000000
                + "ms[" + calculatePrepareMove2CoreBeginPlaySpendTime() + "]";
    }

    private String calculateBeginPlay2StartSpendTime() {
        DebugEvent beginPlayEvent = mDebugEvents.get(1);
        DebugEvent startEvent = mDebugEvents.get(7);
        if (beginPlayEvent == null) {
            return "-1ms(Reason: BeginPlayEvent=null).";
        }
        if (startEvent == null) {
            return "-1ms(Reason: StartEvent=null).";
        }

        long spendTime = (startEvent.getEventTimeNs() - beginPlayEvent.getEventTimeNs()) / 1000000;

        // Both the type-7 log and each report call reach this line, so every report also refreshes
        // onstart.
        mStartMap.put("onstart", spendTime);

        return spendTime + "ms.";
    }

    @Override
    public long calculateBeginPlay2StartSpendTimeLong() {
        DebugEvent beginPlayEvent = mDebugEvents.get(1);
        DebugEvent startEvent = mDebugEvents.get(7);
        if (beginPlayEvent == null) {
            return -1;
        }
        if (startEvent == null) {
            return -2;
        }

        // It returns the same -1 and -2 codes as the other Long method, but stores nothing in
        // mStartMap.
        return (startEvent.getEventTimeNs() - beginPlayEvent.getEventTimeNs()) / 1000000;
    }

    private String calculateReleaseSpendTime() {
        DebugEvent releaseBeginEvent = mDebugEvents.get(8);
        DebugEvent releaseEndEvent = mDebugEvents.get(9);
        if (releaseBeginEvent == null) {
            return "-1ms(Reason: ReleaseBeginEvent=null).";
        }
        if (releaseEndEvent == null) {
            return "-1ms(Reason: ReleaseEndEvent=null).";
        }

        return (releaseEndEvent.getEventTimeNs() - releaseBeginEvent.getEventTimeNs()) / 1000000 + "ms.";
    }

    /**
     * Unlike the other string methods, a missing event gives a bare code: -1ms when the begin
     * event is missing and -2ms when the end event is missing.
     */
    private String calculateStopPlaybackBeforeDoPlaySpendTime() {
        DebugEvent begin = mDebugEvents.get(12);
        DebugEvent end = mDebugEvents.get(13);
        if (begin == null) {
            return "-1ms";
        }

        if (end == null) {
            return "-2ms";
        }

        return (end.getEventTimeNs() - begin.getEventTimeNs()) / 1000000 + "ms";
    }

    /**
     * The surface span is measured from type 1, not type 14, to type 15; either missing event
     * gives -1, and the long result is passed to the log as is.
     */
    private long calculateSurfaceViewCreateTime() {
        DebugEvent begin = mDebugEvents.get(1);
        DebugEvent end = mDebugEvents.get(15);
        if (begin == null) {
            return -1;
        }

        if (end == null) {
            return -1;
        }

        long spendTime = (end.getEventTimeNs() - begin.getEventTimeNs()) / 1000000;

        if (!mStartMap.containsKey("sfcreate")) {
            mStartMap.put("sfcreate", spendTime);
        }

        return spendTime;
    }

    private long calculateBegintPlay2CoreBeginPlayTime() {
        DebugEvent beginPlay = mDebugEvents.get(1);
        DebugEvent coreBeginPlay = mDebugEvents.get(10);
        if (beginPlay == null) {
            return -1;
        }
        if (coreBeginPlay == null) {
            return -1;
        }

        long spendTime = (coreBeginPlay.getEventTimeNs() - beginPlay.getEventTimeNs()) / 1000000;

        mStartMap.put("startv", spendTime);

        return spendTime;
    }

    @Override
    public String retrieveAllEventSpendTime() {
        return retieveSdkAndCoreSpenTime();
    }

    private String retieveSdkAndCoreSpenTime() {

        // Report layout, tab-separated on each line: init_puma, sdk_cost, core_cost and
        // total_cost. Example first line: init_puma, a tab, then 12ms.
        StringBuilder sb = new StringBuilder(200);
        String sdkInit = calculateInitSpendTime();

        String spendTime = calculateBeginPlay2StartSpendTime();

        sb.append("init_puma").append("\t")
                .append(sdkInit).append('\n')
                .append("sdk_cost").append("\t")
                .append(calculateSDKSpendTime()).append('\n')
                .append("core_cost").append("\t")
                .append(calculatePrepareMovie2StartSpendTime()).append('\n')
                .append("total_cost").append("\t")
                .append(spendTime);

        return sb.toString();
    }

    @Override
    public void clearStatistics() {

        // Events recorded before the first call therefore survive it; every later call empties
        // both the event map and mStartMap.
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            DebugLog.d("PLAY_SDK", new Object[]{"DebugInfoStatisticsImpl", "clearStatistics!"});
            mDebugEvents.clear();
            mStartMap.clear();
        }
    }
}
