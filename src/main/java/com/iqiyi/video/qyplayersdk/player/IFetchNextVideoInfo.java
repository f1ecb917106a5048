/*
 * Supplies what the player needs to go on to the next video: its config, its play data, its tvId,
 * or a locally stored next episode.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import org.teldetix.video.mode.PlayData;

public interface IFetchNextVideoInfo {

    public QYPlayerConfig fetchNextVideoConfig();

    public PlayData getNextVideoInfo(int dataFrom);

    public String fetchNextTvId();

    public PlayData retrieveNextLocalEpisodeVideo(String albumId, String curVideoTvid);
}
