/*
 * Keeps a view clear of the system bars by setting its top padding to a base value plus the
 * status-bar height and its bottom padding to a base value plus the navigation-bar height. Left
 * and right padding stay as they are, and the insets are passed on unchanged so child views still
 * receive them.
 */
package com.iqiyi.acg.comic.creader.pay.refactor;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {
    private final int paddingTop;
    private final int paddingBottom;

    public WindowInsetsPaddingListener(int paddingTop, int paddingBottom) {
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Applies only while the view's top padding hasn't grown past the base: with base 0 and a
        // 24px status bar, the top becomes 24; on the next pass 0 >= 24 fails and the padding
        // stays as first set.
        if (paddingTop >= view.getPaddingTop()) {
            view.setPadding(view.getPaddingLeft(), paddingTop + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    view.getPaddingRight(), paddingBottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        }
        return insets;
    }
}
