package com.iqiyi.commonwidget.event;

/**
 * A string value carried by an event.
 */
public class EventPayload {
    private final String value;

    public EventPayload(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
