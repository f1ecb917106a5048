/*
 * Banner card that sizes its background image from a ratio string in the block's card data, such
 * as "3:1". It then loads the block's poster into the banner image and binds the card click. Only
 * the first block is used. A missing or malformed ratio passes null x and y to the resize tool,
 * with 0.2F as the first argument in every case.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.card.tool.ImageViewSizeTool;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 支持根据提供比例适配view的width或height
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class AdBanner2CardModel extends AbstractCardItem<AdBanner2CardModel.ViewHolder>{

	public AdBanner2CardModel(CardStatistics statistics,
			List<_B> data, CardModelHolder cardHolder) {
		super(statistics, data, cardHolder);
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "card_ad_banner");
	}

	@Override
	public int getModelType() {
		return 30;
	}

	@Override
	public ViewHolder onCreateViewHolder(View rootView,
			ResourcesToolForPlugin resourceTool) {
		return new AdBanner2CardModel.ViewHolder(rootView, resourceTool);
	}

	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			ResourcesToolForPlugin resourceTool,IDependenceHandler mDependenceHandler) {
		super.bindViewData(context, viewHolder, resourceTool,mDependenceHandler);
		// Padding is applied before the block check, so it is set even when the first block is
		// null.
		setPadding(context,viewHolder.mRootView, -23, 7, -23, 8);
		_B block = mBList.get(0);
		if (block != null) {
			String xy = null;
			// The ratio is accepted only when it is non-empty and contains a colon.
			if (block.card!=null && !TextUtils.isEmpty(block.card.img_ratio) && block.card.img_ratio.contains(":")) {
				xy = block.card.img_ratio;
			}
			String[] xyArr = null;
			if (xy!=null) {
				xyArr = xy.split(":");
			}
			String x = null;
			String y = null;
			// 得到广告brick比例
			if (xyArr != null && xyArr.length == 2) {
				y = xyArr[1];
				x = xyArr[0];
			}
			// 根据比例设置brick图的size
			ImageViewSizeTool.reSizeByRatio(0.2F, x,y,viewHolder.mBannerImageBg);
			setPoster(block, viewHolder.mBannerImage);
			EventData clickData = getClickData(0);
			// Null click data leaves the root without a click binding.
			if (clickData != null) {
				viewHolder.bindClickData(viewHolder.mRootView, clickData);
			}
		}

	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		ImageView mBannerImageBg;
		ImageView mBannerImage;
		/**
		 * Both image views are looked up by resource name through the resource tool.
		 */
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			mBannerImageBg = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("banner_img_bg"));
			mBannerImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("banner_img"));
		}
	}

}
