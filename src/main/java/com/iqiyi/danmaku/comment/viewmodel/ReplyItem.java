package com.iqiyi.danmaku.comment.viewmodel;

/**
 * A reply row of the topic comments. Its reply is to the root comment when its parent is the root
 * (isTopLevel); the lines it shows once expanded stay null until the reply is expanded.
 */
public class ReplyItem extends TopCommentViewModel {
    private Integer expandedLines;

    public boolean isReplyToRoot() {
        return isTopLevel();
    }

    public Integer getExpandedLines() {
        return expandedLines;
    }

    public void setExpandedLines(Integer expandedLines) {
        this.expandedLines = expandedLines;
    }
}
