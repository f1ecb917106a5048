/*
 * Supplies the builder for StarWorksCardModel views from a card's _B items. It overrides
 * onCreateOriginalCardItems to build all of a card's items into one model directly, instead of
 * relying on the per-cell hooks. A card with no items yields an empty list. getInstance returns
 * the shared INSTANCE or a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarWorksCardModel;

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
import org.velreren.basecore.card.view.AbstractCardModel;

/** 名人作品卡
 */
public class StarWorksCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created once at class initialization and shared by getInstance(true) callers.
     */
    private static final IOptCardBuilder INSTANCE = new StarWorksCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarWorksCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Reports 0, while onCreateOriginalCardItems below builds its single model without reading
     * this value.
     */
    protected int getCellCount() {return 0;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        return new StarWorksCardModel(card.statistics, subItemList, holder);
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment attachment) {
        // Guards against a null card, null bItems and an empty list alike, so none of these reach
        // the subList call.
        boolean hasItems = card != null && card.bItems != null && !card.bItems.isEmpty();
        if(hasItems) {
            List<_B> allItems = card.bItems;
            // Taking the full size means the one model covers every item; with 5 items, subList(0,
            // 5) spans all five.
            int cellCount = card.bItems.size();
            List<AbstractCardModel> models = new ArrayList<AbstractCardModel>();
            // subList returns a view backed by card.bItems, not a copy, so the model sees later
            // changes to that list.
            models.add(new StarWorksCardModel(card.statistics, allItems.subList(0, cellCount), holder));
            return models;
        } else {
            // Collections.emptyList() is immutable, so callers that add to the result fail on this
            // path, while the non-empty path returns a mutable ArrayList.
            return Collections.emptyList();
        }
    }
}
