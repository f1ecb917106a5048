package com.iqiyi.agc.videocomponent;

/**
 * What the player widgets ask of the page that holds them: the user's state and the click ping-back.
 */
public interface LoginStateProvider {
    boolean isLogin();

    boolean isFunVip2();

    boolean isFreeVideo();

    void sendClickPingBack(String platform, String event, String rSeat);
}
