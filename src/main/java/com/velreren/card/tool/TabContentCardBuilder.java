/*
 * Builds the header and footer view models for a tab card. The header is always a HeaderCardModel
 * built from the card's statistics, or from null statistics when the card is null. The footer path
 * first drops banner items whose click event is missing or unsupported by CardVersionControl. It
 * then picks a one, two or three button model by how many items remain. Any other count, a null
 * banner or item list, or a false isClientNotPad check yields null. The four-argument overload
 * wraps the three-argument one and hands the block to a one-button footer.
 */
package com.velreren.card.tool;

import com.velreren.card.common.viewmodel.FooterOneButtonCardModel;
import com.velreren.card.common.viewmodel.FooterThreeButtonsCardModel;
import com.velreren.card.common.viewmodel.FooterTwoButtonsCardModel;
import com.velreren.card.common.viewmodel.HeaderCardModel;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.builder.PadModelCreater;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.reliance.RelianceConvertTool;
import org.velreren.context.property.QYProperties;

public class TabContentCardBuilder {

	public static AbstractCardModel createCardHeader(Card card, CardTopBanner banner, CardModelHolder holder) {
		return new HeaderCardModel(card == null ? null : card.statistics, banner, holder);
	}
	
	public static AbstractCardModel createCardFooter(Card card, CardBottomBanner banner, CardModelHolder holder) {
		AbstractCardModel footerModel = null;
		// filterVersion mutates banner.item_list in place, so callers see the shortened list
		// afterwards.
		if (QYProperties.isClientNotPad() && banner != null && banner.item_list != null) {
			//click_event包含在当前版本不支持的function和contest值,不显示该元素
			filterVersion(banner);
			
			// The count is taken after filtering, so three items with one unsupported click event
			// become a two-button footer.
			if (banner.item_list.size() == 1) {
				
				if (QYProperties.isClientPad()) {
					PadModelCreater padCreater = (PadModelCreater) RelianceConvertTool.getData(11);
					if(padCreater != null)
					{
						footerModel = padCreater.createModel(2, null, card, null, 0, 0, 0);
					}
				} 
				
				if (footerModel == null) {
					footerModel = new FooterOneButtonCardModel(card == null ? null : card.statistics, banner, holder);
				}
			}else if (banner.item_list.size() == 2) {
				footerModel = new FooterTwoButtonsCardModel(card == null ? null : card.statistics, banner, holder);
			}else if (banner.item_list.size() == 3) {
				footerModel = new FooterThreeButtonsCardModel(card == null ? null : card.statistics, banner, holder);
			}
		}
		return footerModel;
	}
	
	public static AbstractCardModel createCardFooter(Card card, CardBottomBanner banner, CardModelHolder holder, Block block) {
		AbstractCardModel cardModel = null;
		// Only a one-button footer receives the block; two and three button footers and null
		// results are returned unchanged.
		cardModel = createCardFooter(card, banner, holder);
		if (cardModel instanceof FooterOneButtonCardModel) {
			((FooterOneButtonCardModel) cardModel).setBlock(block);
		}
		return cardModel;
	}
	
	/**
	 * click_event包含在当前版本不支持的function和contest值,不显示该元素
	 */
	private static void filterVersion(CardBottomBanner banner){
		// One flag per item, true when the item is kept.
		boolean [] carrys = new boolean[banner.item_list.size()];
		
		for(int i = 0;i < banner.item_list.size();i++){
			_B item = banner.item_list.get(i);
			if(item.click_event != null && CardVersionControl.isSupported(item.click_event)){
				carrys[i] = true;
			}else{
				carrys[i] = false;
			}
		}
		
		// remove from the end so earlier indices stay valid
		for(int i = carrys.length - 1;i >= 0;i--){
			if(!carrys[i]){
				banner.item_list.remove(i);
			}
		}
	}
}
