/*
 * Carries one tag id string, read through getTagId.
 */
package com.iqiyi.commonwidget.event;

public class UpdateTagDetailEvent {
    private String tagId;

    public UpdateTagDetailEvent(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }
}
