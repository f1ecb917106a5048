/*
 * Extends the landscape footer bar so that each visibility change, when the video view reports
 * ability 22, sends the view holder a layer action carrying a height. Action 10 carries the
 * progress bar layout's height when the footer is visible, and action 12 carries the line progress
 * bar's height otherwise. Both heights are read from layout params after the views are built.
 */
package org.velreren.basecard.v3.video.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

public class HotspotVideoFooter extends CardVideoLandscapeFooterBar {
    /**
     * Both stay -1 until initParams finds a positive layout height, so MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2) never replace them.
     */
    protected int mMaxHeight = -1;
    protected int mMinHeight = -1;

    public HotspotVideoFooter(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected void initViews(View layerRootView) {
        super.initViews(layerRootView);
        initParams();
    }

    @Override
    public void setViewVisibility(int viewVisibility) {
        super.setViewVisibility(viewVisibility);
        if (mVideoView != null && mVideoView.hasAbility(22)) {
            ICardVideoViewHolder videoViewHolder = mVideoView.getVideoViewHolder();
            if (videoViewHolder != null) {
                // Layout params may have lacked a fixed height at initViews, so they are read
                // again; a height still unset is sent as -1.
                if (mMaxHeight <= 0 || mMinHeight <= 0) {
                    initParams();
                }
                // tell the holder the footer's new height: expanded when visible, folded otherwise
                CardVideoLayerAction action = getLayerAction(viewVisibility == View.VISIBLE
                        ? 10
                        : 12);
                action.arg1 = viewVisibility == View.VISIBLE ? mMaxHeight : mMinHeight;
                videoViewHolder.onVideoViewLayerEvent(this, this, action);
            }
        }
    }

    protected void initParams() {
        // mProgressBarLayout is used without a null check, unlike mLineProgressBar.
        ViewGroup.LayoutParams p = mProgressBarLayout.getLayoutParams();
        if (p != null && p.height > 0) {
            mMaxHeight = p.height;
        }
        if (mLineProgressBar != null) {
            p = mLineProgressBar.getView().getLayoutParams();
            if (p != null && p.height > 0) {
                mMinHeight = p.height;
            }
        }
    }
}
