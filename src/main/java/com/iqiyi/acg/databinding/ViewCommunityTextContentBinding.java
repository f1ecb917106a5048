/*
 * Implements ViewBinding with a LinearLayout root, and getRoot returns that field typed as
 * LinearLayout rather than plain View.
 */
package com.iqiyi.acg.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCommunityTextContentBinding implements ViewBinding {
    @NonNull
    private LinearLayout root;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
