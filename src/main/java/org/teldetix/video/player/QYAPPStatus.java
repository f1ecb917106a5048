/*
 * Holds process-wide player app flags and hash codes in one lazily created instance; getInstance
 * is synchronized so concurrent first calls share it, but the fields are read and written without
 * locking.
 */
package org.teldetix.video.player;

import java.util.ArrayList;
import java.util.List;

public class QYAPPStatus {
	private static QYAPPStatus _instance = null;
	/**
	 * Starts false, and only setShowMobileTrafficTip changes it, so it stays set until it is reset
	 * explicitly.
	 */
	private boolean hasShowMobileTrafficTip = false;
	private final List<Integer> codeList = new ArrayList<Integer>();
	private int mCurrentHashCode = 0;
	private int mCurrentUIHashCode = 0;

	private boolean needShowHideNetLayerToast = false;
	private QYAPPStatus() {
	}

	public static synchronized QYAPPStatus getInstance() {
		if(_instance == null) {
			_instance = new QYAPPStatus();
		}
		return _instance;
	}

	public boolean hasShowMobileTrafficTip() {
		return hasShowMobileTrafficTip;
	}

	public void setShowMobileTrafficTip(boolean hasShowMobileTrafficTip) {
		this.hasShowMobileTrafficTip = hasShowMobileTrafficTip;
	}

	public void setNeedShowHideNetLayerToast(boolean needShowHideNetLayerToast) {
		this.needShowHideNetLayerToast = needShowHideNetLayerToast;
	}

	/** The hash code of the player the app shows now (0 until one is set). */
	public int getCurrentHashCode() {
		return mCurrentHashCode;
	}

}
