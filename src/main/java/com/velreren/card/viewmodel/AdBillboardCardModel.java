/*
 * Billboard ad card that cycles through its blocks in two alternating row views, driven by an
 * AutoScrollTextView with in and out animations. The constructor reads the sub show type of the
 * first block's card; a value of 10 picks the grey layout and shows a close button. Binding gives
 * the scroller the block count and a callback that fills each row about to appear with the block
 * at that position, then starts the effect. Local broadcasts stop and restart the loop.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class AdBillboardCardModel extends AbstractCardItem<AdBillboardCardModel.ViewHolder> {
	/**
	 * Stays 0 when the data list is not valid, which selects the normal layout and hides the close
	 * button.
	 */
	private int mSubShowType;

	public AdBillboardCardModel(CardStatistics statistics, List<_B> data, CardModelHolder cardHolder) {
		super(statistics, data, cardHolder);
		if (CollectionUtils.valid(data)) {
			mSubShowType = data.get(0).card.subshow_type;
		}
	}

	@Override
	public int getModelType() {
		return 199;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return mSubShowType == 10 ? inflateView(parent, resourceTool, "card_ad_billboard_layout_grey") : inflateView(parent, resourceTool, "card_ad_billboard_layout");
	}

	@Override
	public void bindViewData(Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourceTool, IDependenceHandler mDependenceHandler) {
		// The bottom padding view is shown only when the next model is a divider.
		if (getNextModel() instanceof AbstractCardDivider) {
			viewHolder.bottomPaddingView.setVisibility(View.VISIBLE);
		} else{
			viewHolder.bottomPaddingView.setVisibility(View.GONE);
		}
		
		final int size = mBList.size();
		if(mSubShowType == 10) {
			viewHolder.mCloseButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCloseButton.setVisibility(View.GONE);
		}
		viewHolder.mScrollText.setDataParmas(size);
		viewHolder.mScrollText.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {

			@Override
			public void onPrepareItem(int position, View currentView) {
				// Positions past the block list are ignored; for example, with 3 blocks, position
				// 3 leaves that row as it was.
				if (size > position) {
					_B blockItem = mBList.get(position);
					// Rows are the RelativeLayouts from mLoopViews, and each one needs left_icon,
					// ad_text and right_icon children.
					if (currentView != null && blockItem != null && currentView instanceof RelativeLayout) {
						QiyiDraweeView mLiftIcon = (QiyiDraweeView) currentView.findViewById(resourceTool.getResourceIdForID("left_icon"));
						TextView mMetaText = (TextView) currentView.findViewById(resourceTool.getResourceIdForID("ad_text"));
						QiyiDraweeView mRightIcon = (QiyiDraweeView) currentView.findViewById(resourceTool.getResourceIdForID("right_icon"));
						/*
						 * 设置图片
						 */
						if (!TextUtils.isEmpty(blockItem.img)) {
							mLiftIcon.setImageURI(Uri.parse(blockItem.img));
						}

						/*
						 * 设置文字
						 */
						if (CollectionUtils.valid(blockItem.meta) && !TextUtils.isEmpty(blockItem.meta.get(0).text)) {
							mMetaText.setText(blockItem.meta.get(0).text);

						}

						/*
						 * 设置右图
						 */
						if (blockItem.other != null && blockItem.other.containsKey("jump_img")) {
							String jump_img = blockItem.other.get("jump_img");
							if (!TextUtils.isEmpty(jump_img)) {
								mRightIcon.setVisibility(View.VISIBLE);
								mRightIcon.setImageURI(Uri.parse(jump_img));
							} else {
								mRightIcon.setVisibility(View.GONE);
							}
						} else {
							mRightIcon.setVisibility(View.GONE);
						}
					}
					// Click binding runs even when the row or block failed the check above, using
					// the click data for the same position.
					viewHolder.bindClickData(currentView, getClickData(position));
				}
			}
		});
		viewHolder.mScrollText.startEffect();
		// The close button reuses the first block's click data and is bound even when the button
		// is hidden.
		viewHolder.bindClickData(viewHolder.mCloseButton, getClickData(0), 48, null);
    }

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		public Animation mAnimIn;
		public Animation mAnimOut;
		public ImageView mCloseButton;
		public AutoScrollTextView mScrollText;
		public RelativeLayout[] mLoopViews; // 左右循环滚动的View
		public View bottomPaddingView;
		public ViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
			super(rootView, mResourcesTool);
			mScrollText = (AutoScrollTextView) mRootView.findViewById(mResourcesTool.getResourceIdForID("scroll_text"));
			bottomPaddingView = (View) findViewById("bottom_padding");
			// 因为类似ViewFlipper，所以我们需要定义两个View，
			// 通过动画轮流显示出来
			mLoopViews = new RelativeLayout[2];
			// Each row is removed from the root right after lookup, so it has no parent when it is
			// given to the scroller as its first and next view; the cast requires the root to be a
			// RelativeLayout.
			for (int i = 0; i < 2; i++) {
				mLoopViews[i] = (RelativeLayout) mRootView.findViewById(mResourcesTool.getResourceIdForID("view" + (i + 1)));
				((RelativeLayout) mRootView).removeView(mLoopViews[i]);
			}
			
			mAnimIn = AnimationUtils.loadAnimation(mRootView.getContext(), mResourcesTool.getResourceForAnim("anim_in"));
			mAnimOut = AnimationUtils.loadAnimation(mRootView.getContext(), mResourcesTool.getResourceForAnim("anim_out"));
			mScrollText.setFirstView(mLoopViews[0]);
			mScrollText.setNextView(mLoopViews[1]);
			mScrollText.setAnim_in(mAnimIn);
			mScrollText.setAnim_out(mAnimOut);
			// Both views and both animations are set on the scroller before init runs.
			mScrollText.init();
			mCloseButton = (ImageView) mRootView.findViewById(mResourcesTool.getResourceIdForID("ad_billboard_close"));
		}
		
		@Override
		public IntentFilter[] createLocalBroadcastFilters() {
			IntentFilter[] intentFilters = new IntentFilter[2];
			intentFilters[0] = new IntentFilter();
			intentFilters[0].addAction("AD_MODEL_STOP_LOOP_ACTION");

			intentFilters[1] = new IntentFilter();
			intentFilters[1].addAction("AD_MODEL_START_LOOP_ACTION");
			return intentFilters;
		}
		
		@Override
		public void onReceive(Context context, AbstractCardModel abstractCardModel, String action, Intent intent,ResourcesToolForPlugin mResourcesTool,IDependenceHandler mDependenceHandler){
			super.onReceive(context, abstractCardModel, action, intent,mResourcesTool,mDependenceHandler);
			if (action.equals("AD_MODEL_STOP_LOOP_ACTION")) {
				mScrollText.stopEffect();
			} else if (action.equals("AD_MODEL_START_LOOP_ACTION")) {
				// A restart happens only while the scroller and its ancestors are visible, so a
				// hidden card does not resume the animation.
				if(mScrollText.isShown()){
					mScrollText.startEffect();
				}
			}
		}
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
		return new AdBillboardCardModel.ViewHolder(rootView, resourceTool);
	}
}
