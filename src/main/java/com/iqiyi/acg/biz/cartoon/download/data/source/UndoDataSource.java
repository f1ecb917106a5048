package com.iqiyi.acg.biz.cartoon.download.data.source;

import com.iqiyi.dataloader.beans.download.DownloadItem;

/**
 * The episodes queued and not yet downloaded in full.
 */
public class UndoDataSource extends DataSource<DownloadItem> {

    public UndoDataSource(String name) {
        super(name);
    }
}
