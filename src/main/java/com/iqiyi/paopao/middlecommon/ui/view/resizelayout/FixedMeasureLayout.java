/*
 * Keeps a portrait layout at a recorded full height while the soft keyboard takes space.
 * onSizeChanged stores the portrait height, and onMeasure swaps that height in whenever the parent
 * offers one that differs by more than the inherited minKeyboardHeight.
 */
package com.iqiyi.paopao.middlecommon.ui.view.resizelayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.iqiyi.paopao.base.utils.KeyBoardUtils;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

public class FixedMeasureLayout extends ResizeLayout {
    /**
     * Recorded portrait height in pixels. It is 0 until the first portrait size change, and while
     * it is 0 onMeasure passes the specs through unchanged.
     */
    protected int mMaxParentHeight;

    public FixedMeasureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedMeasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // E.g. stored 2200, offered 1400, minKeyboardHeight 300: the gap of 800 exceeds 300, so
        // the layout is measured at 2200 with the offered mode. Landscape always passes through.
        if (mMaxParentHeight != 0 && Math.abs(specHeightSize - mMaxParentHeight) > minKeyboardHeight
                && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mMaxParentHeight, specHeightMode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && h > w) {
            // Only portrait sizes (h > w) are stored. A height equal to the screen height loses
            // the status bar unless the window is full screen. The context must be an Activity for
            // this cast.
            mMaxParentHeight = KeyBoardUtils.isFullScreen((Activity) context) || h != ViewUtils.getScreenHeight(context) ? h : h - ViewUtils.getStatusBarHeight(context);
        }
        PPLog.d("AutoHeightLayout", "mMaxParentHeight=", mMaxParentHeight);
    }
}
