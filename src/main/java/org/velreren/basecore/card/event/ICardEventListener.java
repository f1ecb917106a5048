package org.velreren.basecore.card.event;

/**
 * A listener of a card's events; the card models ask it as an ICardClickListener,
 * ICardLongClickListener or IInnerItemClickListener for what it handles.
 */
public interface ICardEventListener {
}
