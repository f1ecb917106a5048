/*
 * Clicks a download row holder reports to its adapter, control, read and select, each with the
 * bound item and its position.
 */
package com.iqiyi.acg.comic.cdownload.manage.adapter;

import com.iqiyi.acg.comic.cdownload.manage.ComicDownloadItem2;

public interface ItemActionListener {
    void onClickControl(ComicDownloadItem2 info, int position);
    void onClickRead(ComicDownloadItem2 info, int position);
    void onClickSelect(ComicDownloadItem2 info, int position);
}
