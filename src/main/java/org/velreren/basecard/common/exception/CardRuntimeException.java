package org.velreren.basecard.common.exception;

import org.velreren.basecore.exception.QYRuntimeException;

/**
 * A fault of the card framework itself (a state its code does not expect), thrown in debug builds
 * and reported through the card exception builders otherwise.
 */
public class CardRuntimeException extends QYRuntimeException {

    public CardRuntimeException() {
        super();
    }

    public CardRuntimeException(String message) {
        super(message);
    }

    public CardRuntimeException(Throwable cause) {
        super(cause);
    }

    public CardRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
