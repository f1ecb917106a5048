/*
 * Holds an immutable trial-listening window, which is a trial type matching one of the two TYPE
 * constants plus start and end times. It is Serializable so it can be passed or stored whole.
 */
package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * 试听
 */

public final class TrialListeningData  implements Serializable {
	private static final long serialVersionUID = 1L;
	/*截取类型*/
	public int mTryListenType = -1;
	/*截取开始时间*/
	public int mTryListenStartTime;
	/*截取结束时间*/
	public int mTryListenEndTime;

	/*
	 *
	 *dolby试听
	 */
	public static final int TYPE_TRY_LISTEN_DOLBY = 0;

	/*
	 *
	 *yueyin试听
	 */
	public static final int TYPE_TRY_LISTEN_YUEYIN = 1;


	public TrialListeningData(int mTryListenType, int mTryListenStartTime, int mTryListenEndTime) {
		this.mTryListenType = mTryListenType;
		this.mTryListenStartTime = mTryListenStartTime;
		this.mTryListenEndTime = mTryListenEndTime;
	}


	public int getTryListenEndTime() {
		return mTryListenEndTime;
	}

	public int getTryListenStartTime() {
		return mTryListenStartTime;
	}

	public int getTryListenType() {
		return mTryListenType;
	}


	@Override
	public String toString() {
		return "TrialListeningData{" +
				"mTryListenType=" + mTryListenType +
				", mTryListenStartTime=" + mTryListenStartTime +
				", mTryListenEndTime=" + mTryListenEndTime +
				'}';
	}
}
