/*
 * Builds one top-of-wallet model from a card's bItems by overriding onCreateOriginalCardItems: a
 * single item yields a WalletTopPosterCardModel, two or more yield one FocusGroupCardModelNew
 * holding the whole list. The getInstance flag picks the shared static builder or a new one, and
 * here its return type is the concrete class.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FocusGroupCardModelNew;
import com.velreren.card.viewmodel.WalletTopPosterCardModel;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class WalletTopPosterCardBuilder extends AbstractOriginalCardBuilder<_B> {
	private final static WalletTopPosterCardBuilder instance = new WalletTopPosterCardBuilder();
	public static WalletTopPosterCardBuilder getInstance(boolean cache){
		return cache?instance:new WalletTopPosterCardBuilder();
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
	protected List<AbstractCardModel> onCreateOriginalCardItems(
			CardModelHolder cardHolder, Card card, CardMode mode, BuilderAttachment builderAttachment) {
		// The result is null both for a null card and for items failing the CollectionUtils.valid
		// check, so callers get either null or a one-element list, never an empty list.
		List<AbstractCardModel> cardModels = null;
		if(card != null){
			cardModels = new ArrayList<AbstractCardModel>();
			if(CollectionUtils.valid(card.bItems)){
				List<_B> subItems = card.bItems;
				if(subItems.size() == 1){
					cardModels.add(new WalletTopPosterCardModel(card.statistics, subItems, cardHolder));
				}else{
					cardModels.add(new FocusGroupCardModelNew(card.statistics, subItems, cardHolder));
				}
			}else{
				cardModels = null;
			}

		}
		return cardModels;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder cardHolder, Card card, List<_B> subItems, int width, int height, int contentLayoutId) {
		// Returns null since onCreateOriginalCardItems above creates the models itself.
		return null;
	}
}
