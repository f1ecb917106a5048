/*
 * View contract: onInit receives detail and catalog, or both null on failure, and
 * onInitDownloadAndHistory receives download state and history positions for preselection.
 */
package com.iqiyi.acg.comic.cdownload.select;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;

import java.util.Map;

public interface AcgComicDownloadSelectView extends IAcgView<AcgComicDownloadSelectPresenter> {

    void onInit(ComicDetailNBean detailNBean, ComicCatalog comicCatalog);

    void onInitDownloadAndHistory(Map<String, Integer> downloadMap, int downloadIndex, String historyEpisodeId, int historyIndex, int totalCount);
}
