package com.velreren.zt.live.widgets.utils;

import android.view.View;

/**
 * Shows and hides groups of views.
 */
public final class ViewStateHelper {
    private ViewStateHelper() {
    }

    public static void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the view fading in over 200 ms. */
    public static void animateIn(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }

    /** Whether the view and all its parents are visible in a window. */
    public static boolean isViewShown(View view) {
        return view != null && view.isShown();
    }
}
