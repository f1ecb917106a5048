/*
 * Mask layer around a RelativeLayout supplied by the caller. The constructor stores that
 * container, initView builds nothing, and show and hide add the container to the parent view at
 * full size and remove it again. mIsShowing records whether the container is attached, so hide
 * removes it only after a show that added it.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.customlayer;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

public class CustomMaskLayer extends AbsPlayerMaskLayer {

    private AbsPlayerMaskPresenter mPresenter;

    public CustomMaskLayer(QYPlayerMaskLayerConfig config, ViewGroup parent, RelativeLayout viewContainer) {
        super(parent, config);
        mViewContainer = viewContainer;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Hiding first removes a container added by an earlier show. Without this, a second show
        // would add the same view to the parent again, and Android throws when a view already has
        // a parent.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            this.mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && this.mIsShowing) {
            mParentView.removeView(mViewContainer);
            this.mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public Object getIView() {
        return this;
    }
}
