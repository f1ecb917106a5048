package org.velreren.basecard.common.video.player.abs;

/**
 * Follows the progress of a card video while it plays: started and paused with the player,
 * stopped at the end; it tells how long the video has played.
 */
public interface ICardVideoProgressUpdater {

    void start();

    void pause();

    void stop();

    int getPlayDuration();
}
