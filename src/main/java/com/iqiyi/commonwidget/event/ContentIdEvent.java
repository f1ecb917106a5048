package com.iqiyi.commonwidget.event;

/**
 * An event about one piece of content (a feed, a comment), named by its string id.
 */
public class ContentIdEvent {
    private final String id;

    public ContentIdEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
