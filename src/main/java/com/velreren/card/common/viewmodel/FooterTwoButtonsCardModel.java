/*
 * A footer card with two buttons, bound from the first two items of the bottom banner's item list.
 * bindViewData passes items 0 and 1 to bindButton together with the click data at the same index.
 * bindButton sets each button's text, attaches its click and picks its trailing icon. The
 * ViewHolder looks up both button views and text views by resource name when it is created.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 展示操作的CardFooter，两个Button
 */
public class FooterTwoButtonsCardModel extends AbstractCardFooter<FooterTwoButtonsCardModel.ViewHolder> {

	public FooterTwoButtonsCardModel(CardStatistics cardStatistics,
                                     CardBottomBanner bottomBanner, CardModelHolder cardModelHolder) {
		super(cardStatistics, bottomBanner, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 17;
	}

	@Override
	public View createView(ViewGroup parent,
			ResourcesToolForPlugin resourceToolForPlugin) {
		return inflateView(parent, resourceToolForPlugin, "card_footer_two_buttons");
	}

	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			ResourcesToolForPlugin resourceToolForPlugin,
			IDependenceHandler dependenceHandler) {
		super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
		// Only a null banner is skipped. Because get(0) and get(1) are called directly, the item
		// list must hold at least two entries.
		if(mBottomBanner != null) {
			_B blockItem_1 = mBottomBanner.item_list.get(0);
			_B blockItem_2 = mBottomBanner.item_list.get(1);

			bindButton(viewHolder, viewHolder.mButton1, viewHolder.mButtonText1, blockItem_1, getClickData(0), resourceToolForPlugin);
			bindButton(viewHolder, viewHolder.mButton2, viewHolder.mButtonText2, blockItem_2, getClickData(1), resourceToolForPlugin);
		}
	}

	/**
	 * Meta text wins over the event's txt. When neither has text, the text is left unchanged. A
	 * null clickData skips only the click binding. The trailing icon is still set: the switch icon
	 * when the event type is 4, and icon_more otherwise, also when there is no event.
	 */
	private void bindButton(ViewHolder viewHolder, View button, TextView text, _B blockItem, EventData clickData, ResourcesToolForPlugin resourceToolForPlugin) {
		EVENT event = blockItem.click_event;
		if(CollectionUtils.valid(blockItem.meta) && !TextUtils.isEmpty(blockItem.meta.get(0).text)) {
			bindMeta(resourceToolForPlugin, text, blockItem.meta.get(0));
		} else if(event != null && !TextUtils.isEmpty(event.txt)){
			text.setText(event.txt);
		}
		if(clickData != null) {
			viewHolder.bindClickData(button, clickData);
		}
		// event type 4 switches the banner content
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, event != null && event.type == 4 ? resourceToolForPlugin.getResourceIdForDrawable("icon_card_bottom_banner_switch") : resourceToolForPlugin.getResourceIdForDrawable("icon_more"), 0);
	}
	
	@Override
	public ViewHolder onCreateViewHolder(View mRootView,
			ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(mRootView, resourceToolForPlugin);
	}

	static public class ViewHolder extends AbstractCardModel.ViewHolder {
		/**
		 * These run after the super constructor, so the root view is already set for findViewById.
		 */
		View mButton1 = (View) findViewById("card_footer_button_1");
		TextView mButtonText1 = (TextView) findViewById("card_footer_button_text_1");

		View mButton2 = (View) findViewById("card_footer_button_2");
		TextView mButtonText2 = (TextView) findViewById("card_footer_button_text_2");

		public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(rootView, resourceToolForPlugin);
		}
	}

}
