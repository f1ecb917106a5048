/*
 * Binds a star preview card that shows a reservation count and a reserve button whose selected
 * state and label follow the item's isReserved flag. createView keeps the parent's context in a
 * field, and bindStarPrevues later reads that context for the button strings. So createView must
 * have run on the same instance before any bind. Both bind entry points go through
 * bindStarPrevues, which runs the base binding and then, when preview data is present, fills the
 * count, sets the button and wires its click.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarPrevuesModel extends AbstractFeedCardModel {
	private _B starData;
	/**
	 * Set only in createView, and read for string lookups during binding.
	 */
	private Context mContext;
	private View contentView;
	private ViewHolder viewHolder;

	@Override
	protected void initEventData() {

	}

	@Override
	protected void initEventExtra() {

	}

	@Override
	public int getModelType() {
		return 327;
	}

	@Override
	public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder rowViewHolder,
							 ResourcesToolForPlugin resourceTool,
							 IDependenceHandler iDependenceHandler) {
		bindStarPrevues(context, (ViewHolder) rowViewHolder, resourceTool, iDependenceHandler);
	}

	@Override
	public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder,
							 ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
		bindStarPrevues(context, (ViewHolder) viewHolder, resourceTool, iDependenceHandler);
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
			// Delegates to newViewHolder, which builds this class's ViewHolder so that the bind
			// casts succeed.
			return newViewHolder(view,mResourceTool);
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		mContext = parent.getContext();
		contentView = LayoutInflater.from(mContext).inflate(R.layout.card_detail_star_prevues_view, parent, false);
		return contentView;
	}

	public AbstractFeedCardModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin mResourceTool){
		   return new ViewHolder(view,mResourceTool);
	}

	public void bindStarPrevues(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
								IDependenceHandler iDependenceHandler) {
		super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
		// The latest bound holder is kept in a field, replacing the one from any earlier bind.
		viewHolder = holder;
		if(starData != null && starData.mStarPrevues != null) {
			EventData eventData = new EventData(this,starData);
			//数量&hint
			SpannableStringBuilder spannableBuilder = buildReserveCountText(TextUtils.isEmpty(starData.mStarPrevues.reserveCount) ? "0" : starData.mStarPrevues.reserveCount);
			viewHolder.prevuesNumText.setText(spannableBuilder);
			//预约按钮数据&状态
			if(starData.mStarPrevues.isReserved == 0) {
				viewHolder.prevuesButton.setSelected(true);
				viewHolder.prevuesButton.setText(mContext.getString(R.string.feed_detail_star_presenter_unselecte_txt));
			} else {
				viewHolder.prevuesButton.setSelected(false);
				viewHolder.prevuesButton.setText(mContext.getString(R.string.feed_detail_star_presenter_selecte_txt));
			}

			//预告点击
			holder.prevuesButton.setTag(CardTagKeys.CLICK_EVENT_TYPE, 40);
			// The count TextView is attached to the button under its own tag key, so that whatever
			// handles event type 40 can reach the count from the clicked view.
			holder.prevuesButton.setTag(R.id.feed_star_prevues_text_tag, viewHolder.prevuesNumText);
			holder.bindClickData(viewHolder.prevuesButton, eventData, -1000000);
		}
	}

	private SpannableStringBuilder buildReserveCountText(String reserveCountText) {
		SpannableStringBuilder spanBuilderText = new SpannableStringBuilder(reserveCountText);
		// the last three characters are shown in gray, the rest in orange
		if (reserveCountText.length() >= 3) {
			spanBuilderText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa200")), 0, reserveCountText.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanBuilderText.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), reserveCountText.length()-3, reserveCountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spanBuilderText;
	}

	/**
	 * Looks up the count text and the reserve button by resource name through the base holder
	 * helper.
	 */
	static public class ViewHolder extends AbstractFeedCardModel.ViewHolder {
		public TextView prevuesNumText;
		public Button prevuesButton;
		public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
			super(view, resourceTool);
			prevuesNumText = (TextView) findViewById(view, "prevuesNum");
			prevuesButton = (Button) findViewById(view, "prevuesBtn");
		}
	}
}
