/*
 * Callbacks from the download list adapter to its host: selection changes with the full list and
 * selected ids, a request to enter edit mode, and read and control clicks.
 */
package com.iqiyi.acg.comic.cdownload.manage.adapter;

import com.iqiyi.acg.comic.cdownload.manage.ComicDownloadItem2;

import java.util.List;
import java.util.Set;

public interface AdapterCallback {
    void onSelectChanged(List<ComicDownloadItem2> psList, Set<String> selected);

    void onChange2EditMode();

    void onClickRead(ComicDownloadItem2 info, int position);

    void onClickControl(ComicDownloadItem2 downloadItem, int position);
}
