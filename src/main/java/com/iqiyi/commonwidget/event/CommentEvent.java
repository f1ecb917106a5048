package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

/**
 * The state of a content being published (status 0 when it went through) with its data.
 */
public class CommentEvent {
    public int status;
    public PrePublishBean data;

    public CommentEvent(int status, PrePublishBean data) {
        this.status = status;
        this.data = data;
    }
}
