/*
 * Implements ViewBinding for a layout whose root is a plain View, handed back from rootView by
 * getRoot.
 */
package com.iqiyi.acg.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutMenuItemBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
