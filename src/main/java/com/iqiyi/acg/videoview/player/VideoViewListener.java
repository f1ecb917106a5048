/*
 * Abstract base joining the SDK's default player listener with PlayerEventListener; it adds
 * nothing.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

public abstract class VideoViewListener extends PlayerDefaultListener implements PlayerEventListener{

}
