/*
 * Loads the download-selection data in two stages and reports them to the view on the main thread.
 * init combines the reader detail with the catalog on an IO thread, passes the pair to onInit, and
 * then starts initDownloadAndHistory with that catalog. That stage zips download state from
 * ComicDownloadManager with the reading-history record to find the highest downloaded episode
 * order and the history episode's order, then calls onInitDownloadAndHistory. Each stage keeps its
 * own Disposable: init is skipped while its stream is still alive, the history stage replaces any
 * earlier run, and onRelease cancels both.
 */
package com.iqiyi.acg.comic.cdownload.select;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadManager;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AcgComicDownloadSelectPresenter extends AcgBaseMvpModulePresenter<AcgComicDownloadSelectView> {
    private final String mComicId;
    private ComicProviderDelegate mComicProvider;
    /**
     * Stays undisposed while the combined load is running; init uses it to ignore repeat calls.
     */
    private Disposable mInitDisposable;
    private Disposable mHistoryDisposable;

    public AcgComicDownloadSelectPresenter(Context context, String comicId) {
        super(context);
        mComicId = comicId;
        mComicProvider = new ComicProviderDelegate(context, comicId);
    }

    public void init() {
        if (RxUtils.isNotDisposed(mInitDisposable)) {
            return;
        }

        // combineLatest emits once both sources have emitted, and again on each later emission;
        // the filter drops catalogs whose list size differs from episodeCount, so the view only
        // gets a full list.
        Observable.combineLatest(mComicProvider.getReaderDetail(),
                mComicProvider.getCatalogByComicId((String) null)
                        .filter(catalog -> catalog.episodeItemList != null && catalog.episodeItemList.size() == catalog.episodeCount),
                Pair<ComicDetailNBean, ComicCatalog>::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<ComicDetailNBean, ComicCatalog>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mInitDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<ComicDetailNBean, ComicCatalog> pair) {
                        // Reads mAcgView once so the null check and the calls use the same
                        // reference.
                        AcgComicDownloadSelectView acgView = mAcgView;
                        if (acgView != null) {
                            acgView.onInit(pair.first, pair.second);
                            // Each delivered catalog starts a fresh download and history stage.
                            initDownloadAndHistory(pair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgComicDownloadSelectView acgView = mAcgView;
                        if (acgView != null) {
                            // A null pair tells the activity to show an error or offline state.
                            acgView.onInit(null, null);
                        }
                        RxUtils.dispose(mInitDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mInitDisposable);
                    }
                });
    }

    public void initDownloadAndHistory(ComicCatalog catalog) {
        // Without episodes there is nothing to match against, so the view gets no history
        // callback.
        if (catalog == null || CollectionUtils.isNullOrEmpty(catalog.episodeItemList)) {
            return;
        }

        // Disposing the earlier run means only the newest catalog's result reaches the view.
        RxUtils.dispose(mHistoryDisposable);
        Observable.zip(Observable.create((ObservableEmitter<Pair<Map<String, Integer>, Integer>> emitter) -> {
            final ComicDownloadModel model = ComicDownloadManager.getInstance().getModel(mComicId);
            final HashMap<String, Integer> episodeMap = new HashMap<>();
            if (model != null && !CollectionUtils.isNullOrEmpty(model.mEpisodeList)) {
                for (ComicDownloadEntity downloadEntity : model.mEpisodeList) {
                    episodeMap.put("" + downloadEntity.episodeId,
                            downloadEntity.status == 1 ? 1 : 0);
                }
            }

            // Highest episodeOrder among catalog episodes that have any download entry, or -1 when
            // none do; downloads at orders 3 and 7 give 7.
            int downloadOrder = -1;
            for (int i = 0; i < catalog.episodeItemList.size(); i++) {
                EpisodeItem item = catalog.episodeItemList.get(i);
                if (episodeMap.containsKey(item.episodeId) && downloadOrder < item.episodeOrder) {
                    downloadOrder = item.episodeOrder;
                }
            }

            if (emitter.isDisposed()) {
                return;
            }
            emitter.onNext(new Pair<>(episodeMap, downloadOrder));
            emitter.onComplete();
        }), Observable.create((ObservableEmitter<Pair<String, Integer>> emitter) -> {
            // A blocking query, run on the IO scheduler set below.
            final AcgHistoryItemData historyItemData =
                    (AcgHistoryItemData) March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY")
                            .extra("extra", mComicId)
                            .build()
                            .runForResult();

            // A missing record or syncStatus 2 yields an empty id.
            String historyEpisodeId = historyItemData == null ||
                    historyItemData.syncStatus == 2 ? "" : historyItemData.currentChapterId;

            if (emitter.isDisposed()) {
                return;
            }

            // Stays 0 when no catalog episode matches; if several match, the last one wins.
            int historyOrder = 0;
            for (int i = 0; i < catalog.episodeItemList.size(); i++) {
                EpisodeItem item = catalog.episodeItemList.get(i);
                if (TextUtils.equals(item.episodeId, historyEpisodeId)) {
                    historyOrder = item.episodeOrder;
                }
            }

            emitter.onNext(new Pair<>(historyEpisodeId, historyOrder));
            emitter.onComplete();
        }), Pair<Pair<Map<String, Integer>, Integer>, Pair<String, Integer>>::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Pair<Map<String, Integer>, Integer>, Pair<String, Integer>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mHistoryDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Pair<Map<String, Integer>, Integer>, Pair<String, Integer>> pair) {
                        AcgComicDownloadSelectView acgView = mAcgView;
                        if (acgView != null) {
                            acgView.onInitDownloadAndHistory(pair.first.first, pair.first.second,
                                    pair.second.first, pair.second.second, catalog.episodeItemList.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors end the stage without notifying the view.
                        RxUtils.dispose(mHistoryDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mHistoryDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Cancels both stages so no callback reaches a released view.
        cancelDisposable(mInitDisposable, mHistoryDisposable);
    }

    public void sendBehaviorPingback(String r, String block, String rseat, String rseatAttr, String entityId){
        // Sends an empty extra field; nothing is sent when no pingback module is present.
        sendBehaviorPingbackWithZdy(r, block, rseat, rseatAttr, entityId, "");
    }

    public void sendBehaviorPingbackWithZdy(String r, String block, String rseat, String rseatAttr,
                                            String entityId, String zdy) {
        if (mPingbackModule != null){
            mPingbackModule.sendClickPingback(r, block, rseat, rseatAttr, entityId, zdy);
        }
    }
}
