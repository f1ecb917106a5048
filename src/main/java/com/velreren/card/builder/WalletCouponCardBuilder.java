/*
 * Supplies the base builder with the card's bItems and a cell count of three, and wraps each list
 * of items handed back in a WalletCouponCardModel built from the card's statistics and holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.WalletCouponCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class WalletCouponCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private final static IOptCardBuilder instance = new WalletCouponCardBuilder();
	/**
	 * true yields the one static instance, false a new object on every call.
	 */
	public static IOptCardBuilder getInstance(boolean cache){
		return cache?instance:new WalletCouponCardBuilder();
	}

	@Override
	protected List<_B> getItems(Card card) {
		return card.bItems;
	}

	@Override
	protected int getCellCount() {
		return 3;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder cardHolder, Card card, List<_B> subItems, int width, int height, int contentLayoutId) {
		// The width, height and contentLayoutId arguments are not passed to the model.
		return new WalletCouponCardModel(card.statistics, subItems, cardHolder);
	}
}
