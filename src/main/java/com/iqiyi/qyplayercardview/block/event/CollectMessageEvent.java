package com.iqiyi.qyplayercardview.block.event;

/**
 * Tells the like/collect card of a video (by tvid) what its buttons show now: the action names
 * the new state (BLOCK_320_BUTTON_COLLECTED, ..._UNCOLLECTED, ...). Posted sticky, so a card
 * bound later gets the last state.
 */
public class CollectMessageEvent {
    private final String tvid;
    private final String action;
    private String commentCount;

    public CollectMessageEvent(String tvid, String action) {
        this.tvid = tvid;
        this.action = action;
    }

    /** BLOCK_320_BUTTON_COMMENT_NUM: the video's comment count as the card shows it. */
    public CollectMessageEvent(String tvid, String action, String commentCount) {
        this(tvid, action);
        this.commentCount = commentCount;
    }

    public String getTvid() {
        return tvid;
    }

    public String getAction() {
        return action;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
