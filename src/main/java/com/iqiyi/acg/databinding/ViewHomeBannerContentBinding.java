/*
 * Implements ViewBinding whose root is a single CommonCoverDraweeView, which getRoot returns with
 * that concrete type so callers can use its methods without casting.
 */
package com.iqiyi.acg.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;

public final class ViewHomeBannerContentBinding implements ViewBinding {
    @NonNull
    private CommonCoverDraweeView rootView;

    @NonNull
    @Override
    public CommonCoverDraweeView getRoot() {
        return rootView;
    }
}
