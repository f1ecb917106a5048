/*
 * Builds one view model per card from the card's bItems list and picks between two VIP models by
 * the card's page fields. getInstance hands out a shared or a fresh builder, and the three
 * overrides supply items, cell count and model to AbstractOriginalCardBuilder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.JumpVipBuyPageCardModel;
import com.velreren.card.viewmodel.VipClubEntranceCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class JumpVipBuyPageCardBuilder extends AbstractOriginalCardBuilder<_B> {
	private final static IOptCardBuilder instance = new JumpVipBuyPageCardBuilder();
	
	/**
	 * True returns the single builder created at class load, shared by every caller that asks for
	 * it; false returns a new builder on each call.
	 */
	public static IOptCardBuilder getInstance(boolean isStatic) {
		if (isStatic) {
			return instance;
		} else {
			return new JumpVipBuyPageCardBuilder();
		}
	}
	
	@Override
	protected List<_B> getItems(Card card) {
		return card.bItems;
	}

	@Override
	protected int getCellCount() {
		return 1;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
	    // Only page_t "vip_home" together with page_st "suggest" gives the buy-page model. For
	    // example, a null page, page_t "vip_home" with page_st "home", or a null page_t all fall
	    // through to the entrance model. The literal-first equals calls keep null fields from
	    // throwing.
	    if (card.page != null && "vip_home".equals(card.page.page_t) && "suggest".equals(card.page.page_st)) {
	        return new JumpVipBuyPageCardModel(card.statistics, extraData, holder);
	    }
	    return new VipClubEntranceCardModel(card.statistics, extraData, holder);
	}

}
