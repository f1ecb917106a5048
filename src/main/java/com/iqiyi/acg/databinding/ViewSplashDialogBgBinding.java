/*
 * Implements ViewBinding with a FrameLayout root, and getRoot returns the stored field typed as
 * FrameLayout for callers.
 */
package com.iqiyi.acg.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSplashDialogBgBinding implements ViewBinding {
    @NonNull
    private FrameLayout root;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
