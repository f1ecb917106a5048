/*
 * Ad banner card that sizes its background to the screen width minus 20dp, with a height taken
 * from the ad's image aspect ratio. It then loads the ad's banner picture through the image loader
 * and binds the card click. Only the first ad is used; a null or empty list leaves the card with
 * just base binding and padding.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItemAd;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * banner–图
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class AdBannerCardModel extends AbstractCardItemAd<AdBannerCardModel.ViewHolder>{

	public AdBannerCardModel(CardStatistics statistics,
			List<_AD> dataList, CardModelHolder cardHolder) {
		super(statistics, dataList, cardHolder);
	}
	
	@Override
	public int getModelType() {
		return 29;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool,"card_ad_banner");
	}

	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			ResourcesToolForPlugin resourceTool,IDependenceHandler mDependenceHandler) {
		super.bindViewData(context, viewHolder, resourceTool, mDependenceHandler);
		setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);
		if (!CollectionUtils.isNullOrEmpty(mAdList)) {
			_AD ad = mAdList.get(0);
			// bhFloat is height divided by width. It falls back to 0.2 when either size string is
			// null, when the width parses to 0, or when the ratio comes out zero or negative. For
			// example, w "640" and h "128" give 0.2; on a 1080px screen where 20dp is 60px, the
			// image is 1020 by 204 px.
			float bhFloat = 0;
			if (ad.adimg_w != null && ad.adimg_h != null) {
				float adimgWFloat = StringUtils.parseFloat(ad.adimg_w, 0);
				float adimgHFloat = StringUtils.parseFloat(ad.adimg_h, 0);
				if (!FloatUtils.floatsEqual(adimgWFloat, 0)) {
					bhFloat = adimgHFloat / adimgWFloat;
				} else {
					bhFloat = 0.2f;
				}
			} else {
				bhFloat = 0.2f;
			}
			// This catches a zero or negative height, or a negative width, which the zero-width
			// check above lets through.
			if (bhFloat <= 0) {
				bhFloat = 0.2f;
			}
			// The cast requires the background image's parent in card_ad_banner to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams imgbg_params = (RelativeLayout.LayoutParams) viewHolder.mBannerImageBg
					.getLayoutParams();
			imgbg_params.width = ScreenTool.getWidth(context)
					- UIUtils.dip2px(context, 20);
			imgbg_params.height = (int) (imgbg_params.width * bhFloat);
			viewHolder.mBannerImageBg.setLayoutParams(imgbg_params);

			// loadImage is given only the view, so the picture URL is set on it as the tag first.
			viewHolder.mBannerImage.setTag(ad.banner_pic);
			ImageLoader.loadImage(viewHolder.mBannerImage);
				// Null click data leaves the root without a click binding.
				EventData clickData = getClickData(0);
				if (clickData != null) {
					viewHolder.bindClickData(viewHolder.mRootView, clickData);
				}
		}
	}
	
	public static class ViewHolder extends AbstractCardModel.ViewHolder{
		
		ImageView mBannerImageBg;
		ImageView mBannerImage;
		public ViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
			super(rootView, mResourcesTool);
			mBannerImageBg = (ImageView) mRootView.findViewById(mResourcesTool.getResourceIdForID("banner_img_bg"));
			mBannerImage = (ImageView) mRootView.findViewById(mResourcesTool.getResourceIdForID("banner_img"));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(View rootView,
			ResourcesToolForPlugin resourceTool) {
		return new AdBannerCardModel.ViewHolder(rootView, resourceTool);
	}

}
