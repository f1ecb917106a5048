/*
 * Lays out a card's bItems as rows of WalletProjectCardModel by overriding
 * onCreateOriginalCardItems, so the getItems and newModel hooks are left empty. It caps the item
 * count at card_shownum, slices the list into full rows of column_num items plus one shorter final
 * row, and only when the row width is three adds a LineDividerCardModel before the first row and
 * after every row.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.WalletProjectCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class WalletProjectCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private final static IOptCardBuilder instance = new WalletProjectCardBuilder();
	public static IOptCardBuilder getInstance(boolean cache){
		return cache?instance:new WalletProjectCardBuilder();
	}

	@Override
	protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardHolder,
			Card card, CardMode mode, BuilderAttachment builderAttachment) {
		// Default of three items per row, replaced by kvpairs.column_num whenever kvpairs is
		// present with a positive column count.
		int column_num = 3;
		// A null card or a null or empty item list yields an empty list rather than null.
		if(card == null || card.bItems == null || card.bItems.isEmpty()){
			return Collections.emptyList();
		}
		if(card.kvpairs != null && card.kvpairs.column_num > 0){
			column_num = card.kvpairs.column_num;
		}
		List<AbstractCardModel> models = new ArrayList<AbstractCardModel>();
		List<_B> subItems = card.bItems;
		// Items shown are the smaller of card_shownum and the list size, e.g. 8 items with
		// card_shownum 10 gives 8.
		int itemsize = (card.card_shownum > subItems.size() ? subItems.size(): card.card_shownum);
		if(column_num == 3){
			models.add(new LineDividerCardModel(new Divider(card),cardHolder));
		}
		// Full rows: with 8 items and 3 columns n is 2, covering items 0 to 5, while j holds each
		// row's start index.
		int n = itemsize / column_num;
		for(int i = 0 ,j = 0; i < n ; i ++ , j += column_num){
			models.add(new WalletProjectCardModel(card.statistics,
					new ArrayList<_B>(subItems.subList(j , j + column_num)), cardHolder, column_num));
			if(column_num == 3){
				models.add(new LineDividerCardModel(new Divider(card),cardHolder));
			}
		}
		if(itemsize % column_num != 0){
			// Leftover items form one shorter row: in the example sub is 2, holding items 6 and 7,
			// and the model is still given column_num as its width.
			int sub = itemsize - n * column_num;
			if(sub > 0){
				models.add(new WalletProjectCardModel(card.statistics,
						new ArrayList<_B>(subItems.subList(n * column_num , sub + n * column_num)),
						cardHolder,column_num));
				if(column_num == 3){
					models.add(new LineDividerCardModel(new Divider(card),cardHolder));
				}
			}
		}
		return models;
	}

	@Override
	protected List<_B> getItems(Card card) {
		// Empty because every model is built in onCreateOriginalCardItems above.
		return Collections.emptyList();
	}

	@Override
	protected int getCellCount() {
		return 0;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder cardHolder, Card card, List<_B> subItems, int width, int height, int contentLayoutId) {
		return null;
	}
}
