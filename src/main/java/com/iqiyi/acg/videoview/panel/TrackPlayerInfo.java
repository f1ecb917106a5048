/*
 * Player info host that also receives track info updates.
 */
package com.iqiyi.acg.videoview.panel;

import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;

public interface TrackPlayerInfo extends IOnTrackInfoUpdateListener, PlayerInfoHost {
}
