package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;

/**
 * A row builder of cards v3 (CommonRowModelBuilder and its kinds).
 */
public interface IRowModelBuilder extends ICardRowBuilder {
}
