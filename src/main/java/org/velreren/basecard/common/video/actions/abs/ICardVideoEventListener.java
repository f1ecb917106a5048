package org.velreren.basecard.common.video.actions.abs;

import android.view.View;

import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * Handles the events of card videos (clicks on the video's views, the player's state), E being
 * the event data and D the video data of the card version.
 */
public interface ICardVideoEventListener<E extends CardVideoEventData, D extends CardVideoData> {

    /**
     * @return true when the event was handled
     */
    boolean onVideoEvent(ICardVideoView view, View v, E data);

    void onVideoStateEvent(ICardVideoPlayer player, CardVideoPlayerAction action);

    /**
     * New event data of this listener's kind for the given action.
     */
    E newInstance(int action);
}
