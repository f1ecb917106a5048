/*
 * Stores the FrameLayout root of this topic tag item layout and returns it from getRoot per the
 * ViewBinding interface contract.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLongfeeddetailTopicTagItemBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
