/*
 * Declares lookups for what plays next: a player config, a tv id, and PlayData by position or by
 * tv and album id.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import org.teldetix.video.mode.PlayData;

public interface NextVideoProvider {

    QYPlayerConfig fetchNextVideoConfig();

    String fetchNextTvId();

    PlayData getNextVideoInfo(int position);

    PlayData retrieveNextLocalEpisodeVideo(String tvId, String albumId);
}
