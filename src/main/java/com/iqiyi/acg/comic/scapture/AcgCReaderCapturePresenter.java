/*
 * Presenter paired with the capture view contract; its release step defers to the base MVP
 * presenter.
 */
package com.iqiyi.acg.comic.scapture;

import android.graphics.Rect;
import android.view.View;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

class AcgCReaderCapturePresenter extends AcgBaseMvpPresenter<AcgCReaderCaptureView> {
    void init() {

    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    void capture(View view, Rect region) {
    }
}
