package com.iqiyi.commonwidget.event;

/**
 * The id that the album page posts as ValueHolder code 2 when it deletes an album; the pages that
 * handle code 2 read it as an IdHolder, a RootHandler, an AlbumHolder or an EventPayload.
 */
public class StringPayload extends EventPayload {
    public StringPayload(String value) {
        super(value);
    }
}
