package org.velreren.basecard.common.video.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecore.utils.ScreenTool;

/**
 * Reacts to list scrolling for one video view holder. When scrolling stops, it asks the manager to
 * judge autoplay for this holder; any other scroll state passes null instead. While the list
 * scrolls, the player is paused or interrupted once its item leaves the visible range and resumed
 * when it returns. It acts only when the video's top edge has moved, tracked in mCurrentTop
 * between calls.
 */
public class CardVideoScrollHandler implements IScrollObserver {
    private ICardVideoViewHolder mCardVideoViewHolder;
    private ICardVideoManager mCardVideoManager;
    /**
     * Top edge of the video as of the last onScroll that passed the change check;
     * Integer.MIN_VALUE means no location was reported.
     */
    private int mCurrentTop = Integer.MIN_VALUE;

    public CardVideoScrollHandler(ICardVideoViewHolder cardVideoViewHolder, ICardVideoManager cardVideoManager) {
        mCardVideoViewHolder = cardVideoViewHolder;
        mCardVideoManager = cardVideoManager;
    }

    @Override
    public void onScrollStateChanged(ViewGroup listView, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Stays PORTRAIT when there is no player or no view.
            CardVideoWindowMode windowMode = CardVideoWindowMode.PORTRAIT;
            ICardVideoPlayer cardVideoPlayer = mCardVideoViewHolder.getCardVideoPlayer();
            if (cardVideoPlayer != null) {
                ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
                if (cardVideoView != null) {
                    windowMode = cardVideoView.getVideoWindowMode();
                }
            }
            // Autoplay is judged only in portrait window mode on a portrait screen, with video
            // data present and a manager set.
            if (windowMode == CardVideoWindowMode.PORTRAIT &&
                    !ScreenTool.isLandScape(CardContext.getContext()) && mCardVideoViewHolder.getVideoData() != null &&
                    mCardVideoManager != null) {
                mCardVideoManager.judgeAutoPlay(mCardVideoViewHolder);
            }
        } else {
            mCardVideoManager.judgeAutoPlay(null);
        }
    }

    @Override
    public void onScroll(ViewGroup listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        ICardVideoPlayer cardVideoPlayer = mCardVideoViewHolder.getCardVideoPlayer();
        // A player without a video view counts as portrait. Assumes the list's context is an
        // Activity; otherwise this throws.
        if(cardVideoPlayer == null || (cardVideoPlayer.getCardVideoView() != null && cardVideoPlayer.getCardVideoView().getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) || ScreenUtils.isLandscapeActivity((Activity)listView.getContext())) {
            return;
        }

        boolean isScrollResumePlay = false;
        // These defaults allow pausing but not resuming when the player has no video data.
        boolean canPauseOnScroll = true;
        CardVideoData cardVideoData = cardVideoPlayer.getVideoData();
        if (cardVideoData != null) {
            isScrollResumePlay = cardVideoData.isScrollResumePlay();
            canPauseOnScroll = cardVideoData.policy.canPauseOnScrollInVisibile();
        }
        if (!canPauseOnScroll) {
            return;
        }

        Rect videoRect = mCardVideoViewHolder.getVideoLocation();

        // only react when the video position actually changed
        if (videoRect == null) {
            // Repeated null locations return at once. The first null after a known top resets the
            // sentinel and still runs the visibility check.
            if (mCurrentTop == Integer.MIN_VALUE) {
                return;
            } else {
                mCurrentTop = Integer.MIN_VALUE;
            }
        } else {
            // Example: a top of 120 followed by 120 returns on the second call, while 120 followed
            // by 96 records 96 and goes on.
            if (videoRect.top == mCurrentTop) {
                return;
            } else {
                mCurrentTop = videoRect.top;
            }
        }

        int videoPosition = mCardVideoViewHolder.getVideoAtListPosition();
        // With firstVisibleItem 3 and visibleItemCount 4 the visible range is 3 to 6, so position
        // 2 or 7 pauses with action code 7001.
        if (videoPosition < firstVisibleItem || videoPosition > (firstVisibleItem + visibleItemCount - 1)) {
            pauseVideo(cardVideoPlayer, 7001);
        } else {
            // Resumes only a paused player still playing this data's tv id, and only when the data
            // asks for scroll resume or an ad is playing.
            if (!cardVideoPlayer.isPaused() || !isPlayingVideo(cardVideoData, cardVideoPlayer)) {
                return;
            }
            if (isScrollResumePlay || cardVideoPlayer.isPlayingAd()) {
                cardVideoPlayer.resume(7001);
            }
        }
    }

    private void pauseVideo(ICardVideoPlayer cardVideoPlayer, int actionFrom) {
        // Off Wi-Fi, a live player is interrupted instead of paused; otherwise only a started
        // player is paused. Both paths release keep-screen-on.
        if (!NetworkUtils.isWIFINetwork(CardContext.currentNetwork()) && cardVideoPlayer.isAlive()) {
            cardVideoPlayer.interrupt(true);
            cardVideoPlayer.keepScreenOn(false);
        } else if (cardVideoPlayer.isStarted()) {
            cardVideoPlayer.pause(actionFrom);
            cardVideoPlayer.keepScreenOn(false);
        }
    }

    private static boolean isPlayingVideo(CardVideoData cardVideoData, ICardVideoPlayer cardVideoPlayer) {

        // TextUtils.equals also counts two null ids as equal, but null data or a null player gives
        // false first.
        return cardVideoData != null && cardVideoPlayer != null && TextUtils.equals(cardVideoData.getTvId(), cardVideoPlayer.getPlayingTvId());
    }
}
