package com.iqiyi.danmaku.comment.topiccomment.item;

import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

/**
 * The topic comment list's status row: loading, empty (the topic's comments were deleted),
 * network error (the first page failed) or maintaining.
 */
public class PlaceholderItem extends CommentViewModel2 {
    private static final int LOADING = 0;
    private static final int EMPTY = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int MAINTAINING = 3;

    private int state = LOADING;

    public void showLoading() {
        state = LOADING;
    }

    public void showDeleted() {
        state = EMPTY;
    }

    public void showLoadFailed() {
        state = NETWORK_ERROR;
    }

    public void showMaintaining() {
        state = MAINTAINING;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    public boolean isEmptyState() {
        return state == EMPTY;
    }

    public boolean isNetworkError() {
        return state == NETWORK_ERROR;
    }

    public boolean isMaintaining() {
        return state == MAINTAINING;
    }
}
