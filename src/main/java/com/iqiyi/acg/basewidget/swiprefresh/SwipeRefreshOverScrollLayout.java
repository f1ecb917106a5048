package com.iqiyi.acg.basewidget.swiprefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pages' pull-to-refresh container: a SwipeRefreshLayout (setRefreshing, setOnRefreshListener,
 * setProgressViewOffset, setColorSchemeColors, setOnChildScrollUpCallback and its
 * OnRefreshListener / OnChildScrollUpCallback) that the ViewPager and app bar pages extend to step
 * aside from horizontal drags.
 */
public class SwipeRefreshOverScrollLayout extends SwipeRefreshLayout {
    public SwipeRefreshOverScrollLayout(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshOverScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
