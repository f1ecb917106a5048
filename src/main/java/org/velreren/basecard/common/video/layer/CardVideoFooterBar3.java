/*
 * Minimal footer layer that holds only the thin line progress bar and passes each player state
 * event on to it. Unlike CardVideoFooterBar, it does not inflate, initialise or bind the bar to
 * the video view.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoFooterBar3 extends AbsVideoLayerView {
    protected ICardVideoViewLayer mProgressBar;

    public CardVideoFooterBar3(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_line_progress;
    }

    @Override
    protected void initViews(View rootView) {
        // The view found here must implement ICardVideoViewLayer, or this cast throws; a missing
        // view leaves it null and state events are then dropped.
        mProgressBar = (ICardVideoViewLayer) rootView.findViewById(R.id.line_progress_bar);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        if (mProgressBar != null) {
            mProgressBar.onVideoStateEvent(playerAction);
        }
    }

    public void onVideoLayerEvent(ICardVideoViewLayer videoViewLayer, View videoView, int what, Bundle bundle) {

    }
}
