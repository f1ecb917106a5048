/*
 * Maps string flex settings from template data onto a FlexboxLayout and places the child views in
 * it. On render, the root's direction, wrap, justify and align values are set. Its own grow,
 * shrink and align-self are set only when it sits in a parent flexbox. Each rendered child gets
 * FlexboxLayout params and is added to the root if it has no parent yet. The converters accept
 * both camelCase and snake_case spellings. Empty or unknown strings fall back to each property's
 * default.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.impl.holder.FlexLayoutViewHolder;

/**
 * Android使用FlexboxLayout，该组件是谷歌自己提供的组件
 * 这个类就是用来处理FlexLayout结构的ViewModel
 */
public class TemplateVMFlexLayout
        extends TemplateViewModelGroup<FlexLayoutViewHolder> {
    public TemplateVMFlexLayout(@NonNull IVOSContext context) {
        super(context);
    }

    @Override
    protected void onRender(@NonNull View rootView) {
        super.onRender(rootView);

        // Flex settings apply only when the root view really is a FlexboxLayout and the data is
        // TemplateData; otherwise only the base render runs.
        if (rootView instanceof FlexboxLayout) {
            FlexboxLayout flexLayout = (FlexboxLayout) rootView;
            ViewData viewData = getViewData();
            if (viewData instanceof TemplateData) {
                TemplateData data = (TemplateData) viewData;
                flexLayout.setFlexDirection(convertFlexDirection(data.getFlexDirection()));
                flexLayout.setFlexWrap(convertFlexWrap(data.getFlexWrap()));
                flexLayout.setJustifyContent(convertJustifyContent(data.getJustifyContent()));
                flexLayout.setAlignContent(convertAlignContent(data.getAlignContent()));
                flexLayout.setAlignItems(convertAlignItems(data.getAlignItems()));

                // Item settings apply only when this layout is itself a child of a flexbox.
                // Setting the params again makes the view take up the changed values.
                if (rootView.getLayoutParams() instanceof FlexboxLayout.LayoutParams) {
                    FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) rootView.getLayoutParams();
                    layoutParams.setFlexGrow(data.getFlexGrow());
                    layoutParams.setFlexShrink(data.getFlexShrink());
                    layoutParams.setAlignSelf(data.getAlignSelf());
                    rootView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    protected void renderChild(int index, IViewModel element) {
        // The base child render runs first, then the child is made ready for and attached to this
        // flexbox.
        super.renderChild(index, element);

        if (element != null && element.getViewHolder() != null
                && mViewHolder != null) {
            View parent = mViewHolder.getView();
            View child = element.getViewHolder().getView();
            if (child != null) {
                // Params are converted before addView, so the child enters the flexbox already
                // carrying FlexboxLayout params.
                setFlexLayoutParams(child);

                // Only a parentless child is added. A view that already has a parent stays there,
                // since addView would throw IllegalStateException for it.
                if (child.getParent() == null
                        && parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.addView(child);
                }
            }
        }
    }

    /**
     * Existing params must be MarginLayoutParams or null. Null becomes wrap by wrap, another
     * margin type is copied into new flexbox params, and flexbox params are kept as they are.
     */
    private void setFlexLayoutParams(View childView) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!(layoutParams instanceof FlexboxLayout.LayoutParams)) {
            layoutParams = new FlexboxLayout.LayoutParams(layoutParams);
        }
        childView.setLayoutParams(layoutParams);
    }

    private int convertAlignContent(String value) {
        // Also guards the switch below, because a switch on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(value)) {
            return AlignContent.FLEX_START;
        }

        // Matching is case-sensitive. For example, "space_between" and "spaceBetween" both give
        // SPACE_BETWEEN, while "SpaceBetween" falls to the default FLEX_START.
        switch (value) {
            case "flexStart":
            case "flex_start":
            // Default shares this branch, so any unknown value yields FLEX_START.
            default:
                return AlignContent.FLEX_START;
            case "flexEnd":
            case "flex_end":
                return AlignContent.FLEX_END;
            case "center":
                return AlignContent.CENTER;
            case "spaceBetween":
            case "space_between":
                return AlignContent.SPACE_BETWEEN;
            case "spaceAround":
            case "space_around":
                return AlignContent.SPACE_AROUND;
            case "stretch":
                return AlignContent.STRETCH;
        }
    }

    private int convertAlignItems(String value) {
        // Also guards the switch below, because a switch on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(value)) {
            return AlignItems.FLEX_START;
        }

        // Two steps: the string picks an intermediate code, then the code picks the constant. For
        // example, "baseline" gives 5, which gives BASELINE. Codes 1 and 3 are accepted by the
        // second switch but never produced by the first.
        int itemValue;
        switch (value) {
            case "flexStart":
            case "flex_start":
            default:
                // Unknown strings share this branch and end as FLEX_START.
                itemValue = 0;
                break;
            case "flexEnd":
            case "flex_end":
                itemValue = 2;
                break;
            case "stretch":
                itemValue = 6;
                break;
            case "center":
                itemValue = 4;
                break;
            case "baseline":
                itemValue = 5;
                break;
        }

        int result;
        switch (itemValue) {
            case 2:
            case 3:
                result = AlignItems.FLEX_END;
                break;
            case 4:
                result = AlignItems.CENTER;
                break;
            case 5:
                result = AlignItems.BASELINE;
                break;
            case 6:
                result = AlignItems.STRETCH;
                break;
            case 0:
            case 1:
            default:
                result = AlignItems.FLEX_START;
                break;
        }

        return result;
    }

    private int convertFlexDirection(String value) {
        // Also guards the switch below, because a switch on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(value)) {
            return FlexDirection.ROW;
        }

        // Both spellings of each reverse value map to the same constant. For example, "rowReverse"
        // gives 1 and "row_reverse" gives 2, and both end as ROW_REVERSE. "column" gives 3, which
        // gives COLUMN.
        int direction;
        switch (value) {
            case "column":
                direction = 3;
                break;
            case "column_reverse":
                direction = 5;
                break;
            case "columnReverse":
                direction = 4;
                break;
            case "row":
                direction = 0;
                break;
            case "row_reverse":
                direction = 2;
                break;
            case "rowReverse":
                direction = 1;
                break;
            default:
                // The -1 code for unknown strings reaches the default branch and yields ROW.
                direction = -1;
                break;
        }
        switch (direction) {
            case 1:
            case 2:
                return FlexDirection.ROW_REVERSE;
            case 3:
                return FlexDirection.COLUMN;
            case 4:
            case 5:
                return FlexDirection.COLUMN_REVERSE;
            case 0:
            default:
                return FlexDirection.ROW;
        }
    }

    private int convertFlexWrap(String value) {
        // Also guards the switch below, because a switch on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(value)) {
            return FlexWrap.NOWRAP;
        }

        // Holds a wrap code despite its name. "noWrap", "nowrap" and unknown strings all end as
        // NOWRAP, and "wrap" gives WRAP. "wrapReverse" gives 3 and "wrap_reverse" gives 4, and
        // both yield WRAP_REVERSE.
        int direction;
        switch (value) {
            case "noWrap":
            default:
                direction = 0;
                break;
            case "nowrap":
                direction = 1;
                break;
            case "wrap":
                direction = 2;
                break;
            case "wrap_reverse":
                direction = 4;
                break;
            case "wrapReverse":
                direction = 3;
                break;
        }

        switch (direction) {
            case 2:
                return FlexWrap.WRAP;
            case 3:
            case 4:
                return FlexWrap.WRAP_REVERSE;
            case 0:
            case 1:
            default:
                return FlexWrap.NOWRAP;
        }
    }

    private int convertJustifyContent(String value) {
        // Also guards the switch below, because a switch on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(value)) {
            return JustifyContent.FLEX_START;
        }

        // Unlike align content, this accepts the space-evenly values and has no "stretch", so
        // "stretch" falls to the default FLEX_START.
        switch (value) {
            case "flexStart":
            case "flex_start":
            default:
                return JustifyContent.FLEX_START;
            case "flexEnd":
            case "flex_end":
                return JustifyContent.FLEX_END;
            case "center":
                return JustifyContent.CENTER;
            case "spaceBetween":
            case "space_between":
                return JustifyContent.SPACE_BETWEEN;
            case "spaceAround":
            case "space_around":
                return JustifyContent.SPACE_AROUND;
            case "spaceEvenly":
            case "space_evenly":
                return JustifyContent.SPACE_EVENLY;
        }
    }
}
