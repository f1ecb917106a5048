package com.iqiyi.qyplayercardview.block.event;

/**
 * Tells the comment block of a content (by its content id) to switch to its second button.
 */
public class Block89MessageEvent {
    private final String contentId;

    public Block89MessageEvent(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
