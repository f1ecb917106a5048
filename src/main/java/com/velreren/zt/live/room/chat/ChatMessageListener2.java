package com.velreren.zt.live.room.chat;

import com.velreren.zt.live.room.chat.ui.RoomAuthority;

import io.reactivex.Observable;

import java.util.List;

/** The chat room's server side as the host gives it: the room's start, moderation requests and pingbacks. */
public interface ChatMessageListener2 {
    void onInit(long roomId);

    boolean isEnabled();

    Observable<Object> banUser(long userId, long chatId, long roomId, String reason);

    Observable<Object> unbanUser(long userId, long chatId, long roomId);

    Observable<RoomAuthority> getRoomAuthority(long userId, long chatId, long roomId);

    Observable<Integer> addRoomManager(long userId, long roomId);

    Observable<Integer> removeRoomManager(long userId, long roomId);

    Observable<Object> deleteMessage(String uid, long chatId, long roomId, String msgId);

    void sendActionPingback(String action, List<Integer> userRole);

    void sendShowPingback(List<Integer> userRole);
}
