package org.velreren.video.module.player.exbean;

/**
 * The skin the player is using, as IPlayerApi.fetchPlayerSkinBean returns it. No caller in the app
 * reads a field of it yet.
 */
public class PlayerSkinBean {
}
