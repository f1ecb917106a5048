/*
 * Decides whether a video view holder's data is started, resumed or skipped. The public play
 * compares the holder's data with what its current player holds and sends fresh starts to the
 * private play. The private play applies the mobile-network gate, and playIndeed then reuses or
 * obtains a player, attaches it to the holder and starts it. resetPlayer interrupts the holder's
 * player and hides a visible portrait video view.
 */
package org.velreren.basecard.common.video.utils;

import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.constants.CardVideoPlayFlag;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecore.exception.utils.QYExceptionReportUtils;

public class CardVideoViewHolderUtils {
    private final static String TAG = "CardVideoPlayer-CardVideoViewHolderUtils";

    public static void play(ICardVideoViewHolder videoViewHolder, int playFlag) {
        CardLog.ed(TAG, "play ", videoViewHolder);
        if (videoViewHolder == null) {
            return;
        }

        ICardVideoPlayer videoPlayer = videoViewHolder.getCardVideoPlayer();
        CardVideoData cardVideoData = videoViewHolder.getVideoData();

        // Flag 16 or a missing player always goes to the private play, even when the holder's data
        // is null.
        if (CardVideoPlayFlag.has(playFlag, 16) ||
                videoPlayer == null) {
            //Force recreate
            play(videoViewHolder, cardVideoData, playFlag);
        } else {
            // playFlag must equal exactly 1 here; a value that combines 1 with other flags takes
            // the else branch.
            if (1 == playFlag) {
                //Same data paused at the same position: resume instead of restarting
                if (cardVideoData != null &&
                        cardVideoData.equals(videoPlayer.getVideoData()) &&
                        videoPlayer.isPaused() &&
                        cardVideoData.postion == videoPlayer.getVideoData().postion
                ) {
                    videoPlayer.resume(7004);
                } else {
                    // Stops a live player first, then starts a fresh play with the holder's data.
                    if (videoPlayer.isAlive()) {
                        videoPlayer.interrupt(false);
                    }
                    if (cardVideoData != null) {
                        play(videoViewHolder, cardVideoData, playFlag);
                    }
                }
            } else {
                //Only start when the data differs and the player is idle
                if (cardVideoData != null && !cardVideoData.equals(videoPlayer.getVideoData()) && !videoPlayer.isAlive()) {
                    // With equal data or a live player nothing happens, so repeating the call with
                    // unchanged data does nothing.
                    play(videoViewHolder, cardVideoData, playFlag);
                }
            }
        }
    }

    /**
     * A null holder throws inside the try, so it is rethrown in debug and logged otherwise. Only a
     * visible view in portrait window mode is hidden; views in other window modes keep their
     * visibility.
     */
    public static void resetPlayer(ICardVideoViewHolder videoViewHolder) {
        try {
            ICardVideoPlayer videoPlayer = videoViewHolder.getCardVideoPlayer();

            if (videoPlayer != null) {
                videoPlayer.interrupt(false);
                ICardVideoView videoView = videoPlayer.getCardVideoView();
                if (videoView != null) {
                    if (videoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT && videoView.getView().getVisibility() == View.VISIBLE) {
                        videoView.getView().setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.e(TAG, e);
            }
        }
    }

    private static void play(ICardVideoViewHolder videoViewHolder, CardVideoData videoData, int playFlag) {

        // flag 1: play requested by the user, allowed on mobile networks
        if (CardVideoPlayFlag.has(playFlag, 1)
                || !NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                || CardVideoDataUtils.hasBuyCPDataFlow()) {
            // When none of the three conditions holds, nothing runs, not even preparePlay.
            // Otherwise preparePlay always runs before playIndeed.
            videoViewHolder.preparePlay();
            playIndeed(videoViewHolder, videoData, playFlag);
        }
    }

    private static void playIndeed(ICardVideoViewHolder videoViewHolder, CardVideoData videoData, int playFlag) {

        try {
            // Reuses the holder's player and asks obtainPlayer for a new one only when none is
            // attached.
            ICardVideoPlayer videoPlayer = videoViewHolder.getCardVideoPlayer();
            if (videoPlayer == null) {
                videoPlayer = videoViewHolder.obtainPlayer(playFlag);
            }

            // A player without a video view is neither attached nor played, and attaching always
            // comes before play.
            if (videoPlayer != null && videoPlayer.getCardVideoView() != null) {

                videoViewHolder.attachVideoPlayer(videoPlayer);
                videoPlayer.play(videoData, playFlag, null);
            }
        } catch (Exception e) {
            // Outside debug the error is logged and reported under the "card_player" key.
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.e(TAG, e);
                //upload error message.
                QYExceptionReportUtils.report("card_player", e);
            }
        }
    }

}
