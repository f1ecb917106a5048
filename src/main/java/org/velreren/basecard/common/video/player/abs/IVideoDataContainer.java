package org.velreren.basecard.common.video.player.abs;

/**
 * A card list (an adapter) that the page's video helpers ask whether any of its cards plays video.
 */
public interface IVideoDataContainer {

    boolean hasVideo();
}
