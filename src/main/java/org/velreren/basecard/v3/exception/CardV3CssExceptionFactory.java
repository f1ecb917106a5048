/*
 * Sorts CSS exception builders into concrete exception types. A static initializer fills two
 * shared lists once: a business list with four CSS classifiers and a runtime list with the parser
 * classifier. The base factory calls the two createExtends hooks, and each hook passes the
 * builder, its list and the Abandoned argument to matchException.
 */
package org.velreren.basecard.v3.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

import org.velreren.basecard.v3.exception.classifier.CssDataException;
import org.velreren.basecard.v3.exception.classifier.CssDataMissingException;
import org.velreren.basecard.v3.exception.classifier.CssFormatException;
import org.velreren.basecard.v3.exception.classifier.CssParserException;
import org.velreren.basecard.v3.exception.classifier.CssUnsupportException;
import org.velreren.basecore.exception.IQYExceptionClassifier;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYExceptionFactory;

public class CardV3CssExceptionFactory extends QYExceptionFactory<CardV3CssExceptionBuilder> {

    /**
     * Static and package-visible, so every instance of this factory uses the same lists.
     */
    static LinkedList<IQYExceptionClassifier> sCssBizClassifierList = new LinkedList<>();
    static LinkedList<IQYExceptionClassifier> sCssRuntimeClassifierList = new LinkedList<>();


    static {
        // The four business classifiers are added in this order, and the list reaches
        // matchException in the same order.
        sCssBizClassifierList.add(new CssUnsupportException.Classifier());
        sCssBizClassifierList.add(new CssFormatException.Classifier());
        sCssBizClassifierList.add(new CssDataMissingException.Classifier());
        sCssBizClassifierList.add(new CssDataException.Classifier());

        // The runtime list holds just this one parser classifier.
        sCssRuntimeClassifierList.add(new CssParserException.Classifier());

    }

    @Nullable
    @Override
    protected IQYThrowable createExtendsBizException(@NonNull CardV3CssExceptionBuilder p,
                                                     QYExceptionFactory.Abandoned abandoned) {
        // May return null, as @Nullable shows, when no business classifier produces an exception.
        return matchException(p, sCssBizClassifierList, abandoned);
    }

    @Nullable
    @Override
    protected IQYThrowable createExtendsRuntimeException(@NonNull CardV3CssExceptionBuilder p,
                                                         QYExceptionFactory.Abandoned abandoned) {
        // Same delegation as the business hook, but with the one-entry runtime list.
        return matchException(p, sCssRuntimeClassifierList, abandoned);
    }

}
