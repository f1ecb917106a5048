/*
 * Builds the layout params for a view placed as an item inside a FlexboxLayout. A size is taken
 * from the template data's width and height when they are non-zero, and any negative value becomes
 * WRAP_CONTENT. Layout params the view already carries take priority over that size. The result is
 * always handed back as FlexboxLayout.LayoutParams.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;

/**
 * Android使用FlexboxLayout，该组件是谷歌自己提供的组件
 * 这个类就是用来处理FlexItem结构的ViewModel
 */
public class TemplateVMFlexItem extends TemplateViewModel<TemplateViewHolder> {
    public TemplateVMFlexItem(@NonNull IVOSContext context) {
        super(context);
    }

    @NonNull
    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewData viewData = getViewData();
        if (viewData instanceof TemplateData) {
            TemplateData templateData = (TemplateData) viewData;
            if (templateData.getWidth() != 0) {
                width = templateData.getWidth();
            }
            if (templateData.getHeight() != 0) {
                height = templateData.getHeight();
            }
        }

        // Any negative size, MATCH_PARENT (-1) included, becomes WRAP_CONTENT. For example, a
        // width of -1 yields wrap, while a width of 120 stays 120.
        if (width < 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height < 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The holder's view must exist and carry MarginLayoutParams or none. If it already has
        // params, the width and height computed above are not used.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getViewHolder().getView().getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(width, height);
        }

        // Builds a new flexbox params object from the margin params, so the view's existing params
        // object is left unmodified.
        return new FlexboxLayout.LayoutParams(layoutParams);
    }
}
