/*
 * Accumulates wall-clock playing time in milliseconds for five buckets: pre-roll, mid-roll and
 * post-roll ads, the main video, and VR. It is driven by player state events (Playing, Pause,
 * Stopped) and by ad state events. A begin stores a start time only when none is open for that
 * key. An end adds the elapsed time to the key's total and closes the interval. Reads add any
 * still-open interval up to now. All access to the two sparse arrays happens while synchronized on
 * the locks array.
 */
package com.iqiyi.video.qyplayersdk.module.statistics;

import androidx.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import com.iqiyi.pushsdk.log.DebugLog;

public class PlayDurationRecord {

    /**
     * Bucket keys index both sparse arrays. keyToString turns them into labels for logging only.
     */
    private static final int KEY_PRE_ROLL_AD = 1;
    private static final int KEY_MID_ROLL_AD = 2;
    private static final int KEY_POST_ROLL_AD = 3;
    private static final int KEY_VIDEO_DURATION = 4;
    private static final int KEY_VR_DURATION = 5;

    /**
     * A key is present here only while its interval is open, which is how begin and end detect an
     * open interval.
     */
    private SparseArray<Long> mBeginRecordTimes = new SparseArray<>(6);
    /**
     * These are closed totals in ms. A missing key reads as 0 through SparseIntArray.get.
     */
    private SparseIntArray mDurations = new SparseIntArray(6);
    private IStatisticsInvoker mStatisticsInvoker;

    public PlayDurationRecord(IStatisticsInvoker statisticsInvoker) {
        // The invoker must be usable when movie-start or movie-playing events arrive, because
        // recordVRTimeBegin dereferences its render info without a null check.
        mStatisticsInvoker = statisticsInvoker;

        int size = locks.length;
        for (int i = 0; i < size; i++) {
            locks[i] = new Object();
        }
    }

    /**
     * The array itself is the one monitor for all keys, because the sparse arrays are shared
     * across keys.
     */
    private Object[] locks = new Object[6];

    /**
     * 在prepared状态下重置视频和广告播放时长记录
     */
    public void resetDurationWhilePrepared() {
        synchronized (locks) {
            // Clearing both arrays discards open intervals without adding their elapsed time to
            // any total.
            mBeginRecordTimes.clear();
            mDurations.clear();
        }

        if (DebugLog.isDebug()) {
            // The sizes are read after the lock is released, so this log may not match a
            // concurrent update.
            String info = String.format("%s reset duration record; mBeginRecords=%d, durations=%d",
                    "{PlayDurationRecord}", mBeginRecordTimes.size(), mDurations.size());
            DebugLog.i("PLAY_SDK", info);
        }
    }

    public void recordOnMovieStart() {
        recordBegin(KEY_VIDEO_DURATION, "movieStart");
        // A repeated begin is ignored, so if movie start and a Playing event both arrive, the
        // earlier start time is kept.
        recordVRTimeBegin("movieStart");
    }

    // video types: 1 pre-roll ad, 2 mid-roll ad, 3 main video, 4 post-roll ad
    public void recordOnPlaying(@NonNull Playing playing) {
        // Video types outside 1 to 4 record nothing.
        switch (playing.getVideoType()) {
            case 1:
                recordBegin(KEY_PRE_ROLL_AD, "preRollAdPlaying");
                break;
            case 3:
                recordBegin(KEY_VIDEO_DURATION, "moviePlaying");
                recordVRTimeBegin("moviePlaying");
                break;
            case 2:
                recordBegin(KEY_MID_ROLL_AD, "midRollAdPlaying");
                break;
            case 4:
                recordBegin(KEY_POST_ROLL_AD, "postRollAdPlaying");
                break;
        }
    }

    public void recordOnPaused(@NonNull Pause pause) {
        switch (pause.getVideoType()) {
            case 1:
                recordEnd(KEY_PRE_ROLL_AD, "preRollAdPause");
                break;
            case 3:
                recordEnd(KEY_VIDEO_DURATION, "moviePause");
                recordVRTimeEnd("moviePause");
                break;
            case 2:
                recordEnd(KEY_MID_ROLL_AD, "midRollAdPause");
                break;
            case 4:
                recordEnd(KEY_POST_ROLL_AD, "postRollAdPause");
                break;
        }
    }

