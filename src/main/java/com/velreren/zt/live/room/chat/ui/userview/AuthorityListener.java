package com.velreren.zt.live.room.chat.ui.userview;

import com.velreren.zt.live.room.chat.ui.RoomAuthority;

/** The user dialog, as its presenter tells it what the viewer may do and what was done. */
public interface AuthorityListener {
    void onAuthorityChanged(RoomAuthority authority);

    void onMessageDeleted();
}
