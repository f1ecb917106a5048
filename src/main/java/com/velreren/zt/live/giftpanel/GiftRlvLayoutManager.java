package com.velreren.zt.live.giftpanel;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The gift list's grid: spanCount rows laid out along the scroll direction.
 */
public class GiftRlvLayoutManager extends GridLayoutManager {
    public GiftRlvLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
