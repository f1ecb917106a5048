package org.velreren.android.analytics.providers;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.statistics.IStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Several providers made for one item; collectors and deliveries take them one by one.
 */
public class StatisticsProviderCollection implements IStatisticsProvider {
    private final List<IStatisticsProvider> mProviders = new ArrayList<>();

    public StatisticsProviderCollection() {
    }

    public StatisticsProviderCollection(@Nullable Collection<? extends IStatisticsProvider> providers) {
        addAll(providers);
    }

    public StatisticsProviderCollection add(@Nullable IStatisticsProvider provider) {
        if (provider instanceof StatisticsProviderCollection) {
            mProviders.addAll(((StatisticsProviderCollection) provider).getAll());
        } else if (provider != null) {
            mProviders.add(provider);
        }
        return this;
    }

    public StatisticsProviderCollection addAll(@Nullable Collection<? extends IStatisticsProvider> providers) {
        if (providers != null) {
            for (IStatisticsProvider provider : providers) {
                add(provider);
            }
        }
        return this;
    }

    /** The single providers, in order. */
    public List<IStatisticsProvider> getAll() {
        return Collections.unmodifiableList(mProviders);
    }

    /** A collection is no record of its own: its members are delivered one by one. */
    @Nullable
    @Override
    public IStatistics provideStatistics() {
        return null;
    }
}
