/*
 * Builds and binds an ad card that shows the first block's image, meta text and an optional action
 * button. The constructor makes two argument bundles: one goes with clicks on the whole card and
 * one with clicks on the button. bindViewData passes each bundle to bindClickData with its click
 * data. The nested ViewHolder looks up its four child views by resource name. Apart from the
 * padding, binding does nothing when the block list is empty, the first block is null or the image
 * view is missing.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class AdFeedOneImageCardModel extends AbstractCardItem<AdFeedOneImageCardModel.ViewHolder> {

	/**
	 * Goes with root-view clicks. Its "clickArea" is 5 and the button bundle's is 1; that value is
	 * the only difference between the two bundles.
	 */
	private Bundle bundleGraphic = null;
	private Bundle bundleButton = null;

	public AdFeedOneImageCardModel(CardStatistics cardStatics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatics, bList, cardModelHolder);
		initExtra();
	}

	/**
	 * Runs from the constructor right after super, so both bundles exist before the first bind.
	 */
	protected void initExtra() {
		bundleGraphic = new Bundle();
		bundleButton = new Bundle();
		bundleGraphic.putInt("clickArea", 5);
		bundleButton.putInt("clickArea", 1);
	}

	@Override
	public int getModelType() {
		return 32;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
		return inflateView(parent, mResourceTool, "card_ad_feed_one_image");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
		ViewHolder viewHolder = new ViewHolder(convertView, mResourceTool);
		return viewHolder;
	}

	@Override
	public void bindViewData(Context context,
		ViewHolder viewHolder, ResourcesToolForPlugin resourceTool,
		IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool,dependence);
		setPadding(context, viewHolder.mRootView, 0, 12, 0, 0);
		if (!StringUtils.isEmpty(mBList)) {
			_B blockItem = mBList.get(0);
			if(viewHolder.mImageView != null && blockItem != null){
				// With no image URL, the tag and bitmap are cleared so that a reused view does not
				// keep the previous card's picture.
				if(!StringUtils.isEmpty(blockItem.img)){
					viewHolder.mImageView.setTag(blockItem.img);
					ImageLoader.loadImage(viewHolder.mImageView);
				}else{
					viewHolder.mImageView.setTag(null);
					viewHolder.mImageView.setImageBitmap(null);
				}
				viewHolder.bindClickData(viewHolder.mRootView, getClickData(0),bundleGraphic);
				setMeta(mBList.get(0), resourceTool, viewHolder.mMetaTextView, viewHolder.mMetaRoundTextView);
				
				// The button shows only when the block has an extra event under "button", and is
				// otherwise hidden so that a reused view drops it. Its EventData is built fresh on
				// each bind rather than taken from getClickData. The label changes only when the
				// event text is non-empty, so an empty txt leaves whatever text the button already
				// had.
				if(blockItem.extra_events != null && blockItem.extra_events.get("button") != null){
					viewHolder.mDownLoadText.setVisibility(View.VISIBLE);
					EVENT buttonEvent = blockItem.extra_events.get("button");
					EventData eventData = new EventData(this,blockItem,buttonEvent);
					eventData.setCardStatistics(mStatistics);
					if(!TextUtils.isEmpty(buttonEvent.txt)){
						viewHolder.mDownLoadText.setText(buttonEvent.txt);
					}
		            viewHolder.bindClickData(viewHolder.mDownLoadText,eventData,bundleButton);
				}else {
					viewHolder.mDownLoadText.setVisibility(View.GONE);
				}
			}
		}
	}

	class ViewHolder extends AbstractCardModel.ViewHolder {
		private ImageView mImageView;
		private TextView mMetaTextView;
		private OuterFrameTextView mMetaRoundTextView;
		private Button mDownLoadText;

		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			mImageView = (ImageView) findViewById("ad_one_image");
			mMetaTextView = (TextView) findViewById("ad_one_meta_text");
			mMetaRoundTextView = (OuterFrameTextView) findViewById("ad_one_meta_round_text");
			mDownLoadText = (Button) findViewById("download_text");
		}
	}
}
