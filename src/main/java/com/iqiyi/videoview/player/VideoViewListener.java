/*
 * An abstract listener that joins the player SDK's default listener with the zoomable controller
 * contract, adding no members of its own.
 */
package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

public abstract class VideoViewListener extends PlayerDefaultListener implements DefaultZoomableController {
}
