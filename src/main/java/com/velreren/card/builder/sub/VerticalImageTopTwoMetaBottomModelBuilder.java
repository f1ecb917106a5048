/*
 * Wraps each non-null item given to createCardItem as a VerticalImageTopTwoMetaBottomModel for the
 * SubCardBuilder base, with no dividers and a fixed parent card model type.
 */
package com.velreren.card.builder.sub;

import com.velreren.card.viewmodel.sub.VerticalImageTopTwoMetaBottomModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VerticalImageTopTwoMetaBottomModelBuilder extends SubCardBuilder<_B> {
	@Override
	public int getParentCardModelType() {
		return 151;
	}

	@Override
	protected boolean hasDivider() {
		return false;
	}

	@Override
	protected AbstractCardModel createCardItem(int position, int totalSubItems,
			Card card, _B item, CardMode mode,
			CardModelHolder cardHolder) {
		AbstractCardModel itemModel = null;
		if (item != null) {
			List<_B> models = new ArrayList<_B>();
			models.add(item);
			// The model takes a one-element list plus position and totalSubItems; a null item
			// returns null rather than a model.
			VerticalImageTopTwoMetaBottomModel vimtb2m = new VerticalImageTopTwoMetaBottomModel(card.statistics, models, cardHolder, position, totalSubItems);
			itemModel = vimtb2m;
		}
		return itemModel;
	}
}
