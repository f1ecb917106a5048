/*
 * Exception detail type that only passes a table id to its parent constructor.
 */
package org.velreren.basecard.v1.exception;

import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;

public class CardV1ExceptionInfo extends QYExceptionBizMessageDetail {
    public CardV1ExceptionInfo(String tableId) {
        super(tableId);
    }
}
