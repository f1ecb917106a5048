/*
 * Variant of the one-image multi-title ad card whose image shows a book background. It inflates
 * the same card_ad_one_img_more_meta_one_btn layout, fills the image view with the bg_book
 * drawable and fixes its size at 64 by 85 dp. Binding is inherited unchanged from the parent card.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 图文卡片，图片部分是书本背景图
 */
public class AdBookOneImageMoreTitleCardModel extends
        AdOneImageMoreTitleCardModel {

    public AdBookOneImageMoreTitleCardModel(CardStatistics statistics,
                                            List<_B> data, CardModelHolder cardHolder) {
        super(statistics, data, cardHolder);
    }

    @Override
    public void bindViewData(Context context, AdOneImageMoreTitleCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin resourceTool, IDependenceHandler mDependenceHandler) {
        super.bindViewData(context, viewHolder, resourceTool, mDependenceHandler);
    }

    @Override
    public int getModelType() {
        return 42;
    }

    @Override
    public View createView(ViewGroup parent,
                           ResourcesToolForPlugin resourceTool) {
        // The root is cast to RelativeLayout, so the layout's root must be one.
        RelativeLayout rootView = (RelativeLayout) inflateView(parent, resourceTool,
                "card_ad_one_img_more_meta_one_btn");
        ImageView banner = (ImageView) rootView
                .findViewById(resourceTool.getResourceIdForID("imageview"));
        // This is done at view creation, so the drawable and size are set once per inflated view
        // rather than on each bind.
        banner.setImageResource(resourceTool.getResourceIdForDrawable("bg_book"));
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // dip2px converts dp to pixels for the current density; at density 2.0, for example, the
        // image is 128 by 170 px.
        params.width = UIUtils.dip2px(parent.getContext(), 64);
        params.height = UIUtils.dip2px(parent.getContext(), 85);
        banner.setLayoutParams(params);
        return rootView;
    }

}
