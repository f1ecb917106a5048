/*
 * Binds a one-button footer from the first item of the bottom banner. The button label, the click
 * target and an optional trailing image all come from that item. Nothing is bound when the banner
 * is null or has no items. The item's img decides between loading that image into a separate arrow
 * view and falling back to a built-in drawable at the label's end.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class QXFooterOneButtonCardModel extends AbstractCardFooter<QXFooterOneButtonCardModel.ViewHolder> {

	public QXFooterOneButtonCardModel(CardStatistics cardStatistics, CardBottomBanner bottomBanner, CardModelHolder holder) {
		super(cardStatistics, bottomBanner, holder);
	}

	@Override
	public int getModelType() {
		return 16;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
		return inflateView(parent, resourceToolForPlugin, "card_footer_one_button_qx");
	}

	@Override
	public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
	                         IDependenceHandler dependence) {
		super.bindViewData(context, holder, resourceToolForPlugin, dependence);
		if (mBottomBanner != null && CollectionUtils.equalOrMoreThanSize(mBottomBanner.item_list, 1)) {
			_B b = mBottomBanner.item_list.get(0);
			EVENT event = b.click_event;
			// The label is the first meta entry's text if that is non-empty, and otherwise the
			// click event's txt. With neither, the label keeps its earlier text.
			if (CollectionUtils.valid(b.meta) && !TextUtils.isEmpty(b.meta.get(0).text)) {
				bindMeta(resourceToolForPlugin, holder.mButtonText, b.meta.get(0));
			} else if (event != null && !TextUtils.isEmpty(event.txt)) {
				holder.mButtonText.setText(event.txt);
			}
			// mButton is the holder's root view, so the whole footer carries the click data of
			// item 0.
			holder.bindClickData(holder.mButton, getClickData(0));
			int resIdForDrawable;
			// The two branches exclude each other. An image clears the label's drawables and shows
			// arrowimg. Otherwise arrowimg is hidden and icon_more_qx is drawn at the label's
			// right, so a reused view never shows both.
			if(!StringUtils.isEmpty(mBottomBanner.item_list.get(0).img)){
				holder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.arrowimg.setTag(mBottomBanner.item_list.get(0).img);
				ImageLoader.loadImage(holder.arrowimg);
				holder.arrowimg.setVisibility(View.VISIBLE);
			}else{
				holder.arrowimg.setVisibility(View.GONE);
				resIdForDrawable = resourceToolForPlugin.getResourceIdForDrawable("icon_more_qx");
				holder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						resIdForDrawable, 0);
			}

		}
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(convertView, resourceToolForPlugin);
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		private View mButton;
		private ImageView arrowimg;
		private TextView mButtonText;

		public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(itemView, resourceToolForPlugin);
			// The root view serves as the button, so a tap anywhere in the footer triggers the
			// bound click.
			mButton =  mRootView;
			mButtonText = (TextView) findViewById("card_footer_button");
			arrowimg = (ImageView) findViewById("card_footer_arrowimg");
		}
	}
}
