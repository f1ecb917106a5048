package org.velreren.basecard.common.video.player.abs;

import org.velreren.basecard.common.video.model.CardVideoData;

/**
 * A card model that may carry a video: whether it does, and its video data (null without one).
 */
public interface IVideoDataProvider {

    boolean hasVideo();

    CardVideoData getVideoData();
}
