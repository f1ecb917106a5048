/*
 * Reports a change in ad state, carrying the CupidAdState and an ad duration, under type code
 * 1300.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

/**
 * 广告状态变化的统计事件，包含广告是否在播放广告的状态变化
 */
public class OnAdStateChangeStatisticsEvent implements IStatisticsEvent {
	private CupidAdState mAdState;
	/**
	 * The duration is read only by toString, since no getter exposes it.
	 */
	private int mAdDuration;

	public OnAdStateChangeStatisticsEvent(CupidAdState adState, int adDuration) {
		mAdState = adState;
		mAdDuration = adDuration;
	}

	public CupidAdState getAdState() {
		return mAdState;
	}

	@Override
	public String toString() {
		return "OnAdStateChangeStatisticsEvent{" +
				"mAdDuration=" + mAdDuration +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		return 1300;
	}
}
