package com.velreren.baselib.view;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a full-height panel's content clear of the display cutout (notch).
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Adds the cutout's safe insets to the view's own padding whenever insets are dispatched to it,
     * so the content does not sit under a notch in landscape. Below Android 9 the view is left as
     * it is.
     */
    public static void adjustView(final View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    v.setPadding(left, top, right, bottom);
                } else {
                    v.setPadding(left + cutout.getSafeInsetLeft(), top + cutout.getSafeInsetTop(),
                            right + cutout.getSafeInsetRight(), bottom + cutout.getSafeInsetBottom());
                }
                return insets;
            }
        });
        view.requestApplyInsets();
    }
}
