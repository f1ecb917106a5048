package com.iqiyi.agc.videocomponent;

import java.util.HashMap;

/**
 * What the player widgets ask of the page that holds them: the user's state, the page's scroller
 * state and the ping-backs.
 */
public interface LoginStateProvider {
    boolean isLogin();

    boolean isFunVip2();

    boolean isFreeVideo();

    void sendClickPingBack(String platform, String event, String rSeat);

    void sendStatisticsMap(HashMap<String, String> params);

    int getPlayerState();

    void resetScrollerState();

    String getCurrentUserId();

    void sendBarrage(String albumId, String tvId, String content, int density, String color, long position);
}
