package org.velreren.basecard.common.video;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;

/**
 * Whatever holds the page's card video manager (the card adapters).
 */
public interface ICardVideoManagerGetter {

    ICardVideoManager getCardVideoManager();
}
