package org.velreren.basecard.common.exception;

import org.velreren.basecore.exception.QYExceptionMessageBuilder;

/**
 * The base of the card frameworks' exception builders: module, tag, description, throwable and
 * sampling as the exception reporter's builder has them; the v2 and v3 builders add where in the
 * page the fault is (buildDetail).
 */
public class CardExceptionBuilder extends QYExceptionMessageBuilder {

    public CardExceptionBuilder() {
        super();
    }
}
