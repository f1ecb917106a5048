/*
 * Implements ViewBinding with a RelativeLayout root, and getRoot returns that field typed as
 * RelativeLayout rather than plain View.
 */
package com.iqiyi.acg.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewRankItemBinding implements ViewBinding {
    @NonNull
    private RelativeLayout root;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
