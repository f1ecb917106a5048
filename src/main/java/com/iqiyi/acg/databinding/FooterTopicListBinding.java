/*
 * Implements ViewBinding for a layout whose root is a single TextView, which getRoot returns from
 * rootView.
 */
package com.iqiyi.acg.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FooterTopicListBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
