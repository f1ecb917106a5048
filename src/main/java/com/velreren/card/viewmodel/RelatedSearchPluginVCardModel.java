/*
 * Adapts the one-image ad card for a related-search entry: the image becomes a fixed 48dp-wide,
 * 64dp-tall bg_book drawable, the download text is hidden, and the root view becomes the click
 * target. The statistics bundle depends on a type passed to the four-argument constructor, with
 * "1" and "3" choosing different click and s_ptype values. The three-argument constructor builds
 * no bundle, so binding then passes null to bindClickData.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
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

public class RelatedSearchPluginVCardModel extends AdOneImageMoreTitleCardModel {
    Bundle bundle = null;

    public RelatedSearchPluginVCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        // This constructor never calls initExtra, so bundle stays null unless initExtra is called
        // later.
        super(cardStatistics, blockItems, cardModelHolder);
    }

    public RelatedSearchPluginVCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder, String type){
        this(cardStatistics, blockItems, cardModelHolder);
        initExtra(type);
    }

    /**
     * On the search page, a type other than "1" or "3" yields an empty, non-null bundle. Off the
     * search page, bundle is left as it was.
     */
    public void initExtra(final String type){
        if(isInSearchPage) {
            bundle = new Bundle();
            if("1".equals(type)) {
                bundle.putString("CLICK_PTYPE", "1-19-2-1");
                bundle.putString("s_ptype", "1-" + ptype + "-1-2");
            }else if("3".equals(type)){

                bundle.putString("CLICK_PTYPE", "1-19-4-1");
                bundle.putString("s_ptype", "1-" + ptype + "-1-4");
            }
        }
    }

    @Override
    public void bindViewData(Context context, AdOneImageMoreTitleCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        setPadding(context, viewHolder.mRootView, -23f, -23f, -23f, -23f);
        viewHolder.downloadText.setVisibility(View.GONE);
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
    }

    @Override
    public int getModelType() {
        return 42;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        RelativeLayout rl = (RelativeLayout) inflateView(parent, resourceToolForPlugin, "card_ad_one_img_more_meta_one_btn2");
        ImageView imageView = (ImageView) rl.findViewById(resourceToolForPlugin.getResourceIdForID("imageview"));
        imageView.setImageResource(resourceToolForPlugin.getResourceIdForDrawable("bg_book"));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Uses the same layout as the S variant but a narrower image: 48dp wide by 64dp tall.
        layoutParams.width = UIUtils.dip2px(parent.getContext(), 48f);
        layoutParams.height = UIUtils.dip2px(parent.getContext(), 64f);
        imageView.setLayoutParams(layoutParams);
        return rl;
    }

}
