package org.velreren.basecard.v3.builder.row;

import androidx.annotation.NonNull;

import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * Picks the row builder of a card; the card helper holds the one in use.
 */
public interface ICardRowBuilderFactory {

    ICardRowBuilder getBuilder(@NonNull Card card, ICardMode cardMode);
}
