package com.velreren.zt.live.player.ui.screens.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.velreren.zt.live.player.R;

/** The brightness level shown in the player's middle while a swipe changes it (0 to 1). */
public class BrightnessPopup extends PopupWindow {
    private static final int MAX = 100;

    private final Activity activity;
    private final ViewGroup anchor;
    private final ProgressBar progressBar;

    public BrightnessPopup(Activity activity, ViewGroup anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX);
        int width = activity.getResources().getDimensionPixelSize(R.dimen.zt_player_popup_width);
        setContentView(progressBar);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        if (!activity.isFinishing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void setProgress(float level) {
        progressBar.setProgress(Math.round(Math.max(0f, Math.min(1f, level)) * MAX));
    }
}
