/*
 * Card data exception for illegal parameters, with a classifier that claims builders whose tag
 * begins with the loan list entry prefix. The classifier wraps the caught throwable in this type
 * and attaches the business message.
 */
package org.velreren.basecore.card.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardV2IllegalParamsException extends CardV2DataException {
    /**
     * Only the no-argument constructor uses this as the detail message; the classifier builds
     * through the throwable constructor, so its exceptions do not carry this text.
     */
    private static final String MESSAGE = "The  params is illegal:";

    public CardV2IllegalParamsException() {
        super(MESSAGE);
    }

    public CardV2IllegalParamsException(Throwable throwable) {
        super(throwable);
    }

    public CardV2IllegalParamsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV2ExceptionBuilder builder) {
            boolean startsWith = false;
            String tag = builder.getTag();
            // A null or empty tag never matches. Only the start is compared, so
            // "loan_list_entry_2" matches while "card_loan_list_entry" does not.
            if(!TextUtils.isEmpty(tag)){
                startsWith =tag.startsWith("loan_list_entry");
            }
            return startsWith;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            CardV2IllegalParamsException exp = new CardV2IllegalParamsException(throwable);
            return exp.setBizMessage(msg);
        }
    }


}
