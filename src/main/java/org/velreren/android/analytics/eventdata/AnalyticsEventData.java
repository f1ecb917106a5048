package org.velreren.android.analytics.eventdata;

/**
 * What an event carries to the collectors (the shown card, the shown page ...); each kind of
 * event has its subclass.
 */
public class AnalyticsEventData {
}
