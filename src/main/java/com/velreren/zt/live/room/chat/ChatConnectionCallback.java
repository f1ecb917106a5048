package com.velreren.zt.live.room.chat;

/** The chat connection's events, on the main thread. */
public interface ChatConnectionCallback {
    void onConnect(int appid, String msg);

    void onConnectFailure(int appid, String msg);

    void onConnectLost(int appid, String msg);

    void onRoomClosed();
}
