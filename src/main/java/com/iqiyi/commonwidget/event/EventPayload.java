package com.iqiyi.commonwidget.event;

/**
 * A string value carried by a ValueHolder code 2: the id of an album.
 */
public class EventPayload extends AlbumHolder {
    public EventPayload(String value) {
        super(value);
    }

    public String getValue() {
        return getId();
    }
}
