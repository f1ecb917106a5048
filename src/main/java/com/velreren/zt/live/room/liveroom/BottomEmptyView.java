/*
 * Inflates a layout into itself and switches between a hidden look, a loading look and an
 * empty-text look through an integer state. A call that repeats the current state returns early,
 * so the visibility and background are not set again.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velreren.zt.live.room.R;

public class BottomEmptyView extends RelativeLayout {
    private TextView emptyText;

    /**
     * -1 matches none of the handled states, so the first setState call with 0, 1 or 2 always
     * applies.
     */
    private int state =-1;

    public BottomEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public BottomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_layout_bottom_empty_view, this, true);
        emptyText = (TextView) findViewById(R.id.txt_empty);
    }

    /**
     * 0 hides the whole view. 2 shows a loading drawable with the text hidden. 1 shows the text on
     * a plain color. Any other value is stored but changes nothing visible, and it still blocks an
     * immediate repeat of itself.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == 0) {
            setVisibility(View.GONE);
        } else if (state == 2) {
            setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            setBackground(ContextCompat.getDrawable(getContext(),R.drawable.zt_bg_live_room_loading));
        } else if (state == 1) {
            setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            setBackgroundColor(ContextCompat.getColor(getContext(),R.color.zt_color_bg_1));
        }
    }
}
