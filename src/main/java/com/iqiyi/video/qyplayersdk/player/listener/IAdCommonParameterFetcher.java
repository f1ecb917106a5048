package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The page's source of the ads' common parameters, registered with the ads (QYVideoView
 * setAdCommonParameterFetcher); nothing in the app asks it for a value yet.
 */
public interface IAdCommonParameterFetcher {
}
