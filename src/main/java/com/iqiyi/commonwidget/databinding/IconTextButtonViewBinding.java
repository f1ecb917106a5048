/*
 * Implements ViewBinding with a ConstraintLayout root; getRoot returns the stored rootView field
 * with that type, so callers need no cast.
 */
package com.iqiyi.commonwidget.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IconTextButtonViewBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
