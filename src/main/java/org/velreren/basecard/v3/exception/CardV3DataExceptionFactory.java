/*
 * Maps card v3 data exception builders to concrete exception types. A static initializer fills two
 * shared lists once: a business list of sixteen classifiers covering binding, building, rendering,
 * missing data, missing CSS, online layout and CSS version, and a runtime list holding only the
 * event classifier. The base factory calls the two createExtends hooks, and each hook passes the
 * builder, its list and the Abandoned argument to matchException.
 */
package org.velreren.basecard.v3.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

import org.velreren.basecard.v3.exception.classifier.BlockCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.CardBindingFailedException;
import org.velreren.basecard.v3.exception.classifier.CardBuildingFailedException;
import org.velreren.basecard.v3.exception.classifier.CardCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.CardDataMissingException;
import org.velreren.basecard.v3.exception.classifier.CardRenderingFailedException;
import org.velreren.basecard.v3.exception.classifier.CardTvIdMissingException;
import org.velreren.basecard.v3.exception.classifier.CardsNotFoundException;
import org.velreren.basecard.v3.exception.classifier.CssVersionException;
import org.velreren.basecard.v3.exception.classifier.ElementCssClassMissingException;
import org.velreren.basecard.v3.exception.classifier.ElementCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.LayoutCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.OnlineLayoutInflateFailedException;
import org.velreren.basecard.v3.exception.classifier.OnlineLayoutMakeDiskDirException;
import org.velreren.basecard.v3.exception.classifier.OnlineLayoutNotFoundException;
import org.velreren.basecore.exception.IQYExceptionClassifier;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYExceptionFactory;

public class CardV3DataExceptionFactory extends QYExceptionFactory<CardV3DataExceptionBuilder> {

    /**
     * Static and package-visible, so every instance of this factory shares the same lists.
     */
    static LinkedList<IQYExceptionClassifier> sCardBizClassifierList = new LinkedList<>();
    static LinkedList<IQYExceptionClassifier> sCardRuntimeClassifierList = new LinkedList<>();


    static {
        // The list reaches matchException in the order classifiers are added here.
        sCardBizClassifierList.add(new CardBindingFailedException.Classifier());
        sCardBizClassifierList.add(new CardBuildingFailedException.Classifier());

        sCardBizClassifierList.add(new CardDataMissingException.Classifier());
        sCardBizClassifierList.add(new CardRenderingFailedException.Classifier());
        sCardBizClassifierList.add(new CardTvIdMissingException.Classifier());
        sCardBizClassifierList.add(new CardsNotFoundException.Classifier());
        sCardBizClassifierList.add(new LayoutCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new CardCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new ElementCssClassMissingException.Classifier());
        sCardBizClassifierList.add(new BlockCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new ElementCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new OnlineLayoutInflateFailedException.Classifier());
        sCardBizClassifierList.add(new OnlineLayoutNotFoundException.Classifier());
        sCardBizClassifierList.add(new OnlineLayoutMakeDiskDirException.Classifier());
        sCardBizClassifierList.add(new CssVersionException.Classifier());
        // Added last on purpose. Its match always returns true, so it covers any builder the
        // classifiers above do not claim.
        sCardBizClassifierList.add(new CardV3DataException.Classifier());

        // Runtime builders are matched only by their tag prefix, which this classifier checks.
        sCardRuntimeClassifierList.add(new CardV3EventException.Classifier());

    }

    @Nullable
    @Override
    protected IQYThrowable createExtendsBizException(@NonNull CardV3DataExceptionBuilder p,
                                                     QYExceptionFactory.Abandoned abandoned) {
        // Uses the business list, which ends with the catch-all classifier.
        return matchException(p, sCardBizClassifierList, abandoned);
    }

    @Nullable
    @Override
    protected IQYThrowable createExtendsRuntimeException(@NonNull CardV3DataExceptionBuilder p,
                                                         QYExceptionFactory.Abandoned abandoned) {
        // Can return null when the builder's tag does not start with the event prefix.
        return matchException(p, sCardRuntimeClassifierList, abandoned);
    }

}
