package org.velreren.basecard.common.video.constants;

/**
 * The display sizes of a card video: standard, full screen, full height, full width. The player
 * core takes the ordinal, so the order is the core's.
 */
public enum CardVideoSize {
    STANDARD,
    FULL_SCREEN,
    FULL_HEIGHT,
    FULL_WIDTH
}
