package org.velreren.basecore.card.event;

/**
 * The fetcher a card list's adapter hands to each card's view holder (the page's default
 * listeners or the caller's own).
 */
public abstract class CardListEventListenerFetcher implements ICardEventListenerFetcher {
}
