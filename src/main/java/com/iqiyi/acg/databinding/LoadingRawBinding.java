/*
 * Implements ViewBinding for a layout rooted in a RelativeLayout, which getRoot returns from the
 * rootView field.
 */
package com.iqiyi.acg.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoadingRawBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
