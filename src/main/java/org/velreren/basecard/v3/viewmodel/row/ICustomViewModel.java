package org.velreren.basecard.v3.viewmodel.row;

/**
 * Marks a row model that stands alone, outside a card's holder (the empty view, the tennis match
 * foot): the adapter removes it by itself, not with its card's rows.
 */
public interface ICustomViewModel {
}
