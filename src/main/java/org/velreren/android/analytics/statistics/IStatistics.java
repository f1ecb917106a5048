package org.velreren.android.analytics.statistics;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Statistics ready to be sent: their parameters, in order.
 */
public interface IStatistics {
    @NonNull
    Map<String, String> toMap();
}
