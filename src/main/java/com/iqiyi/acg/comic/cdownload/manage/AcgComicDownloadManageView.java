/*
 * Callbacks the presenter uses to push download items, recommendation results (null on failure)
 * and loading state to the screen.
 */
package com.iqiyi.acg.comic.cdownload.manage;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.List;

public interface AcgComicDownloadManageView extends IAcgView<AcgComicDownloadManagePresenter> {
    void onUpdateDownload(List<ComicDownloadItem2> items);

    void onUpdateSpace(String sysSpace, String appSpace);

    void onGetRecommends(List<HisColOperationBean> beanList);

    void onRequestRecommends();
}
