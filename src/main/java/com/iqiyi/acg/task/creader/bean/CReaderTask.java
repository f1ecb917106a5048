/*
 * Data for one reading task: its required reading time (mDuration) and the progress so far
 * (mTime), both in milliseconds, plus its reward and finished flag. The state predicates and text
 * builders all derive from these fields. The progress dialog and the floating stick use them to
 * pick row labels and titles.
 */
package com.iqiyi.acg.task.creader.bean;

import android.text.TextUtils;

public class CReaderTask {
    public String mTaskType;
    public String mTypeCode;
    public String mChannelCode;
    public String mSeedCode;
    public long mDuration;
    public int mRewardCount;
    public String mRewardType;
    public boolean mFinished;

    public long mTime;

    /**
     * Pads to two digits for the countdown: 5 gives "05" and 12 gives "12".
     */
    private String formatString(int n) {
        if (n > 9) {
            return "" + n;
        } else {
            return "0" + n;
        }
    }

    /**
     * Gives text only for the "score" reward type. Every other type returns null.
     */
    public String getCoinRewardNotify() {
        String rewardName = null;
        if (TextUtils.equals(mRewardType, "score")) {
            rewardName = " 能量币";
        }

        if (!TextUtils.isEmpty(rewardName)) {
            return "+ " + mRewardCount + rewardName;
        }

        return null;
    }

    public String getFullRewardNotify() {
        String rewardName = null;
        if (TextUtils.equals(mRewardType, "score")) {
            rewardName = "+" + mRewardCount + " 能量币";
        } else if (TextUtils.equals(mRewardType, "freeChapter")) {
            rewardName = "+" + mRewardCount + " 章节卡";
        } else if (TextUtils.equals(mRewardType, "funVip")) {
            rewardName = "+FUN会员" + mRewardCount + "天";
        }

        String duration;

        // From one minute up, the time shows as whole minutes using integer division, capped at
        // 9999. For example, 150000ms shows as 2 minutes. Below one minute it shows whole seconds,
        // so 45000ms shows as 45.
        if (mDuration >= 60000) {
            duration = "阅读" + (Math.min(9999, (int) (mDuration/60000))) + "分钟    ";
        }  else{
            duration = "阅读" + mDuration/1000 + "秒    ";
        }
        return duration + rewardName;

    }

    /**
     * Returns null for any reward type other than the three listed.
     */
    public String getRewardNotify() {
        String rewardName = null;
        if (TextUtils.equals(mRewardType, "score")) {
            rewardName = "能量币";
        } else if (TextUtils.equals(mRewardType, "freeChapter")) {
            rewardName = "章节卡";
        } else if (TextUtils.equals(mRewardType, "funVip")) {
            rewardName = "FUN会员";
        }

        if (!TextUtils.isEmpty(rewardName)) {
            return "领取成功，" + rewardName + " +" + mRewardCount  + " ,继续阅读，好礼不断!";
        }

        return null;
    }

    /**
     * Waiting means no progress yet. Once mTime passes 0 the task is on going until mTime equals
     * mDuration, which makes it pending finish until mFinished is set.
     */
    public boolean isWaiting() {
        return !isFinished() && mTime == 0;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isPendingFinish() {
        return !isFinished() && mTime == mDuration;
    }

    public boolean isOnGoing() {
        return !isFinished() && mTime > 0 && mTime < mDuration;
    }

    /**
     * Counts down the time still needed. For example, duration 300000 and time 75000 leave
     * 225000ms, giving 3 minutes and 45 seconds, or "03:45".
     */
    public String getTimeCountString() {
        long remainTime = mDuration - mTime;

        int minute = (int) (remainTime / 60000);
        int second = (int) (remainTime % 60000) / 1000;

        return formatString(minute) + ":" + formatString(second);
    }

    @Override
    public String toString() {
        return "CReaderTask{" +
                "mTaskCode='" + mChannelCode + '\'' +
                ", mSeedCode='" + mSeedCode + '\'' +
                ", mDuration=" + mDuration +
                ", mRewardCount=" + mRewardCount +
                ", mRewardType='" + mRewardType + '\'' +
                ", mTime=" + mTime +
                '}';
    }
}
