/*
 * Abstract footer layer holding a play/pause button, a seek progress bar and an optional thin line
 * progress bar that shows while the controls are hidden. The button has two parts: a static
 * selector image and a Lottie animation that plays forward on pause and backward on resume. Every
 * player state event is forwarded to both progress bars first, then drives isPause and mIsAdShow.
 * The footer is shown or hidden through layer actions: showFooterBar and hideFooterBar send
 * actions 10 and 12 through mVideoView. On action 10 the footer shows the controls and starts a
 * 5000 ms MSG_HIDE_FOOTER timer unless the player is paused. Subclasses supply the layout, the
 * selector image state and the Lottie animation file.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public abstract class CardVideoFooterBar extends AbsVideoLayerView implements View.OnClickListener {
    protected ViewGroup mBtnPauseGroup;
    protected ImageView mBtnPlayOrPauseSelector;
    protected LottieAnimationView mBtnPlayOrPause;
    protected CardVideoProgressBar mProgressBar;
    protected ICardVideoViewLayer mLineProgressBar;
    /**
     * Set by onPause and cleared by onPlaying and init; it picks the Lottie direction and the
     * event type a click sends.
     */
    protected boolean isPause = false;
    /**
     * While true, setViewVisibility keeps the whole layer GONE and onPause does not bring up the
     * controls.
     */
    protected boolean mIsAdShow = false;
    protected View mControlLayout;
    protected View mProgressBarLayout;
    protected static final int MSG_HIDE_FOOTER = 110;

    public CardVideoFooterBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected void initViews(View rootView) {
        mControlLayout = rootView.findViewById(R.id.control_layout);
        mProgressBarLayout = rootView.findViewById(R.id.progress_bar_layout);
        // The view found here must implement ICardVideoViewLayer, or this cast throws.
        mLineProgressBar = (ICardVideoViewLayer) rootView.findViewById(R.id.line_progress_bar);
        mBtnPauseGroup = rootView.findViewById(R.id.play_layout);
        ViewStub stub = rootView.findViewById(R.id.btn_player_or_pause_lottie_sub);
        if (stub != null) {
            // The Lottie button exists only after the stub is inflated; a layout without the stub
            // leaves it null and turns off the animated path.
            mBtnPlayOrPause = (LottieAnimationView) stub.inflate();
        }
        if (mBtnPlayOrPause != null) {
            mBtnPlayOrPause.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animation finishes, the static selector image takes the Lottie
                    // view's place.
                    mBtnPlayOrPause.setVisibility(GONE);
                    mBtnPlayOrPauseSelector.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mBtnPlayOrPause.setOnClickListener(this);
        }
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mBtnPlayOrPauseSelector = rootView.findViewById(R.id.btn_player_or_pause_selector);
        if (mBtnPlayOrPauseSelector != null) {
            mBtnPlayOrPauseSelector.setOnClickListener(this);
        }
        if (mProgressBar != null) {
            // Each progress bar is itself a layer: its content is inflated, then initialised, then
            // bound to the current video view, in that order.
            mProgressBar.inflateContentView();
            mProgressBar.initContentView();
            mProgressBar.setCardVideoView(mVideoView);
        }
        if (mLineProgressBar != null) {
            mLineProgressBar.inflateContentView();
            mLineProgressBar.initContentView();
            mLineProgressBar.setCardVideoView(mVideoView);
        }
    }

    @Override
    public void setViewVisibility(int visibility) {
        // The layer's own visibility follows only mIsAdShow; the argument picks between the
        // control layout and the line bar. With no ad, setViewVisibility(GONE) leaves the layer
        // visible with only the thin line bar shown.
        setVisibility(mIsAdShow ? GONE : VISIBLE);
        if (visibility == View.VISIBLE) {
            mControlLayout.setVisibility(visibility);
            if (mLineProgressBar != null) {
                mLineProgressBar.setViewVisibility(View.GONE);
            }
        } else {
            mControlLayout.setVisibility(View.GONE);
            if (mLineProgressBar != null) {
                mLineProgressBar.setViewVisibility(View.VISIBLE);
            }
            // Hiding the controls also cancels any pending auto-hide.
            mHandler.removeMessages(MSG_HIDE_FOOTER);
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        // The progress bars receive every state event, including those the switch below ignores.
        if (mProgressBar != null) {
            mProgressBar.onVideoStateEvent(playerAction);
        }
        if (mLineProgressBar != null) {
            mLineProgressBar.onVideoStateEvent(playerAction);
        }
        switch (playerAction.what) {
            case 7611:
                onPlaying();
                break;
            case 767:
                onAdShow();
                break;
            case 768:
                onAdEnd();
                break;
            case 76104:
                afterOrientationChanged(playerAction);
                break;
            case 76101:
                onError();
                break;
            case 7610:
                onPause(playerAction);
                break;
            case 7615:
            case 7617:
            case 7619:
                // These three states hide the controls and bring back the line bar.
                setViewVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    protected void onError() {
        setVisibility(GONE);
        // The layer is hidden directly, and action 12 is also sent so other layers learn the
        // footer is gone.
        hideFooterBar();
    }

    protected void afterOrientationChanged(CardVideoPlayerAction playerAction) {
        setViewVisibility(View.GONE);
        resetButtons();
    }

    protected void onAdShow() {
        mIsAdShow = true;
        setVisibility(GONE);
    }

    protected void onAdEnd() {
        mIsAdShow = false;
    }

    protected void onPause(CardVideoPlayerAction action) {
        isPause = true;
        changePlayBtnSelector();
        changePlayBtnAnimation();
        // Controls appear unless an ad is showing or freezeByPauseAction returns true for this
        // action; the auto-hide timer is cleared so they stay while paused.
        if (!mIsAdShow && !freezeByPauseAction(action)) {//显示底bar
            setViewVisibility(VISIBLE);
            mHandler.removeMessages(MSG_HIDE_FOOTER);
            showFooterBar();
            if (mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                CardVideoUtils.showOrHideNavigationBar((Activity) getContext(), false, true);
            }
        }
    }

    protected void onPlaying() {
        // Resuming after a pause plays the animation in reverse. A playing event with no prior
        // pause just swaps to the selector image.
        if (isPause) {
            isPause = false;
            changePlayBtnAnimation();
        } else if (mBtnPlayOrPause != null && mBtnPlayOrPauseSelector != null) {
            mBtnPlayOrPause.setVisibility(GONE);
            mBtnPlayOrPauseSelector.setVisibility(VISIBLE);
        }
        changePlayBtnSelector();
    }

    protected void resetButtons() {
    }
    @Override
    public void onClick(View v) {
        if ((mBtnPlayOrPause != null && v.getId() == mBtnPlayOrPause.getId()) || (mBtnPlayOrPauseSelector != null && v.getId() == mBtnPlayOrPauseSelector.getId())) {
            pauseOrResumeVideo(v);
        }
    }

    protected void pauseOrResumeVideo(View v) {
        if (mVideoView != null) {
            ICardVideoEventListener listener = mVideoView.getVideoEventListener();
            if (listener != null) {
                // Sends 1174 while paused and 1173 otherwise, with arg1 7004. isPause is not
                // changed here; it changes only when the player reports the new state.
                int type = isPause ? 1174 : 1173;
                CardVideoEventData eventData = createBaseEventData(type);
                if (eventData != null) {
                    eventData.arg1 = 7004;
                    listener.onVideoEvent(mVideoView, v, eventData);
                }
            }
        }
    }

    protected abstract void changePlayBtnSelector();

    protected void changePlayBtnAnimation() {
        // If any button part is missing or the button group is hidden, the controls are hidden and
        // no animation runs.
        if (mBtnPlayOrPause == null || mBtnPlayOrPauseSelector == null || mBtnPauseGroup == null || mBtnPauseGroup.getVisibility() == GONE) {
            setViewVisibility(View.GONE);
            return;
        }
        mBtnPlayOrPauseSelector.setVisibility(GONE);
        mBtnPlayOrPause.setVisibility(VISIBLE);
        // The speed's sign sets the direction. With speed 1.0, a pause plays at 1.0 from the
        // start, and a resume continues at -1.0 from the current frame back to 0.
        float speed = Math.abs(mBtnPlayOrPause.getSpeed());
        mBtnPlayOrPause.setSpeed(isPause ? speed : -speed);
        if (isPause) {
            mBtnPlayOrPause.playAnimation();
        } else {
            mBtnPlayOrPause.resumeAnimation();
        }
    }

    protected abstract void changPlayBtnAnimationJsonFile();

    @Override
    public void setCardVideoView(ICardVideoView videoView) {
        super.setCardVideoView(videoView);
        if (mProgressBar != null) {
            mProgressBar.setCardVideoView(videoView);
        }
        if (mLineProgressBar != null) {
            mLineProgressBar.setCardVideoView(videoView);
        }
    }

    @Override
    public void init() {
        // Each init reads the policy again. A line bar dropped for one video is looked up again by
        // id when the next video allows ability 16.
        if (hasLineProgress()) {
            if (mLineProgressBar == null) {
                mLineProgressBar = (ICardVideoViewLayer) findViewById(R.id.line_progress_bar);
            }
        } else {
            mLineProgressBar = null;
        }
        mIsAdShow = false;
        isPause = false;
        if (mProgressBar != null) {
            mProgressBar.init();
        }
        if (mLineProgressBar != null) {
            mLineProgressBar.init();
        }
        if (null != mBtnPlayOrPause) {
            // The Lottie button goes back to its first frame, so the next pause animates from the
            // start.
            mBtnPlayOrPause.setProgress(0);
        }
        changePlayBtnSelector();
        changPlayBtnAnimationJsonFile();
        resetButtons();
        // Runs last, so the footer starts each video with the controls hidden and the line bar
        // showing.
        setViewVisibility(View.GONE);
    }

    private boolean hasLineProgress() {
        if (mVideoView != null) {
            CardVideoData videoData = mVideoView.getVideoData();
            if (videoData != null) {
                return videoData.policy.hasAbility(16);
            }
        }
        return false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer videoViewLayer, View videoView, CardVideoLayerAction layerAction) {
        // Actions 3, 7 and 12 hide the controls without animation.
        if (layerAction.what == 3
                || layerAction.what == 7
                || layerAction.what == 12) {
            setViewVisibility(View.GONE);
        } else if (layerAction.what == 10) {
            // Action 10 animates the control layout in, shows it, and starts a 5000 ms auto-hide
            // unless the player reports paused; a null player counts as not paused.
            animationInOrOut(getAnimViewFootView(), true);
            setViewVisibility(View.VISIBLE);
            ICardVideoPlayer player = getVideoPlayer();
            if (player == null || !player.isPaused()) {
                mHandler.removeMessages(MSG_HIDE_FOOTER);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 5000);
            }
        } else if (layerAction.what == 18 || layerAction.what == 13) {
            // Actions 18 and 13 cancel the auto-hide while the controls are shown, so they stay up
            // until another action hides them.
            if (getViewVisibility() == View.VISIBLE) {
                mHandler.removeMessages(MSG_HIDE_FOOTER);
            }
        } else if (layerAction.what == 16) {
            // Action 16 restarts the 5000 ms auto-hide, with the same paused check as action 10.
            ICardVideoPlayer player = getVideoPlayer();
            if (player == null || !player.isPaused()) {
                mHandler.removeMessages(MSG_HIDE_FOOTER);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 5000);
            }
        }
    }

    protected View getAnimViewFootView() {
        return mControlLayout;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // The timer only hides while a video view is bound, since hiding goes through mVideoView.
        if (msg.what == MSG_HIDE_FOOTER && mVideoView != null) {
            hideFooterBar();
        }
    }

    @Override
    public boolean onSingleTap(View rootView) {
        // A tap toggles the footer through layer actions rather than changing views directly;
        // returning false does not claim the tap.
        if (getViewVisibility() == View.VISIBLE) {
            hideFooterBar();
        } else {
            showFooterBar();
        }
        return false;
    }

    protected void hideFooterBarDelay() {
        // The 5000 ms auto-hide restarts only while the controls are visible.
        if (getViewVisibility() == View.VISIBLE && mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_FOOTER);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 5000);
        }
    }

    @Override
    public int getViewVisibility() {
        // The control layout's visibility is reported, not the layer's, which can stay visible
        // while only the line bar shows.
        return mControlLayout.getVisibility();
    }

    protected void showFooterBar() {
        if (mVideoView != null) {
            mVideoView.sendVideoLayerEvent(this, this, getLayerAction(10));
        }
    }

    protected void hideFooterBar() {
        if (mVideoView != null) {
            mVideoView.sendVideoLayerEvent(this, this, getLayerAction(12));
        }
    }

    @Override
    protected abstract int getLayoutId();
}
