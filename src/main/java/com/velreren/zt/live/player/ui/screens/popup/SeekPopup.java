package com.velreren.zt.live.player.ui.screens.popup;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;


/**
 * The seek position shown in the player's middle while seeking: "position / duration", with an
 * arrow for the way it goes.
 */
public class SeekPopup extends PopupWindow {
    private final Activity activity;
    private final ViewGroup anchor;
    private final TextView textView;
    private int duration;

    public SeekPopup(Activity activity, ViewGroup anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        textView = new TextView(activity);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xB3000000);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        if (!activity.isFinishing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /** The position (ms) and the way it goes (backward: true); the offset is not shown. */
    public void update(int position, int offset, boolean backward) {
        textView.setText((backward ? "\u00AB " : "\u00BB ") + DateUtils.formatElapsedTime(position / 1000)
                + " / " + DateUtils.formatElapsedTime(duration / 1000));
    }
}
