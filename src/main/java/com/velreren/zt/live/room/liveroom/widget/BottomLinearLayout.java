/*
 * Publishes this layout's height to the rest of the live room: whenever the height changes, it
 * records the new value in the shared BottomHeightHolder singleton and then broadcasts a
 * height-changed notification.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.BottomHeightHolder;

public class BottomLinearLayout extends LinearLayout {

    public BottomLinearLayout(Context context) {
        super(context);
    }

    public BottomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes are ignored. The holder is written before the post so that observers
        // reading it see the new height.
        if (h != oldh) {
            BottomHeightHolder.getInstance().setBottomHeight(h);
            NotificationCenter.getInstance().post(R.id.NID_BOTTOM_HEIGHT_CHANGED);
        }
    }
}
