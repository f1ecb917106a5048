/*
 * Wraps a Buffer state object for a buffering start or end transition, under type code 1100.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

/**
 * 缓冲状态的变化统计事件，包含视频缓冲事件开始和结束之间状态的转换
 */
public class OnBufferStatisticsEvent implements IStatisticsEvent {
	private Buffer mBuffer;

	public OnBufferStatisticsEvent(Buffer buffer) {
		mBuffer = buffer;
	}

	public Buffer getBuffer() {
		return mBuffer;
	}

	@Override
	public String toString() {
		return "OnBufferStatisticsEvent{" +
				"mBuffer=" + mBuffer +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		// Receivers switch on 1100 before casting to this class.
		return 1100;
	}
}
