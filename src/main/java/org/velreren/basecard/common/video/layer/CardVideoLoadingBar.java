/*
 * Loading overlay that chooses between an initial-loading view and a buffering view from player
 * state actions. mHasPlaying separates two phases. Before playback starts, only onInitWaiting's
 * landscape case can show the initial view. Afterwards, waiting and buffer-update actions show the
 * buffering view and the waiting-end action hides it. Playing and ad actions hide the layer 200 ms
 * later; completion and init clear the flag and hide everything at once.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

public class CardVideoLoadingBar extends AbsVideoLayerView {
    /**
     * 初始loading
     */
    protected View mInitLoadingLayout;
    /**
     * 缓冲loading
     */
    protected View mBufferLoadingLayout;
    /**
     * 在进入播放状态后,置为true
     */
    protected boolean mHasPlaying = false;

    public CardVideoLoadingBar(Context context, CardVideoLayerType videoLayerType) {
        super(context, videoLayerType);
    }

    public CardVideoLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_loading_default;
    }

    @Override
    protected void initViews(View root) {
        mInitLoadingLayout = root.findViewById(R.id.start_loading_layout);
        mBufferLoadingLayout = root.findViewById(R.id.buffer_loading_layout);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Codes not listed are ignored.
        switch (action.what) {
            case 7615:
            case 7617:
            case 7619:
                onCompletion();
                break;
            case 76104:
                onInitWaiting(action);
                break;
            case 769:
            case 7611:
                onPlaying();
                break;
            case 7613:
                onWaitingEnd(action);
                break;
            case 7614:
                onBufferUpdated(action);
                break;
            case 7612:
                onWaiting(action);
                break;
            case 767:
                onAdShow();
                break;
        }
    }

    /**
     * 开始加载时的等待状态
     *
     * @param action
     */
    private void onInitWaiting(CardVideoPlayerAction action) {
        // Acts only before first playback, and only when the video view and its player exist. It
        // shows the initial loading state when the action's obj is the landscape window mode and
        // the player cannot start yet. Otherwise it hides just the layer and leaves the child
        // views as they were.
        if (null != mVideoView && !mHasPlaying) {
            ICardVideoPlayer iCardVideoPlayer = mVideoView.getVideoPlayer();
            if (null != iCardVideoPlayer) {
                if (action.obj == CardVideoWindowMode.LANDSCAPE && !iCardVideoPlayer.canStartPlayer()) {
                    setViewVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setViewVisibility(int flag) {
        setVisibility(flag);
        mInitLoadingLayout.setVisibility(flag);
        if (flag == View.VISIBLE) {
            mBufferLoadingLayout.setVisibility(View.GONE);
        } else {
            mBufferLoadingLayout.setVisibility(flag);
        }
    }

    @Override
    public int getViewVisibility() {
        return getVisibility();
    }

    /**
     * 播放
     */
    protected void onPlaying() {
        // Setting the flag enables the buffering path in onWaiting and onWaitingEnd; the layer
        // then hides after a delay.
        mHasPlaying = true;
        hide();
    }

    /**
     * 缓冲开始
     */
    protected void onWaiting(CardVideoPlayerAction action) {
        // Does nothing before playback or when already visible, so repeated buffer updates don't
        // reapply visibility. It shows only the buffer view.
        if (mHasPlaying && getViewVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            mInitLoadingLayout.setVisibility(View.GONE);
            mBufferLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 缓冲结束
     */
    protected void onWaitingEnd(CardVideoPlayerAction action) {
        // The initial view's visibility is not touched; only the layer and the buffer view are
        // hidden.
        if (mHasPlaying && getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            mBufferLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 广告开始
     */
    protected void onAdShow() {
        hide();
    }

    /**
     * 网络缓冲进度更新
     */
    protected void onBufferUpdated(CardVideoPlayerAction action) {
        // Every non-null buffer update is treated as a start of waiting; the action's values are
        // not read.
        if (null != action) {
            onWaiting(action);
        }
    }

    /**
     * 播放完成
     */
    protected void onCompletion() {
        mHasPlaying = false;
        setViewVisibility(View.GONE);
    }

    @Override
    public void init() {
        mHasPlaying = false;
        setViewVisibility(View.GONE);
    }

    protected void hide() {
        // The runnable goes to the view's message queue and is never cancelled, so it sets the
        // layer GONE 200 ms after this call whatever visibility was set in between. Child view
        // visibilities are left unchanged.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 200);
    }
}
