/*
 * Tracks a trial-watching session for the player view controller: the trial data, whether a trial
 * is running, whether it has ended, and a countdown in milliseconds. updateTrialProgress is fed
 * playback positions. For type 1 it ends the trial close to the stored end time; for type 4 it
 * counts down 1000 ms per call. Ending always notifies the listener. Trial-listening segments are
 * parsed separately from a JSON array and read back for an end time.
 */
package com.iqiyi.video.qyplayersdk.player;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.TrialListeningData;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

class TrialWatchingManager {

    private PlayerViewController listener;

    private boolean watching;
    private boolean ended;

    private String trialTip;
    /**
     * Default 360000 ms; resetTrial restores it, and startTrial replaces it with the trial's
     * length when that length is positive.
     */
    private long countdownMs = 360000;
    private TrialWatchingData trialWatchingData;
    private List<TrialListeningData> trialListeningList;
    /** The trial's id as the play's answer gives it. */
    private String trialId = "";
    /** Where the trial watching started (ms), -1 before any. */
    private long trialStartTime = -1;

    TrialWatchingManager(PlayerViewController listener) {
        this.listener = listener;
    }

    /**
     * Type 3 is the special kind: isTrialBlocked rejects it and setTrialWatchingData does not
     * store it.
     */
    private boolean isSpecialTrial(TrialWatchingData trialWatchingData) {
        return trialWatchingData != null && trialWatchingData.trysee_type == 3;
    }

    public void setTrialTip(String trialTip) {
        this.trialTip = trialTip;
    }

    /**
     * Returns the end time of the first segment of type 0; it returns 0 when nothing was parsed,
     * the list is empty, or no segment has type 0.
     */
    long getTryListenEndTime() {
        if (trialListeningList != null) {
            for (int count = 0; count < trialListeningList.size(); count++) {
                TrialListeningData data = trialListeningList.get(count);
                if (data.getTryListenType() == 0) {
                    return data.mTryListenEndTime;
                }
            }
        }
        return 0L;
    }

    long getCountdownMs() {
        return countdownMs;
    }

    TrialWatchingData getTrialWatchingData() {
        return trialWatchingData;
    }

    /**
     * A null id is stored as an empty string, so trialId is never null.
     */
    void setTrialId(String trialId) {
        this.trialId = trialId == null ? "" : trialId;
    }

    void setTrialStartTime(long position) {
        this.trialStartTime = position;
    }

    /** Where the trial watching started (ms), -1 before any. */
    long getTrialPosition() {
        return trialStartTime;
    }

    /** The kind of trial (TrialWatchingData.trysee_type), -1 without trial data. */
    int getTrialWatchingType() {
        return trialWatchingData == null ? -1 : trialWatchingData.trysee_type;
    }

    boolean isWatching() {
        return watching;
    }

    public boolean isTrialEnded() {
        return ended;
    }

    /**
     * The listener runs before the flags change, so a listener that reads this object during the
     * callback still sees watching true and ended false.
     */
    void endTrial() {
        listener.onTrialWatchingEnd();
        watching = false;
        ended = true;
    }

    /**
     * This does not touch ended or the trial data; clearEnded and clearTrialData do those.
     */
    void resetTrial() {
        watching = false;
        trialTip = "";
        countdownMs = 360000;
    }

    void clearEnded() {
        ended = false;
    }

    /**
     * Only types 1 and 4 pass. Null data, type 3 and every other type block; for example, type 2
     * returns true.
     */
    boolean isTrialBlocked(TrialWatchingData trialWatchingData) {
        if (trialWatchingData == null) {
            return true;
        }
        if (isSpecialTrial(trialWatchingData)) {
            return true;
        }
        if (trialWatchingData.trysee_type != 1 && trialWatchingData.trysee_type != 4) {
            return true;
        }
        return false;
    }

    /**
     * Null is ignored and type 3 data is not stored, so the data set earlier stays in place in
     * both cases.
     */
    void setTrialWatchingData(TrialWatchingData trialWatchingData) {
        if (trialWatchingData != null) {
            if (trialWatchingData.trysee_type == 3) {
                int trialEndTime = trialWatchingData.trysee_endtime;
            } else {
                this.trialWatchingData = trialWatchingData;
            }
        }
    }

    public String getTrialTip() {
        return trialTip;
    }

    /**
     * Nothing happens without trial data or while not watching. Type 1 example: trysee_endtime
     * 60000 ends the trial at the first position above 56000. Type 4 example: from a countdown of
     * 15000, the calls reach 10000 on the fifth call, which shows the countdown on that call and
     * each one after, and the trial ends on the call that brings it to 0.
     */
    void updateTrialProgress(long position) {
        if (trialWatchingData == null) {
            return;
        }
        if (this.isWatching()) {
            if (trialWatchingData.trysee_type == 1) {
                if (position > trialWatchingData.trysee_endtime - 4000) {
                    endTrial();
                }
            } else if (trialWatchingData.trysee_type == 4) {
                countdownMs -= 1000;
                if (countdownMs <= 0) {
                    endTrial();
                } else if (countdownMs <= 10000) {
                    listener.showLiveTrialWatchingCountdown();
                }
            }
        }
    }

    public void setCountdownMs(long countdownMs) {
        this.countdownMs = countdownMs;
    }

    /**
     * The data must not be null, since it is read without a check. Example: start 10000 and end
     * 40000 give a countdown of 30000; a zero or negative length keeps the current countdown.
     */
    void startTrial(TrialWatchingData trialWatchingData) {
        watching = true;
        int ms = (int) (trialWatchingData.trysee_endtime - trialWatchingData.trysee_startime);
        if (ms > 0) {
            countdownMs = ms;
        }
    }

    /**
     * The list is replaced by a new empty one before parsing, so earlier segments are dropped.
     * Text that is not a JSON array throws in the constructor, which leaves the list empty.
     * Entries that are not objects are skipped. A missing type defaults to -1 and missing times to
     * 0.
     */
    public void parseTrialListening(String trialListening) {
        try {
            trialListeningList = new ArrayList<>();
            JSONArray trialListeningArray = new JSONArray(trialListening);
            for (int count = 0; count < trialListeningArray.length(); count++) {
                JSONObject obj = trialListeningArray.optJSONObject(count);
                if (obj != null) {
                    int type = obj.optInt("type", -1);
                    int startTime = obj.optInt("start_time", 0);
                    int endTime = obj.optInt("end_time", 0);
                    TrialListeningData trialListeningData =
                            new TrialListeningData(type, startTime, endTime);
                    if (trialListeningList != null) {
                        trialListeningList.add(trialListeningData);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Clears only the data and segments; the flags, countdown, tip, id and start position keep
     * their values.
     */
    public void clearTrialData() {
        trialWatchingData = null;
        trialListeningList = null;
    }

}
