/*
 * Type 160 variant of the base item. It uses the same banner rule as type 161 (bottom5 layout and
 * -23 padding), with bottom4 as its default layout. It also fills the base click bundle from the
 * first block's extra events. When the block has a non-empty "stamp" value, it shows a
 * gift-package mask with a stamp image.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalImageTopTwoMetaBottomModel extends BaseImageTopTwoMetaBottomModel<HorizontalImageTopTwoMetaBottomModel.ViewHolder>
{
	private boolean isBanner;

	public HorizontalImageTopTwoMetaBottomModel(CardStatistics mCardStatistics, List<_B> mBList, CardModelHolder baseCard, int mPosition, int mCount)
	{
		super(mCardStatistics, mBList, baseCard,mPosition,mCount);
		if(!StringUtils.isEmpty(mBList)){
			List<_B> mBlocks = mBList.get(0).card.bItems;
			// show type 115 with a single item is shown as a banner
			if(mBList.get(0).card.show_type==115&&mBlocks.size()==1){
				isBanner=true;
			}
		}
		// This must run in the constructor so that `bundle` is ready when the base bindViewData
		// attaches it to the root click.
		initExtra();
	}

	protected void initExtra(){
		if (mBList != null && !mBList.isEmpty()) {
			_B block = mBList.get(0);
			// A bundle is created whenever extra_events is non-null, even if neither key is
			// present. In that case the click gets an empty bundle rather than null.
			if (block.extra_events != null) {
				bundle = new Bundle();
				// Only the "cancel_button" and "other_button" events are copied, and any other
				// keys are ignored.
				if (block.extra_events.containsKey("cancel_button")) {
					EVENT event = block.extra_events.get("cancel_button");
					bundle.putSerializable("cancel_button", event);
				}
				if (block.extra_events.containsKey("other_button")) {
					EVENT event = block.extra_events.get("other_button");
					bundle.putSerializable("other_button", event);
				}
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool)
	{
		return new ViewHolder(view, mResourceTool);
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence)
	{
		super.bindViewData(context, holder, resourceTool, dependence);
		if(isBanner)
			setPadding(context,holder.mRootView,-23.0F, -23.0F,-23.0F, -23.0F);

		_B block = mBList.get(0);
		// The mask is shown only when the layout has a mask view and the stamp value is non-empty.
		if(block.other != null && !TextUtils.isEmpty(block.other.get("stamp")) && holder.mGiftPackageMask != null){
			holder.mGiftPackageMask.setVisibility(View.VISIBLE);
			holder.mGiftPackageReceivedIcon.setTag(block.other.get("stamp"));

			// The stamp icon is resized to 70 by 59 dp before the image loader runs on it.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mGiftPackageReceivedIcon.getLayoutParams();
			params.width = UIUtils.dip2px(70.0F);
			params.height = UIUtils.dip2px(59.0F);
			holder.mGiftPackageReceivedIcon.setLayoutParams(params);
			ImageLoader.loadImage(holder.mGiftPackageReceivedIcon);
		}else if (holder.mGiftPackageMask != null) {
			holder.mGiftPackageMask.setVisibility(View.GONE);
		}
	}
	@Override
	public int getModelType()
	{
		return 160;
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool)
	{
		return isBanner ? inflateView(viewGroup, resourceTool, "unit_hori_image_top_text_bottom5") : inflateView(viewGroup,resourceTool,"unit_hori_image_top_text_bottom4");
	}

	public static class ViewHolder extends BaseImageTopTwoMetaBottomModel.ViewHolder
	{

		public RelativeLayout mGiftPackageMask;
		public QiyiDraweeView mGiftPackageReceivedIcon;

		public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool)
		{
			super(rootView, mResourceTool);
			// Either view may be null if the layout lacks it. The icon is only used when the mask
			// was found.
			mGiftPackageMask = (RelativeLayout) mRootView.findViewById(mResourceTool.getResourceIdForID("gift_package_mask"));
			mGiftPackageReceivedIcon = (QiyiDraweeView) mRootView.findViewById(mResourceTool.getResourceIdForID("gift_package_received_icon"));
		}

	}
}
