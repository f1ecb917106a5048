package org.velreren.android.analytics.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.statistics.IStatistics;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A provider that assembles its record from a bundle: the extra values it was made with
 * (mBundle), then the values of its getters marked {@link StatisticsGetter}, by their names.
 */
public abstract class AbstractStatisticsProvider implements IStatisticsProvider {
    /** Extra values of the record; null when there are none. */
    @Nullable
    protected Bundle mBundle;

    @Nullable
    @Override
    public final IStatistics provideStatistics() {
        Bundle bundle = mBundle != null ? new Bundle(mBundle) : new Bundle();
        for (Method method : getClass().getMethods()) {
            StatisticsGetter getter = method.getAnnotation(StatisticsGetter.class);
            if (getter == null || method.getParameterTypes().length != 0
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            try {
                Object value = method.invoke(this);
                if (value != null) {
                    bundle.putString(getter.name(), String.valueOf(value));
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a getter that fails adds nothing
            }
        }
        return assembleStatistics(bundle);
    }

    /** The record of this provider with the assembled values; null when nothing is to be sent. */
    @Nullable
    protected abstract IStatistics assembleStatistics(@NonNull Bundle bundle);
}
