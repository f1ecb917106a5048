/*
 * Renders an ad card from the first block in one of three layouts, chosen by flags that the
 * constructor reads once. A non-empty bg_mode on the card selects the qiShow layout. Otherwise a
 * "hotevent_top" entry of "1" in the block's "other" map selects the hot-event layout, and
 * anything else falls back to the default layout. prepareData adds an MD5 of the card's ad string
 * to the click events, and bindViewData fills in the poster, marks, meta text and click binding.
 * reLayout compares the card's image ratio with the holder's ratio.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class AdOneImageCardModel extends AbstractCardItem<AdOneImageCardModel.ViewHolder> {
	private boolean qiShow_mode = false;
	private boolean mIsHotEventMode = false;
	private boolean mHotEventIsVideo = false;

	public AdOneImageCardModel(CardStatistics cardStatics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatics, bList, cardModelHolder);

		// Only the first block decides the flags, and they are set once here, so createView picks
		// the same layout every time for this model.
		if (CollectionUtils.valid(mBList)) {
			_B blockItem = mBList.get(0);
			if (!StringUtils.isEmpty(blockItem.card.bg_mode)) {
				qiShow_mode = true;
			}
			if (blockItem.other != null){
				mIsHotEventMode = "1".equals(blockItem.other.get("hotevent_top"));
				mHotEventIsVideo = "1".equals(blockItem.other.get("hotevent_type"));
			}
			// outside qiShow mode the corner marks are not drawn on the poster
			if (!qiShow_mode) {
				// Every block is scanned, not just the first. A block's "bl" and "bottom" marks
				// are switched off only when that block also has a "br" mark.
				for (_B b : mBList) {
					if (b.marks != null && b.marks.containsKey("br")) {
						if (b.marks.containsKey("br")) {
							b.marks.get("br").effective = false;
						}
						if (b.marks.containsKey("bl")) {
							b.marks.get("bl").effective = false;
						}
						if (b.marks.containsKey("bottom")) {
							b.marks.get("bottom").effective = false;
						}
					}
				}
			}
		}

	}

	/**
	 * Extra arguments for root-view clicks. It stays null until initExtra runs on a search page,
	 * and this class calls initExtra only from bindViewData in hot-event mode.
	 */
	Bundle bundle;

	protected void initExtra() {
		if (isInSearchPage) {
			bundle = new Bundle();
			// s_ptype takes the current ptype; a ptype of 3, for example, gives "1-3-1-1".
			bundle.putString("CLICK_PTYPE", "1-24-1-1");
			bundle.putString("s_ptype", "1-" + ptype + "-1-1");
		}
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		/**
		 * Matches reLayout's fallback, so while ratio holds this default, a card with no usable
		 * img_ratio does not call adjustLayout.
		 */
		static final float DEFAULT_RATIO = 0.5f;
		public float ratio = DEFAULT_RATIO;
		private ImageView mPoster;
		private ImageView mVideoIco;

		private TextView mMetaTitle;
		private TextView mMetaSubTitle;
		private ViewGroup metaContainer;

		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);

			mPoster = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("poster"));
			mVideoIco = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("video_ico"));
			mMetaTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta_title"));
			mMetaSubTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta_sub_title"));
			metaContainer = (ViewGroup)mRootView.findViewById(resourceTool.getResourceIdForID("meta_container"));
		}

		void adjustLayout(float newRatio) {}
	}

	@Override
	protected void prepareData(Context context) {
		super.prepareData(context);

		if (CollectionUtils.valid(mBList)) {
			_B blockItem = mBList.get(0);
			// When the ad string is empty nothing is added. Otherwise the hash is computed once
			// and stored under extra key 1 on every event in click group 1.
			if (!StringUtils.isEmptyStr(blockItem.card.getAdStr())) {
				String adStr = MD5Algorithm.md5(blockItem.card.getAdStr());
				List<EventData> eventDataList = getEventDataList(1);
				if (eventDataList != null) {
					for (EventData eventData : eventDataList) {
						eventData.putExtra(1, adStr);
					}
				}
			}
		}
	}

	@Override
	public int getModelType() {
		return 24;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
		if (qiShow_mode) {
			return inflateView(parent, mResourceTool, "card_ad_one_image_qx");
		}

		if (this.mIsHotEventMode) {
			return inflateView(parent, mResourceTool, "card_ad_one_image_hot_event");
		}

		return inflateView(parent, mResourceTool, "card_ad_one_image");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
		ViewHolder holder = new ViewHolder(convertView, mResourceTool);
		return holder;
	}

	@Override
	public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool, dependence);
		// Returning before reLayout matters, because reLayout reads mBList.get(0) without its own
		// check.
		if (CollectionUtils.isNullOrEmpty(mBList)) {
			return;
		}
		reLayout(viewHolder);
		setPadding(context, viewHolder.mRootView, 0, 0, 0, 0);

		_B blockItem = mBList.get(0);
		setPoster(blockItem, viewHolder.mPoster);
		setMarks(this, viewHolder, blockItem, (RelativeLayout) viewHolder.mRootView, viewHolder.mPoster, resourceTool, dependence);
		if (qiShow_mode) {
			setMeta(blockItem, resourceTool, viewHolder.mMetaTitle, viewHolder.mMetaSubTitle);
		} else {
			// In this mode the meta container shows only when the first meta entry has text.
			// INVISIBLE rather than GONE keeps its space in the layout.
			boolean foundMeta = false;
			if (CollectionUtils.valid(blockItem.meta) && blockItem.meta.get(0) != null) {
				if(!TextUtils.isEmpty(blockItem.meta.get(0).text)){
					foundMeta = true;
				}
			}

			if (viewHolder.metaContainer != null) {
				viewHolder.metaContainer.setVisibility(foundMeta ? View.VISIBLE : View.INVISIBLE);
			}

			if (foundMeta) {
				setMeta(blockItem, resourceTool, viewHolder.mMetaTitle);
				viewHolder.mMetaSubTitle.setVisibility(View.GONE);

				// The "br" mark was switched off in the constructor, but its text still fills the
				// subtitle here; the subtitle stays GONE when that text is empty.
				if (blockItem.marks != null && blockItem.marks.containsKey("br")) {
					_MARK br = blockItem.marks.get("br");
					if (br != null && !TextUtils.isEmpty(br.t)) {
						viewHolder.mMetaSubTitle.setVisibility(View.VISIBLE);
						viewHolder.mMetaSubTitle.setText(br.t);
					}
				}
			}
		}

		// In hot-event mode the video icon shows only when "hotevent_type" was "1" at
		// construction.
		if (mIsHotEventMode){
			initExtra();
			if (viewHolder.mVideoIco != null){
				if (mHotEventIsVideo){
					viewHolder.mVideoIco.setVisibility(View.VISIBLE);
				}else {
					viewHolder.mVideoIco.setVisibility(View.GONE);
				}
			}
		}
		// The bundle passed here can be null, which happens off search pages or outside hot-event
		// mode.
		viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
	}

	// img_ratio is "width:height"; the holder's ratio is height / width
	private void reLayout(ViewHolder viewHolder) {
		Card card = mBList.get(0).card;

		float newRatio = 0.5f;
		if (!TextUtils.isEmpty(card.img_ratio)) {
			if (card.img_ratio.contains(":")) {
				String[] ratio_texts = card.img_ratio.split(":");
				if (ratio_texts.length == 2) {
					try {
						// Width comes first in the string, so "16:9" gives 9 / 16 = 0.5625. Zero
						// or negative parts leave 0.5, and an unparsable part throws, is printed
						// and also leaves 0.5.
						float hText = Float.parseFloat(ratio_texts[1]);
						float wText = Float.parseFloat(ratio_texts[0]);
						if (hText > 0 && wText > 0) {
							newRatio = hText / wText;
						}
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}

		// The small tolerance stops float rounding from triggering a relayout when the ratios are
		// effectively equal.
		if (Math.abs(viewHolder.ratio - newRatio) > 0.0001f) {
			viewHolder.adjustLayout(newRatio);
		}
	}

}
