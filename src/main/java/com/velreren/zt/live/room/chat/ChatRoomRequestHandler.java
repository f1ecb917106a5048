package com.velreren.zt.live.room.chat;

import com.velreren.zt.live.room.chat.ui.RoomAuthority;

import io.reactivex.Observable;

import java.util.List;

/** The chat room's requests as the room's chat tab answers them: moderation and the operation page's pingbacks. */
public interface ChatRoomRequestHandler {
    boolean isNotLandscape();

    Observable<Object> banUser(long beOperatorId, long chatId, long roomId, String banType);

    Observable<Object> unbanUser(long beOperatorId, long chatId, long roomId);

    Observable<RoomAuthority> getRoomAuthority(long beOperatorId, long chatId, long roomId);

    Observable<Integer> addRoomManager(long beOperatorId, long roomId);

    Observable<Integer> removeRoomManager(long beOperatorId, long roomId);

    Observable<Object> deleteMessages(String beOperatorId, long chatId, long roomId, String msgIds);

    void sendOperationShowPingback(List<Integer> operType);

    void sendOperationClickPingback(String partnerId, List<Integer> operType);
}
