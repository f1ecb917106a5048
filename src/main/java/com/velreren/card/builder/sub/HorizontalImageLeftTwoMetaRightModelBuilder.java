/*
 * Wraps each non-null item given to createCardItem as a HorizontalImageLeftTwoMetaRightModel for
 * the SubCardBuilder base, turning dividers off and reporting its parent card model type.
 */
package com.velreren.card.builder.sub;

import com.velreren.card.viewmodel.sub.HorizontalImageLeftTwoMetaRightModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HorizontalImageLeftTwoMetaRightModelBuilder extends SubCardBuilder<_B> {

	@Override
	protected boolean hasDivider() {
		return false;
	}

	@Override
	protected AbstractCardModel createCardItem(int position, int totalSubItems,
			Card card, _B item, CardMode mode,
			CardModelHolder cardHolder) {
		AbstractCardModel itemModel = null;
		// Null items yield null; position and totalSubItems are not passed to this model, unlike
		// the top and bottom layout builders, and the item is wrapped in a one-element list.
		if (item != null) {
			List<_B> models = new ArrayList<_B>();
			models.add(item);
			HorizontalImageLeftTwoMetaRightModel htmbk2m = new HorizontalImageLeftTwoMetaRightModel(card.statistics, models, cardHolder);
			itemModel = htmbk2m;
		}
		return itemModel;
	}

	@Override
	public int getParentCardModelType() {
		return 302;
	}
}
