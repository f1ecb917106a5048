/*
 * Message event that carries a block id, a user id, a text, a text colour, a shut-up flag kept as
 * a string, a publish status and a feed item id, along with three action name constants. Callers
 * fill it through setters, most of which return the same object, so several values can be set in
 * one chained expression.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block11MessageEvent extends BaseMessageEvent<Block11MessageEvent> {


    /**
     * The value of each action constant is the same as its field name.
     */
    public final static String USER_JOIN_ACTION = "USER_JOIN_ACTION";

    public final static String USER_SHUT_UP_ACTION = "USER_SHUT_UP_ACTION";

    public final static String PUBLISH_STATUS_ACTION = "PUBLISH_STATUS_ACTION";

    String textColor;
    String blockId;
    String uid;
    String isUserShutup;
    String text;

    String publishStatus;

    String feedItemId;

    public String getBlockId() {
        return blockId;
    }

    public Block11MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public Block11MessageEvent setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
        return this;
    }

    public String getTextColor() {
        return textColor;
    }

    public Block11MessageEvent setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public String getFeedItemId() {
        return feedItemId;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it must be called as its own
     * statement rather than inside a chain.
     */
    public void setFeedItemId(String feedItemId) {
        this.feedItemId = feedItemId;
    }

    public String getUid() {
        return uid;
    }

    public String getIsUserShutup() {
        return isUserShutup;
    }

    public String getText() {
        return text;
    }

    public Block11MessageEvent setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public Block11MessageEvent setIsUserShutup(String isUserShutup) {
        this.isUserShutup = isUserShutup;
        return this;
    }

    public Block11MessageEvent setText(String text) {
        this.text = text;
        return this;
    }
}
