/*
 * Carries updates to play statistics under type code 2200. One constructor takes a single
 * key/value pair, leaving the array null. The other takes a SparseArray of pairs, leaving the key
 * at 0 and the value null, so receivers must check which form they got.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import android.util.SparseArray;

/**
 * 统计信息更新的事件
 */
public class UpdateVVStatisticsEvent implements IStatisticsEvent {
	private int mKey;
	private String mValue;
	private SparseArray<String> mVVDatas;

	public UpdateVVStatisticsEvent(int key, String value) {
		mKey = key;
		mValue = value;
	}

	public UpdateVVStatisticsEvent(SparseArray<String> datas) {
		// A null array leaves mVVDatas null, the same state the key/value constructor leaves.
		if (datas != null) {
			mVVDatas = datas;
		}
	}

	public int getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}

	public SparseArray<String> getVVDatas() {
		return mVVDatas;
	}

	@Override
	public String toString() {
		// Only the key/value form shows up here, so an array-based event prints key 0 and a null
		// value.
		return "UpdateVVStatisticsEvent{" +
				"mKey=" + mKey +
				", mValue='" + mValue + '\'' +
				'}';
	}

	@Override
	public int getStatisticsEventType() {
		return 2200;
	}
}
