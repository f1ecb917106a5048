/*
 * Implements ViewBinding with a plain View as root, and getRoot returns the stored field with no
 * narrower type.
 */
package com.iqiyi.acg.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewOpenAdBgBinding implements ViewBinding {
    @NonNull
    private View root;

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
