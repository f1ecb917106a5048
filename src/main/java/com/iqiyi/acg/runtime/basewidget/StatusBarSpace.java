/*
 * View whose height is forced to the status bar height so content below it clears the bar, while
 * its width is measured normally.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * 状态栏站位View
 * 只适用于沉浸式状态栏
 */
public class StatusBarSpace extends View {

    private int statusBarHeight = 0;

    public StatusBarSpace(Context context) {
        this(context, null);
    }

    public StatusBarSpace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!ScreenUtils.isSupported())  {
            // Without support the view measures to zero height and takes no space.
            statusBarHeight = 0;
        } else {
            // The context must be an Activity, or this cast throws ClassCastException, for example
            // when the view is inflated with an application context.
            statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) context);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative height falls back to the ordinary measurement from the layout params.
        if (statusBarHeight < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // TODO: 出现有状态栏，但是获取高度失败时的处理
            return;
        }
        // EXACTLY overrides any height from the layout, so wrap_content or a fixed height is
        // ignored.
        int heightSpec = MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
