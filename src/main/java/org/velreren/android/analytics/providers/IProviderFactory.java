package org.velreren.android.analytics.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes the statistics provider of a collected item (or a StatisticsProviderCollection of
 * several).
 */
public interface IProviderFactory<T> {
    @Nullable
    IStatisticsProvider createProvider(@NonNull T data, @Nullable Bundle extraParameters);
}
