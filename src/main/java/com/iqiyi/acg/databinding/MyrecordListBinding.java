/*
 * Implements ViewBinding for a layout rooted in a LinearLayout, which getRoot returns from the
 * rootView field.
 */
package com.iqiyi.acg.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MyrecordListBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
