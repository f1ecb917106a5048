/*
 * Drives the album screen. It fetches an album's content list from the server, reads whether the
 * album is collected from the local comic DAO, and toggles collection through the collection
 * component. It also opens detail pages through March requests. Each async job runs on the io
 * scheduler and delivers on the main thread to mAcgView, which is null-checked before use. The
 * disposables and subscription held in fields let a repeat call cancel the previous job, and let
 * onRelease stop all of them.
 */
package com.iqiyi.acg.album;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCall;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.SubscribeApi;
import com.iqiyi.dataloader.beans.AlbumContentBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

public class AlbumPresenter extends AcgBaseMvpModulePresenter<IAlbumView> {
    /**
     * The API client is built per presenter instance with the player core id from
     * PlayerConfigHelper.
     */
    private SubscribeApi mAlbumServer = AcgApiFactory.createApi(SubscribeApi.class, PlayerConfigHelper.getPlayerCoreId());
    private CartoonDao mComicDao;
    /**
     * These are handles for the three async jobs, kept so they can be cancelled on a repeat call
     * or in onRelease.
     */
    private Disposable loadDataDisposable;
    private Subscription collectSubscription;
    private Disposable mToggleCollectStatusDisposable;

    public AlbumPresenter(Context context) {
        super(context);
        mComicDao = CartoonDatabaseManager.getInstance().getComicDao();
    }

