package org.velreren.android.analytics.transmitter;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;

/**
 * Takes a page's analytics events (the card adapters send a card's show, 200, with the shown
 * card) and hands them to the collectors bound to them.
 */
public interface IAnalyticsEventTransmitter {
    void triggerEvent(int event, AnalyticsEventData data);
}
