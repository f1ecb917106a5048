package org.velreren.basecard.common.video.player.abs;

import org.velreren.basecard.common.video.model.CardVideoData;

/**
 * Keeps the play records of the card videos: the position a video is played from, and where it
 * stopped.
 */
public interface ICardVideoRecordSynchronizer {

    void setVideoPlayer(ICardVideoPlayer player);

    /** Puts the video's recorded position into its data before it plays. */
    void syncRecord(CardVideoData videoData);

    /** Records the position the current video reached. */
    void saveRecord(int currentPosition);

    void onDestroy();
}
