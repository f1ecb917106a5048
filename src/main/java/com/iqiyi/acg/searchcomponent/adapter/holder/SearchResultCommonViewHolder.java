/*
 * Looks up a result row's picture, icon and three highlightable text lines for the adapter to
 * fill, and sets the icon's image scale type to TopEndScaleType's top-end type.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.TopEndScaleType;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultCommonViewHolder extends AbsSearchViewHolder {
    public SimpleDraweeView picView;
    public SimpleDraweeView iconView;

    public HighlightTextView topView;
    public HighlightTextView middleView;
    public HighlightTextView bottomView;

    public SearchResultCommonViewHolder(View view) {
        super(view);

        picView = (SimpleDraweeView) view.findViewById(R.id.pic);
        iconView = (SimpleDraweeView) view.findViewById(R.id.icon);

        // If the icon view has no hierarchy yet, a new one is built with that scale type;
        // otherwise the existing hierarchy is updated in place, so its other settings are kept.
        final GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
        if (hierarchy == null) {
            GenericDraweeHierarchy hi = new GenericDraweeHierarchyBuilder(iconView.getResources())
                    .setActualImageScaleType(TopEndScaleType.getTopEndFromCompanion())
                    .build();
            iconView.setHierarchy(hi);
        } else {
            hierarchy.setActualImageScaleType(TopEndScaleType.getTopEndFromCompanion());
        }

        topView = (HighlightTextView) view.findViewById(R.id.top);
        middleView = (HighlightTextView) view.findViewById(R.id.middle);
        bottomView = (HighlightTextView) view.findViewById(R.id.bottom);
    }
}
