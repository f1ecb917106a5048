package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The portrait-full bottom row's expand key (first in the row): a tap leaves portrait full for
 * the portrait player, under which the room's tabs open (a reading of "expand").
 */
public class ExpandBtn extends AbsPlayerBtn {

    public ExpandBtn(int order) {
        super(order);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(36f), DensityUtils.dpToPx(36f));
        params.leftMargin = DensityUtils.dpToPx(12f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected View createView(Context context) {
        TextView button = new TextView(context);
        button.setText(R.string.zt_live10_expand);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setGravity(android.view.Gravity.CENTER);
        button.setBackgroundResource(R.drawable.zt_live10_round_dark);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParent != null) {
                    mParent.switchScreenMode(false);
                }
            }
        });
        return button;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
