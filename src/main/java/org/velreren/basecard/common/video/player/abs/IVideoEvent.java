package org.velreren.basecard.common.video.player.abs;

/**
 * Takes the card video player's events (the event type, an argument, an object) and the start of
 * a play, and is let go with the player.
 */
public interface IVideoEvent {

    void onEvent(int eventType, int arg, Object obj);

    void onEvent(int eventType);

    void onDoPlay(int playTo);

    void onDestroy();
}
