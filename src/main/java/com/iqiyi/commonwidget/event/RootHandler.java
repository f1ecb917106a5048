package com.iqiyi.commonwidget.event;

/**
 * The id of the album that an event is about.
 */
public class RootHandler extends IdHolder {
    public RootHandler(String id) {
        super(id);
    }
}
