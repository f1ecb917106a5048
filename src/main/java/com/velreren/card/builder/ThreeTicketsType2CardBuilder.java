/*
 * Builds ThreeTicketsType2CardModel instances from a Card's bItems, unlike ThreeTicketsCardBuilder
 * which reads adItems, through the AbstractOriginalCardBuilder hooks with a count of 3.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ThreeTicketsType2CardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class ThreeTicketsType2CardBuilder extends AbstractOriginalCardBuilder<_B> {

	private final static IOptCardBuilder instance = new ThreeTicketsType2CardBuilder();

	public static IOptCardBuilder getInstance(boolean isSingleton) {
		// true gives the shared static builder, false a new one.
		return isSingleton ? instance : new ThreeTicketsType2CardBuilder();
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
	protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> list, int line,
			int index, int total) {
		// Passes the list uncopied together with card.statistics and the holder.
		return new ThreeTicketsType2CardModel(card.statistics, list, holder);
	}

}
