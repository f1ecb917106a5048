/*
 * Turns errors tagged with the prefix "online_layout_make_disk_dir_failed" into this exception
 * type through the nested Classifier. Matching reads only the builder's tag. No filter rules are
 * defined here, so the ones inherited from BaseCardExceptionClassifier apply.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class OnlineLayoutMakeDiskDirException extends CardV3DataException {

    /**
     * Used only when the exception is built with no arguments.
     */
    private static final String MESSAGE = " Online layout make disk dir failed:";

    public OnlineLayoutMakeDiskDirException() {
        super(MESSAGE);
    }

    public OnlineLayoutMakeDiskDirException(Throwable cause) {
        super(cause);
    }

    public OnlineLayoutMakeDiskDirException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // Rejects a null or empty tag before the prefix test. A tag that merely starts with
            // this text also matches.
            return !TextUtils.isEmpty(tag) && tag.startsWith("online_layout_make_disk_dir_failed");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            // The cause-only constructor skips MESSAGE, so the business message carries the
            // caller's text.
            return new OnlineLayoutMakeDiskDirException(cause).setBizMessage(message);
        }
    }
}
