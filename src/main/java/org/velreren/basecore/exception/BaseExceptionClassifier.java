/*
 * Base classifier whose abandoned never asks to drop a matched exception.
 */
package org.velreren.basecore.exception;

import androidx.annotation.NonNull;

/**
 * naive的分类器基类
 */
public abstract class BaseExceptionClassifier<T extends IQYExceptionMessageBuilder> implements IQYExceptionClassifier<T> {

    @Override
    public boolean abandoned(@NonNull T builder) {
        return false;
    }
}
