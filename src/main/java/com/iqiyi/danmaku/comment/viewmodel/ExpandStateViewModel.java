/*
 * Tracks one row's expanded flag, starting collapsed; expand and collapse only set it, so repeated
 * calls change nothing.
 */
package com.iqiyi.danmaku.comment.viewmodel;

public class ExpandStateViewModel extends CommentViewModel2 {
    private boolean expanded = false;

    public void collapse() {
        this.expanded = false;
    }

    public void expand() {
        this.expanded = true;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
