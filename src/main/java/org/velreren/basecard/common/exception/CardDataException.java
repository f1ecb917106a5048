package org.velreren.basecard.common.exception;

/**
 * The base of the faults of the cards' data (missing or malformed fields the server sent); the
 * v2 and v3 data exceptions extend it.
 */
public class CardDataException extends CardRuntimeException {

    public CardDataException() {
        super();
    }

    public CardDataException(String message) {
        super(message);
    }

    public CardDataException(Throwable cause) {
        super(cause);
    }

    public CardDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
