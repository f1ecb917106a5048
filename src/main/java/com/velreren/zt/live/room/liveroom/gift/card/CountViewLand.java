/*
 * Shows the same count as its parent and only swaps in the landscape layout; the digit logic is
 * inherited.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.velreren.zt.live.room.R;

/**
 * 横版中心数量View
 */
public class CountViewLand extends CountView {


    public CountViewLand(Context context) {
        super(context);
    }

    public CountViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountViewLand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView() {
        // Runs from the parent constructor before this class's constructor body, so it must not
        // rely on fields of this class.
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_count_land, this);
    }

}
