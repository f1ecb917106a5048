package com.iqiyi.acg.biz.cartoon.download;

import com.iqiyi.acg.biz.cartoon.database.DatabaseManager;
import com.iqiyi.acg.biz.cartoon.download.data.source.DataSource;
import com.iqiyi.acg.biz.cartoon.model.DownloadFinishEvent;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.dataloader.beans.download.DownloadItem;

import org.greenrobot.eventbus.EventBus;

/**
 * The service's own listener: keeps each episode's row in the download store as its state
 * changes, moves a finished episode from the undo source to the done source, and tells the
 * screens (NotifyDCUpdateEvent with the item; DownloadFinishEvent when it is done).
 */
public class DownloadTaskListener implements DownloadListener {
    private final ComicDownloadService service;

    public DownloadTaskListener(ComicDownloadService service) {
        this.service = service;
    }

    @Override
    public void onStart(DownloadItem item) {
        update(item);
    }

    @Override
    public void onProgress(DownloadItem item) {
        update(item);
    }

    @Override
    public void onPause(DownloadItem item) {
        update(item);
    }

    @Override
    public void onError(DownloadItem item) {
        update(item);
    }

    @Override
    public void onComplete(DownloadItem item) {
        DataSource<DownloadItem> undo = DownloadManager.getInstance().getDataSource(DownloadManager.DATA_SOURCE_UNDO);
        DataSource<DownloadItem> done = DownloadManager.getInstance().getDataSource(DownloadManager.DATA_SOURCE_DONE);
        if (undo != null) {
            undo.remove(item);
        }
        if (done != null) {
            done.add(item);
        }
        update(item);
        DatabaseManager.getInstance().countDownloaded(item.comicId);
        EventBus.getDefault().post(new DownloadFinishEvent(item));
    }

    private void update(DownloadItem item) {
        DatabaseManager.getInstance().updateEpisode(item);
        EventBus.getDefault().post(new NotifyDCUpdateEvent<>(item));
    }
}
