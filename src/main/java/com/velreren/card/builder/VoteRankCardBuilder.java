/*
 * Supplies the base builder with the card's bItems and a cell count of three, and turns each list
 * of items it is given into a VoteRankCardModel that also carries the cell value.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VoteRankCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VoteRankCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private final static IOptCardBuilder instance = new VoteRankCardBuilder();
	public static IOptCardBuilder getInstance(boolean cache){
		return cache?instance:new VoteRankCardBuilder();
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
	protected AbstractCardModel newModel(CardModelHolder cardHolder, Card card, List<_B> subItems, int cell, int positionInList, int listSize) {
		// The third int parameter, named cell here, is forwarded to the model; positionInList and
		// listSize are not used.
		return new VoteRankCardModel(card.statistics, subItems, cardHolder, cell);
	}
}
