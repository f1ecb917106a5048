package com.velreren.zt.live.room.liveroom.playctrl.extlayer;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The room's info (its number) kept faintly over the picture, bottom right, while the controls are
 * hidden; the room leaves it out when the switcher shields the studio id.
 */
public class RoomInfoMaskLayer extends BaseExtLayer {
    private final String text;
    private TextView textView;

    public RoomInfoMaskLayer(String text) {
        this.text = text;
    }

    @Override
    protected View createView(Activity activity) {
        textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(0x66FFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setVisibility(View.GONE);
        return textView;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode mode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.rightMargin = DensityUtils.dpToPx(mode.isLandscape() ? 20f : 10f);
        params.bottomMargin = DensityUtils.dpToPx(mode.isLandscape() ? 20f : 10f);
        return params;
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
        if (textView != null) {
            textView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }
}
