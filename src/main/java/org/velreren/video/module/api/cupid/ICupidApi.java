package org.velreren.video.module.api.cupid;

/**
 * API of the "cupid" module (the ad SDK's host side): told when the player has set the ad SDK up.
 */
public interface ICupidApi {
    void notifyCupidHasInit();
}
