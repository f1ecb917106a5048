/*
 * Binds one medal-table row from the first block: ranking and country text, gold, silver and
 * bronze images, and a total. The constructor can change the inherited mModelType when the block's
 * card is marked as floating. bindViewData fills the text views through setMeta and then reads
 * fixed meta positions for the images and the total.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 奖牌榜－BAR
 * 兼容float悬浮
 *
 */
public class MedalTableBarCardModel extends AbstractCardItem<MedalTableBarCardModel.ViewHolder> {
	/**
	 * Only the first block is checked; if its card has float_type 1, the inherited mModelType is
	 * set to 28, and any other value leaves it as the base class set it.
	 */
	public MedalTableBarCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatistics, bList, cardModelHolder);
		if(!StringUtils.isEmptyList(mBList)) {
			_B blockitem = mBList.get(0);
			if(blockitem != null && blockitem.card!=null){
				// 兼容float悬浮
				if(blockitem.card.float_type == 1){
					this.mModelType = 28;
				}
			}
		}
	}

	@Override
	public int getModelType() {
		// Model type id that the card framework uses to tell this card apart from other card
		// types.
		return 195;
	}

	@Override
	public View createView(ViewGroup viewGroup,
			ResourcesToolForPlugin resourceTool) {
		return inflateView(viewGroup, resourceTool, "card_medal_table_bar");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView,
			ResourcesToolForPlugin resourceTool) {
		return new MedalTableBarCardModel.ViewHolder(rootView, resourceTool);
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder,
			ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, holder, resourceTool, dependence);
		// Only the first block is used; it is read without a size check.
		_B blockItem = mBList.get(0);
	
		// setMeta fills the ranking and country text views from the block's meta.
		setMeta(blockItem, resourceTool, holder.rankingTxt,holder.countryTxt);
		// Meta positions are fixed: 2 gold image, 3 silver image, 4 bronze image, 5 total text.
		// With five or fewer entries (for example size 5), the images and total are left as they
		// were.
		if(blockItem.meta!=null && blockItem.meta.size()>=6) {
			// image
			String imageGold=blockItem.meta.get(2).extra.img;
			holder.goldImg.setTag(imageGold);
			ImageLoader.loadImage(holder.goldImg);
			
			String imageSilver=blockItem.meta.get(3).extra.img;
			holder.silverImg.setTag(imageSilver);
			ImageLoader.loadImage(holder.silverImg);
			
			String imageBrons=blockItem.meta.get(4).extra.img;
			holder.bronzeImg.setTag(imageBrons);
			ImageLoader.loadImage(holder.bronzeImg);

			holder.totalTxt.setText(blockItem.meta.get(5).text);
						
		}
		
		
	}

	/**
	 * Six child views are resolved by id name through the plugin resource tool.
	 */
	class ViewHolder extends AbstractCardModel.ViewHolder{
		ImageView goldImg,silverImg,bronzeImg ;
		TextView rankingTxt,countryTxt,totalTxt;
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool){
			super(rootView,resourceTool);
			goldImg= (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("goldImg"));
			silverImg= (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("silverImg"));
			bronzeImg= (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("bronzeImg"));
			rankingTxt=(TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rankingTxt"));
			countryTxt=(TextView) mRootView.findViewById(resourceTool.getResourceIdForID("countryTxt"));
			totalTxt=(TextView) mRootView.findViewById(resourceTool.getResourceIdForID("totalTxt"));
		}
	}
	
}
