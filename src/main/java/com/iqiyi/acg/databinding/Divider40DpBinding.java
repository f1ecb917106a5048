/*
 * Implements ViewBinding for a layout rooted in a FrameLayout, which getRoot returns from the
 * rootView field.
 */
package com.iqiyi.acg.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class Divider40DpBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
