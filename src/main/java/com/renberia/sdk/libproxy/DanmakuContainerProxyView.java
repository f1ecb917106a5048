/*
 * A RelativeLayout that resets its top margin when the orientation changes. In landscape the
 * margin is zero. In portrait it is worked out from the view's position on screen and from whether
 * the VideoInfo reports the view as visible. onConfigurationChanged runs this work 100 ms after
 * the change is posted.
 */
package com.renberia.sdk.libproxy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.danmaku.player.VideoInfo;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

public class DanmakuContainerProxyView extends RelativeLayout {

    /**
     * Only set by the VideoInfo constructor. With the XML constructors it stays null, and portrait
     * always uses the screen-height margin.
     */
    private VideoInfo stateBarChecker;

    public DanmakuContainerProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuContainerProxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DanmakuContainerProxyView(Context context, VideoInfo info) {
        super(context);
        stateBarChecker = info;
    }

    /**
     * Does nothing unless the layout params support margins. requestLayout makes the new margins
     * take effect.
     */
    private void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 延迟100毫秒重新设置ViewMargin
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBelowStateBar(getContext(), newConfig);
            }
        }, 100);
    }

    public void setBelowStateBar(Context context, Configuration configuration) {
        try {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setViewMargins(this, 0, 0, 0, 0);
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //用这个View的TopMargin校正。
                int leftBottom[] = new int[2];
                this.getLocationOnScreen(leftBottom);

                Context activity = context;
                // The default margin is the screen height minus the view's on-screen top. A
                // context that is not an Activity fails this cast, and the catch leaves the
                // margins unchanged.
                int screenHeight = DeviceUtils.getScreenHeight((Activity) activity) - leftBottom[1];
                int topMargin = screenHeight;
                if (stateBarChecker != null && stateBarChecker.isViewVisible(this)) {
                    // For a visible view the margin is 45 minus its top. A top of 20 gives 25,
                    // while a top of 60 gives -15, which falls through to a margin of zero.
                    topMargin = 45 - leftBottom[1];
                }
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
