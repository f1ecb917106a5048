/*
 * Implements ViewBinding with the CommonComicSingleItem widget as root, so getRoot gives callers
 * that widget type without a cast.
 */
package com.iqiyi.commonwidget.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.single.CommonComicSingleItem;

public final class CommonComicSingleItemLayoutBinding implements ViewBinding {
    @NonNull
    private CommonComicSingleItem rootView;

    @Override
    @NonNull
    public CommonComicSingleItem getRoot() {
        return rootView;
    }
}
