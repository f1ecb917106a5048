/*
 * Shows a card's blocks as an auto-scrolling, infinitely looping gallery with scaled side pages,
 * and sends a show pingback the first time each block's page is selected. The constructor clears
 * some corner marks, prepareData attaches an MD5 of the first block's ad string to the click
 * events, and bindViewData sizes the gallery from the card's image ratio, wires the adapter and
 * page listener, and restores the last selected page. The nested holder owns the gallery views,
 * derives the gallery height from screen width, and takes a local broadcast that turns pingback
 * sending on or off.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.FocusGroupAdapterNew;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FocusGroupCardModelNew extends AbstractCardItem<FocusGroupCardModelNew.ViewHolder> {
	/**
	 * Last selected page index; it is kept across binds, so bindViewData returns the gallery to
	 * the page last shown.
	 */
	private int mCurrentPosition;
	private static final int INTERVAL = 7000;
	private static final int PADDING_HORIZONTAL_DEFAULT_DP = 15;
	private static final int PADDING_VERTICAL_DEFAULT_DP = 10;
	private static final int BLOCK_GAP_DP = 5;
	/**
	 * Ad string of the first block's card and its MD5; both stay null when that string is empty.
	 */
	private String mAdString;
	private String mAdMD5;

	public FocusGroupCardModelNew(CardStatistics cardStatistics,
								  List<_B> list, CardModelHolder cardModelHolder) {
		super(cardStatistics, list, cardModelHolder);
		if (CollectionUtils.valid(mBList)) {
			for (_B block : mBList) {
				// The bl and bottom marks are cleared only on blocks that also carry a br mark;
				// blocks without br keep all their marks.
				if (block.marks != null && block.marks.containsKey("br")) {
					if (block.marks.containsKey("br")) {
						block.marks.get("br").effective = false;
					}
					if (block.marks.containsKey("bl")) {
						block.marks.get("bl").effective = false;
					}
					if (block.marks.containsKey("bottom")) {
						block.marks.get("bottom").effective = false;
					}
				}
			}
			// Any block count other than one turns on pingback caching; onItemSelected turns it on
			// again after each per-page pingback.
			if (mBList.size() != 1) {
				cardModelHolder.setPingbackCache(true);
			}
		}
	}

	@Override
	protected void prepareData(Context context) {
		super.prepareData(context);
		if (CollectionUtils.valid(mBList)) {
			_B item1 = mBList.get(0);
			if (!StringUtils.isEmptyStr(item1.card.getAdStr())) {
				mAdString = item1.card.getAdStr();
				mAdMD5 = MD5Algorithm.md5(mAdString);
				// Every event in list 1 gets the ad MD5 under extra key 1; bindViewData passes
				// getEventDataList(1) to the adapter as click data.
				List<EventData> list = getEventDataList(1);
				if(list != null){
					for(EventData data : list){
						data.putExtra(1, mAdMD5);
					}
				}
			}
		}
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "card_focus_group_new");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
		return new ViewHolder(view, resourceTool);
	}

	@Override
	public int getModelType() {
		return 23;
	}

	/**
	 * Parses img_ratio as width:height into a height/width factor, e.g. "16:9" gives 9 / 16 =
	 * 0.5625; a value that does not split into two positive numbers keeps DEFAULT_RATIO 0.5.
	 */
	private void reLayout(ViewHolder viewHolder) {
		Card card = mBList.get(0).card;
		float ratio = ViewHolder.DEFAULT_RATIO;
		if (!TextUtils.isEmpty(card.img_ratio)) {
			if (card.img_ratio.contains(":")) {
				String[] split = card.img_ratio.split(":");
				if (split.length == 2) {
					try {
						float h = Float.parseFloat(split[1]);
						float w = Float.parseFloat(split[0]);
						if (h > 0 && w > 0) {
							ratio = h / w;
						}
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}

		viewHolder.adjustLayout(ratio);
	}

	@Override
	public void bindViewData(final Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool, dependence);
		if (CollectionUtils.isNullOrEmpty(mBList)) {
			return;
		}
		if (mCardModelHolder != null && mCardModelHolder.mCard != null) {
			mCardModelHolder.mCard.card_shownum = 1;
		}
		reLayout(viewHolder);
		setPadding(context, viewHolder.mRootView, 0, PADDING_VERTICAL_DEFAULT_DP, 0, PADDING_VERTICAL_DEFAULT_DP);

		viewHolder.galleryView.setOffscreenPageLimit(2);//缓存界面数
		viewHolder.galleryView.setInfiniteLoop(true);
		viewHolder.galleryView.setPageTransformer(false, viewHolder.galleryTransformer);
		viewHolder.galleryView.setClipToPadding(false);
		viewHolder.galleryView.setClipChildren(false);
		viewHolder.galleryViewAdapter.setClickData(getEventDataList(1));
		viewHolder.galleryView.stopCurrentScrollAnimation();
		viewHolder.galleryViewAdapter.setViewModel(this);
		viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);        // 初始化gallery适配器
		viewHolder.galleryView.notifyDataSetChanged();
		// Page selections go to onItemSelected, which updates mCurrentPosition and sends the
		// per-page pingback.
		viewHolder.galleryView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onItemSelected(viewHolder, context, position);
			}
		});

		// The saved page is restored before auto-scroll starts with INTERVAL 7000 passed to
		// setAutoScroll.
		mCurrentPosition = getInitSelectedIndex();
		viewHolder.galleryView.setCurrentItem(mCurrentPosition);
		viewHolder.galleryView.setAutoScroll(INTERVAL);
	}

	/**
	 * Only a negative saved index is corrected, to 0, and stored.
	 */
	private int getInitSelectedIndex() {
		if (mCurrentPosition < 0) {
			mCurrentPosition = 0;
		}
		return mCurrentPosition;
	}

	private void onItemSelected(ViewHolder viewHolder, Context context, int position) {
		// Positions at or past the block count reset the saved index to 0 and send no pingback.
		if (position >= mBList.size()) {
			mCurrentPosition = 0;
		} else {
			if (position != mCurrentPosition) {
				mCurrentPosition = position;
			}
			_B item = mBList.get(position);
			// A pingback goes out at most once per block: only with more than one page, with the
			// broadcast flag allowing it, and while localFlag is 0, which is then set to 1.
			// Swiping back to an already shown page sends nothing.
			if (viewHolder.galleryViewAdapter.getCount() > 1 && viewHolder.canSendPingback && item.localFlag == 0) {
				item.localFlag = 1;
				Bundle bundle = new Bundle();
				bundle.putInt("focusindex", position);
				bundle.putBoolean("focusautoscroll", true);
				// Page 0 also hands the adapter's ads client to the holder and sends three codes;
				// other pages send only 10003.
				if (position == 0) {
					if (viewHolder.getCardAdapter() != null) {
						getCardModeHolder().setAdsClient(viewHolder.getCardAdapter().getAdsClient());
					}
					CardPingBackHelper.getInstance().sendShowSectionPingback(context, getCardModeHolder(), bundle, 10003, 10024, 10016);
				} else {
					CardPingBackHelper.getInstance().sendShowSectionPingback(context, getCardModeHolder(), bundle, 10003);
				}
				getCardModeHolder().mIndex = position;
				getCardModeHolder().setPingbackCache(true);
			}
		}
	}

	static class ViewHolder extends AbstractCardModel.ViewHolder {
		private final static float DEFAULT_RATIO = 0.5f;
		/**
		 * Horizontal gallery padding in pixels, shared by all holders; -1 means not computed yet,
		 * and the first holder converts 15dp with its own context.
		 */
		private static int sPadding = -1;
		/**
		 * Ratio last applied to the gallery height; it starts at 0, so the first adjustLayout call
		 * always resizes.
		 */
		public float ratio = 0.0f;
		ScaleTransformer galleryTransformer;
		UltraViewPager galleryView;
		FocusGroupAdapterNew galleryViewAdapter;
		private boolean canSendPingback = true;

		public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
			super(itemView, resourceTool);
			galleryView = (UltraViewPager) ViewUtils.findViews(itemView, resourceTool, "card_gallery");
			galleryViewAdapter = new FocusGroupAdapterNew(this, resourceTool);
			galleryTransformer = new ScaleTransformer();
			//设置item之间的间距
			galleryView.setPageMargin(UIUtils.dip2px(itemView.getContext(), (float) BLOCK_GAP_DP));
			// Side pages are scaled down to 0.942 by the transformer that bindViewData installs.
			setTransformerScale(0.942f);
			if (sPadding < 0) {
				sPadding = UIUtils.dip2px(itemView.getContext(), (float) PADDING_HORIZONTAL_DEFAULT_DP);
			}
			adjustLayout(DEFAULT_RATIO);
			galleryView.setPadding(sPadding, 0, sPadding, 0);
		}


		/**
		 * Sets the height to the padded screen width times ratio, e.g. 1080px with 45px per side
		 * gives 990 * 0.5625 = 556.875, rounded to 557. An unchanged ratio is skipped, and without
		 * layout params the ratio is not stored, so a later call retries.
		 */
		public void adjustLayout(float ratio) {
			if (!FloatUtils.floatsEqual(this.ratio, ratio)) {
				ViewGroup.LayoutParams lp = galleryView.getLayoutParams();
				if (lp != null) {
					int screenWidth = ScreenUtils.getScreenWidth();
					if (sPadding > 0) {
						screenWidth = screenWidth - (sPadding * 2);
					}

					int newHeight = Math.round(screenWidth * ratio);
					lp.height = newHeight;
					this.ratio = ratio;
				}
			}
		}

		@Override
		public IntentFilter[] createLocalBroadcastFilters() {
			IntentFilter[] localFilter = new IntentFilter[1];
			localFilter[0] = new IntentFilter();
			localFilter[0].addAction("facusgroupsendpingback");
			return localFilter;
		}

		@Override
		public void onReceive(Context context, AbstractCardModel model, String action, Intent intent, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
			super.onReceive(context, model, action, intent, resourceTool, dependence);
			// A missing extra reads as false, so such a broadcast stops pingbacks from this holder
			// until another one allows them.
			if ("facusgroupsendpingback".equals(action) && intent != null) {
				canSendPingback = intent.getBooleanExtra("facusgroupsendpingback", false);
			}
		}


		public void setTransformerScale(float scale) {
			if (galleryTransformer != null) {
				galleryTransformer.setMinScale(scale);
			}
		}

	}

}
