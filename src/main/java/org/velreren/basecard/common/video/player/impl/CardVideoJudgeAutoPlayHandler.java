package org.velreren.basecard.common.video.player.impl;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

import java.util.LinkedHashSet;

/**
 * A video auto play handler, used to find which video is visible in list and compare
 * their visible height. In the end, choose the video with the largest visible height to play.
 * Subclasses can override isVisibleInSight() to check if a holder is visible in sight or not.
 */
public class CardVideoJudgeAutoPlayHandler implements IScrollInterruptRunnable {
    private static final String TAG = "CardVideoJudgeAutoPlayHandler";
    /**
     * LinkedHashSet drops a holder added twice and keeps insertion order. The first preloaded or
     * started holder met in run() therefore decides the outcome.
     */
    private LinkedHashSet<ICardVideoViewHolder> mJudgeingPlayers = new LinkedHashSet<>();
    protected ICardVideoManager mICardVideoManager;

    public CardVideoJudgeAutoPlayHandler(ICardVideoManager iCardVideoManager) {
        mICardVideoManager = iCardVideoManager;
    }

    /**
     * Add cardVideoViewHolder to judge auto play players.
     *
     * @param cardVideoViewHolder
     */
    protected void addJudgeAutoPlayHolder(ICardVideoViewHolder cardVideoViewHolder) {
        mJudgeingPlayers.add(cardVideoViewHolder);
    }

    /**
     *clear judges
     */
    void clearJudgeHolder() {
        mJudgeingPlayers.clear();
    }

    /**
     * Get the max visible height video view holder.
     */
    @Override
    public void run() {
        // maxHeight starts at -1 so that even a holder with 0 visible height becomes the
        // candidate. Playback still needs a height above 0.
        ICardVideoViewHolder maxHeightVideoHolder = null;
        int maxHeight = -1;
        for (ICardVideoViewHolder cardVideoViewHolder : mJudgeingPlayers) {
            CardLog.e(TAG, "cardVideoViewHolder: ", cardVideoViewHolder.getVideoAtListPosition());
            CardVideoData cardVideoData = cardVideoViewHolder.getVideoData();
            ICardVideoPlayer cardVideoPlayer = cardVideoViewHolder.getCardVideoPlayer();
            /**need to judge prehandle*/
            if (cardVideoData != null && cardVideoData.hasPreLoad) {
                // A holder whose data has hasPreLoad wins at once, whatever its height, and the
                // holders after it are not checked.
                maxHeight = cardVideoViewHolder.getVisibleHeight();
                maxHeightVideoHolder = cardVideoViewHolder;
                break;
            } else if (cardVideoPlayer != null && cardVideoPlayer.isStarted()) {//need to judege start
                // a started player ends the judging without a new play
                maxHeight = -1;
                // Resetting maxHeight to -1 cancels any candidate found earlier in the loop, so
                // this pass plays nothing.
                break;
            } else {
                int visibleHeight = cardVideoViewHolder.getVisibleHeight();
                if (visibleHeight > maxHeight) {
                    maxHeight = visibleHeight;
                    maxHeightVideoHolder = cardVideoViewHolder;
                }
            }
        }
        // The set is emptied on every pass, so holders must be added again before the next run.
        mJudgeingPlayers.clear();
        // A visible height of 0 never plays, even for a preloaded holder.
        if (maxHeight > 0) {
            judegePlay(maxHeightVideoHolder);
        }
    }

    /**
     * Check if the cardVideoViewHolder's area is visible in screen.
     *
     * @param cardVideoViewHolder
     */
    protected boolean isVisibleInSight(ICardVideoViewHolder cardVideoViewHolder) {
        return cardVideoViewHolder.isVisibleInSight();
    }


    private void judegePlay(ICardVideoViewHolder maxHeightVideoHolder) {
        if (maxHeightVideoHolder != null) {
            CardLog.e(TAG, "maxHeightVideoHolder: ", maxHeightVideoHolder.getVideoAtListPosition());
            CardVideoData cardVideoData = maxHeightVideoHolder.getVideoData();
            if (cardVideoData != null && isVisibleInSight(maxHeightVideoHolder)) {
                if (cardVideoData.policy.autoPlay()) {
                    maxHeightVideoHolder.play(2);
                } else if (cardVideoData.policy.slidePlay()) {
                    // Slide play only proceeds while the manager has a current player; with none,
                    // nothing plays.
                    ICardVideoPlayer curPlayer = mICardVideoManager.getCurrentPlayer();
                    if (curPlayer != null) {
                        if (cardVideoData.hasPreLoad) {
                            maxHeightVideoHolder.play(4);
                        } else {
                            //if can slide, will run to here
                            maxHeightVideoHolder.play(2);
                        }
                    }
                } else {//no policy auto start
                    // With neither policy, the only action is interrupting the current player, and
                    // only when canStopPlayerOnIdel() allows it.
                    ICardVideoPlayer curPlayer = mICardVideoManager.getCurrentPlayer();
                    if (canStopPlayerOnIdel() && curPlayer != null) {
                        CardLog.e(TAG, "interrupt player");
                        curPlayer.interrupt(true);
                    }
                }
            }
        }
    }

    /**
     * True only when a current player exists, can start, is stopped and its data allows stopping
     * while invisible.
     */
    boolean canStopPlayerOnIdel() {
        ICardVideoPlayer curPlayer = mICardVideoManager.getCurrentPlayer();
        if (curPlayer != null && curPlayer.canStartPlayer() &&
                curPlayer.isStoped()
                && CardVideoDataUtils.canStopPlayerWhileInvisible(curPlayer.getVideoData())) {
            return true;
        }
        return false;
    }
}
