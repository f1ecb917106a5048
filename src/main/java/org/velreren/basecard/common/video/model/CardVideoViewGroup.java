package org.velreren.basecard.common.video.model;

/**
 * The groups of layers a card video view holds: those shown in every window mode (PUBLIC) and
 * those of one window mode each (PORTRAIT, LANDSCAPE, TINY, as CardVideoWindowMode names them).
 */
public enum CardVideoViewGroup {
    PUBLIC,
    PORTRAIT,
    LANDSCAPE,
    TINY
}
