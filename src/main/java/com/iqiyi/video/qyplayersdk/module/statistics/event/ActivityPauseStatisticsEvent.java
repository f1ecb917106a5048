/*
 * Holds a snapshot taken when the host Activity pauses: the player info, the current position, the
 * total duration and the real play duration. All four values are set only in the constructor and
 * read back through getters, and type code 1400 lets an observer pick this class out.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Activity的生命周期是onPause事件统计事件
 */
public class ActivityPauseStatisticsEvent implements IStatisticsEvent {
	private PlayerInfo mPlayerInfo;
	private long mCurrentPosition;
	private long mDuration;
	private long mRealPlayDuration;

	public ActivityPauseStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration) {
		mPlayerInfo = playerInfo;
		mCurrentPosition = currentPosition;
		mDuration = duration;
		mRealPlayDuration = realPlayDuration;
	}

	public PlayerInfo getPlayerInfo() {
		return mPlayerInfo;
	}

	public long getCurrentPosition() {
		return mCurrentPosition;
	}

	public long getRealPlayDuration() {
		return mRealPlayDuration;
	}

	public long getDuration() {
		return mDuration;
	}

	@Override
	public String toString() {
		return "ActivityPauseStatisticsEvent{" +
				"mCurrentPosition=" + mCurrentPosition +
				", mDuration=" + mDuration +
				", mRealPlayDuration=" + mRealPlayDuration +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		// IRStatisticsContoller matches 1400 to cast back to this class and save the pending end
		// record.
		return 1400;
	}
}
