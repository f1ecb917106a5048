/*
 * Builds the model for a card by handing its bItems list to the base builder and wrapping the
 * items it passes back in one VipClubCoperationCardModel made from the card's statistics and
 * holder, with a cell count of zero. A shared instance is kept for callers that allow caching.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipClubCoperationCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 *  VIP会员俱乐部标签页联合会员模块
 */
public class VipclubCoperationCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private final static IOptCardBuilder instance = new VipclubCoperationCardBuilder();
	/**
	 * Passing true returns the one static builder made at class load; false returns a fresh
	 * instance on every call.
	 */
	public static IOptCardBuilder getInstance(boolean cache){
		return cache?instance:new VipclubCoperationCardBuilder();
	}

	@Override
	protected List<_B> getItems(Card card) {
		return card.bItems;
	}

	@Override
	protected int getCellCount() {
		return 0;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder cardHolder, Card card, List<_B> subItems, int width, int height, int contentLayoutId) {
		return new VipClubCoperationCardModel(card.statistics, subItems, cardHolder);
	}
}
