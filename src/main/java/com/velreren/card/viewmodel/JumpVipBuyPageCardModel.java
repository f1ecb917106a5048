/*
 * Binds a one-row hint card made of a label icon, a label text, an arrow icon and an optional
 * background image, taken from the first item and the holder's card. The card's subshow type picks
 * one of two sets of text colour, default icon and default arrow resource names. Item image URLs
 * replace the default icons when present, and missing meta text falls back to a string resource.
 * The background loads asynchronously and is checked against the view's tag, so a late result
 * cannot land on a view that has been rebound. The whole root view carries the first click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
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
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class JumpVipBuyPageCardModel extends AbstractCardItem<JumpVipBuyPageCardModel.ViewHolder> {

	public JumpVipBuyPageCardModel(CardStatistics cardStatistics, List<_B> BList, CardModelHolder cardModelHolder) {
		super(cardStatistics, BList, cardModelHolder);
	}



	@Override
	public int getModelType() {
		return 69;
	}
	
	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
		return inflateView(viewGroup, resourceToolForPlugin, "card_vip_open_hint");
	}
	
	@Override
	public void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
		// blockItem stays null for an empty list; the label then falls back to the default string,
		// and both icons fall back to their default drawables.
		_B blockItem = null;
		String url = "";
		String jumpUrl = "";
		String textColorKey = "color_meta_title";
		String labelIconKey = "phone_qiyi_open_vip_icon";
		String jumpIconKey = "me_ic_arrow";
		if (CollectionUtils.valid(mBList)) {
			blockItem = mBList.get(0);
		}
		// The background is hidden and its tag cleared before any load, so a recycled holder shows
		// nothing until this bind's image arrives.
		viewHolder.mBackImage.setVisibility(View.INVISIBLE);
		viewHolder.mBackImage.setTag(null);
		if (null != mCardModelHolder && null != mCardModelHolder.mCard) {
			// Subshow type 5 switches to the white text and the alternate icon set; any other
			// value resets to the defaults set above.
			if (mCardModelHolder.mCard.subshow_type == 5) {
				textColorKey = "color_white";
				labelIconKey = "phone_qiyi_open_vip_icon2";
				jumpIconKey = "me_ic_arrow2";
			} else {
				textColorKey = "color_meta_title";
				labelIconKey = "phone_qiyi_open_vip_icon";
				jumpIconKey = "me_ic_arrow";
			}
			if (null != mCardModelHolder.mCard.style && !TextUtils.isEmpty(mCardModelHolder.mCard.style.bg_img)) {
				final String bgUrl = mCardModelHolder.mCard.style.bg_img;
				// The tag records which URL this bind wants, and the callback below compares
				// against it.
				viewHolder.mBackImage.setTag(bgUrl);
				ImageLoader.loadImage(context, bgUrl, new AbstractImageLoader.SimpleImageListener() {
					@Override
					public void onSuccessResponse(Bitmap bitmap, String s) {
						// If the view was rebound meanwhile, its tag holds another URL or null,
						// and this bitmap is dropped. For example, bind with URL A and then rebind
						// with no background: the tag is null, so A's late bitmap is ignored and
						// the view stays invisible.
						if (null != bitmap && bgUrl.equals(viewHolder.mBackImage.getTag())) {
							viewHolder.mBackImage.setVisibility(View.VISIBLE);
							viewHolder.mBackImage.setImageBitmap(bitmap);
						}
					}
				}, false);
			}
		}

		String meta1 = "";
		// Only the first meta entry is checked for text, and only to choose between the fallback
		// string and setMeta.
		if (null != blockItem && CollectionUtils.valid(blockItem.meta) && null != blockItem.meta.get(0)) {
			meta1 = blockItem.meta.get(0).text;
		}
		// The colour is set before either text path, so both the fallback string and the meta text
		// use it.
		viewHolder.mLabelText.setTextColor(context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor(textColorKey)));
		if (TextUtils.isEmpty(meta1)) {
			viewHolder.mLabelText.setText(resourceToolForPlugin.getResourceIdForString("vip_open_hint_meta_title"));
		} else {
			setMeta(blockItem, resourceToolForPlugin, viewHolder.mLabelText);
		}
		if (null != blockItem) {
			if (!TextUtils.isEmpty(blockItem.img)) {
				url = blockItem.img;
			}
			if(blockItem.other != null) {
				// A jump_img entry in other, when present, replaces the default arrow drawable.
				jumpUrl = blockItem.other.get("jump_img");
			}

		}
		if (!TextUtils.isEmpty(url)) {
			// The URL reaches the loader only through the view's tag, so the tag must be set
			// before the call.
			viewHolder.mLabelIcon.setTag(url);
			ImageLoader.loadImage(viewHolder.mLabelIcon);
		} else { 
			viewHolder.mLabelIcon.setImageResource(resourceToolForPlugin.getResourceIdForDrawable(labelIconKey));
		}
		
		if (!TextUtils.isEmpty(jumpUrl)) {
			viewHolder.mArrowIcon.setTag(jumpUrl);
			ImageLoader.loadImage(viewHolder.mArrowIcon); 
		} else {
			viewHolder.mArrowIcon.setImageResource(resourceToolForPlugin.getResourceIdForDrawable(jumpIconKey)); 
		}
		// The whole root view is clickable, using the first click data and action code 2.
		viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), 2);
		
	
	}

	@Override
	public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(rootView, resourceToolForPlugin);
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		ImageView mLabelIcon;
		TextView mLabelText;
		ImageView mArrowIcon;
		ImageView mBackImage;
		public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(convertView, resourceToolForPlugin);
			mLabelIcon = (ImageView) convertView.findViewById(resourceToolForPlugin.getResourceIdForID("open_vip_label_icon"));
			mLabelText = (TextView) convertView.findViewById(resourceToolForPlugin.getResourceIdForID("open_vip_label_text"));
			mArrowIcon = (ImageView) convertView.findViewById(resourceToolForPlugin.getResourceIdForID("open_vip_label_arrow"));
			mBackImage = (ImageView) findViewById("open_vip_label_bg");
		}
	}
}
