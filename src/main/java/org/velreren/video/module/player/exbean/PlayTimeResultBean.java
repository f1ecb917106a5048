package org.velreren.video.module.player.exbean;

/**
 * What the player module hands back to IPlayerApi.observerPlayTime's callback for a watched tvid.
 * No caller in the app reads a field of it yet.
 */
public class PlayTimeResultBean {
}
