/*
 * Variant of the more-title ad card with model type 43. It inflates the same layout, then hides
 * the sub meta row and shrinks the image to a 45dp square before returning the view. Binding
 * applies its own padding first and then hands everything else to the parent.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class AdShowOneImageMoreTitleCardModel extends AdOneImageMoreTitleCardModel{

	public AdShowOneImageMoreTitleCardModel(CardStatistics cardStatics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatics, bList, cardModelHolder);
	}
	@Override
	public int getModelType() {
		return 43;
	}
	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
		RelativeLayout view = (RelativeLayout) inflateView(parent, mResourceTool, "card_ad_one_img_more_meta_one_btn");
		ImageView icon = (ImageView) view.findViewById(mResourceTool.getResourceIdForID("imageview"));
		LinearLayout ll_sub_meta = (LinearLayout) view.findViewById(mResourceTool.getResourceIdForID("ll_sub_meta"));
		ll_sub_meta.setVisibility(View.GONE);
		ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
		// The 45dp is converted with the parent's display density, and the width copies the height
		// to keep the image square.
		layoutParams.height = UIUtils.dip2px(parent.getContext(), 45);
		layoutParams.width = layoutParams.height;
		icon.setLayoutParams(layoutParams);
		return view;
	}
	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		// The parent's bindViewData runs next and calls setPadding on the same root view, so the
		// order of these two calls decides which padding is applied last.
		setPadding(context, viewHolder.mRootView, -23, 4, -23, 4);
		super.bindViewData(context, viewHolder, resourceTool, dependence);
	}
	
}
