/*
 * Binds a TV-station row from the first item: a logo poster, a name and a text from its meta, and
 * an arrow whose visibility follows the text view. Clicks on the root view send the first click
 * data together with a bundle holding a fixed rseat value.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LiveCenterTvCardModel extends AbstractCardItem<LiveCenterTvCardModel.ViewHolder> {

	/**
	 * Takes a raw List, so element types are not checked at compile time; bindViewData reads the
	 * elements as _B.
	 */
	public LiveCenterTvCardModel(CardStatistics cardStatistics,
			List BList, CardModelHolder cardModelHolder) {
		super(cardStatistics, BList, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 179;
	}

	/**
	 * Loaded on the first bind that reaches the lookup and then kept for the model's lifetime, so
	 * later binds skip the resource lookup.
	 */
	private Drawable arrow;

	@Override
	public void bindViewData(Context context, ViewHolder holder,
			ResourcesToolForPlugin resourceToolForPlugin,
			IDependenceHandler dependence) {
		super.bindViewData(context, holder, resourceToolForPlugin, dependence);

		// Binding is skipped for a null or empty list.
		if (!CollectionUtils.isNullOrEmpty(mBList)) {
			_B blockItem = mBList.get(0);
			// tv 的 logo
			if (!TextUtils.isEmpty(blockItem.img)) {
				// setPoster loads the logo when img is set; an empty img hides the logo view
				// instead.
				setPoster(blockItem, holder.mTvIcon);
			} else {
				holder.mTvIcon.setVisibility(View.GONE);
			}
			// tv_name, tv_text
			setMeta(blockItem, resourceToolForPlugin, holder.mTvName,
					holder.mTvText);
			// 箭头图片
			if (arrow == null) {
				arrow = context.getResources().getDrawable(
						resourceToolForPlugin
								.getResourceIdForDrawable("live_center_tv_arrow"));
			}
			// tv_text
			if (holder.mTvText.getVisibility() == View.GONE) {
				// 没有tv_text的时候，箭头隐藏
				holder.mArrow.setVisibility(View.GONE); 
			} else { 
				// The visibility check above reads mTvText only after setMeta has run for this
				// item; on a recycled holder, checking earlier would see the previous item's
				// state.
				holder.mArrow.setVisibility(View.VISIBLE);
			}
			// click
			Bundle mBundle = new Bundle();  
			// The bundle adds a fixed rseat value alongside the first click data.
			mBundle.putString("rseat", "live_center.tv_rk");  
			holder.bindClickData(holder.mRootView, getClickData(0), mBundle);
		}
	}

	@Override
	public View createView(ViewGroup viewGroup,
			ResourcesToolForPlugin resourceToolForPlugin) {
		return inflateView(viewGroup, resourceToolForPlugin,
				"card_live_center_tv");
	}

	@Override
	public ViewHolder onCreateViewHolder(View rootView,
			ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(rootView, resourceToolForPlugin);
	}

	/**
	 * A package-private, non-static inner class, so each holder keeps a reference to its card
	 * model.
	 */
	class ViewHolder extends AbstractCardModel.ViewHolder {
		ImageView mTvIcon;
		TextView mTvName;
		TextView mTvText;
		ImageView mArrow;

		public ViewHolder(View convertView,
				ResourcesToolForPlugin resourceToolForPlugin) {
			super(convertView, resourceToolForPlugin);
			// Views are found by resource name on the root view.
			mTvIcon = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_icon"));
			mTvName = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_name"));
			mTvText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_text"));
			mArrow = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_arrow"));
		}
	}
}
