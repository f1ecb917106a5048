package com.velreren.zt.live.room.liveroom.tab;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** A tab that holds the room's web plugins over its page, and a column of the room's own widgets. */
public interface TabContainer {
    RelativeLayout getContainer();

    LinearLayout getPreCustomContainer();
}
