/*
 * Shows a foreshow section title with a more label and arrow, and reports the arrow's on-screen
 * rectangle to the host the first time it is known. Each bind replaces a global layout listener on
 * the arrow that builds a "left,top,right,bottom" string and saves it through the dependence only
 * while no location is stored yet.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ForeshowTitleCardModel extends AbstractCardItem<ForeshowTitleCardModel.ViewHolder> {

	private _B block;

	public ForeshowTitleCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
		super(cardStatistics, list, cardModelHolder);
		if (!StringUtils.isEmptyList(mBList)) {
			block = mBList.get(0);
			// A float_type of 1 on the first block's card sets mModelType to 28.
			if (block != null && block.card != null && block.card.float_type == 1) {//强吸顶
				mModelType = 28;
			}
		}
	}

	@Override
	public int getModelType() {
		return 77;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "foreshow_title_more");
	}

	@Override
	public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
		return new ViewHolder(view, resourceTool);
	}

	@Override
	public void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool, dependence);
		// get(0) needs a non-empty mBList here, while the constructor checks for an empty list
		// first.
		if (mBList.get(0) != null) {
			block = mBList.get(0);
			ViewTreeObserver vto = viewHolder.arrow_right_img.getViewTreeObserver();
			// The listener from an earlier bind is removed first, so a recycled holder keeps one
			// listener rather than one per bind.
			if (viewHolder.layoutListener != null) {
				vto.removeGlobalOnLayoutListener(viewHolder.layoutListener);
			}
			viewHolder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Runs on every layout pass; e.g. an arrow at left 980, top 200, right 1040,
					// bottom 260 yields "980,200,1040,260".
					Rect rc = new Rect();
					viewHolder.arrow_right_img.getGlobalVisibleRect(rc);
					String point = rc.left + "," + rc.top + "," + rc.right + "," + rc.bottom;
					if(dependence != null){
						Bundle r = dependence.pull("GET_LOCATION", null);
						if(r != null){
							String loca = r.getString("LOCATION","");
							// The point string always contains commas, so only an empty stored
							// location decides the save; once one is saved, later layouts send
							// nothing and the first rectangle stays.
							if(StringUtils.isEmptyStr(loca) && !StringUtils.isEmptyStr(point)){
								Bundle d = new Bundle();
								d.putString("LOCATION", point);
								dependence.push("SAVE_LOCATION", d);
							}
						}
					}
				}
			};
			vto.addOnGlobalLayoutListener(viewHolder.layoutListener);

			setMeta(block, resourceTool, new TextView[]{viewHolder.titleTextView, viewHolder.titleMoreView});
			viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
		}
	}

	public class ViewHolder extends AbstractCardModel.ViewHolder {
		TextView titleTextView;
		TextView titleMoreView;
		ImageView arrow_right_img;
		/**
		 * Listener attached by the latest bind, kept so the next bind can remove it.
		 */
		ViewTreeObserver.OnGlobalLayoutListener layoutListener;

		public ViewHolder(View contentView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(contentView, resourceToolForPlugin);
			titleTextView = (TextView) contentView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_title"));
			titleMoreView = (TextView) contentView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_more"));
			arrow_right_img = (ImageView) contentView.findViewById(resourceToolForPlugin.getResourceIdForID("arrow_right_img"));
		}

	}
}
