/*
 * Single stateless insets listener that passes every insets dispatch to
 * ScreenUtils.applyBottomInsets and returns the same insets object, so one INSTANCE serves any
 * number of views.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public static final InsetsListener INSTANCE = new InsetsListener();

    private InsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v,
                                                      WindowInsetsCompat insets) {
        ScreenUtils.applyBottomInsets(v, insets);
        return insets;
    }
    
}
