/*
 * Marks entry into the paused state under type code 1000, holding the Pause state object given at
 * construction.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

/**
 * 进入暂停状态的统计事件
 */
public class OnPausedStatisticsEvent implements IStatisticsEvent {
	private Pause mPause;

	public OnPausedStatisticsEvent(Pause pause) {
		mPause = pause;
	}

	@Override
	public int getStatisticsEventType() {
		return 1000;
	}

	@Override
	public String toString() {
		// Prints an empty field list whatever the Pause object holds.
		return "OnPausedStatisticsEvent{}";
	}
}
