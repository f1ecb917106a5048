package org.velreren.android.analytics.eventdata;

/**
 * Parameters of how an event happened, beside its data; each kind has its subclass.
 */
public class EventParameter {
}
