package com.iqiyi.commonwidget.event;

/**
 * A string id posted as a ValueHolder's payload, readable as an IdHolder, a RootHandler, an
 * AlbumHolder or an EventPayload by the pages that handle the same code.
 */
public class StringPayload extends RootHandler {
    public StringPayload(String value) {
        super(value);
    }

    public String getValue() {
        return getId();
    }

    public String getAlbumId() {
        return getId();
    }
}
