package com.iqiyi.acg.biz.cartoon.download.manage;

import android.content.Intent;

import com.iqiyi.acg.biz.cartoon.adapter.SelectSectionDownloadGridAdapter;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabaseHelper;
import com.iqiyi.acg.biz.cartoon.download.ComicDownloadService;
import com.iqiyi.acg.biz.cartoon.download.DownloadManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The episode pickers' side of the comic download service: loads the comic's catalog with each
 * episode's download state (queued or downloaded: DOWNLOADING) and queues the chosen episodes.
 * It starts the service when it does not run yet.
 */
public class DownloadController {
    private final String comicId;
    private DownloadSelectionView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DownloadController(String comicId, DownloadSelectionView view) {
        this.comicId = comicId;
        this.view = view;
        if (ComicDownloadService.getInstance() == null) {
            AppGlobals.appContext.startService(new Intent(AppGlobals.appContext, ComicDownloadService.class));
        }
    }

    /** The catalog may come twice (kept, then fresh); a failure after one came changes nothing. */
    public void initData() {
        final boolean[] loaded = {false};
        disposables.add(new ComicProviderDelegate(AppGlobals.appContext, comicId).getCatalogByComicId(comicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comicCatalog -> {
                    loaded[0] = true;
                    if (view != null) {
                        view.setData(comicCatalog, statusMap());
                    }
                }, e -> {
                    if (view != null && !loaded[0]) {
                        view.setData(null, statusMap());
                    }
                }));
        disposables.add(Observable.fromCallable(() -> {
            String[] lastRead = ComicDatabaseHelper.getInstance().queryLastRead(comicId);
            return lastRead == null ? "" : lastRead[0];
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(episodeId -> {
                    if (view != null) {
                        view.setCurrentEpisodeId(episodeId);
                    }
                }, e -> { }));
    }

    public void refreshStatus() {
        if (view != null) {
            view.updateDownloadStatus(statusMap());
        }
    }

    private Map<String, SelectSectionDownloadGridAdapter.Status> statusMap() {
        Map<String, SelectSectionDownloadGridAdapter.Status> map = new HashMap<>();
        for (DownloadItem item : DownloadManager.getInstance().getComicItems(comicId)) {
            map.put(item.episodeId, SelectSectionDownloadGridAdapter.Status.DOWNLOADING);
        }
        return map;
    }

    /**
     * Queues the episodes in the service (monthlyMemberFree and generalAuth are the comic's
     * display flags there); answers 1, or a failure when the service does not run.
     */
    public void download(List<EpisodeItem> episodes, String coverUrl, String comicTitle, boolean purchase,
                         int monthlyMemberFree, int generalAuth) {
        final ComicDownloadService service = ComicDownloadService.getInstance();
        final List<DownloadItem> items = DownloadItem.createDownloadItems(episodes);
        if (service == null || items == null) {
            if (view != null) {
                view.onDownloadFailed();
            }
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
            service.startTasks(comicId, comicTitle, coverUrl, monthlyMemberFree, generalAuth, items);
            return 1;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) {
                        view.onDownloadResult(result, purchase);
                    }
                }, e -> {
                    if (view != null) {
                        view.onDownloadFailed();
                    }
                }));
    }

    public void destroy() {
        view = null;
        disposables.clear();
    }
}
