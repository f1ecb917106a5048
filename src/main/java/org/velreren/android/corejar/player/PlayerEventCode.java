package org.velreren.android.corejar.player;

/** What a player card's click asks the page to open: a user's page or a star's page. */
public enum PlayerEventCode {
    START_SOMEONE,
    START_STAR
}
