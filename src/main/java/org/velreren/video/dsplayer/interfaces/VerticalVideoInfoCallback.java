package org.velreren.video.dsplayer.interfaces;

/**
 * Hears the answer of IPlayerApi.loadUpStairsEntranceInfo. The app hands in no implementation yet.
 */
public interface VerticalVideoInfoCallback {
}
