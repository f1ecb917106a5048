/*
 * Adapts the one-image ad card for a related-search entry: the image becomes a fixed 64x64dp
 * bg_book drawable, the download text is hidden, and the root view becomes the click target. The
 * statistics bundle is built once in the constructor and only when isInSearchPage is true;
 * otherwise it stays null and binding passes null to bindClickData.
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

public class RelatedSearchPluginSCardModel extends AdOneImageMoreTitleCardModel {
    Bundle bundle = null;

    public RelatedSearchPluginSCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
        // Runs after the superclass constructor, so it reads isInSearchPage as that constructor
        // left it.
        initExtra();
    }

    protected void initExtra(){
        if(isInSearchPage){
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-19-3-1");
            bundle.putString("s_ptype", "1-" + ptype + "-1-3");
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
        // Inflates a layout of its own rather than the superclass view, and forces the image to
        // bg_book at 64dp by 64dp.
        RelativeLayout rl = (RelativeLayout) inflateView(parent, resourceToolForPlugin, "card_ad_one_img_more_meta_one_btn2");
        ImageView imageView = (ImageView) rl.findViewById(resourceToolForPlugin.getResourceIdForID("imageview"));
        imageView.setImageResource(resourceToolForPlugin.getResourceIdForDrawable("bg_book"));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = UIUtils.dip2px(parent.getContext(), 64f);
        layoutParams.height = UIUtils.dip2px(parent.getContext(), 64f);
        imageView.setLayoutParams(layoutParams);
        return rl;
    }

}
