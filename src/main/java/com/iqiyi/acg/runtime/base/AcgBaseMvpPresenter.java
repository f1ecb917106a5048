/*
 * Keeps the attached view from onInit until onRelease clears it.
 */
package com.iqiyi.acg.runtime.base;

public abstract class AcgBaseMvpPresenter<T extends IAcgView> {

	public T mAcgView;

	public void onInit(T AcgViewer) {
		this.mAcgView = AcgViewer;
	}

	public void onRelease() {
		mAcgView = null;
	}
}
