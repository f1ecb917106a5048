package com.iqiyi.acg.biz.cartoon.download.manage;

import com.iqiyi.acg.biz.cartoon.adapter.SelectSectionDownloadGridAdapter;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;

import java.util.Map;

/**
 * An episode picker for downloads, as DownloadController answers it. The status maps are keyed
 * by episode id.
 */
public interface DownloadSelectionView {

    void setData(ComicCatalog comicCatalog, Map<String, SelectSectionDownloadGridAdapter.Status> episodeStatusMap);

    void updateDownloadStatus(Map<String, SelectSectionDownloadGridAdapter.Status> episodeStatusMap);

    /** result: 1 all queued, -1 none, other values some of them. */
    void onDownloadResult(int result, boolean isBuyResult);

    void onDownloadFailed();

    /** The episode the user read last. */
    void setCurrentEpisodeId(String episodeId);
}
