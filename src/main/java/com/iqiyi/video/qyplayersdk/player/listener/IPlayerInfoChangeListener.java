package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The page's listener for changes of the playing video's info (QYVideoView
 * setPlayerInfoChangeListener, kept by the controller's notify handler).
 */
public interface IPlayerInfoChangeListener {
}
