package com.velreren.zt.live.room.liveroom.tab;

import android.widget.LinearLayout;

/** Gives a tab the column that the room's own widgets stand in; null: the next one is asked. */
public interface CustomContainerCallback {
    LinearLayout getPreCustomContainer(BaseTabFragment fragment);
}