    public void recordOnStopped(@NonNull Stopped stopped) {
        switch (stopped.getVideoType()) {
            case 1:
                recordEnd(KEY_PRE_ROLL_AD, "preRollAdStop");
                break;
            case 3:
                recordEnd(KEY_VIDEO_DURATION, "movieStop");
                recordVRTimeEnd("movieStop");
                break;
            case 2:
                recordEnd(KEY_MID_ROLL_AD, "midRollAdStop");
                break;
            case 4:
                recordEnd(KEY_POST_ROLL_AD, "postRollAdStop");
                break;
        }
    }

    // ad types: 0 pre-roll, 2 mid-roll, 4 post-roll
    public void recordOnAdStateChange(CupidAdState state) {
        if (state == null)
            return;

        // The numbering here differs from the player states: the pre-roll ad is 0 here but video
        // type 1 in Playing, Pause and Stopped.
        switch (state.getAdType()) {
            case 0:
                recordOnPreRollAdState(state);
                break;
            case 2:
                recordOnMidRollAdState(state);
                break;
            case 4:
                recordOnPostRollAdState(state);
                break;
            default:
                break;
        }
    }

    // ad states: 1 begin, 0 end
    private void recordOnPreRollAdState(CupidAdState state) {
        switch (state.getAdState()) {
            case 1:
                recordBegin(KEY_PRE_ROLL_AD, "preRollAdBegin");
                break;
            case 0:
                recordEnd(KEY_PRE_ROLL_AD, "preRollAdEnd");
                break;
            default:
                break;
        }
    }

    private void recordOnMidRollAdState(CupidAdState state) {
        switch (state.getAdState()) {
            case 1:
                // The video and VR intervals are closed before the mid-roll starts, so ad time is
                // not counted as video. For example, 60 s of video, a 15 s mid-roll and 30 s more
                // video leave video at 90 s and mid-roll at 15 s.
                recordEnd(KEY_VIDEO_DURATION, "midRollAdBegin");
                recordVRTimeEnd("midRollAdBegin");
                recordBegin(KEY_MID_ROLL_AD, "midRollAdBegin");
                break;
            case 0:
                recordEnd(KEY_MID_ROLL_AD, "midRollAdEnd");
                // The end of the mid-roll reopens video and VR, and VR opens only if the render
                // effect qualifies.
                recordBegin(KEY_VIDEO_DURATION, "midRollAdEnd");
                recordVRTimeBegin("midRollAdEnd");
                break;
            default:
                break;
        }
    }

    private void recordOnPostRollAdState(CupidAdState state) {
        switch (state.getAdState()) {
            case 1:
                recordEnd(KEY_VIDEO_DURATION, "postRollAdBegin");
                recordVRTimeEnd("postRollAdBegin");
                recordBegin(KEY_POST_ROLL_AD, "postRollAdBegin");
                break;
            case 0:
                // The end of a post-roll does not reopen the video interval.
                recordEnd(KEY_POST_ROLL_AD, "postRollAdEnd");
                break;
            default:
                break;
        }
    }

    public void onToggleVRFunction(boolean open) {
        if (open) {
            // An explicit toggle opens VR without checking the render effect, unlike
            // recordVRTimeBegin.
            recordBegin(KEY_VR_DURATION, "openVR");
        } else {
            recordEnd(KEY_VR_DURATION, "closeVR");
        }
    }

    private void recordVRTimeBegin(String source) {
        // The render effect is read on every begin, so the result follows the effect at that
        // moment.
        int renderEffect = mStatisticsInvoker.getRenderAndPanoramaInfo().getRenderEffect();
        // only these render effects count as VR playback
        if (renderEffect == 2 || renderEffect == 4) {
            recordBegin(KEY_VR_DURATION, source);
        }
    }

    private void recordVRTimeEnd(String source) {
        recordEnd(KEY_VR_DURATION, source);
    }

