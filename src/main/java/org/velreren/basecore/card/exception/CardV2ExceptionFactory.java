/*
 * Supplies card-specific classifier lists to the shared exception factory. Business exceptions are
 * matched against the CardV2TvIdMissingException, CardV2IllegalParamsException and
 * CardV2DataException classifiers, and runtime exceptions against the CardV2RuntimeException
 * classifier. Both hooks pass the builder and the abandoned argument to the inherited
 * matchException, which decides the result, and either hook may return null.
 */
package org.velreren.basecore.card.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

import org.velreren.basecore.card.exception.classifier.CardV2DataException;
import org.velreren.basecore.card.exception.classifier.CardV2IllegalParamsException;
import org.velreren.basecore.card.exception.classifier.CardV2TvIdMissingException;
import org.velreren.basecore.exception.IQYExceptionClassifier;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYExceptionFactory;

/**
 * 一个简单的Exception Factory
 */
public class CardV2ExceptionFactory extends QYExceptionFactory<CardV2ExceptionBuilder> {
    /**
     * The lists are static, so every factory instance shares them, and anything added later
     * affects all instances.
     */
    protected static LinkedList<IQYExceptionClassifier> sCardBizClassifierList = new LinkedList<>();
    protected static LinkedList<IQYExceptionClassifier> sCardRuntimeClassifierList = new LinkedList<>();

    static {
        // Filled once when the class is initialised, in the order shown.
        sCardBizClassifierList.add(new CardV2TvIdMissingException.Classifier());
        sCardBizClassifierList.add(new CardV2IllegalParamsException.Classifier());
        sCardBizClassifierList.add(new CardV2DataException.Classifier());

        sCardRuntimeClassifierList.add(new CardV2RuntimeException.Classifier());

    }

    @Nullable
    @Override
    protected IQYThrowable createExtendsBizException(@NonNull CardV2ExceptionBuilder builder, Abandoned abandoned) {
        return matchException(builder, sCardBizClassifierList, abandoned);
    }

    @Nullable
    @Override
    protected IQYThrowable createExtendsRuntimeException(@NonNull CardV2ExceptionBuilder builder, Abandoned abandoned) {
        // Only CardV2RuntimeException's classifier is consulted, and it matches builders whose tag
        // starts with card_event_exception.
        return matchException(builder, sCardRuntimeClassifierList, abandoned);
    }
}
