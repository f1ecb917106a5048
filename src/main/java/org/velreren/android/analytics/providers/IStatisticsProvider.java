package org.velreren.android.analytics.providers;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.statistics.IStatistics;

/**
 * One statistics record a collector found to send: it assembles the record when it is delivered.
 */
public interface IStatisticsProvider {
    /** The record to send; null when there is nothing to send. */
    @Nullable
    IStatistics provideStatistics();
}
