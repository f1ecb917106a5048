package com.velreren.zt.live.player.ui.extlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.ScreenMode;

/**
 * The plain frame AbsControllerView.createExtLayer hands out: ordered by its layer id, it passes
 * screen changes to the listener given; with disableScroll it keeps the touches that land on it.
 */
public class ExtLayerView extends BaseExtLayer {
    private final int layerId;
    private final boolean disableScroll;
    private final ScreenChangeListener listener;

    public ExtLayerView(int layerId, boolean disableScroll, ScreenChangeListener listener) {
        this.layerId = layerId;
        this.disableScroll = disableScroll;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createView(Activity activity) {
        FrameLayout frame = new FrameLayout(activity);
        if (disableScroll) {
            frame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        return frame;
    }

    @Override
    public int getOrder() {
        return layerId;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        if (listener != null) {
            listener.onScreenChanged(screenMode, width, height);
        }
    }
}
