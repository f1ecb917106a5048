/*
 * Wraps an already inflated ConstraintLayout as a binding with no child fields. bind only casts
 * the given view and stores it, and getRoot returns it.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VideoPlayerPortraitFullBottomViewBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    private VideoPlayerPortraitFullBottomViewBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerPortraitFullBottomViewBinding bind(@NonNull View rootView) {
        // No child lookups happen, so any ConstraintLayout is accepted; a view of another type
        // throws ClassCastException.
        return new VideoPlayerPortraitFullBottomViewBinding((ConstraintLayout) rootView);
    }
}