    /**
     * Runs the blocking Retrofit call inside Observable.create on an io thread; the view gets the
     * list on success and null on any failure.
     */
    public void loadData(long id) {
        Observable.create((ObservableOnSubscribe<List<AlbumContentBean>>) e -> {
            HashMap<String, String> request = getCommonRequestParam(mContext);
            Response<CartoonServerBean<List<AlbumContentBean>>> response = null;
            try {
                Call<CartoonServerBean<List<AlbumContentBean>>> call = mAlbumServer.getAlbumContent(request, id);
                response = call.execute();
            } catch (Exception e1) {
                // A thrown exception leaves response null, so the check below reports it as a
                // failure.
                AcgLog2.logThrowable(e1);
            }
            // The response counts as valid only with HTTP 200, a non-null body, the body code
            // A00000 and non-null data; any other case emits an error.
            if (response == null || response.code() != 200 || response.body() == null || !TextUtils.equals("A00000", response.body().code) || response.body().data == null) {
                e.onError(new Exception());
            } else {
                e.onNext((List<AlbumContentBean>) response.body().data);
            }
            // After onError the emitter is already terminated, so this onComplete only takes
            // effect on the success path.
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlbumContentBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDataDisposable = d;
                    }

                    @Override
                    public void onNext(List<AlbumContentBean> albumContentBeans) {
                        if (mAcgView != null) {
                            mAcgView.onDataLoaded(albumContentBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // A null list is how the view learns the load failed.
                            mAcgView.onDataLoaded(null);
                        }
                        RxUtils.dispose(loadDataDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadDataDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancelling all three jobs stops late results from reaching a released view.
        cancelSubscription(collectSubscription);
        RxUtils.dispose(loadDataDisposable);
        cancelDisposable(mToggleCollectStatusDisposable);
    }

    /**
     * Maps the DAO's records for this biz type and id to a collected flag and pushes each value to
     * the view.
     */
    public void refreshCollectionStatus(String bizType, String id) {
        // Cancelling first keeps only one status stream alive when this is called again.
        cancelSubscription(collectSubscription);
        mComicDao.queryCollectOperationByComic(bizType, id)
                .map(DataTypeConverter::toCollectionItems)
                .map(new Function<List<AcgCollectionItemData>, Boolean>() {
                    @Override
                    public Boolean apply(List<AcgCollectionItemData> itemData) throws Exception {
                        // Collected means at least one record exists and the first one's status is
                        // not 2; for example, an empty list or a first status of 2 both give
                        // false.
                        return !CollectionUtils.isNullOrEmpty(itemData) && 2 != itemData.get(0).status;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        collectSubscription = s;
                        // Items are requested one at a time, and the next is requested only after
                        // the view has received the current one.
                        s.request(1);
                    }

                    @Override
                    public void onNext(Boolean collected) {
                        if (mAcgView != null) {
                            mAcgView.onRefreshCollectStatus(collected);
                            // If the view is gone, no further item is requested, so the stream
                            // stops delivering.
                            collectSubscription.request(1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs a request to the video component for the given episode, with LANDSCREEN false and
     * VIDEO_TYPE 0.
     */
    public void toCartoonDetail(String episodeId) {
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .extra("QIPU_ID", episodeId)
                .extra("LANDSCREEN", false)
                .extra("VIDEO_TYPE", 0)
                .build().run();
    }

    public void toComicDetail(String comicId) {
        March.newRequest("Acg_Comic_Component", mContext, "ACTION_START_DETAIL")
                .setParams(null)
                .extra("EXTRA_COMIC_ID", comicId).build().run();
    }

    public void toLightningDetail(String comicId) {
        March.newRequest("COMIC_READER_COMPONENT", mContext, "ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID", comicId).build().run();
    }

    /**
     * Queries whether the album is collected, then deletes it if so or adds it if not. All of this
     * runs as blocking March calls on an io thread, and the outcome is reported to the view.
     */
    void toggleCollection(AlbumContentBean bean) {
        cancelDisposable(mToggleCollectStatusDisposable);
        Observable.create(new ObservableOnSubscribe<Pair<Boolean, Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Boolean, Boolean>> e) {
                Bundle params = new Bundle();
                params.putString("extra", bean.id + "");
                MarchCall call = March.newRequest("AcgCollectionComponent", mContext, "ACTION_QUERY")
                        .setParams(params)
                        .build();
                // A null answer is treated the same as not collected.
                Boolean isCollect = (Boolean) call.lExecuteAndGet();

                Bundle params1 = new Bundle();
                if (isCollect != null && isCollect) {
                    params1.putString("extra", bean.id + "");
                    call = March.newRequest("AcgCollectionComponent", mContext, "ACTION_DELETE")
                            .setParams(params1)
                            .build();
                } else {
                    // Adding needs the full item built from the bean, while deleting needs only
                    // the id string.
                    params1.putSerializable("extra", makeCollectItem(bean));
                    call = March.newRequest("AcgCollectionComponent", mContext, "ACTION_ADD")
                            .setParams(params1)
                            .build();
                }
                Boolean result = (Boolean) call.lExecuteAndGet();
                // Skips emitting if the job was disposed while the blocking calls ran, for example
                // by onRelease or a new toggle.
                if (e.isDisposed()) return;
                // The first value is the status before the toggle, and the second is whether the
                // delete or add succeeded; a null result counts as failure.
                e.onNext(new Pair<>(isCollect != null && isCollect, result != null && result));
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mToggleCollectStatusDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Boolean, Boolean> actionResult) {
                        if (mAcgView != null) {
                            // The prior status is negated to give the intended new status; for
                            // example, first true and second true reports false with success,
                            // meaning the album was removed.
                            mAcgView.onToggleCollectStatusResult(!actionResult.first, actionResult.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies the album fields into a collection item stamped with the current time.
     */
    private AcgCollectionItemData makeCollectItem(AlbumContentBean albumBean) {
        AcgCollectionItemData result = new AcgCollectionItemData();
        result.mId = (albumBean.id + "");
        result.mTitle = albumBean.title;
        result.imageUrl = albumBean.image;
        result.mComicExt = new AcgCollectionComicExt(albumBean.brief);
        result.collectTime = System.currentTimeMillis();
        result.latestChapterTitle = (albumBean.latestEpisodeTitle + "");
        // String concatenation turns the numeric order into its decimal text.
        result.totalCount = ("" + albumBean.latestEpisodeOrder);
        // Business 1, 2 and 3 map to CARTOON, COMIC and LIGHT; any other value leaves type unset.
        int bizType = albumBean.business;
        if (bizType == 2) {
            result.type = AcgBizType.COMIC;
        } else if (bizType == 1) {
            result.type = AcgBizType.CARTOON;
        } else if (bizType == 3) {
            result.type = AcgBizType.LIGHT;
        }
        result.isFinished = albumBean.updateStatus;
        return result;
    }
}
