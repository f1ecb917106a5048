/*
 * Declares what a completion layer must support: handling player state events, binding video data
 * with its block view holder and card, and reporting its visibility and emptiness.
 */
package org.velreren.basecard.v3.video.layer;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;

/**
 * The Complete Layer for video player
 */
public interface IVideoCompleteLayer {
    void onVideoStateEvent(CardVideoPlayerAction videoStateAction);

    void setVisibility(int visibility);

    int getVisibility();

    boolean isEmpty();

    void bindData(CardVideoData videoData, BlockViewHolder blockViewHolder, Card card);

}
