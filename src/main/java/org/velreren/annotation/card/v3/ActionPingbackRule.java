package org.velreren.annotation.card.v3;

/** When a card action's pingback is sent: before the action runs, after it, or not at all. */
public enum ActionPingbackRule {
    BEFOREACTION,
    AFTERACTION,
    NONE
}
