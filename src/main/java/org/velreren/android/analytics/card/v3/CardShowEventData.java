/*
 * Analytics event data that carries a card holder, which may be null. The holder is fixed when the
 * event is built.
 */
package org.velreren.android.analytics.card.v3;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CardShowEventData extends AnalyticsEventData{
    public final CardModelHolder mCardModelHolder;
    public CardShowEventData(@Nullable CardModelHolder cardModelHolder) {
        mCardModelHolder = cardModelHolder;
    }
}
