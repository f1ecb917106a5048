package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

/**
 * Base of the player's mask layers (error, network, VIP, ...). V is the layer's own view
 * contract, handed to its presenter through getIView(). The layer's views live in
 * mViewContainer, which the subclass inflates in initView() and adds to mParentView on show().
 */
public abstract class AbsPlayerMaskLayer<V> {
    protected Context mContext;
    protected ViewGroup mParentView;
    protected RelativeLayout mViewContainer;
    protected ImageView mBackImg;
    protected TextView mPipViewContextTxt;
    protected boolean mIsShowing;
    protected QYPlayerMaskLayerConfig mQYPlayerMaskLayerConfig;
    protected AbsPlayerMaskPresenter mPresenter;
    protected ILandScapePolicy mLandScapePolicy;

    /** Tells a layer whether the player is in landscape (the page knows; the layer asks). */
    public interface ILandScapePolicy {
        boolean isScreenLandscape();
    }

    public AbsPlayerMaskLayer(ViewGroup parentView, QYPlayerMaskLayerConfig config) {
        mParentView = parentView;
        mContext = parentView != null ? parentView.getContext() : null;
        mQYPlayerMaskLayerConfig = config;
        initView();
    }

    public abstract void initView();

    public abstract void setPresenter(AbsPlayerMaskPresenter presenter);

    public abstract V getIView();

    public void setLandScapePolicy(ILandScapePolicy landScapePolicy) {
        mLandScapePolicy = landScapePolicy;
    }

    /** Subclasses add mViewContainer to mParentView after this. */
    public void show() {
        hidenPipView();
    }

    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
    }

    /** In picture-in-picture the layer shows one line of text in place of its views. */
    public void onInPipShow() {
        renderPipView();
    }

    public void onOutPipShow() {
        hidenPipView();
    }

    public void renderPipView() {
        if (mViewContainer == null || mContext == null) {
            return;
        }
        if (mPipViewContextTxt == null) {
            mPipViewContextTxt = new TextView(mContext);
            mPipViewContextTxt.setGravity(Gravity.CENTER);
            mPipViewContextTxt.setTextColor(Color.WHITE);
            mPipViewContextTxt.setBackgroundColor(Color.BLACK);
        }
        if (mPipViewContextTxt.getParent() == null) {
            mViewContainer.addView(mPipViewContextTxt, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mPipViewContextTxt.setVisibility(View.VISIBLE);
    }

    public void hidenPipView() {
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setVisibility(View.GONE);
        }
    }

    /** Moves the layer to another parent; a showing layer is shown again there. */
    public void updateParentView(ViewGroup parentView, RelativeLayout viewContainer) {
        boolean showing = isShowing();
        if (showing) {
            hide();
        }
        mParentView = parentView;
        if (viewContainer != null) {
            mViewContainer = viewContainer;
        }
        if (showing) {
            show();
        }
    }
}
