package org.teldetix.video.constants;

/**
 * The player's style: the full (default) player, or the simple one (a feed or card player, whose
 * mask layers show a reduced form).
 */
public enum PlayerStyle {
    DEFAULT,
    SIMPLE
}
