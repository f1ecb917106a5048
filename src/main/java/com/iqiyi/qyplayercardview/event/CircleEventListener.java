package com.iqiyi.qyplayercardview.event;

import android.view.View;

/** A tap in a feed card's circle list: the circle's block and the action it asks for (open, join). */
public interface CircleEventListener {
    void onClick(View view, Object data, int action);
}
