/*
 * A footer card with a single button, bound from the first item of the bottom banner. bindViewData
 * sets the button text from the item's first meta text or from its click event text. It binds the
 * click data for index 0 together with a statistics bundle from initPtypeBundle. Outside the host
 * process it either shows the item's image or gives the text a trailing icon. initPtypeBundle maps
 * the card's show_type and subshow_type on search pages to ptype and position strings, and the
 * block from setBlock affects one of those cases.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 展示操作的CardFooter，一个Button
 */
public class FooterOneButtonCardModel extends AbstractCardFooter<FooterOneButtonCardModel.ViewHolder> {
	
	/**
	 * Optional. It is read only to decide the show_type 118, subshow_type 2 case in
	 * initPtypeBundle.
	 */
	private Block block;
	
	public FooterOneButtonCardModel(CardStatistics cardStatistics,
			CardBottomBanner bottomBanner, CardModelHolder cardModelHolder) {
		super(cardStatistics, bottomBanner, cardModelHolder);
	}
	
	public void setBlock(Block block) {
		this.block = block;
	}

	/**
	 * Returns an empty bundle unless the first banner item's card has a page whose page_t is
	 * "search". On such pages CLICK_PTYPE is always put, possibly as an empty string. s_ptype is
	 * built from the inherited ptype. CLICK_CPOS is put only when a position applies.
	 */
	protected Bundle initPtypeBundle() {
		Bundle bundle = new Bundle();
		if (mBottomBanner != null && mBottomBanner.item_list != null) {
			_B blockItem = mBottomBanner.item_list.get(0);
			if (blockItem != null) {
				Card card = blockItem.card;
				if (card != null && card.page != null
						&& "search".equals(card.page.page_t)) {
					String cPtype = "";
					// The branches are tested in order and the first match wins. For example,
					// show_type 100 with subshow_type 5 yields "1-12-5", not "1-16-3". Show_type
					// 118 with subshow_type 2 but no block leaves the value empty.
					if (card.show_type == 113 && card.subshow_type == 5) {
						cPtype = "2-17-2";
					} else if (card.show_type == 100 && card.subshow_type == 5) {
						cPtype = "1-12-5";
					} else if ((card.show_type == 100 && (card.subshow_type == 4 || card.subshow_type == 3))
							|| card.show_type == 102) {
						cPtype = "1-16-3";
					} else if (card.show_type == 118 && card.subshow_type == 2) {
						if (block != null) {
							cPtype = "1-24-1";
						}
					} else {
						// Reached by every combination not matched above. Subshow_type 14 or 15
						// decides the value whatever the show_type is, and anything still
						// unmatched ends at "1-3".
						if (card.subshow_type == 14) {
							cPtype = "1-24-3-1";
						} else if (card.subshow_type == 15) {
							cPtype = "1-24-4-1";
						} else if (card.show_type == 113 && card.subshow_type == 21) {
							cPtype = "1-24-2";
						} else {
							cPtype = "1-3";
						}
					}
					bundle.putString("CLICK_PTYPE", cPtype);
					// For example, a ptype of 5 gives "1-5-4".
					bundle.putString("s_ptype", "1-" + ptype + "-4");
					
					String cPos = "";
					// Position "4" applies only to show_type 100 with subshow_type 3, 4 or 5,
					// show_type 113 with 10 or 13, and show_type 102 with 1. Show_type 102 with
					// subshow_type 2, for instance, puts no CLICK_CPOS.
					if (card.show_type == 100) {
						if (card.subshow_type == 5 || card.subshow_type == 4
								|| card.subshow_type == 3) {
							cPos = "4";
						}
					} else if (card.show_type == 113) {
						if (card.subshow_type == 10 || card.subshow_type == 13) {
							cPos = "4";
						}
					} else if (card.show_type == 102) {
						if (card.subshow_type == 1) {
							cPos = "4";
						}
					}
					if (!TextUtils.isEmpty(cPos))
						bundle.putString("CLICK_CPOS", cPos);
				}
			}
		}
		return bundle;
	}

	@Override
	public int getModelType() {
		return 15;
	}

	@Override
	public View createView(ViewGroup parent,
			ResourcesToolForPlugin resourceToolForPlugin) {
		// The host process inflates card_footer_one_button; every other process inflates
		// card_footer_one_button_common.
		if(ApplicationContext.mIsHostPorcess) {
			return inflateView(parent, resourceToolForPlugin, "card_footer_one_button");
		}else{
			return inflateView(parent, resourceToolForPlugin, "card_footer_one_button_common");
		}
	}

	@Override
	public void bindViewData(Context context, ViewHolder viewHolder,
			ResourcesToolForPlugin resourceToolForPlugin,
			IDependenceHandler dependenceHandler) {
		super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
		// With a null banner or an empty item list, nothing here touches the views.
		if(mBottomBanner != null && mBottomBanner.item_list != null && mBottomBanner.item_list.size() >= 1) {
			_B blockItem = mBottomBanner.item_list.get(0);
			EVENT event = blockItem.click_event;
			// Meta text takes priority over the event text. When neither has text, the text view
			// is left unchanged.
			if(CollectionUtils.valid(blockItem.meta) && !TextUtils.isEmpty(blockItem.meta.get(0).text)) {
				bindMeta(resourceToolForPlugin, viewHolder.mButtonText, blockItem.meta.get(0));
			} else if(event != null && !TextUtils.isEmpty(event.txt)){
				viewHolder.mButtonText.setText(event.txt);
			}
			// The click data for index 0 is bound together with the bundle from initPtypeBundle.
			viewHolder.bindClickData(viewHolder.mButton, getClickData(0), initPtypeBundle());
			if (!ApplicationContext.mIsHostPorcess) {
				// The image step runs only outside the host process. When the item has an image,
				// the text loses its compound drawables and arrowimg loads that image. Otherwise
				// arrowimg is hidden and the text gets the switch icon for event type 4, or
				// icon_more in every other case, including a null event.
				if(!StringUtils.isEmpty(mBottomBanner.item_list.get(0).img)) {
					viewHolder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					viewHolder.arrowimg.setTag(mBottomBanner.item_list.get(0).img);
					ImageLoader.loadImage(viewHolder.arrowimg);
					viewHolder.arrowimg.setVisibility(View.VISIBLE);
				} else {
					viewHolder.arrowimg.setVisibility(View.GONE);
					// event type 4 switches the banner content
					viewHolder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, event != null && event.type == 4 ? resourceToolForPlugin.getResourceIdForDrawable("icon_card_bottom_banner_switch") : resourceToolForPlugin.getResourceIdForDrawable("icon_more"), 0);
				}
			}
		}
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View mRootView,
			ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(mRootView, resourceToolForPlugin);
	}

	static public class ViewHolder extends AbstractCardModel.ViewHolder {
		/**
		 * The whole root acts as the button. These initializers run after the super constructor
		 * returns, so findViewById can already search the root.
		 */
		private View mButton = mRootView;
		private TextView mButtonText = (TextView) findViewById("card_footer_button");
		private ImageView arrowimg = (ImageView) findViewById("card_footer_arrowimg");
		
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(rootView, resourceToolForPlugin);
		}
	}

}
