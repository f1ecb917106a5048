package org.velreren.android.analytics.collectors;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.providers.IStatisticsProvider;

import java.util.List;

/**
 * Finds, on an event, what statistics are to be sent, and resets its sent flags around the events
 * it names.
 */
public interface IStatisticsCollector {
    List<IStatisticsProvider> collect(int eventCode, @Nullable AnalyticsEventData eventData,
            @Nullable EventParameter parameter);

    /** Events after whose delivery the collector resets; null for none. */
    @Nullable
    int[] getResetAfterEvents();

    /** Events before whose delivery the collector resets; null for none. */
    @Nullable
    int[] getResetBeforeEvents();

    boolean isReady();

    void resetAfter(int eventCode);

    void resetBefore(int eventCode);
}
