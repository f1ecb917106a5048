package org.velreren.video.dsplayer.interfaces;

/**
 * The host's side of the page that IPlayerApi.getDsPlayerPage builds. The app hands in no
 * implementation yet.
 */
public interface IDsPlayerCallback {
}
