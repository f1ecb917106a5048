/*
 * Implements ViewBinding with a single FrameLayout root field returned by getRoot; no child view
 * fields or factory methods are declared.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReaderPagerAdapterItemBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
