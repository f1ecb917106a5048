package org.velreren.android.analytics.collectors;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.OneShotPolicy;
import org.velreren.android.analytics.policy.RepeatablePolicy;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;

import java.util.Arrays;
import java.util.List;

/**
 * Show statistics go out once per scene (until the scene's reset event), stay times every time.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsCollectorTest {
    private static final int SHOW = 200;
    private static final int LEAVE = 1002;

    @Test
    public void aOneShotCollectorSendsEachItemOnceUntilItsResetEvent() {
        Item a = new Item();
        Item b = new Item();
        Collector collector = new Collector(new PingbackOptions.Builder()
                .setPolicy(new OneShotPolicy()).resetAfter(LEAVE).build(), a, b);

        assertEquals(2, collector.collect(SHOW, null, null).size());
        assertEquals(0, collector.collect(SHOW, null, null).size());

        collector.resetAfter(SHOW); // not a reset event of this collector
        assertEquals(0, collector.collect(SHOW, null, null).size());

        collector.resetAfter(LEAVE);
        assertEquals(2, collector.collect(SHOW, null, null).size());
    }

    @Test
    public void aRepeatableCollectorSendsEveryTime() {
        Collector collector = new Collector(new PingbackOptions.Builder()
                .setPolicy(new RepeatablePolicy()).build(), new Item());

        assertEquals(1, collector.collect(LEAVE, null, null).size());
        assertEquals(1, collector.collect(LEAVE, null, null).size());
    }

    private static class Item implements IPingbackable {
        private PingbackAttachInfo mAttach;

        @Override
        public void attach(PingbackAttachInfo info) {
            mAttach = info;
        }

        @Nullable
        @Override
        public PingbackAttachInfo getAttach() {
            return mAttach;
        }

        @Override
        public int getPingbackBatchIndex() {
            return 0;
        }
    }

    private static class Collector extends SimpleStatisticsCollector<Item> {
        private final PingbackOptions mOptions;
        private final List<Item> mItems;

        Collector(PingbackOptions options, Item... items) {
            mOptions = options;
            mItems = Arrays.asList(items);
        }

        @Nullable
        @Override
        protected PingbackOptions createOptions() {
            return mOptions;
        }

        @NonNull
        @Override
        protected List<Item> doCollect(int eventCode, @Nullable AnalyticsEventData eventData,
                @Nullable EventParameter parameter) {
            return mItems;
        }

        @Override
        public IStatisticsProvider createProvider(@NonNull Item data, Bundle extraParameters) {
            return new IStatisticsProvider() {
                @Nullable
                @Override
                public IStatistics provideStatistics() {
                    return null;
                }
            };
        }
    }
}
