package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The player view's own listener for the player's business events (QYVideoView hands it to the
 * controller's notify handler).
 */
public interface InnerBussinessListener {
}
