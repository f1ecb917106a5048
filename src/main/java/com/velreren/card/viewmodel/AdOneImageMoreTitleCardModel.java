/*
 * Ad card with one image, two titles, up to three sub meta labels and a button, all bound from the
 * first block. initClickData is overridden to store a single event list under key 1 of mEventData.
 * For each block the list holds the click event, followed by its button event when the block has
 * one. bindViewData binds list index 0 to the root view and index 1 to the button. On search pages
 * the constructor makes two bundles whose s_ptype ends in "-1" for the root and "-2" for the
 * button.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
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

public class AdOneImageMoreTitleCardModel extends AbstractCardItem<AdOneImageMoreTitleCardModel.ViewHolder>{
	public AdOneImageMoreTitleCardModel(CardStatistics cardStatics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatics, bList, cardModelHolder);
		if(isInSearchPage){
			bundle1 = new Bundle();
			bundle1.putString("s_ptype", "1-"+ptype+"-1");
			bundle2 = new Bundle();
			bundle2.putString("s_ptype", "1-"+ptype+"-2");
		}
	}
	/**
	 * Both stay null outside search pages. The field initializers run before the constructor body,
	 * so the bundles assigned there are kept.
	 */
	Bundle bundle1=null;
	Bundle bundle2=null;
	
	@Override
	protected void initClickData() {
		if(CollectionUtils.valid(mBList)){
			int listSize = mBList.size();
			// The order gives indexes: the first block's click event is at 0, and its button event
			// is at 1 when it has one. bindViewData uses index 1 only when the first block has a
			// button event, so in that case index 1 is that button.
			List<EventData> eventList = new ArrayList<EventData>();
			for(int i=0;i<listSize;i++){
				_B blockItem = mBList.get(i);
				EventData eventItem = new EventData(this, blockItem, blockItem.click_event);
				eventItem.setCardStatistics(mStatistics);
				eventList.add(eventItem);
				if(blockItem.extra_events != null && blockItem.extra_events.containsKey("button")){
					eventItem = new EventData(this, blockItem, blockItem.extra_events.get("button"));
					eventItem.setCardStatistics(mStatistics);
					eventList.add(eventItem);
				}
			}
			// The map is created on demand with room for the single key, and put replaces any
			// earlier list under key 1.
			if (mEventData == null) {
	            mEventData = new HashMap<Integer, List<EventData>>(1);
			}
			mEventData.put(1, eventList);
		}
	}
	@Override
	public int getModelType() {
		return 41;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
		return inflateView(parent, mResourceTool, "card_ad_one_img_more_meta_one_btn");
	}
	
	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool, dependence);
		setPadding(context, viewHolder.mRootView, 12, 0, 12, 0);
		if (!StringUtils.isEmpty(mBList, 1)) {
			_B blockItem = mBList.get(0);
			setMeta(blockItem, resourceTool,viewHolder.title1,viewHolder.title2,viewHolder.subMeta1,viewHolder.subMeta2,viewHolder.subMeta3);
			viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle1);
			
			// Unlike the feed card, the tag is set even when img is empty, and the image loader is
			// called either way.
			viewHolder.imageview.setTag(blockItem.img);
			ImageLoader.loadImage(viewHolder.imageview);
			
			if(blockItem.extra_events != null){
				EVENT event = blockItem.extra_events.get("button");
				if(event != null){
					// Both the label and the click binding come from the same "button" event,
					// which initClickData placed at index 1.
					viewHolder.downloadText.setText(event.txt);
					viewHolder.bindClickData(viewHolder.downloadText, getClickData(1),bundle2);
				}
			}
		}
	}
	
	@Override
	public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
		return new ViewHolder(convertView,mResourceTool);
	}
	
	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		ImageView imageview;
		TextView title1;
		TextView title2;
		OuterFrameTextView subMeta1;
		OuterFrameTextView subMeta2;
		OuterFrameTextView subMeta3;
		TextView downloadText;
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			imageview = (ImageView)mRootView.findViewById(resourceTool.getResourceIdForID("imageview"));
			title1 = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("title1"));
			title2 = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("title2"));
			subMeta1 = (OuterFrameTextView)mRootView.findViewById(resourceTool.getResourceIdForID("sub_meta1"));
			subMeta2 = (OuterFrameTextView)mRootView.findViewById(resourceTool.getResourceIdForID("sub_meta2"));
			subMeta3 = (OuterFrameTextView)mRootView.findViewById(resourceTool.getResourceIdForID("sub_meta3"));
			downloadText = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("downloadText"));
		}
	}
}
