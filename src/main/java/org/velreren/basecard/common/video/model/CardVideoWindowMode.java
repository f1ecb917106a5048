package org.velreren.basecard.common.video.model;

/**
 * How a card video is shown: in the card (portrait), full screen (landscape) or in a small
 * floating window. Actions carry it by its ordinal.
 */
public enum CardVideoWindowMode {
    PORTRAIT,
    LANDSCAPE,
    TINY
}
