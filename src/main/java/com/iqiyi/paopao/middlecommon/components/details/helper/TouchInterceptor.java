package com.iqiyi.paopao.middlecommon.components.details.helper;

import android.view.MotionEvent;

/**
 * Takes a screen's touches and back press before its views do; true when it consumed them.
 */
public interface TouchInterceptor {

    boolean interceptTouchEvent(MotionEvent ev);

    boolean interceptBackPressed();
}
