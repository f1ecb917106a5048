package com.iqiyi.commonwidget.common;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerWebViewTest {

    @Test
    public void touchWithoutAPagerAboveDoesNotCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerWebView webView = new ViewPagerWebView(activity);
        activity.setContentView(webView);

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        // The climb for a pager stops at the window root instead of casting its parent to a view.
        webView.onTouchEvent(down);
        down.recycle();
    }
}
