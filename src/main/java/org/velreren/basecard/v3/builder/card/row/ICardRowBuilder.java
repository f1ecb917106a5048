package org.velreren.basecard.v3.builder.card.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Makes the row models of one card (header, dividers, body rows, footer), in the order they show;
 * the card builder gets one for each card from the card helper's row builder factory.
 */
public interface ICardRowBuilder {

    List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType bodyRowModelType,
                            ICardHelper cardHelper, ICardMode cardMode);
}
