/*
 * Receives each cloud config bean, real or fallback, that UGCCloudConfigController delivers.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;

public interface CloudConfigCallback {
    void onGetCloudConfig(CloudConfigBean cloudConfig);
}
