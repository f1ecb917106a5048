package com.iqiyi.acg.biz.cartoon.download.manage;

import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.download.DownloadItem;

import java.util.List;

/**
 * A comic's download list screen, as DownloadManagePresenter answers it.
 */
public interface DownloadManageView {

    void setComicCatalog(ComicCatalog comicCatalog);

    /** The comic's queued and downloaded episodes, in episode order. */
    void showDownloadList(List<DownloadItem> downloadItems);

    /** A paid episode was opened signed out. */
    void showPaidEpisodeDialog();

    /** A members-only episode was opened by a user who is no member. */
    void showVipGuideDialog(DownloadItem item);

    void openEpisodeReader(DownloadItem item);
}
