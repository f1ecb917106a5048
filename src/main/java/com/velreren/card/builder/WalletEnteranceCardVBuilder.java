/*
 * Hands the card's bItems to the base builder with a cell count of zero and wraps the items it
 * returns in a WalletAllEnteranceCardModel that takes the card's statistics and holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.WalletAllEnteranceCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class WalletEnteranceCardVBuilder extends AbstractOriginalCardBuilder<_B>{
    private final static IOptCardBuilder instance = new WalletEnteranceCardVBuilder();
	/**
	 * true returns the shared instance created at class load; false creates a new builder for each
	 * call.
	 */
	public static IOptCardBuilder getInstance(boolean cache){
		return cache?instance:new WalletEnteranceCardVBuilder();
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
		// Width, height and contentLayoutId are not passed on.
		return new WalletAllEnteranceCardModel(card.statistics, subItems, cardHolder);
	}
}
