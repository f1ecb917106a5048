/*
 * Keeps a ScrollView scrolled to its bottom while the soft keyboard resizes an activity's window.
 * attach switches the window to adjust-resize and adds a global layout listener on the decor view
 * that scrolls to the end on every layout pass. detach switches back to adjust-pan and removes the
 * listener. Calls must go attach, detach, then release, because release clears the fields and a
 * later detach or layout pass would then reach null.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

public class ScrollViewAdjuster {
    private ScrollView scrollView;
    private Activity activity;
    private View decorView;
    /**
     * A single instance is kept in a field so that detach removes exactly the listener attach
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    };
    
    public ScrollViewAdjuster(Activity activity, ScrollView scrollView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.scrollView = scrollView;
    }

    public void attach() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The listener is added only on KitKat and later, matching the same check in detach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void release() {
        this.activity = null;
        this.decorView = null;
        this.scrollView = null;
    }

    public void detach() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
