package com.iqiyi.acg.componentmodel.community;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;

/**
 * A feed view that also takes a cloud configuration bean, on top of every CommunityFeedView
 * operation.
 */
public interface CloudConfigView extends CommunityFeedView {
    void setCloudConfig(CloudConfigBean bean);
}
