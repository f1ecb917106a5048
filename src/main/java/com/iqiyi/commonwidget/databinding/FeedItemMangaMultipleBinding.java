/*
 * Implements ViewBinding with a LinearLayout root; getRoot returns the rootView field with that
 * type, so no cast is needed.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedItemMangaMultipleBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
