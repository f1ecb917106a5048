package com.velreren.zt.live.room.chat.ui;

/** How the room's chat list shows its messages; a room without its own uses the default. */
public class ChatConfigManager {
    private static final ChatConfigManager DEFAULT = new ChatConfigManager();

    public static ChatConfigManager getDefault() {
        return DEFAULT;
    }
}
