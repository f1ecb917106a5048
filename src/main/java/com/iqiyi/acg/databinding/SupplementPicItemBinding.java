/*
 * Implements ViewBinding for a layout whose root is a single CommonCoverDraweeView, which getRoot
 * returns directly from the rootView field.
 */
package com.iqiyi.acg.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;

public final class SupplementPicItemBinding implements ViewBinding {
    @NonNull
    private CommonCoverDraweeView rootView;

    @Override
    @NonNull
    public CommonCoverDraweeView getRoot() {
        return rootView;
    }
}
