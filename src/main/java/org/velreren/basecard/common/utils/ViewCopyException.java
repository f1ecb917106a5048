/*
 * Package-private CardRuntimeException subclass with cause, message, and message-plus-cause
 * constructors, so copy failures can be told apart by type.
 */
package org.velreren.basecard.common.utils;

import org.velreren.basecard.common.exception.CardRuntimeException;

/**
 * Describe: copy 时异常
 */
class ViewCopyException extends CardRuntimeException {
    public ViewCopyException(Throwable e) {
        super(e);
    }

    public ViewCopyException(String msg) {
        super(msg);
    }

    public ViewCopyException(String msg, Throwable e) {
        super(msg, e);
    }
}
