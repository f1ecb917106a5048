/*
 * Converts a card's items into UniversalSearchCardItemModel instances for the SubCardBuilder base,
 * with no dividers. It overrides createCardItems to walk the list in order, calling its own
 * createCardItem for each index and keeping only the non-null results in a LinkedList.
 */
package com.velreren.card.builder.sub;

import com.velreren.card.viewmodel.sub.UniversalSearchCardItemModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class UniversalSearchModelBuilder extends SubCardBuilder<_B> {
	@Override
	public int getParentCardModelType() {
		return 165;
	}

	@Override
	protected boolean hasDivider() {
		return false;
	}

	@Override
	protected LinkedList<AbstractCardModel> createCardItems(Card card,List<_B> subItems, CardMode mode, CardModelHolder cardHolder) {
		LinkedList<AbstractCardModel> cardModels = new LinkedList<AbstractCardModel>();
		// subItems must be non-null here; totalSubItems is the full size including items later
		// dropped, so the positions passed on skip a number wherever a null item is left out.
		int totalSubItems = subItems.size();
		for(int i =0; i<totalSubItems;i++) {
			AbstractCardModel itemModel = createCardItem(i, totalSubItems,card, subItems.get(i), mode, cardHolder);
			if(itemModel!=null) {
				cardModels.add(itemModel);
			}
		}
		return cardModels;
	};

	@Override
	protected AbstractCardModel createCardItem(int position, int totalSubItems,
			Card card, _B item, CardMode mode,
			CardModelHolder cardHolder) {
		AbstractCardModel itemModel = null;
		if (item != null) {
			List<_B> models = new ArrayList<_B>();
			models.add(item);
			UniversalSearchCardItemModel vimtb2m = new UniversalSearchCardItemModel(card.statistics, models, cardHolder);
			itemModel = vimtb2m;
		}
		return itemModel;
	}
}
