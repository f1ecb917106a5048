package com.velreren.zt.live.room.chat.ui;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.DefaultItemViewConfig;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ItemViewConfig;

/** How the room's chat list shows its messages; a room without its own uses the default. */
public class ChatConfigManager {
    private static final ChatConfigManager DEFAULT = new ChatConfigManager();

    private final ItemViewConfig defaultItemViewConfig = new DefaultItemViewConfig();

    public static ChatConfigManager getDefault() {
        return DEFAULT;
    }

    public static ChatConfigManager getInstance() {
        return DEFAULT;
    }

    public ItemViewConfig getDefaultItemViewConfig() {
        return defaultItemViewConfig;
    }

    /** The look that the room's chat lists take: no room sets its own, so the default. */
    public ItemViewConfig getItemViewConfig() {
        return defaultItemViewConfig;
    }
}
