package com.iqiyi.acg.biz.cartoon.download.manage;

import com.iqiyi.acg.biz.cartoon.download.DownloadManager;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads one comic's download list (DownloadManager: the service's items, else the download store)
 * and its catalog for a download list screen, and decides how a downloaded episode opens.
 */
public class DownloadManagePresenter {
    private final String comicId;
    private DownloadManageView view;
    private ComicCatalog catalog;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DownloadManagePresenter(String comicId, DownloadManageView view) {
        this.comicId = comicId;
        this.view = view;
    }

    /** Asks the comic's catalog (the episodes' pay and member marks). */
    public void initData() {
        disposables.add(new ComicProviderDelegate(AppGlobals.appContext, comicId).getCatalogByComicId(comicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comicCatalog -> {
                    catalog = comicCatalog;
                    if (view != null) {
                        view.setComicCatalog(comicCatalog);
                    }
                }, e -> { }));
    }

    /** Reads the list again, with each episode's download state. */
    public void refreshStatus() {
        disposables.add(Observable.fromCallable(new Callable<List<DownloadItem>>() {
            @Override
            public List<DownloadItem> call() {
                return DownloadManager.getInstance().getComicItems(comicId);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (view != null) {
                        view.showDownloadList(items);
                    }
                }, e -> { }));
    }

    /**
     * A paid episode (authStatus 3) asks a signed-out user to sign in; a members-only one (by the
     * catalog) asks a user who is no member to join; any other opens in the reader.
     */
    public void openDownloadedItem(DownloadItem item) {
        if (view == null || item == null) {
            return;
        }
        if (item.authStatus == 3 && !UserUtils.isLoggedIn()) {
            view.showPaidEpisodeDialog();
        } else if (isMemberOnly(item) && !UserUtils.isVip()) {
            view.showVipGuideDialog(item);
        } else {
            view.openEpisodeReader(item);
        }
    }

    private boolean isMemberOnly(DownloadItem item) {
        if (catalog != null && catalog.episodeItemList != null) {
            for (EpisodeItem episode : catalog.episodeItemList) {
                if (item.episodeId.equals(episode.episodeId)) {
                    return episode.memberOnlyStatus == 2;
                }
            }
        }
        return false;
    }

    public void destroy() {
        view = null;
        disposables.clear();
    }
}
