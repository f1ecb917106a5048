package org.velreren.basecore.card.builder;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Makes the pad client's own view models of a card (its header 0 / row 1 / footer 2 ...), set on
 * the builders by the pad app.
 */
public interface PadModelCreater {

    AbstractCardModel createModel(int type, CardModelHolder holder, Card card, List<_B> items, int template,
            int position, int viewTypeCount);
}
