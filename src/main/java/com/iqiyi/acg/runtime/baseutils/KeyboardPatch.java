/*
 * Keeps a ScrollView scrolled to its bottom while the soft keyboard resizes the window. enable
 * switches the window to adjust-resize and registers a layout listener on the decor view; disable
 * switches back to adjust-pan and removes that listener. Call disable before release, since the
 * listener dereferences contentView, which release sets to null.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 软键盘布局变化时将ScrollView滚动到底部。
 */
public class KeyboardPatch {

    private Activity activity;
    private View decorView;
    private ScrollView contentView;

    public KeyboardPatch(Activity activity, ScrollView contentView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        // Adjust-resize makes the window shrink when the keyboard opens, which triggers the layout
        // pass the listener reacts to.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void release() {
        activity = null;
        decorView = null;
        contentView = null;
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every global layout of the decor view, not only on keyboard changes.
            contentView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };
}
