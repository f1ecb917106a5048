/*
 * Holds a FrameLayout as this layout's root view and hands it out through getRoot, as the
 * ViewBinding contract requires.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewExpandableContentBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
