/*
 * Keeps a RelativeLayout below the status bar in portrait by giving it a top margin, and clears
 * all its margins in landscape. The view reapplies this on every configuration change.
 * setBelowStateBar can also be called directly. Its context must be an Activity, because the
 * status bar height is looked up through that cast.
 */
package com.iqiyi.danmaku.contract.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.uiutils.UIUtils;

/**
 * 竖屏时让视图位于状态栏下方，横屏时清除边距
 */

public class DanmakuContainerProxyView extends RelativeLayout {


    public DanmakuContainerProxyView(Context context) {
        super(context);
    }


    public DanmakuContainerProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuContainerProxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the view's own context, which must be an Activity for the cast in setBelowStateBar
        // to succeed.
        setBelowStateBar(getContext(), newConfig);
    }

    /**
     * Orientations other than landscape and portrait leave the current margins untouched.
     */
    public void setBelowStateBar(Context mContext, Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setViewMargins(this, 0, 0, 0, 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int[] loc = new int[2];
            this.getLocationOnScreen(loc);//取到左上角相对于屏幕左上角的坐标
            int statusBarHei = UIUtils.getStatusBarHeight(((Activity) mContext));
            // Example: a 72px status bar with the view's top at screen y 0 gives a 72px top
            // margin. If the view already starts at y 80, the difference is -8 and the margins are
            // cleared.
            int heightDiff = statusBarHei - loc[1];
            // The dp value only decides whether a margin is needed. The margin itself is applied
            // in pixels.
            int heightDp = UIUtils.px2dip(mContext, heightDiff);
            if (heightDp > 0) {
                setViewMargins(this, 0, heightDiff, 0, 0);
            } else {
                setViewMargins(this, 0, 0, 0, 0);
            }
        }
    }


    /**
     * Does nothing when the layout params carry no margins. requestLayout makes the new margins
     * take effect.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
