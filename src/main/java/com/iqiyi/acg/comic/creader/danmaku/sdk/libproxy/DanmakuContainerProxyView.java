/*
 * A RelativeLayout holding the danmaku view that resets its own top margin when the device
 * configuration changes. onConfigurationChanged waits 100 ms before calling setBelowStateBar, so
 * the new layout has settled before the on-screen position is read. Landscape clears all margins.
 * Portrait pushes the container down by a margin derived from its screen position.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.comic.creader.barrage.BarrageSource;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 彈幕容器 RelativeLayout
 */

public class DanmakuContainerProxyView extends RelativeLayout {
    private BarrageSource barrageSource;
    public DanmakuContainerProxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DanmakuContainerProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing unless the parent gave the view MarginLayoutParams.
     */
    private void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBelowStateBar(getContext(), newConfig);
            }
        }, 100);
    }

    /**
     * 使弹幕view能够显示在状态栏或Home按键之下
     *
     * @param context c
     */
    public void setBelowStateBar(Context context, Configuration newConfig) {
        try {

            //屏幕为横屏时
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setViewMargins(this, 0, 0, 0, 0);
                return;
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int[] location = new int[2];
                getLocationOnScreen(location);

                // Distance from the view's top to the screen bottom; for example, a screen height
                // of 1920 with the view top at 1800 gives 120. The context must be an Activity,
                // otherwise the cast fails and the catch block only prints the trace.
                int topMargin = DensityUtils.getScreenHeight((Activity) context) - location[1];

                if (barrageSource != null && barrageSource.isLoaded()) {
                    // When the barrage source exists and reports loaded, the margin is computed
                    // from the fixed value 45 instead of the screen height.
                    topMargin = (45) - location[1];
                }

                // A zero or negative result clears the margins instead of applying a negative top
                // margin.
                if (topMargin > 0) {
                    setViewMargins(this, 0, topMargin, 0, 0);
                } else {
                    setViewMargins(this, 0, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
