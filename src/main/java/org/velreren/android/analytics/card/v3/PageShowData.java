/*
 * Event data carrying the page whose show is reported; the page is fixed at construction and may
 * be null.
 */
package org.velreren.android.analytics.card.v3;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.basecard.v3.data.Page;

public class PageShowData extends AnalyticsEventData {
    public final Page page;

    public PageShowData(@Nullable Page page) {
        this.page = page;
    }

}
