/*
 * Renders one foreshow block as a row on a vertical time axis: poster, play time, title,
 * description, and a subscription button whose text and click depend on a numeric state.
 * bindViewData stores the first block and the resource tool in fields, fills the views and then
 * calls setSubscriptState, which reads both fields, so that method depends on a prior bind. The
 * row tells the time axis layout to align to the poster only at the first and last block of its
 * card.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.view.MovieTimeAxisRelativeLayout;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ForeshowTimeAxisVertialCardModel extends AbstractCardItem<ForeshowTimeAxisVertialCardModel.ViewHolder> {

	/**
	 * First block, set on each bind; null until then, so getQiPuid returns null before any bind.
	 */
	private _B block = null;
	/**
	 * Resource tool from the last bind, used by setSubscriptState to look up strings and ids.
	 */
	private ResourcesToolForPlugin resourcesTool;

	public ForeshowTimeAxisVertialCardModel(CardStatistics cardStatistics, List<_B> list,
											CardModelHolder cardModelHolder) {
		super(cardStatistics, list, cardModelHolder);
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		TextView playTime;
		TextView movieTitle;
		TextView moviePlayAction;
		ImageView moviePoster;
		TextView movieNotify;
		TextView movieDesc;
		ImageView point;
		MovieTimeAxisRelativeLayout vertial;

		protected ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(rootView, resourceToolForPlugin);

			playTime = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_movie_play_time"));
			movieTitle = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_movie_title"));
			moviePlayAction = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("timeMark"));
			moviePoster = (ImageView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("iv_movie_poster"));
			point = (ImageView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_movie_time_axis_point"));
			// Poster width is a third of screen width minus 15dp, and height is 4/3 of that, e.g.
			// (1080 - 45) / 3 = 345 and 345 * 1.3333334 truncates to 460.
			ViewGroup.LayoutParams lp = moviePoster.getLayoutParams();
			lp.width =
					(moviePoster.getContext().getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(
							moviePoster.getContext(), 15f)) / 3;
			lp.height = (int) (lp.width * 1.3333334f);
			moviePoster.setLayoutParams(lp);
			movieNotify =
					(TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_movie_notify"));
			movieDesc = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("tv_movie_desc"));
			vertial = (MovieTimeAxisRelativeLayout) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("rl_movie_time_axis_vertical"));
		}
	}

	/**
	 * State 1 shows the open text, selected and clickable; -1 or 2 shows the none text with click
	 * and click data cleared; any other value shows the online text and is clickable. The state is
	 * also written back to the block as a string under sub_state.
	 */
	public void setSubscriptState(final ViewHolder viewholder, int state, IDependenceHandler dependence) {
		if (viewholder != null && viewholder.movieNotify != null) {
			
			// The button stays shown unless the dependence reports the package flag as false; no
			// dependence or no bundle keeps it shown.
			boolean isPack = true;
			if(dependence != null){
				Bundle io = dependence.pull("IS_IQIYI_PACKAGE", null);
				if(io != null){
					isPack = io.getBoolean("PACKAGE_IQIYI", true);
				}
			}
			
			if (!isPack) {
				viewholder.movieNotify.setVisibility(View.INVISIBLE);
				viewholder.movieNotify.setOnClickListener(null);
			} else {
				// block.other must be non-null here; bindViewData calls this method only when it
				// is.
				block.other.put("sub_state", String.valueOf(state));
				if (state == 1) {
					int notifyOpen = resourcesTool.getResourceIdForString("card_notify_open");
					viewholder.movieNotify.setText(notifyOpen);
					viewholder.movieNotify.setClickable(true);
					viewholder.movieNotify.setSelected(true);
					viewholder.movieNotify.setVisibility(View.VISIBLE);
					
					// Both clickable states bind the same event, carrying the block as data with
					// type 4; only the text and selected state differ.
					EventData data = new EventData(ForeshowTimeAxisVertialCardModel.this, null);
					data.setCardStatistics(mStatistics);
					data.data = block;
					viewholder.bindClickData(viewholder.movieNotify, data, 4);
				} else if (state == -1 || state == 2) {
					int notifyNone = resourcesTool.getResourceIdForString("card_notify_none");
					viewholder.movieNotify.setText(notifyNone);
					viewholder.movieNotify.setClickable(false);
					viewholder.movieNotify.setSelected(false);
					viewholder.movieNotify.setVisibility(View.VISIBLE);
					
					viewholder.movieNotify.setOnClickListener(null);
					// Clearing the tag under card_click_data drops click data a recycled view may
					// still hold from an earlier bind.
					viewholder.movieNotify.setTag(resourcesTool.getResourceIdForID("card_click_data"), null);
				} else {
					int notifyOnline = resourcesTool.getResourceIdForString("card_notify_online");
					viewholder.movieNotify.setText(notifyOnline);
					viewholder.movieNotify.setClickable(true);
					viewholder.movieNotify.setSelected(false);
					viewholder.movieNotify.setVisibility(View.VISIBLE);
					EventData data = new EventData(ForeshowTimeAxisVertialCardModel.this, null);
					data.setCardStatistics(mStatistics);
					data.data = block;
					viewholder.bindClickData(viewholder.movieNotify, data, 4);

					// The stored state is read under "Subscript" plus the block id; a missing or
					// non-numeric value reads as -1.
					String key = "Subscript" + block._id;
					Bundle d = new Bundle();
					d.putString("KEY_GET_SHAREDPREFERENCESFACTORY", key);
					Bundle p = null;
					if(dependence != null){
						p = dependence.pull("GET_SHAREDPREFERENCESFACTORY", d);
					}

					Bundle loginBundle = null;
					if(dependence != null){
						loginBundle = dependence.pull("GET_USER_ISLOGIN", d);
					}
					boolean isLogin = false;
					if (loginBundle != null) {
						isLogin = loginBundle.getBoolean("BOOLEAN");
					}
					int realState = -1;
					if (p != null) {
						realState = StringUtils.toInt(p.getString(key), -1);
					}

					// When the stored state equals the current one and the user is logged in, the
					// click fires at once, as a tap would. Example: state 0 stored as "0" for a
					// logged-in user triggers it on bind.
					if (realState == state && isLogin) {
						viewholder.movieNotify.performClick();
					}

				}
			}
		}
	}

	public String getQiPuid() {
		return block != null ? block._id : null;
	}

	@Override
	public void bindViewData(Context context, final ViewHolder viewholder, ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence) {
		super.bindViewData(context, viewholder, resourceTool, dependence);
		resourcesTool = resourceTool;
		// Only the first block is used; mBList must not be empty, since get(0) runs before the
		// null check.
		if (mBList.get(0) != null) {
			block = mBList.get(0);
			// 海报图片
			viewholder.moviePoster.setTag(block.img);
			ImageLoader.loadImage(viewholder.moviePoster);
			// 内容、标题、描述
			setMeta(block, resourceTool, new TextView[]{ viewholder.playTime, viewholder.moviePlayAction, viewholder.movieTitle, viewholder.movieDesc});
			// Blocks without other skip setSubscriptState entirely.
			if (block.other != null) {
				//设置订阅状态
				setSubscriptState(viewholder, StringUtils.toInt(block.other.get("sub_state"), -1), dependence);
			}
			//整个播放条目点击事件
			viewholder.bindClickData(viewholder.mRootView, getClickData(0));

			viewholder.vertial.setAnchorPoint(viewholder.point);
			// Position in the card's item list decides alignment: the first block aligns the axis
			// top to the poster, the last aligns its bottom, and a card with a single block gets
			// both. indexOf finds the first equal entry.
			if(block.card.bItems.indexOf(block) == 0){
				viewholder.vertial.setAlianTopView(viewholder.moviePoster);
			} else {
				viewholder.vertial.setAlianTopView(null);
			}
			if(block.card.bItems.indexOf(block) == block.card.bItems.size() - 1){
				viewholder.vertial.setAlianBottomView(viewholder.moviePoster);
			} else {
				viewholder.vertial.setAlianBottomView(null);
			}
		}
	}

	@Override
	public int getModelType() {
		return 76;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "foreshow_time_axis_layout_vertical");
	}

	@Override
	public ViewHolder onCreateViewHolder(View view,ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(view, resourceToolForPlugin);
	}
}
