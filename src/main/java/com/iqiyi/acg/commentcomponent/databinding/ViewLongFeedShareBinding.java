/*
 * Holds the FrameLayout root for this share layout and returns it from getRoot as the ViewBinding
 * interface asks.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLongFeedShareBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
