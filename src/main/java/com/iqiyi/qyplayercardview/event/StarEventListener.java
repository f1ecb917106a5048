package com.iqiyi.qyplayercardview.event;

import android.view.View;

/** A tap in a feed card's star list: the tapped row's view, its block and its position. */
public interface StarEventListener {
    void onStarClick(View v, Object tag, int position);
}
