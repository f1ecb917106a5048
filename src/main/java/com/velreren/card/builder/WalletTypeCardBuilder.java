/*
 * Gives the base builder the card's bItems with a cell count of zero and turns the items it hands
 * back into a WalletTypeCardModel built from the card's statistics and holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.WalletTypeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class WalletTypeCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private final static IOptCardBuilder instance = new WalletTypeCardBuilder();
	/**
	 * true returns the static shared builder; false returns a new one per call.
	 */
	public static IOptCardBuilder getInstance(boolean cache){
		return cache?instance:new WalletTypeCardBuilder();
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
		// The sizing arguments are not used.
		return new WalletTypeCardModel(card.statistics, subItems, cardHolder);
	}
}
