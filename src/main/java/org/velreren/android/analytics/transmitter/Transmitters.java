package org.velreren.android.analytics.transmitter;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.providers.StatisticsProviderCollection;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.pingback.Pingback;

import java.util.List;

/**
 * Sends what statistics providers assemble, as pingbacks.
 */
public final class Transmitters {

    private Transmitters() {
    }

    /** Each provider's record (a collection's members one by one) goes out as a pingback. */
    public static void deliverProviders(@Nullable List<? extends IStatisticsProvider> providers) {
        if (providers == null) {
            return;
        }
        for (IStatisticsProvider provider : providers) {
            if (provider instanceof StatisticsProviderCollection) {
                deliverProviders(((StatisticsProviderCollection) provider).getAll());
                continue;
            }
            if (provider == null) {
                continue;
            }
            IStatistics statistics = provider.provideStatistics();
            Pingback pingback = StatisticsConverter.fromStatistics(statistics);
            if (pingback != null) {
                pingback.send();
            }
        }
    }
}
