package org.velreren.basecore.card;

/**
 * The side of the external cards that the card list talks to: the external cards' data changed,
 * and an event from outside the cards to hand to them.
 */
public interface IExternalOutterCardListener {

    void onDataChanged();

    /** @return whether an external card handled the event */
    boolean onOutterEvent();
}
