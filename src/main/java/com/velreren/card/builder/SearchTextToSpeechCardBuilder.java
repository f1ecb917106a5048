/*
 * Builds a card model for a card's bItems by wrapping the list in one TextToSpeechCardModel, along
 * with the card's statistics and the model holder. getInstance either returns one shared static
 * builder or makes a fresh one, so callers choose between reuse and a private instance.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.TextToSpeechCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchTextToSpeechCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE=new SearchTextToSpeechCardBuilder();
    /**
     * When isSharedInstance is true, every call returns the same object created at class load;
     * when false, each call allocates a new builder.
     */
    public static IOptCardBuilder getInstance(boolean isSharedInstance){
        if(isSharedInstance){
            return INSTANCE;
        }else {
            return new SearchTextToSpeechCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> itemList, int textBlockWrapType, int index, int itemSize) {
        // Only the card's statistics, the item list and the holder reach the model; the wrap type,
        // index and item size are ignored.
        return new TextToSpeechCardModel(card.statistics,itemList,holder);
    }
}
