package org.velreren.basecore.card;

/**
 * A card list was handed what it cannot show (null data).
 */
public class CardException extends RuntimeException {

    public CardException(String message) {
        super(message);
    }
}
