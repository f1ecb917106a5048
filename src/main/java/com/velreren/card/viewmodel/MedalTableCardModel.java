/*
 * Binds one medal-table entry from the first block: six meta text views and a flag image, with a
 * click on the whole card. The poster is set first, and then replaced by the image URL from the
 * second meta entry's extra when that entry exists.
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MedalTableCardModel extends AbstractCardItem<MedalTableCardModel.ViewHolder> {

	public MedalTableCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatistics, bList, cardModelHolder);
	}

	@Override
	public int getModelType() {
		// Model type id that the card framework uses to tell this card apart from other card
		// types.
		return 194;
	}

	@Override
	public View createView(ViewGroup viewGroup,
			ResourcesToolForPlugin resourceTool) {
		return inflateView(viewGroup, resourceTool, "card_medal_table");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView,
			ResourcesToolForPlugin resourceTool) {
		return new MedalTableCardModel.ViewHolder(rootView, resourceTool);
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder,
			ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, holder, resourceTool, dependence);
		
		// flagImg gets the block poster first; the block below may then load a different image
		// into it.
		setPoster((_B) getBList().get(0), holder.flagImg);
		setMeta((_B) getBList().get(0), resourceTool, holder.metas);
		
		// Needs at least two meta entries; with one or none the poster set above stays.
		if(((_B) getBList().get(0)).meta!=null && ((_B) getBList().get(0)).meta.size()>=2) {
			String imageurl=((_B) getBList().get(0)).meta.get(1).extra.img;
			holder.flagImg.setTag(imageurl);
			ImageLoader.loadImage(holder.flagImg);
		}
		
		// Click data index 0 matches the block taken from index 0 and is bound to the whole root
		// view.
		holder.bindClickData(holder.mRootView, getClickData(0));

	}

	class ViewHolder extends AbstractCardModel.ViewHolder{
		/**
		 * Six text views map to ids "meta1" to "meta6", in the same order as the metas array.
		 */
		static final  int COUNT = 6;
		TextView[] metas=new TextView[COUNT];
		ImageView flagImg ;
		
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			for(int i = 0;i < COUNT; i++){
				metas[i] = (TextView) findViewById("meta" + String.valueOf(i+1));
			}
			flagImg= (ImageView) findViewById("flagimg");
		}

	}
}
