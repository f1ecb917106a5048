package com.iqiyi.commonwidget.event;

/**
 * A string id.
 */
public class IdHolder extends ContentIdEvent {
    public IdHolder(String id) {
        super(id);
    }
}
