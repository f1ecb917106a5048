/*
 * Binds a two-part weather card: the left half comes from the first block, the right half from the
 * second, and a header image and title come from the card's kvpairs. bindViewData reads the header
 * first and then calls bindViewDataLeft and bindViewDataRight, which both read weather values from
 * the extra of their block's first meta entry. Images are loaded by storing the URL as the view
 * tag and then calling ImageLoader.loadImage on the view. The ViewHolder keeps fixed arrays of
 * text and image views whose indexes map to numbered layout ids.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 天气卡，左右两块天气
 *
 */
public class LocalSiteWeatherCardModel extends AbstractCardItem<LocalSiteWeatherCardModel.ViewHolder>{

	public LocalSiteWeatherCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatistics, bList, cardModelHolder);

	}

	@Override
	public int getModelType() {
		// Model type id that the card framework uses to tell this card apart from other card
		// types.
		return 219;
	}

	@Override
	public View createView(ViewGroup viewGroup,
			ResourcesToolForPlugin resourceTool) {
		return inflateView(viewGroup, resourceTool, "card_local_site_weather");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView,ResourcesToolForPlugin resourceTool) {
		return new LocalSiteWeatherCardModel.ViewHolder(rootView, resourceTool);
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder,
			ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, holder, resourceTool, dependence);
		// Expects at least two blocks: index 0 feeds the left half and index 1 feeds the right
		// half.
		_B blockItem1 = mBList.get(0);
		_B blockItem2 = mBList.get(1);
		if(null == blockItem1 || null == blockItem2 || null == holder){
			return;
		}

		// Card-level header: show_img goes to imageViews[0] and title goes to textViews[1];
		// without kvpairs these views keep their earlier content.
		if(null != getCardModeHolder().mCard.kvpairs){
			Kvpairs kvpair = getCardModeHolder().mCard.kvpairs;
			// The URL travels in the tag; loadImage is called with the view only, so the tag must
			// be set first.
			holder.imageViews[0].setTag(kvpair.show_img);
			ImageLoader.loadImage(holder.imageViews[0]);

			//右边头部标题
			holder.textViews[1].setText(kvpair.title);
		}

		bindViewDataLeft(blockItem1, holder);
		bindViewDataRight(blockItem2, holder);
	}

	/**
	 * 左边天气和图标
	 * @param blockItem
	 * @param holder
	 */
	private void bindViewDataLeft(_B blockItem, ViewHolder holder) {

		// Reads only the first meta entry; its extra carries every weather field used on the left.
		TEXT text = blockItem.meta.get(0);
		TEXT.Extra extra = text.extra;
		if(null != extra){

			// Both badges are hidden first so a reused view does not show a badge from earlier
			// data; INVISIBLE keeps their space in the layout. Each badge is shown again only if
			// both its text and its colour string are non-empty.
			holder.textView1.setVisibility(View.INVISIBLE);
			holder.textView2.setVisibility(View.INVISIBLE);
			if(!TextUtils.isEmpty(extra.alert) && !TextUtils.isEmpty(extra.alert_color)){
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView1.setText(extra.alert);
				// The colour string is parsed into an int that is used as the badge's frame
				// background colour.
				int alertColor = ColorUtil.parseColor(extra.alert_color);
				holder.textView1.setOuterFrameBgColor(alertColor);
			}

			if(!TextUtils.isEmpty(extra.pm25) && !TextUtils.isEmpty(extra.pm25_color)){
				holder.textView2.setVisibility(View.VISIBLE);
				holder.textView2.setText(extra.pm25);
				int alertColor = ColorUtil.parseColor(extra.pm25_color);
				holder.textView2.setOuterFrameBgColor(alertColor);
			}

			/** 设置当前温度 */
			setValueIfAvailable(holder.textViews[2], extra.temperature);
			/** 设置天气 */
			setValueIfAvailable(holder.textViews[3], extra.weather);


			/** 设置最低气温 */
			setValueIfAvailable(holder.textViews[4], extra.min_temp);

			/** 设置最高气温 */
			setValueIfAvailable(holder.textViews[5], extra.max_temp);

			/** 设置描述 */
			setValueIfAvailable(holder.textViews[6], extra.desc);

			/** 天气图标地址 */
			String weatherIconUrl = extra.weather_icon;
			// An empty icon URL leaves imageViews[2] unchanged.
			if (!TextUtils.isEmpty(weatherIconUrl)) {
				holder.imageViews[2].setTag(weatherIconUrl);
				ImageLoader.loadImage(holder.imageViews[2]);
			}
		}

		// The "switch" event is used only when it has both a text and an icon; its text goes to
		// textViews[0], its icon to imageViews[1].
		if(null != blockItem.extra_events){
			EVENT event_switch = blockItem.extra_events.get("switch");

			if(null != event_switch && !TextUtils.isEmpty(event_switch.txt) && !TextUtils.isEmpty(event_switch.icon)){
				holder.textViews[0].setText(event_switch.txt);
				String iconUrl = event_switch.icon;
				holder.imageViews[1].setTag(iconUrl);
				ImageLoader.loadImage(holder.imageViews[1]);

				// The same EventData is bound to both the switch layout and the header title
				// (textViews[1]), so both views trigger the same event.
				EventData event_switch_data = new EventData(this, blockItem, event_switch);
				holder.bindClickData(holder.layout1, event_switch_data, -1000000);
				holder.bindClickData(holder.textViews[1], event_switch_data, -1000000);
			}
		}
	}

	/**
	 * 右边天气和图标
	 * @param blockItem
	 * @param holder
	 */
	private void bindViewDataRight(_B blockItem, ViewHolder holder) {

		// The right half also reads the extra of its first meta entry; it fills imageViews[3] and
		// textViews 7, 9 and 10 and leaves out alerts and current temperature.
		TEXT text = blockItem.meta.get(0);
		TEXT.Extra extra = text.extra;
		/** 天气图标地址 */
		if(null != extra){
			String weatherIconUrl = extra.weather_icon;
			if (!TextUtils.isEmpty(weatherIconUrl)) {
				holder.imageViews[3].setTag(weatherIconUrl);
				ImageLoader.loadImage(holder.imageViews[3]);
			}

			/** 设置标题 */
			setValueIfAvailable(holder.textViews[7], extra.title);

			/** 设置最低气温 */
			setValueIfAvailable(holder.textViews[9], extra.min_temp);

			/** 设置最高气温 */
			setValueIfAvailable(holder.textViews[10], extra.max_temp);
		}

		//更多按钮
		if(null != blockItem.extra_events){
			// The "more" event needs only a text; it is bound to textViews[8] with the
			// two-argument bindClickData.
			EVENT event_middle_more = blockItem.extra_events.get("more");
			if(null != event_middle_more && !TextUtils.isEmpty(event_middle_more.txt)){
				holder.textViews[8].setText(event_middle_more.txt);
				EventData event_menu_data = new EventData(this, blockItem, event_middle_more);
				holder.bindClickData(holder.textViews[8], event_menu_data);
			}
		}
	}

	/**
	 * 设置值若非空
	 * @param tv
	 * @param value
	 */
	private void setValueIfAvailable(TextView tv, String value) {
		// An empty or null value is skipped, so the view keeps its previous text.
		if (!TextUtils.isEmpty(value)) {
			tv.setText(value);
		}
	}

	/**
	 * Ids "image1" to "image4" map to imageViews[0] to [3], and "weather_textview0" to
	 * "weather_textview10" map to textViews[0] to [10]. The badges use "weather_textview11" and
	 * "weather_textview12" and are held apart as OuterFrameTextView.
	 */
	public static class ViewHolder extends AbstractCardModel.ViewHolder{
		public TextView[] textViews = new TextView[11];
		public ImageView[] imageViews = new ImageView[4];
		public ViewGroup layout1;
		public OuterFrameTextView textView1;
		public OuterFrameTextView textView2;

		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			layout1 = (ViewGroup) findViewById("ll_switch");
			textView1 = (OuterFrameTextView) findViewById("weather_textview11");
			textView2 = (OuterFrameTextView) findViewById("weather_textview12");

			for (int i = 0; i < 4; i++) {
				imageViews[i] = (ImageView) findViewById("image" + (i + 1));
			}

			for (int j = 0; j < 11; j++) {
				textViews[j] = (TextView) findViewById("weather_textview" + j);
			}
		}
	}
}
