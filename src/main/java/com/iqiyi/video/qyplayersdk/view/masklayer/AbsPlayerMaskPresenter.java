package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Base of the mask layers' presenters. P is the layer's own presenter contract, handed to the
 * layer through getIPresenter(). mView is the layer the subclass's constructor links.
 */
public abstract class AbsPlayerMaskPresenter<P> implements IMaskLayerPresenter {
    protected AbsPlayerMaskLayer mView;

    public abstract P getIPresenter();

    public abstract void onClickEvent(int eventCode);

    /** A click that carries extras; by default only its code is passed on. */
    public void onClickEventWithParam(int eventCode, Bundle bundle) {
        onClickEvent(eventCode);
    }

    @Override
    public void show() {
        if (mView != null) {
            mView.show();
        }
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return mView != null && mView.isShowing();
    }

    @Override
    public void renderWithData() {
    }

    @Override
    public void release() {
        if (isShowing()) {
            hide();
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        if (mView != null) {
            mView.onScreenSizeChanged(isFullScreen, width, height);
        }
    }

    @Override
    public void onInPipShow() {
        if (mView != null) {
            mView.onInPipShow();
        }
    }

    @Override
    public void onOutPipShow() {
        if (mView != null) {
            mView.onOutPipShow();
        }
    }

    @Override
    public void renderPipView() {
        if (mView != null) {
            mView.renderPipView();
        }
    }

    @Override
    public void hidenPipView() {
        if (mView != null) {
            mView.hidenPipView();
        }
    }

    @Override
    public void updateParentView(ViewGroup parentView, RelativeLayout viewContainer) {
        if (mView != null) {
            mView.updateParentView(parentView, viewContainer);
        }
    }
}
