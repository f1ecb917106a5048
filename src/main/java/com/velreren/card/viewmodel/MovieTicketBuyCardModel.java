/*
 * Binds the first block of mBList into a movie ticket card: a poster with marks, a title, a star
 * score or a highlighted preview line, two extra info lines, an optional buy button and a row of
 * tag labels. bindViewData splits the block's extra events so that the "button" event drives the
 * buy button and the "meta" event drives every text area. bindMovieScore decides between the star
 * rating and the preview line. ViewHolder looks the views up once and keeps a list of tag views
 * that bindViewData reuses and grows across binds.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.widget.PentagramView;
import org.velreren.basecard.common.widget.PentagramViewSet;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("unchecked")
public class MovieTicketBuyCardModel extends AbstractCardItem<MovieTicketBuyCardModel.ViewHolder>{

	public MovieTicketBuyCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
		super(statistics, list, holder);
	}

	@Override
	public int getModelType() {
		return 172;
	}

	@Override
	public View createView(ViewGroup p, ResourcesToolForPlugin res) {
		return inflateView(p, res, "card_movie_ticket_item");
	}

	
	@Override
	public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin res, IDependenceHandler dependence) {
		
		super.bindViewData(context, holder, res, dependence);
		setPadding(context,holder.mRootView,-23,-23,-23,-23);
		
		// mBList must hold at least one block, because only index 0 is read and an empty list
		// would throw here.
		final _B block = mBList.get(0);
		setPoster(block, holder.poster);
		setMarks(this, holder, block, holder.posterLayout, holder.poster, res, dependence);
		
		// 获取事件
		EventData eventData1 = null, eventData2 = null;
		if (!CollectionUtils.isNullOrEmpty(block.extra_events)) {

			EVENT btnEvent = block.extra_events.get("button");
			EVENT bookMarkEvent = block.extra_events.get("meta");

			// The button event is kept only when it has text, since that text becomes the buy
			// button's label.
			if ((btnEvent != null) && !TextUtils.isEmpty(btnEvent.txt)) {
				eventData1 = new EventData(this, block);
				eventData1.event = btnEvent;
			}
			if (bookMarkEvent != null) {
				eventData2 = new EventData(this, block);
				eventData2.event = bookMarkEvent;
			}
		}

		// 影片名称
		if (CollectionUtils.equalOrMoreThanSize(block.meta, 1)) {
			// The title needs at least one meta entry and shares the meta click event with the
			// other text areas.
			bindMeta(res, holder.titleText, block.meta.get(0), View.INVISIBLE);
			holder.bindClickData(holder.titleText, eventData2);
		}

		// 影片评分
		holder.previewLayout.setVisibility(View.INVISIBLE);
		holder.scoreLayout.setVisibility(View.GONE);
		if (CollectionUtils.equalOrMoreThanSize(block.meta, 2)) {
			bindMovieScore(block.meta.get(1), holder);
		}
		// These clicks are bound even when there is no second meta entry, so eventData2 may be
		// null here.
		holder.bindClickData(holder.scoreLayout, eventData2);
		holder.bindClickData(holder.previewLayout, eventData2);

		// INVISIBLE rather than GONE keeps the line's space in the layout when this block has no
		// third or fourth meta entry.
		holder.extraText1.setVisibility(View.INVISIBLE);
		if (CollectionUtils.equalOrMoreThanSize(block.meta, 3)) {
			TEXT text = block.meta.get(2);
			bindMeta(res, holder.extraText1, text, View.INVISIBLE);
			holder.bindClickData(holder.extraText1, eventData2);
		}

		holder.extraText2.setVisibility(View.INVISIBLE);
		if (CollectionUtils.equalOrMoreThanSize(block.meta, 4)) {
			TEXT text = block.meta.get(3);
			bindMeta(res, holder.extraText2, text, View.INVISIBLE);
			holder.bindClickData(holder.extraText2, eventData2);
		}

		// 购票按钮
		holder.buyButton.setVisibility(View.GONE);
		if (eventData1 != null) {
			holder.buyButton.setText(eventData1.event.txt);
			holder.buyButton.setVisibility(View.VISIBLE);
			holder.bindClickData(holder.buyButton, eventData1);
		}
		
		// The tag views persist in the holder, so a previous block may have left more of them than
		// this one needs, and all of them are hidden before reuse.
		if (!CollectionUtils.isNullOrEmpty(holder.markViewList)) {
			for (OuterFrameTextView tv : holder.markViewList) {
				tv.setVisibility(View.GONE);
			}
		}
		
		// The "type" value is comma separated, and each part becomes one tag. For example,
		// "3D,IMAX" with one cached view reuses that view for "3D" and creates a second one for
		// "IMAX", adding it to titleLayout with a 5dp left margin and 7dp side padding.
		String items = block.other.get("type");
		if (!TextUtils.isEmpty(items)) {
			String[] strings = items.split(",");
			for (int i = 0; i < strings.length; i++) {
				OuterFrameTextView tv = null;
				if (!CollectionUtils.equalOrMoreThanSize(holder.markViewList, i + 1)) {
					int padding = 7;
					int margin = 5;
					
					tv = new OuterFrameTextView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.leftMargin = UIUtils.dip2px(context, margin);
					lp.gravity = Gravity.CENTER_VERTICAL;
					holder.titleLayout.addView(tv, lp);
					int paddingPx = UIUtils.dip2px(context, padding);
					tv.setPadding(paddingPx, 0, paddingPx, 0);
					holder.markViewList.add(tv);
				} else {
					tv = holder.markViewList.get(i);
				}

				if (tv != null) {
					tv.setText(strings[i]);
					tv.setTextColor(0xFF999999);
					tv.setOuterFrameType(OuterFrameTextView.Type.ROUND_PADDING);
					tv.setOuterFrameColor(0x7F999999);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
		// The poster uses the block's own click data, not the extra events read above.
		holder.bindClickData(holder.poster, getClickData(0));
	}

	private void bindMovieScore(TEXT text, ViewHolder holder) {
		// Only this extra_type is parsed as a numeric score; any other type is shown as
		// highlighted preview text.
		if (text.extra_type == 20) {
			if (!TextUtils.isEmpty(text.text)) {
				text.text = text.text.trim();
				float fScore = 0;
				try {
					fScore = Float.parseFloat(text.text);
				} catch (Exception e) {
					// On a parse failure the method returns with the score area still GONE and the
					// preview area left INVISIBLE from bindViewData.
					return;
				}
				holder.scoreLayout.setVisibility(View.VISIBLE);
				holder.previewLayout.setVisibility(View.GONE);
				List<PentagramView.FillType> list = new ArrayList<PentagramView.FillType>(5);
				// Every two points make one full star, counted with integer division. For example,
				// 7.8 floors to 7, and 7 / 2 gives 3 full stars.
				int fullCount = (int) Math.floor(fScore) / 2;
				for (int i = 0; i < fullCount; i++) {
					list.add(PentagramView.FillType.FULL);
				}
				// The remainder decides one more star: up to 0.6 gives an empty star, above 0.6 up
				// to 1.4 gives a half star, and anything more gives a full star. Continuing the
				// example, 7.8 - 6 = 1.8, which adds a full star.
				float del = fScore - 2 * fullCount;
				// A score of 10 already has five full stars, so this guard stops a sixth star from
				// being added.
				if (fullCount < 5) {
					if (del - 0.6f <= 0) {
						list.add(PentagramView.FillType.NONE);
					} else if ((del > 0.6f) && (del <= 1.4f)) {
						list.add(PentagramView.FillType.HALF);
					} else {
						list.add(PentagramView.FillType.FULL);
					}
				}
				// The list is padded with empty stars up to five. For 7.8 that adds one empty star
				// after the four full ones.
				int left = 5 - list.size();
				if (left > 0) {
					for (int i = 0; i < left; i++) {
						list.add(PentagramView.FillType.NONE);
					}
				}
				holder.scoreSet.setFillList(list);
				
				SpannableStringBuilder build = new SpannableStringBuilder(text.text);
				// For "7.8", the characters "7." get size 14 and "8" gets size 11, and any
				// characters after the third keep the view's default size.
				if (text.text.length() >= 3) {
					// 2级字体
					build.setSpan(new AbsoluteSizeSpan(14, true), 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 3级字体
					build.setSpan(new AbsoluteSizeSpan(11, true), 2, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// 2级字体
					build.setSpan(new AbsoluteSizeSpan(14, true), 0, text.text.length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.scoreText.setText(build);
			}
		} else {
			// The preview line is highlighted with the block's highlight_color, and 0xFF666666 is
			// passed to the parser as its fallback. In this case the score layout stays GONE.
			if (!TextUtils.isEmpty(text.text)) {
				// 高亮颜色
				int highLightColor = 0xFF666666;
				if (text.extra != null && !TextUtils.isEmpty(text.extra.highlight_color)) {
					highLightColor = ColorUtils.parseColor(text.extra.highlight_color, 0xFF666666);
				}
				SpannableString sp = TitleFlashLightTool.getTitleFlashLightSp(text.text, highLightColor);
				holder.previewLayout.setVisibility(View.VISIBLE);
				holder.previewText.setText(sp);
			}
		}
	}
	
	/**
	 * Views are found by resource name through the plugin resource tool when the holder is built,
	 * so bindViewData can rebind without looking them up again.
	 */
	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		public ViewGroup titleLayout;
		public ViewGroup scoreLayout;
		public ViewGroup previewLayout;
		public RelativeLayout posterLayout;
		public QiyiDraweeView poster;
		public TextView buyButton;
		public PentagramViewSet scoreSet;
		public TextView titleText;
		public TextView scoreText;
		public TextView previewText;
		public TextView extraText1;
		public TextView extraText2;
		public List<OuterFrameTextView> markViewList;

		public ViewHolder(View itemView, ResourcesToolForPlugin res) {
			super(itemView, res);
			titleLayout = (ViewGroup) findViewById("title_layout");
			scoreLayout = (ViewGroup) findViewById("movie_score_layout");
			previewLayout = (ViewGroup) findViewById("movie_preview_layout");
			posterLayout = (RelativeLayout) findViewById("poster_layout");
			

			poster = (QiyiDraweeView) findViewById("poster");

			buyButton = (TextView) findViewById("btn_buy");
			scoreSet = (PentagramViewSet) findViewById("movie_score_view");

			titleText = (TextView) findViewById("movie_title");
			scoreText = (TextView) findViewById("movie_score_text");
			previewText = (TextView) findViewById("movie_preview_text");
			extraText1 = (TextView) findViewById("movie_extra_info1");
			extraText2 = (TextView) findViewById("movie_extra_info2");
			// The list starts empty and only ever grows, as bindViewData adds a tag view whenever
			// a block has more tags than views already exist.
			markViewList = new ArrayList<OuterFrameTextView>();
		}
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
		return new ViewHolder(itemView, resourceTool);
	}
}
