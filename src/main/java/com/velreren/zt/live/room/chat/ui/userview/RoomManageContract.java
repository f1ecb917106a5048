package com.velreren.zt.live.room.chat.ui.userview;

/** The user dialog's actions on a chat user: mute, admin rights, deleting lines. */
public interface RoomManageContract {
    void banUser(long userId, String reason, String content);

    void refreshAuthority(long userId);

    void unbanUser(long userId);

    void removeAdmin(long userId);

    void addAdmin(long userId);

    void deleteMessage(String uid, String msgId);

    void dispose();
}
