package org.velreren.basecard.v3.utils;

import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * View types of cards keyed by class, card type and their rows' model types.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTypeContainerTest {

    private static Card card(int type) {
        Card card = new Card();
        card.card_Class = "x";
        card.card_Type = type;
        return card;
    }

    private static AbsRowModel row(Card card, int modelType) {
        return new CommonRowModel(new CardModelHolder(card, null), null, null, modelType, RowModelType.BODY, null, null);
    }

    @Test
    public void cardTypeThreeAndThirtyOneGetOwnTypes() {
        Card three = card(3);
        Card thirtyOne = card(31);
        int a = ViewTypeContainer.getViewType(three, Arrays.asList(row(three, 17), row(three, 8)));
        int b = ViewTypeContainer.getViewType(thirtyOne, Arrays.asList(row(thirtyOne, 7), row(thirtyOne, 8)));
        assertNotEquals(a, b);
    }
}
