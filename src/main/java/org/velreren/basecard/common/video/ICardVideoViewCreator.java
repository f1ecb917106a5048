package org.velreren.basecard.common.video;

import android.content.Context;

import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

/**
 * Makes the video view of a card video type for the player (null for a type it does not know).
 */
public interface ICardVideoViewCreator {

    AbsCardVideoView create(Context context, int videoViewType, CardVideoPlayer cardVideoPlayer);
}
