package com.iqiyi.acg.componentmodel.community;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;

/**
 * A feed view that also takes a cloud configuration bean, on top of every CommunityFeedView
 * operation.
 */
public interface CloudConfigView extends CommunityFeedView {
    void setCloudConfig(CloudConfigBean bean);

    /**
     * The look of the host page the view sits in (the reader's pages pass their display type); a
     * view with one look keeps it.
     */
    default void setDisplayType(int displayType) {
    }
}
