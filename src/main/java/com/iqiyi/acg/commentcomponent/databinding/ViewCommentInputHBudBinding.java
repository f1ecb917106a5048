/*
 * Holds a LinearLayout root for this input layout and returns it from getRoot, fulfilling the
 * ViewBinding interface.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCommentInputHBudBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
