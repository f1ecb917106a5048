/*
 * Builds the image-and-text feed ad card, choosing the model class from card.subshow_type: 8, 9
 * and 10 map to the book, show and plain one-image-more-title models, each fed the same bItems
 * list and statistics. The cell count is 0. getInstance returns the shared builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.AdBookOneImageMoreTitleCardModel;
import com.velreren.card.viewmodel.AdOneImageMoreTitleCardModel;
import com.velreren.card.viewmodel.AdShowOneImageMoreTitleCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 图文信息流广告
 */
public class AdOneImageMoreTitleCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new AdOneImageMoreTitleCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton ? instance : new AdOneImageMoreTitleCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int position, int row, int rowCount) {
        // The subshow_type value alone picks the model; for example, 9 yields an
        // AdShowOneImageMoreTitleCardModel over the unchanged list, and position, row and rowCount
        // play no part.
        switch (card.subshow_type) {
            case 8:
                return new AdBookOneImageMoreTitleCardModel(card.statistics, list, cardModelHolder);
            case 9:
                return new AdShowOneImageMoreTitleCardModel(card.statistics, list, cardModelHolder);
            case 10:
                return new AdOneImageMoreTitleCardModel(card.statistics, list, cardModelHolder);
            // Any other subshow_type, including 0, falls through to the null return below, so no
            // model is made for that card.
            default:
        }
        return null;
    }
}
