package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The portrait-full player's hint that a swipe switches between the room's screen and the
 * cleared screen (the portrait-full pager's pages 1 and 0): shown the first time portrait full
 * opens, until it is tapped (a reading of "screen switch").
 */
public class ScreenSwitchLayer extends BaseExtLayer {
    private static final String KEY_SHOWN = "KEY_SCREEN_SWITCH_SHOWN";
    private TextView hint;

    @Override
    protected View createView(final Activity activity) {
        hint = new TextView(activity);
        hint.setText(R.string.zt_live10_screen_switch_hint);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = DensityUtils.dpToPx(10f);
        hint.setPadding(padding, padding / 2, padding, padding / 2);
        hint.setBackgroundResource(R.drawable.zt_live10_round_dark);
        hint.setVisibility(PrefsUtils.getBoolean(activity, KEY_SHOWN, false) ? View.GONE : View.VISIBLE);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint.setVisibility(View.GONE);
                PrefsUtils.putBoolean(activity, KEY_SHOWN, true);
            }
        });
        return hint;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode mode) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
