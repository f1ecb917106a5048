package org.velreren.basecard.common.video.actions.abs;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

/**
 * Told of each state change of a card video's player (the video view, its view holder).
 */
public interface ICardVideoStateListener {

    void onVideoStateEvent(CardVideoPlayerAction playerAction);
}
