package com.velreren.zt.live.room.chat.ui;

import android.content.Context;

import com.velreren.zt.live.room.chat.ChatRoomConfig2;
import com.velreren.zt.live.room.chat.ChatRoomManager;

/**
 * Starts and stops the room's chat connection for the chat's UI: a signed-in user joins with his
 * login token as the chat's user identity, a guest with the device id (a reading of the SDK's
 * "capability").
 */
public final class ChatUiConfig {
    private ChatUiConfig() {
    }

    /** A signed-in user's chat; his user id goes with the token, which names him to the chat. */
    public static void initChatUi(Context context, long chatId, String token, String userId, String deviceId) {
        ChatRoomManager.getInstance().start(context, new ChatRoomConfig2(chatId, token));
    }

    /** A guest's chat. */
    public static void initChatUi(Context context, long chatId, String deviceId) {
        ChatRoomManager.getInstance().start(context, new ChatRoomConfig2(chatId, deviceId));
    }

    /** Leaves the chat. */
    public static void clear(Context context) {
        if (context != null) {
            ChatRoomManager.getInstance().stop(context);
        }
    }
}
