package com.iqiyi.paopao.middlecommon.components.episode;

/**
 * What an episode page hands the player's requests to; {@code PPEpisodePageView} takes one.
 */
public interface PlayerRequestCallback {
}
