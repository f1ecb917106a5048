/*
 * Contract the presenter calls back on once the virtual video config request succeeds or fails.
 */
package com.iqiyi.acg.feedpublishcomponent.download;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.video.VirtualVideoConfigBean;

interface IShareVideoDownloadView extends IAcgView<ShareVideoDownloadPresenter> {

    void onGetVideoConfigFailed();

    void onGetVideoConfigSuccess(VirtualVideoConfigBean bean);
}
