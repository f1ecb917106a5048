/*
 * Wraps single items of a card as GalleryVerticalImageModel instances for the SubCardBuilder base,
 * which this class tells its parent card model type and that no divider is wanted between items.
 */
package com.velreren.card.builder.sub;

import com.velreren.card.viewmodel.sub.GalleryVerticalImageModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class GalleryVerticalImageModelBuilder extends SubCardBuilder<_B> {
	@Override
	public int getParentCardModelType() {
		return 159;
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
		// A null item gives null instead of a model; otherwise the item goes into a new
		// one-element list, the list form the model constructor takes.
		if (item != null) {
			List<_B> models = new ArrayList<_B>();
			models.add(item);
			GalleryVerticalImageModel gvim = new GalleryVerticalImageModel(card.statistics, models, cardHolder);
			itemModel = gvim;
		}
		return itemModel;
	}
}
