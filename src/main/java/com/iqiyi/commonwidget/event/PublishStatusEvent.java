package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

/**
 * Posted when a publication changes state; a CommentEvent for the pages that read code 9.
 */
public class PublishStatusEvent extends CommentEvent {
    public PublishStatusEvent(int status, PrePublishBean data) {
        super(status, data);
    }
}
