package org.velreren.basecard.common.exception;

/**
 * Something a card needs is missing (a layout's url, a built view).
 */
public class CardNullPointerException extends CardRuntimeException {

    public CardNullPointerException(String message) {
        super(message);
    }
}
