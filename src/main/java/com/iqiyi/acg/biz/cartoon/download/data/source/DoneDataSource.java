package com.iqiyi.acg.biz.cartoon.download.data.source;

import com.iqiyi.dataloader.beans.download.DownloadItem;

/**
 * The episodes downloaded in full.
 */
public class DoneDataSource extends DataSource<DownloadItem> {

    public DoneDataSource(String name) {
        super(name);
    }
}
