/*
 * Declares a conversion from an optional dimension string to an int, qualified by a source-only
 * orientation annotation.
 */
package org.teldetix.video.ivos.core.utils;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDimenFormatter {

    int formatDimen(@Nullable String dimenString, @DimenOrientation int orientation);

    @Retention(RetentionPolicy.SOURCE)
    @interface DimenOrientation {
    }

}
