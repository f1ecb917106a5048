/*
 * Implements ViewBinding around a LinearLayout root held in one field, which getRoot returns
 * unchanged.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerMaskVipViewBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
