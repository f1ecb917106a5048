/*
 * Maps each non-null item to one model for the SubCardBuilder base, with no dividers: items whose
 * other map has type "more_entity" become a ScrollForMoreModel, all others a
 * HorizontalImageTopTwoMetaBottom2Model that also receives the item's position and the total item
 * count.
 */
package com.velreren.card.builder.sub;

import com.velreren.card.viewmodel.sub.HorizontalImageTopTwoMetaBottom2Model;
import com.velreren.card.viewmodel.sub.ScrollForMoreModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.tool.SubCardBuilder;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HorizontalImageTopTwoMetaBottom2ModelBuilder extends SubCardBuilder<_B> {
	@Override
	public int getParentCardModelType() {
		return 161;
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
			// The null check on other comes first so items without extra fields fall through to
			// the normal model; equals is called on the literal, so a missing type key also falls
			// through instead of throwing.
			if (item.other != null && "more_entity".equals(item.other.get("type"))) {
				itemModel = new ScrollForMoreModel(card.statistics, models, cardHolder);
			} else {
				HorizontalImageTopTwoMetaBottom2Model vimtb2m = new HorizontalImageTopTwoMetaBottom2Model(card.statistics, models, cardHolder, position, totalSubItems);
				itemModel = vimtb2m;
			}
		}
		return itemModel;
	}
}
