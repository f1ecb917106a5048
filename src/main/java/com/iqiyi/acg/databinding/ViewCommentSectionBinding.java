/*
 * Implements ViewBinding whose whole layout is a single TextView, which getRoot returns with its
 * concrete TextView type.
 */
package com.iqiyi.acg.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCommentSectionBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }
}
