/*
 * Renders a flexbox container. After the shared group rendering, onRender copies direction, wrap,
 * justify and align settings from AdUIInfo data onto the FlexboxLayout. When this container is
 * itself nested in a flexbox, onRender also applies its grow, shrink and basis as an item.
 * renderChild then makes sure each child view carries flexbox layout params and attaches it to the
 * container if it has no parent. The convert methods turn config strings into the integer values
 * FlexboxLayout uses and accept both snake_case and camelCase spellings; empty or unknown strings
 * fall back to 0.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.flexbox.data.model.AdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.flexbox.base.view.holder.AdLayoutViewHolder;

/**
 * flexbox布局container类型
 */
public class AdVMFlexLayout extends AdViewModelGroup<AdLayoutViewHolder> {

    public AdVMFlexLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onRender(@NonNull View rootView) {
        super.onRender(rootView);
        // Both checks must pass; otherwise none of the flex settings below are applied.
        if (rootView instanceof FlexboxLayout) {
            FlexboxLayout flexboxLayout = (FlexboxLayout) rootView;
            AdViewData dataModel = getViewData();
            if (dataModel instanceof AdUIInfo) {
                AdUIInfo dataInfo = (AdUIInfo) dataModel;

                //设置Flex布局的通用属性
                flexboxLayout.setFlexDirection(convertFlexDirection(dataInfo.getFlexDirection()));
                flexboxLayout.setFlexWrap(convertFlexWrap(dataInfo.getFlexWrap()));
                flexboxLayout.setJustifyContent(convertJustifyContent(dataInfo.getJustifyContent()));
                flexboxLayout.setAlignContent(convertAlignContent(dataInfo.getAlignContent()));
                flexboxLayout.setAlignItems(convertAlignItems(dataInfo.getAlignItems()));
                //若父布局是FlexboxLayout.LayoutParams,则修改父布局本身在Flex父布局中的占比
                if (rootView.getLayoutParams() instanceof FlexboxLayout.LayoutParams){
                    FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) rootView.getLayoutParams();
                    layoutParams.b(dataInfo.getFlexGrow());
                    layoutParams.c(dataInfo.getFlexShrink());
                    layoutParams.a(dataInfo.getFlexBasis());
                    rootView.setLayoutParams(layoutParams);
                }

            }
        }

    }

    @Override
    protected void renderChild(int index, IAdViewModel childViewModel) {
        // The superclass step runs first; the checks below then return early on a missing child,
        // child holder or own holder.
        super.renderChild(index, childViewModel);

        if (childViewModel == null || childViewModel.getViewHolder() == null || mViewHolder == null) return;
        View rooView = ((AdLayoutViewHolder) mViewHolder).getView();
        View targetView = childViewModel.getViewHolder().getView();

        if (targetView != null) {
            // 保证child必须为FlexboxLayout.LayoutParams。
            setFlexLayoutParams(targetView);
            // A view that already has a parent is not added again, because addView throws for such
            // a view; it still keeps the params set just above.
            if (targetView.getParent() == null && rooView instanceof ViewGroup) {
                ((ViewGroup) rooView).addView(targetView);
            }
        }
    }

    /**
     * 将viewModel创建的视图设置为FlexboxLayout.LayoutParams
     *
     * @param childView 被添加的视图
     */
    private void setFlexLayoutParams(View childView) {
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        // A view without params gets wrap-content flexbox params.
        if (layoutParams == null){
            layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Other params are copied into flexbox params so that margins carry over.
        if (!(layoutParams instanceof FlexboxLayout.LayoutParams)) {
            layoutParams = new FlexboxLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
        }
        childView.setLayoutParams(layoutParams);

    }

    //flexbox布局的配置，返回值与 FlexboxLayout 的取值一致
    private int convertFlexDirection(String value) {
        // Example: "rowReverse" and "row_reverse" both give 1, and "column" gives 2. "Column"
        // matches no case and gives 0, the same as row.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        switch (value) {
            case "column":
                return 2;
            case "row_reverse":
            case "rowReverse":
                return 1;
            case "columnReverse":
            case "column_reverse":
                return 3;
            case "row":
            default:
                return 0;
        }
    }

    private int convertFlexWrap(String value) {
        // Empty, nowrap or unknown values give 0; wrap gives 1 and wrapReverse gives 2.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        switch (value) {
            case "wrap":
                return 1;
            case "wrap_reverse":
            case "wrapReverse":
                return 2;
            case "nowrap":
            case "noWrap":
            default:
                return 0;
        }
    }

    private int convertJustifyContent(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        // center maps to 2 and flex_end to 1, so the numbers follow FlexboxLayout's constants, not
        // the order of the cases.
        switch (value) {
            case "center":
                return 2;
            case "flex_end":
            case "flexEnd":
                return 1;
            case "space_between":
            case "spaceBetween":
                return 3;
            case "space_around":
            case "spaceAround":
                return 4;
            case "space_evenly":
            case "spaceEvenly":
                return 5;
            case "flex_start":
            case "flexStart":
            default:
                return 0;
        }
    }

    private int convertAlignContent(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        // stretch maps to 5 here but to 4 in convertAlignItems, since each property has its own
        // set of values.
        switch (value) {
            case "flex_end":
            case "flexEnd":
                return 1;
            case "center":
                return 2;
            case "space_between":
            case "spaceBetween":
                return 3;
            case "space_around":
            case "spaceAround":
                return 4;
            case "stretch":
                return 5;
            case "flex_start":
            case "flexStart":
            default:
                return 0;
        }
    }

    private int convertAlignItems(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        // flex_start returns 0, the same as the default and as an empty value.
        switch (value) {
            case "flex_start":
            case "flexStart":
                return 0;
            case "flex_end":
            case "flexEnd":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
            case "stretch":
                return 4;
            default:
                return 0;
        }
    }

}
