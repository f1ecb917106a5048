/*
 * Marks the start of playback under type code 900, carrying an integer video type and an ad
 * duration that only toString reads.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * 开始播放视频的统计事件
 */
public class OnPlayingStatisticsEvent implements IStatisticsEvent {
	private int mVideoType;
	private int mAdDuration;

	public OnPlayingStatisticsEvent(int videoType, int adDuration) {
		mVideoType = videoType;
		mAdDuration = adDuration;
	}

	@Override
	public String toString() {
		return "OnPlayingStatisticsEvent{" +
				"mVideoType=" + mVideoType +
				", mAdDuration=" + mAdDuration +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		return 900;
	}
}
