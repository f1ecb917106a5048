/*
 * Supplies one shared, stateless inset listener: each inset dispatch on a view is passed with its
 * insets to VerticalVideoMaskView.applyStatusBarPadding, and the same insets object is returned to
 * the caller.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class VerticalMaskInsetsListener implements OnApplyWindowInsetsListener {
    public static final VerticalMaskInsetsListener INSTANCE;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        VerticalVideoMaskView.applyStatusBarPadding(view, insets);
        return insets;
    }

    private VerticalMaskInsetsListener() {
    }

    static {
        // The private constructor and this static initializer make INSTANCE the only instance,
        // shared by every view it is set on.
        VerticalMaskInsetsListener listener = new VerticalMaskInsetsListener();
        INSTANCE = listener;
    }
}
