/*
 * Reports a user seek under type code 1200, with a flag that is true at the start of the seek.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * 视频播放过程中用户seek视频的统计事件
 */
public class UserSeekStatisticsEvent implements IStatisticsEvent {
	private boolean mIsSeekStart;

	public UserSeekStatisticsEvent(boolean isSeekStart) {
		mIsSeekStart = isSeekStart;
	}

	public boolean isSeekStart() {
		return mIsSeekStart;
	}

	@Override
	public String toString() {
		return "UserSeekStatisticsEvent{" +
				"mIsSeekStart=" + mIsSeekStart +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		return 1200;
	}
}
