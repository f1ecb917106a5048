package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The ad callbacks a player listener takes.
 */
public interface IAdListener extends IAdBusinessListener {

}
