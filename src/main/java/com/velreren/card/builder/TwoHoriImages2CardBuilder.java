/*
 * Builds TwoHoriImages2CardModel instances from a Card's bItems through the
 * AbstractOriginalCardBuilder hooks, with a count of 2.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.TwoHoriImages2CardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class TwoHoriImages2CardBuilder extends AbstractOriginalCardBuilder<_B> {

	private final static IOptCardBuilder INSTANCE = new TwoHoriImages2CardBuilder();

	public static IOptCardBuilder getInstance(boolean isSingTon) {
		// isSingTon true returns the static INSTANCE; false constructs a new builder.
		return isSingTon ? INSTANCE : new TwoHoriImages2CardBuilder();
	}

	@Override
	protected List<_B> getItems(Card card) {
		return card.bItems;
	}

	@Override
	protected int getCellCount() {
		// Same fixed count of 2 as TwoGameHoriCardBuilder.
		return 2;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> list, int line,
			int index, int total) {
		// The given list reaches the model without a copy.
		return new TwoHoriImages2CardModel(card.statistics, list, holder);
	}

}
