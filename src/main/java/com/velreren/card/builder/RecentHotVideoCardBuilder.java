/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * RecentHotVideoCardModel, with a cell count of zero. It also overrides hasTopDivider so that no
 * top divider is requested.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.RecentHotVideoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RecentHotVideoCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new RecentHotVideoCardBuilder();

    /**
     * When shared is true, the single INSTANCE made at class load is returned; otherwise a
     * separate builder is created on each call.
     */
    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return INSTANCE;
        }
        return new RecentHotVideoCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    /**
     * Returns false for every card and every mode, whatever the base builder would otherwise
     * decide.
     */
    @Override
    protected boolean hasTopDivider(BaseCard card, CardMode cardMode) {
        return false;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return new RecentHotVideoCardModel(card.statistics, data, holder);
    }
}
