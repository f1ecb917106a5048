/*
 * Supplies layout params for a leaf view placed inside a flexbox container, sizing it from the
 * bound data when that data is AdUIInfo.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.flexbox.data.model.AdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.flexbox.base.view.holder.AdRenderedViewHolder;

/**
 * flexbox布局item类型
 */
public class AdVMFlexItem extends AdViewModel<AdRenderedViewHolder> {

    public AdVMFlexItem(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        AdViewData dataModel = getViewData();
        // A width or height of 0 in the data means wrap content.
        if (dataModel instanceof AdUIInfo) {
            AdUIInfo data = (AdUIInfo) dataModel;
            width = data.getWidth() != 0 ? data.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            height = data.getHeight() != 0 ? data.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Any negative value becomes WRAP_CONTENT. MATCH_PARENT is -1, so the default above also
        // ends up as WRAP_CONTENT when the data is not AdUIInfo.
        width = width < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        height = height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        // 优先沿用视图已有的 LayoutParams
        ViewGroup.MarginLayoutParams originParams = (ViewGroup.MarginLayoutParams) getViewHolder().getView().getLayoutParams();
        // The computed width and height are used only when the view has no params yet. Otherwise
        // the existing params, margins included, are copied into the flexbox params.
        if (originParams == null) {
            originParams = new ViewGroup.MarginLayoutParams(width, height);
        }
        FlexboxLayout.LayoutParams targetLayoutParams = new FlexboxLayout.LayoutParams(originParams);
        return targetLayoutParams;

    }
}
