package com.iqiyi.acg.runtime.base.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;

/**
 * Puts an activity's content into a {@link SwipeBackLayout}, so that a swipe from the left edge
 * finishes the activity.
 */
public class SwipeBackHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        mActivity = activity;
    }

    /** Clears the window background, so that the page below shows while the content slides. */
    public void onActivityCreate() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        getLayout();
    }

    public void onPostCreate() {
        getLayout().attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getLayout() {
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(mActivity).inflate(R.layout.swipeback_layout, null);
        }
        return mSwipeBackLayout;
    }
}
