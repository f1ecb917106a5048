/*
 * Implements ViewBinding with a NestedScrollView as the layout's root, and getRoot narrows the
 * return type to NestedScrollView for callers.
 */
package com.iqiyi.acg.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class TopicHotFeedFragmentBinding implements ViewBinding {
    @NonNull
    private NestedScrollView root;

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
