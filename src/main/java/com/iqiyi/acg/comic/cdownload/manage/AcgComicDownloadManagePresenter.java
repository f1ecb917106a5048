/*
 * Loads the two data sets for the download management screen and hands them to the view.
 * Recommendations come from the comic API, and the download list is built from the download
 * manager's sorted models joined with reading history. Each request keeps its Disposable:
 * getRecommendData cancels a running request before starting a new one, while updateDownload skips
 * the call if a load is still running. Results reach the view only while mAcgView is set, and
 * onRelease cancels both requests.
 */
package com.iqiyi.acg.comic.cdownload.manage;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadManager;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadItem;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AcgComicDownloadManagePresenter extends AcgBaseMvpModulePresenter<AcgComicDownloadManageView> {
    private ComicApi mApiCartoon = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    private Disposable mUpdateDisposable;
    private Disposable mRecommendDisposable;

    AcgComicDownloadManagePresenter(Context context) {
        super(context);
    }

    /**
     * The view first shows its loading state. A successful response passes the list on; an error
     * passes null, which the view treats as a failure. Either way the stored disposable is
     * cancelled afterwards.
     */
    void getRecommendData(){
        cancelDisposable(mRecommendDisposable);
        AcgComicDownloadManageView mView = mAcgView;
        if (mView != null) {
            mView.onRequestRecommends();
        }

        HashMap<String, String> params = getCommonRequestParam(mContext);
        AcgHttpUtil.callForData(mApiCartoon.getHistoryOperateList(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<HisColOperationBean>>() {
                    @Override
                    public void onComplete() {
                        cancelDisposable(mRecommendDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgComicDownloadManageView mView = mAcgView;
                        if (mView != null) {
                            mView.onGetRecommends(null);
                        }

                        cancelDisposable(mRecommendDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so that a later call or onRelease can cancel this
                        // request.
                        mRecommendDisposable = d;
                    }

                    @Override
                    public void onNext(List<HisColOperationBean> beans) {
                        AcgComicDownloadManageView mView = mAcgView;
                        if (mView != null) {
                            mView.onGetRecommends(beans);
                        }
                        cancelDisposable(mRecommendDisposable);
                    }
                });
    }

    void init(){
        getRecommendData();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mUpdateDisposable, mRecommendDisposable);
    }

    void updateDownload() {
        // The call is dropped, not queued, while a previous load is still running. This merges the
        // reloads from onResume and onDownloadListChanged that arrive close together.
        if (RxUtils.isNotDisposed(mUpdateDisposable)) return;

        // History lookup and mapping run on the IO scheduler, and the result is delivered on the
        // main thread.
        Observable.create(new ObservableOnSubscribe<List<ComicDownloadItem2>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ComicDownloadItem2>> emitter) throws Exception {
                //Get history response
                Map<String, AcgHistoryItemData> historyResponse = (Map<String, AcgHistoryItemData>)
                        March.newRequest("AcgHistoryComponent", mContext, "ACTION_QUERY_LIST").build().execute();

                //Transform
                List<ComicDownloadItem2> result = CollectionUtils.mapToList(ComicDownloadManager.getInstance().getSortedModels(),
                        new CollectionUtils.ListMapSelector<ComicDownloadModel, ComicDownloadItem2>() {
                            @Override
                            public ComicDownloadItem2 onMap(ComicDownloadModel comicDownloadModel) {
                                ComicDownloadItem2 item = new ComicDownloadItem2();

                                //Basic info
                                ComicDownloadItem temp = comicDownloadModel.mDownloadListBean;
                                item.setComicId(temp.comicId);
                                item.setCoverUrl(temp.coverUrl);
                                item.setTitle(temp.title);
                                item.setTotalChapters(temp.totalCount);
                                item.setDownloadedChapters(temp.finishedCount);

                                // Uses the same status mapping as the fragment's
                                // onDownloadStatusChanged: 1 stays 1, 2 becomes 0, anything else
                                // becomes -1, and only 0 is active.
                                int status = temp.status;
                                item.setActive(status == 0);
                                item.setStatus(status == 1 ? 1 : (status == 2 ? 0 : -1));
                                item.setTotalSize((long) temp.totalSize);

                                //Entity: the episode with the lowest order
                                List<ComicDownloadEntity> list = comicDownloadModel.mEpisodeList;
                                if (!CollectionUtils.isNullOrEmpty(list)) {
                                    ComicDownloadEntity entity = null;
                                    for (ComicDownloadEntity e : list) {
                                        // Keeps the episode with the smallest episodeOrder. Ties
                                        // keep the earlier episode because the comparison is
                                        // strict; for example, orders 5, 2, 2 pick the first 2.
                                        if (entity == null || entity.episodeOrder > e.episodeOrder) entity = e;
                                    }
                                    item.setEntity(entity);
                                }

                                // Matched by comic id, so comics the user never read get a null
                                // history and onClickRead falls back to the entity.
                                item.setHistory(historyResponse.get(item.getComicId()));

                                return item;
                            }
                        });

                // Nothing is emitted if the subscription was disposed during the slow history
                // query and mapping.
                if (emitter.isDisposed()) return;
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ComicDownloadItem2>>() {
                    @Override
                    public void onComplete() {
                        // Disposing on completion makes isNotDisposed false, so the next
                        // updateDownload call can run.
                        RxUtils.dispose(mUpdateDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        RxUtils.dispose(mUpdateDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mUpdateDisposable = d;
                    }

                    @Override
                    public void onNext(List<ComicDownloadItem2> items) {
                        if (mAcgView != null) mAcgView.onUpdateDownload(items);
                    }
                });
    }
}
