/*
 * Landscape form of the video footer bar, adding a rate button, a directional-flow button and a
 * landscape seek bar to the base bar. After the base views are set up, the seek bar is linked to
 * the base progress bar. resetButtons shows each extra control only when the device check or the
 * video view's abilities allow it. Clicks go either to the video event listener as event 11726 or
 * to the video view as layer event 3. In LANDSCAPE mode the bar also hides itself while playing
 * and sets the navigation bar each time it is shown or hidden.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;

/**
 * Func: 用于横屏状态下浮层式footbar
 */

public class CardVideoLandscapeFooterBar extends CardVideoFooterBar {//横屏底板
    protected TextView mBtnChangeRate;
    protected TextView mBtnDirectionalFlow;
    protected SeekBar mSeekBar;

    public CardVideoLandscapeFooterBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_two_progress_landscape;
    }

    @Override
    protected void initViews(View rootView) {
        // Base setup runs first so that inherited views such as mProgressBar are ready before the
        // landscape views are wired.
        super.initViews(rootView);

        mBtnChangeRate = (TextView) rootView.findViewById(R.id.btn_change_rate);
        mBtnDirectionalFlow = (TextView) rootView.findViewById(R.id.btn_directional_flow);//用于控制定向流按钮
        mSeekBar = (SeekBar) rootView.findViewById(R.id.play_progress_landscape);

        mBtnDirectionalFlow.setText(CardVideoDataUtils.showControlBtnText());
        if (mProgressBar != null && mSeekBar != null) {
            // Links the landscape seek bar to the progress bar; nothing is linked if either view
            // is missing.
            mProgressBar.setOutSeekBar(mSeekBar);
        }

        mBtnChangeRate.setOnClickListener(this);
        mBtnDirectionalFlow.setOnClickListener(this);
    }

    @Override
    protected void resetButtons() {
        // Requires mVideoView to be set, since it is dereferenced below without a null check.
        super.resetButtons();

        if (CardVideoDataUtils.isShowControlBuyBtn(getContext())) {
            mBtnDirectionalFlow.setVisibility(View.VISIBLE);
        } else {
            mBtnDirectionalFlow.setVisibility(View.GONE);
        }

        if (mVideoView.hasAbility(5)) {
            mBtnChangeRate.setVisibility(View.VISIBLE);
        } else {
            mBtnChangeRate.setVisibility(View.GONE);
        }

        if (mVideoView.hasAbility(1)) {
            mBtnPauseGroup.setVisibility(View.VISIBLE);
        } else {
            mBtnPauseGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; the id checks below then act only on the
        // two landscape buttons.
        super.onClick(v);
        if (v.getId() == mBtnDirectionalFlow.getId()) {
            if (mVideoView != null) {
                ICardVideoEventListener mEventListener = mVideoView.getVideoEventListener();
                if (null != mEventListener) {
                    // Event 11726 carries the fixed rseat and rpage params and the flow order page
                    // URL as obj; with no listener or no event data, the click does nothing.
                    CardVideoEventData data = createBaseEventData(11726);
                    if (null != data) {
                        data.addParams("rseat", "full_data");
                        data.addParams("rpage", "full_ply");
                        data.obj = CardVideoDataUtils.getFlowOrderPageUrl();
                        mEventListener.onVideoEvent(mVideoView, v, data);
                    }
                }
            }
        } else if (v.getId() == mBtnChangeRate.getId()) {
            if (mVideoView != null) {
                // The rate button only forwards layer event 3 to the video view; it does not
                // change the rate itself.
                mVideoView.sendVideoLayerEvent(this, v, 3);
            }
        }
    }

    @Override
    protected void changePlayBtnSelector() {
        if (mBtnPlayOrPauseSelector != null) {
            // A paused player shows the play image and a playing one shows the pause image, so the
            // button offers the next action.
            if (isPause) {
                mBtnPlayOrPauseSelector.setBackgroundResource(R.drawable.video_player_footer_btn_play_land);
            } else {
                mBtnPlayOrPauseSelector.setBackgroundResource(R.drawable.video_player_footer_btn_pause_land);
            }
        }
    }

    @Override
    protected void changPlayBtnAnimationJsonFile() {
        if (mBtnPlayOrPause != null) {
            // Loads the landscape variant of the pause/play animation asset.
            mBtnPlayOrPause.setAnimation("qiyi_player_default_pause_to_play_anim_landscape.json");
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        super.onVideoStateEvent(action);

        switch (action.what) {
            case 76119:
                onChangeVideoRate();
                break;
            default:
                break;
        }

    }

    /**
     * Sets the rate button label to the short name of the current rate. A null rate, an invalid
     * rate or an empty description leaves the previous label in place.
     */
    protected void onChangeVideoRate() {
        CardVideoRate cardVideoRate = null;

        if (mVideoView != null && mVideoView.getVideoData() != null) {
            cardVideoRate = mVideoView.getVideoData().getCardVideoRate();
        }

        if (cardVideoRate != null) {
            CardVideoRate.CardVideoRateData currentRate = cardVideoRate.getCurrentVideoRateData();
            if (currentRate != null && currentRate.valid()) {
                String rateDesc = CardVideoDataUtils.getVideoRateSimpleDesc(getContext(), mResourcesTool, currentRate);
                if (!TextUtils.isEmpty(rateDesc)) {
                    mBtnChangeRate.setText(rateDesc);
                }
            }
        }
    }

    @Override
    protected void onPlaying() {
        super.onPlaying();

        if (mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            // Only in LANDSCAPE does playback start the delayed auto-hide of the footer.
            hideFooterBarDelay();
        }
    }

    @Override
    protected void showFooterBar() {
        super.showFooterBar();

        if (mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            // The cast requires the context to be an Activity. The first flag is false here and
            // true in hideFooterBar, and the second flag is true both times.
            CardVideoUtils.showOrHideNavigationBar((Activity) getContext(), false, true);
        }
    }

    @Override
    protected void hideFooterBar() {
        super.hideFooterBar();

        if (mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            CardVideoUtils.showOrHideNavigationBar((Activity) getContext(), true, true);
        }
    }
}
