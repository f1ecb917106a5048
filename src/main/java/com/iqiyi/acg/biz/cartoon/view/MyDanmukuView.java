/*
 * A danmaku view that never consumes touch events, so touches go to the views beneath it.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.ui.widget.DanmakuView;

/**
 * 不响应触摸事件的弹幕view
 */

public class MyDanmukuView  extends DanmakuView {
    public MyDanmukuView(Context context) {
        super(context);
    }

    public MyDanmukuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDanmukuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false for the down event also means this view gets none of the rest of that
        // gesture.
        return false;
    }
}
