package com.iqiyi.video.qyplayersdk.player.config;

/**
 * The page's receiver of the player's events, handed to the config manager with the player's
 * config (QYPlayerController.setPlayerEvent); the player tells it nothing yet.
 */
public interface PlayerEvent {
}
