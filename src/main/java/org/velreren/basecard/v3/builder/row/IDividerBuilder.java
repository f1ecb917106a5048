package org.velreren.basecard.v3.builder.row;

/**
 * A row builder that makes only a card's divider row.
 */
public interface IDividerBuilder extends IRowModelBuilder {
}
