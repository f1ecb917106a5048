/*
 * Rotates the card's items through an AutoScrollTextView, with an optional poster taken from the
 * card's kvpairs image. The ViewHolder constructor takes two RelativeLayout rows out of the
 * inflated layout and hands them, with in and out animations, to the scroll view. bindViewData
 * runs after the holder exists: it sets the item count, installs the callback that fills a given
 * row from mBList by index, and then starts scrolling. Local broadcasts with the actions
 * noticeLoopStop and noticeLoopStart pause and resume that same scroll view.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class NoticeLoopCardModel extends AbstractCardItem<NoticeLoopCardModel.ViewHolder> {
	public NoticeLoopCardModel(CardStatistics cardStatistics,
			List<_B> list, CardModelHolder cardModelHolder) {
		super(cardStatistics, list, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 217;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "card_notice_loop_layout");
	}

	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			final ResourcesToolForPlugin resourceTool,IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool, dependence);
		// With no items nothing below runs, so the poster, item count and callback keep whatever
		// an earlier bind left, and scrolling is not restarted.
		if(mBList == null || mBList.size() <= 0){
			return;
		}
		final int size = mBList.size();
		// The poster shows only when the card is a Card whose kvpairs has a non-empty img; the URL
		// is set as the view's tag before ImageLoader.loadImage is called on it.
		if (mBaseCard != null && mBaseCard instanceof Card && ((Card)mBaseCard).kvpairs != null && !TextUtils.isEmpty(((Card)mBaseCard).kvpairs.img)){
			viewHolder.poster.setVisibility(View.VISIBLE);
			viewHolder.poster.setTag(((Card)mBaseCard).kvpairs.img);
			ImageLoader.loadImage(viewHolder.poster);
		}else{
			viewHolder.poster.setVisibility(View.GONE);
		}
		// size is captured once as a final local, so the callback compares indexes against the
		// count at bind time, not against a later list size.
		viewHolder.mScrollView.setDataParmas(size);
		viewHolder.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
			@Override
			public void onPrepareItem(int index, View view) {
				// Indexes at or past size are ignored: with 3 items, index 3 fills nothing and
				// binds no click.
				if(size > index){
					_B bItem = mBList.get(index);
					  if (view != null && bItem != null && view instanceof RelativeLayout) {
						  TextView title = (TextView) view.findViewById(resourceTool.getResourceIdForID("title"));
						  QiyiDraweeView vipEntrance =  (QiyiDraweeView)view.findViewById(resourceTool.getResourceIdForID("vip_club_entrance"));
						  // Only two rows are reused for every item, so the entrance icon is
						  // hidden first to keep an earlier item's icon from showing; it reappears
						  // only when other has a non-empty jump_img.
						  vipEntrance.setVisibility(View.GONE);
						  if (bItem.other != null && bItem.other.containsKey("jump_img")) {
							  String jump_img = bItem.other.get("jump_img");
							  if (!TextUtils.isEmpty(jump_img)){
								  vipEntrance.setVisibility(View.VISIBLE);
								  vipEntrance.setTag(jump_img);
								  ImageLoader.loadImage(vipEntrance);
							  }
						  }
						  setMeta(bItem, resourceTool, title);

					  }
					  // Each prepared row gets the click data for its index, so a tap follows the
					  // item currently shown in that row.
					  viewHolder.bindClickData(view, getClickData(index));
				}
			}
		});
		viewHolder.mScrollView.startEffect();//开始自动滚动
	}


	@Override
	public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		return new ViewHolder(convertView, resourceTool);
	}
	
	public class ViewHolder extends AbstractCardModel.ViewHolder {
		public AutoScrollTextView mScrollView;
		public QiyiDraweeView poster;
		public RelativeLayout[] mLoopViews;// 循环公告的2条消息
		private Animation anim_in, anim_out;

		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			// With a null root or resource tool the constructor returns before any lookup, leaving
			// every field null.
			if(rootView == null || resourceTool == null ){
				return;
			}
			poster = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("poster"));
			mScrollView = (AutoScrollTextView) mRootView.findViewById(resourceTool.getResourceIdForID("scroll_text"));
			// Exactly two rows, ids view1 and view2, are fetched and removed from the root, which
			// must be a LinearLayout for the cast to succeed; they then become the scroll view's
			// first and next view.
			mLoopViews = new RelativeLayout[2];
			for (int i = 0; i < 2; i++) {
				mLoopViews[i] = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("view" + (i + 1)));
				((LinearLayout)mRootView).removeView(mLoopViews[i]);
			}
			
			anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("anim_in"));
			anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("anim_out"));
			mScrollView.setFirstView(mLoopViews[0]);
			mScrollView.setNextView(mLoopViews[1]);
			mScrollView.setAnim_in(anim_in);
			mScrollView.setAnim_out(anim_out);
			// init is called last, after both rows and both animations have been set.
			mScrollView.init();
		}

		/** 广播控制滚动停止启动的Filters */
		@Override
		public IntentFilter[] createLocalBroadcastFilters() {
			IntentFilter[] mLocalBroadcastFilters = new IntentFilter[2];
			mLocalBroadcastFilters[0] = new IntentFilter();
			mLocalBroadcastFilters[0].addAction("noticeLoopStop");// 停止公告滚动

			mLocalBroadcastFilters[1] = new IntentFilter();
			mLocalBroadcastFilters[1].addAction("noticeLoopStart");// 开启公告滚动

			return mLocalBroadcastFilters;
		}

		@Override
		public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent,
				ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
			super.onReceive(context, cardModel, action, intent, resourceTool, dependence);
			// Stop always halts scrolling; start resumes only while isShown is true, so a card
			// that is not visible on screen is not set scrolling.
			if (action.equals("noticeLoopStop")) {
				mScrollView.stopEffect();
			} else if (action.equals("noticeLoopStart")) {
				if (mScrollView.isShown()){
					mScrollView.startEffect();// 广播修正滚动
				}
			}
		}
	}

}
