/*
 * Turns a card into a vertical run of models: an optional vote header, then one
 * OneHoriImageForMusicTopCardModel for each shown item. The standard item hooks only return empty,
 * zero or null values, because all the models are made in onCreateOriginalCardItems. getInstance
 * returns the shared builder or a fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneHoriImageForMusicTopCardModel;
import com.velreren.card.viewmodel.special.VoteForMusicTopHeaderCardModel;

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
import org.velreren.basecore.utils.StringUtils;

public class OneHoriImageForMusicTopCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new OneHoriImageForMusicTopCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return INSTANCE;
        }
        return new OneHoriImageForMusicTopCardBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment attachment) {
        List<AbstractCardModel> result;
        if (null != card && null != card.bItems && !card.bItems.isEmpty()) {
            result = new ArrayList<>();

            List<_B> items = card.bItems;

            // Shows the smaller of card_shownum and the item count. For example, a shownum of 10
            // with 3 items gives 3, and a shownum of 2 with 3 items gives 2. A shownum of zero or
            // less makes no item models at all.
            int totalCount = (card.card_shownum > items.size()) ? items.size() : card.card_shownum;

            // The header goes first, and only when kvpairs exists and both strings are non-empty.
            // Its params are always in the order totalVoteCount, then nextUpdateTime.
            if (null != card.kvpairs && !StringUtils.isEmpty(card.kvpairs.totalVoteCount) && !StringUtils.isEmpty(card.kvpairs.nextUpdateTime)){
                    List<String> params = new ArrayList<>();
                    params.add(card.kvpairs.totalVoteCount);
                    params.add(card.kvpairs.nextUpdateTime);
                    VoteForMusicTopHeaderCardModel headerModel = new VoteForMusicTopHeaderCardModel(params, holder);
                    result.add(headerModel);
            }

            for (int i = 0; i < totalCount; i++) {
                // subList(i, i + 1) is a one-element view backed by bItems, so each model sees
                // exactly item i.
                OneHoriImageForMusicTopCardModel model = new OneHoriImageForMusicTopCardModel(card.statistics, items.subList(i, i + 1), holder);
                result.add(model);
            }
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Returns empty, zero and null because the models are already produced by
     * onCreateOriginalCardItems above.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }


    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return null;
    }

}