    private void recordBegin(int key, String source) {
        // The public paths only pass keys 1 to 5.
        synchronized (locks) {
            Long beginRecordTime = mBeginRecordTimes.get(key);
            if (beginRecordTime == null) {
                // Only the first begin is stored, so repeated Playing events do not restart the
                // interval.
                mBeginRecordTimes.put(key, System.currentTimeMillis());

                if (DebugLog.isDebug()) {
                    String info = String.format("record begin; key=%s, source=%s",
                            keyToString(key), source);
                    DebugLog.v("PLAY_SDK", "{PlayDurationRecord}", info);
                }
            }
        }
    }

    private void recordEnd(int key, String source) {
        synchronized (locks) {
            Long beginRecordTime = mBeginRecordTimes.get(key);
            if (beginRecordTime == null) {
                // An end with no open interval is a no-op, so a pause followed by a stop does not
                // count the time twice.
                return;
            }

            // For a begin at 1000 ms and an end at 4500 ms this adds 3500. The int cast holds
            // intervals below 2^31 ms, about 24.8 days.
            int duration = (int) (System.currentTimeMillis() - beginRecordTime);
            mBeginRecordTimes.delete(key);
            int totalDuration = mDurations.get(key) + duration;

            if (DebugLog.isDebug()) {
                String info = String.format("record end; key=%s, current=%dms, total=%dms, source=%s",
                        keyToString(key), duration, totalDuration, source);
                DebugLog.v("PLAY_SDK", "{PlayDurationRecord}", info);
            }

            mDurations.put(key, totalDuration);
        }
    }

    public int retrievePlayDuration() {
        // This covers the main video only, including an interval still running.
        return retrieve(KEY_VIDEO_DURATION);
    }

    private int retrieve(int key) {
        int duration = 0, currentDuration = 0;
        // The total and any open interval are read together under the lock. An open interval
        // counts up to now without being closed.
        synchronized (locks) {
            Long beginTime = mBeginRecordTimes.get(key);
            duration = mDurations.get(key);
            if (beginTime == null) {
                // With no open interval, only the closed total is returned.
                currentDuration = 0;
            } else {
                currentDuration = (int) (System.currentTimeMillis() - beginTime);
            }
        }

        int totalDuration = duration + currentDuration;

        if (DebugLog.isDebug()) {
            String info = String.format("retrieve key=%s, duration=%dms{%d+%d}",
                    keyToString(key), totalDuration, duration, currentDuration);

            DebugLog.v("PLAY_SDK", "{PlayDurationRecord}", info);
        }

        return totalDuration;
    }

    /**
     * Adds video and the three ad buckets; VR time is not included. For example, video 60000,
     * pre-roll 15000, mid-roll 0 and post-roll 0 give 75000.
     */
    public int retrievePlayDurationWithAd() {
        // Each key is read separately, so the sum is not one atomic snapshot across keys.
        int playDuration = retrieve(KEY_VIDEO_DURATION);
        int preRollAdPlayDuration = retrieve(KEY_PRE_ROLL_AD);
        int midRollAdPlayDuration = retrieve(KEY_MID_ROLL_AD);
        int postRollAdPlayDuration = retrieve(KEY_POST_ROLL_AD);
        int totalDuration = playDuration + preRollAdPlayDuration + midRollAdPlayDuration + postRollAdPlayDuration;
        if (DebugLog.isDebug()) {
            String info = String.format("play duration with ad, duration=%dms{preAd=%d,midAd=%d,postAd=%d,video=%d}",
                    totalDuration, preRollAdPlayDuration, midRollAdPlayDuration, postRollAdPlayDuration, playDuration);

            DebugLog.v("PLAY_SDK", "{PlayDurationRecord}", info);
        }
        return totalDuration;
    }

    public int retreveVRPlayDuration() {
        // This is VR time including any open interval. VR time overlaps video time instead of
        // adding to it.
        return retrieve(KEY_VR_DURATION);
    }

    private String keyToString(int key) {
        switch (key) {
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR_DURATION:
                return "KEY_VR_DURATION";
            default:
                // An unknown key only gets an empty label in logs.
                return "";
        }
    }
}
