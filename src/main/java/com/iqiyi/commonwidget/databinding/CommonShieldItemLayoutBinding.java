/*
 * Implements ViewBinding for an item layout; getRoot returns the rootView field unchanged, typed
 * as a plain View.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CommonShieldItemLayoutBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
