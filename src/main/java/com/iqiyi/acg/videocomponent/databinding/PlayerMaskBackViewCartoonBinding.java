/*
 * Implements ViewBinding for a FrameLayout root, which getRoot returns as a FrameLayout rather
 * than a plain View.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerMaskBackViewCartoonBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
