package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * What PlayerMaskLayerManager and MaskLayerPresenterFactory drive on a mask layer's presenter.
 */
public interface IMaskLayerPresenter {
    void show();

    void hide();

    boolean isShowing();

    void renderWithData();

    void release();

    void setClickListener(IMaskLayerEventClickListener clickListener);

    void onScreenSizeChanged(boolean isFullScreen, int width, int height);

    void onInPipShow();

    void onOutPipShow();

    void renderPipView();

    void hidenPipView();

    void updateParentView(ViewGroup parentView, RelativeLayout viewContainer);
}
