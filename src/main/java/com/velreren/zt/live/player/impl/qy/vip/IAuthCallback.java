package com.velreren.zt.live.player.impl.qy.vip;

/** Whether the signed-in user may watch the content (VideoAuthTask.requestAuth). */
public interface IAuthCallback {
    void onAuthenticated();

    void onUnauthorized();
}
