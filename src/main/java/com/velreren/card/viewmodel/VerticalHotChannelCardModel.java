/*
 * Shows up to four items side by side, each slot with a poster, title, subtitle, optional ad image
 * and countdown box. The constructor scans the items for a digits-only "timer_left" value in other
 * and, for each one, creates a SecondTimeTick, registers it with CardLooper and stores it in
 * mTimeTickMap keyed by the item; binding later attaches that tick to the slot's time box. The
 * model's mHasTimer records whether any item has a timer and each SubHolder's flag records it per
 * slot; together they choose the poster's top margin so posters line up across slots.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.view.SimpleTimeBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.statics.CardLooper;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.trick.SecondTimeTick;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VerticalHotChannelCardModel extends AbstractCardItem<VerticalHotChannelCardModel.ViewHolder> {

	/**
	 * Views of one slot; mHasTimer is recomputed on every bind because holders are reused.
	 */
	public static class SubHolder {
		public View layout;
		public ImageView adImage;
		public ImageView poster;
		public SimpleTimeBox timeBox;
		public TextView title;
		public TextView subTitle;
		public boolean mHasTimer;

		public SubHolder() {
			mHasTimer = false;
		}

		public void initView(View layout, ResourcesToolForPlugin mResourceTool) {
			this.layout = layout;
			adImage = (ImageView) layout.findViewById(mResourceTool.getResourceIdForID("ad"));
			poster = (ImageView) layout.findViewById(mResourceTool.getResourceIdForID("poster"));
			timeBox = (SimpleTimeBox) layout.findViewById(mResourceTool.getResourceIdForID("time_box"));
			title = (TextView) layout.findViewById(mResourceTool.getResourceIdForID("title"));
			title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			subTitle = (TextView) layout.findViewById(mResourceTool.getResourceIdForID("sub_title"));
		}
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		/**
		 * A slot whose "item_N" view is missing from the layout stays null.
		 */
		public SubHolder[] subHolders = new SubHolder[4];

		public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
			super(rootView, mResourceTool);
			for (int i = 0; i < 4; ++i) {
				// Slot i uses the id "item_" + (i + 1), so item_1 to item_4.
				View v = mRootView.findViewById(mResourceTool.getResourceIdForID("item_" + String.valueOf(i + 1)));
				if (v != null) {
					subHolders[i] = new SubHolder();
					subHolders[i].initView(v, mResourceTool);
				}
			}
		}

	}

	/**
	 * Keyed by item object, so binding finds the tick created for the same _B instance; items
	 * without a timer have no entry.
	 */
	protected HashMap<_B, SecondTimeTick> mTimeTickMap = new HashMap<_B, SecondTimeTick>(4);
	public boolean mHasTimer = false;

	public VerticalHotChannelCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(statistics, bList, cardModelHolder);
		
		Iterator<_B> iter = mBList.iterator();
		while(iter.hasNext()) {
			_B b = iter.next();
			if (b.other != null) {
				String _timerLeft = b.other.get("timer_left");
				// "120" starts a timer; "-5", "1.5" or an empty value do not, since every
				// character must be a digit.
				if (!TextUtils.isEmpty(_timerLeft) && TextUtils.isDigitsOnly(_timerLeft)) {
					SecondTimeTick timeTick = new SecondTimeTick(b);
					mTimeTickMap.put(b, timeTick);
					// The tick is registered with an interval argument of 1000 as soon as the
					// model is built, before any view is bound.
					CardLooper.getInstance().listenLoop(1000, timeTick);
					mHasTimer = true;
				}
			}
		}
	}

	@Override
	public int getModelType() {
		return 184;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "card_hot_channel_four_vert_item");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		return new ViewHolder(convertView, resourceTool);
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
			IDependenceHandler dependence) {

		super.bindViewData(context, holder, resourceTool, dependence);
		// Without items every slot is hidden.
		if (mBList == null) {
			for (int i = 0; i < holder.subHolders.length; ++i) {
				SubHolder subHolder = holder.subHolders[i];
				subHolder.layout.setVisibility(View.GONE);
			}
		} else {
			// Items beyond four are ignored and unused slots are hidden: with two items, slots 0
			// and 1 are bound and slots 2 and 3 are set to GONE.
			int count = Math.min(holder.subHolders.length, mBList.size());
			for (int i = 0; i < count; ++i) {
				_B b = mBList.get(i);
				SubHolder subHolder = holder.subHolders[i];
				subHolder.mHasTimer = false;
				if (b.other != null) {
					String _timerLeft = b.other.get("timer_left");
					if (!TextUtils.isEmpty(_timerLeft) && TextUtils.isDigitsOnly(_timerLeft)) {
						subHolder.mHasTimer = true;
					}
				}

				bindData(holder, subHolder, b, resourceTool, dependence, i);
			}
			if (count < holder.subHolders.length) {
				for (int i = count; i < holder.subHolders.length; ++i) {
					SubHolder subHolder = holder.subHolders[i];
					subHolder.layout.setVisibility(View.GONE);
				}
			}
		}

	}

	void bindData(ViewHolder holder, SubHolder subHolder, _B b, ResourcesToolForPlugin resourceTool,
			IDependenceHandler dependence, int index) {
		// Shown again because an earlier bind with fewer items may have hidden this slot.
		subHolder.layout.setVisibility(View.VISIBLE);

		setPoster(b, subHolder.poster);
		setMeta(b, resourceTool, new TextView[]{subHolder.title, subHolder.subTitle});
		setMarks(this, holder, b, (RelativeLayout) subHolder.layout, subHolder.poster, resourceTool, dependence);
		holder.bindClickData(subHolder.layout, getClickData(index));

		// A timer slot keeps its space as INVISIBLE until a tick is attached below; other slots
		// drop the box with GONE.
		subHolder.timeBox.mute();
		subHolder.timeBox.setVisibility(subHolder.mHasTimer ? View.INVISIBLE : View.GONE);
		if (subHolder.mHasTimer) {
			if (b.other != null) {
				String name = b.other.get("timer_title");
				subHolder.timeBox.setTimeBoxName(name);
			}
		}
		if (mTimeTickMap != null) {
			SecondTimeTick timeTick = mTimeTickMap.get(b);
			if (timeTick != null) {
				subHolder.timeBox.setVisibility(View.VISIBLE);
				timeTick.listenTimeTick(subHolder.timeBox);
			}
		}

		// A non-empty "top_img" replaces the title with the ad image.
		boolean hasAd = false;
		if (b.other != null) {
			String value = b.other.get("top_img");
			if (!TextUtils.isEmpty(value)) {
				subHolder.title.setVisibility(View.GONE);
				hasAd = true;
			}
		}
		subHolder.adImage.setVisibility(hasAd ? View.VISIBLE : View.GONE);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) subHolder.subTitle.getLayoutParams();
		// addRule overwrites the single BELOW rule, so a reused slot does not keep the anchor from
		// its previous item.
		lp2.addRule(RelativeLayout.BELOW, hasAd ? subHolder.adImage.getId() : subHolder.title.getId());

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subHolder.poster.getLayoutParams();
		// Timer slots put the poster under the time box, other slots under the subtitle.
		lp.addRule(RelativeLayout.BELOW, subHolder.mHasTimer ? subHolder.timeBox.getId() : subHolder.subTitle.getId());
		// If any item has a timer, timer slots get 5 dp and the others 29 dp, so posters in all
		// slots line up; with no timers at all every slot gets 20 dp.
		if (mHasTimer) {
			float offset = subHolder.mHasTimer ? 5.0f : 29.0f;
			lp.topMargin = UIUtils.dip2px(offset);
		} else {
			lp.topMargin = UIUtils.dip2px(20.0f);
		}

	}

}
