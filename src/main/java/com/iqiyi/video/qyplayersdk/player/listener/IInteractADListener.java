package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The page's listener for the interactive ads, registered with the ads (QYVideoView
 * setInteractAdListener); the ads tell it of nothing yet.
 */
public interface IInteractADListener {
}
