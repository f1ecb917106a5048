/*
 * Type 161 variant of the base poster-and-two-meta item. When the first block's card has show_type
 * 115 and exactly one item, the model runs in banner mode. Banner mode inflates the bottom5 layout
 * and applies setPadding with -23 on every side. Otherwise it uses the bottom6 layout with only
 * the base left padding.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalImageTopTwoMetaBottom2Model extends BaseImageTopTwoMetaBottomModel<BaseImageTopTwoMetaBottomModel.ViewHolder>
{
	private boolean isBanner;

	public HorizontalImageTopTwoMetaBottom2Model(CardStatistics mCardStatistics, List<_B> mBList, CardModelHolder baseCard, int mPosition, int mCount)
	{
		super(mCardStatistics, mBList, baseCard,mPosition,mCount);
		// An empty list leaves isBanner false, so the default layout is used.
		if(!StringUtils.isEmpty(mBList)){
			List<_B> mBlocks = mBList.get(0).card.bItems;
			// show type 115 with a single item is shown as a banner
			if(mBList.get(0).card.show_type==115&&mBlocks.size()==1){
				isBanner=true;
			}
		}
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence)
	{
		super.bindViewData(context, holder, resourceTool, dependence);
			// This runs after the base bind, so in banner mode it comes after the position-based
			// left padding.
			if(isBanner)
			setPadding(context,holder.mRootView,-23.0F, -23.0F,-23.0F, -23.0F);

	}
	@Override
	public int getModelType()
	{
		return 161;
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool)
	{
		// isBanner is fixed in the constructor, so one instance always inflates the same layout.
		return isBanner ? inflateView(viewGroup, resourceTool, "unit_hori_image_top_text_bottom5") : inflateView(viewGroup,resourceTool,"unit_hori_image_top_text_bottom6");
	}


	@Override
	protected int getDefaultLeftPadding(Context context)
	{
		// Same lazily cached 2 dp value as in the base class.
		if(mDefaultLeftPadding == -1)
		{
			mDefaultLeftPadding = UIUtils.dip2px(context, 2.0F);
		}
		return mDefaultLeftPadding;
	}
}
