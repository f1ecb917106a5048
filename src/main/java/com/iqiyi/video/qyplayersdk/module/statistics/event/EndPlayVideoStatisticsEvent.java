/*
 * Holds the values reported when playback of a video ends: the player info, the current position,
 * the duration, the real play duration and the statistics config. The constructor sets them once
 * and getters expose them. Type code 2300 routes the event to the handler that builds and sends
 * the final record.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * 结束播放视频的统计事件
 */
public class EndPlayVideoStatisticsEvent implements IStatisticsEvent {
	private PlayerInfo mPlayerInfo;
	private long mCurrentPlayPosition;
	private long mDuration;
	private long mRealPlayDuration;
	private QYPlayerStatisticsConfig mQYPlayerStatisticsConfig;

	public EndPlayVideoStatisticsEvent(PlayerInfo playerInfo, long currentPlayPosition, long duration, long realPlayDuration, QYPlayerStatisticsConfig config) {
		mPlayerInfo = playerInfo;
		mCurrentPlayPosition = currentPlayPosition;
		mDuration = duration;
		mRealPlayDuration = realPlayDuration;
		mQYPlayerStatisticsConfig = config;
	}

	public long getCurrentPlayPosition() {
		return mCurrentPlayPosition;
	}

	public long getDuration() {
		return mDuration;
	}

	public long getRealPlayDuration() {
		return mRealPlayDuration;
	}

	public PlayerInfo getPlayerInfo() {
		return mPlayerInfo;
	}

	public QYPlayerStatisticsConfig getQYPlayerStatisticsConfig() {
		return mQYPlayerStatisticsConfig;
	}

	@Override
	public String toString() {
		// Prints only the position and the real play duration.
		return "EndPlayVideoStatisticsEvent{" +
				"mCurrentPlayPosition=" + mCurrentPlayPosition +
				", mRealPlayDuration=" + mRealPlayDuration +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		// IRStatisticsContoller matches 2300 and passes the position, duration and real play
		// duration on to its end handler.
		return 2300;
	}
}
