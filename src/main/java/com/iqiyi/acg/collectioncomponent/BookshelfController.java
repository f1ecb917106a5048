/*
 * Runs two background jobs for a logged-in user's bookshelf. The first is a server migration done
 * once per user and remembered through the "migrationId" string in the system module. The second
 * is a delayed check for new chapters that turns on the CollectionFragment red dot. The update
 * check reads collections from the comic DAO, asks the server for updates in batches of five ids,
 * and compares each reported chapter with the stored latest episode id. Both jobs make blocking
 * calls inside Observable.create, and onRelease cancels the check and drops the API client.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.ComicDaoBase;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.apis.CollectionApi;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

class BookshelfController extends AcgBaseMvpModulePresenter {
    /**
     * I need these fields \ methods for migration and background updates.
     */
    private ComicDaoBase comicDao;
    private CollectionApi collectionApi;
    private Disposable updateDisposable;

    /**
     * Supplies each bean's id when a batch of collections is joined into the comma-separated
     * request parameter.
     */
    private CollectionUtils.ListJoinKeySelector<ComicCollectOperationDBean> bookIdSelector = value -> value.id;

    BookshelfController(final Context context) {
        // Uses the application context and runs the base presenter's initialisation here, so
        // callers need no separate init call.
        super(context.getApplicationContext(), "", "");
        collectionApi = AcgApiFactory.create(CollectionApi.class, ServerConfig.getBaseUrl());
        comicDao = ComicDatabase.getInstance().getComicDao();
        onInit(null);
    }

    @Override
    public void onRelease() {
        cancelUpdateCheck();
        super.onRelease();
        collectionApi = null;
    }

    /**
     * Migrate bookshelf information from backend.
     */
    public Observable<Boolean> checkMigration() {
        // Every early exit emits true, which callers read as nothing to migrate.
        if (mContext == null || !UserInfoModule.isLogin()) {
            return Observable.just(true);
        }
        if (collectionApi == null || mSystemModule == null) {
            return Observable.just(true);
        }
        // The user id is captured now, when the Observable is built, not when it is subscribed.
        final String userId = UserInfoModule.getUserId();

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // "-1" is the default when nothing is stored. A stored id equal to the current
                // user means the migration already ran for them.
                String lastId = mSystemModule.getString("migrationId", "-1");
                boolean upToDate = TextUtils.equals(lastId, userId);
                Response<AcgCollectionServerBean<Integer>> rawResponse = null;
                // Without a network, upToDate stays false and nothing is stored, so the next call
                // tries again.
                if (!upToDate && mSystemModule.isNetworkAvailable()) {
                    try {
                        // This synchronous Retrofit call blocks the subscribing thread; any
                        // exception just leaves rawResponse null.
                        rawResponse = collectionApi.migrate(getCommonRequestParam(mContext)).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rawResponse != null && rawResponse.body() != null && rawResponse.body().data != null) {
                        // Example: lastId "-1", user "123" and server data 0 emit true and store
                        // "123". Data 3 emits false but still stores "123", so the server is not
                        // asked again for that user.
                        upToDate = rawResponse.body().data == 0;
                        mSystemModule.putString("migrationId", userId);
                    } else {
                        // A failed or empty response clears the stored id and reports up to date,
                        // so a later call tries the migration again.
                        mSystemModule.putString("migrationId", "");
                        upToDate = true;
                    }
                }
                // Nothing is emitted if the subscriber disposed during the blocking call.
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(upToDate);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns without scheduling when no user is logged in or the DAO is missing. Any pending
     * check is cancelled first, so only one runs at a time. After a five-second delay the user id
     * is read and observeUpdates runs.
     */
    public void scheduleUpdateCheck() {
        if (comicDao == null || !UserInfoModule.isLogin()) {
            return;
        }
        cancelUpdateCheck();
        Observable.timer(5, TimeUnit.SECONDS)
                .flatMap(aLong -> observeUpdates(mContext, comicDao, UserInfoModule.getUserId()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a true result turns the red dot on; false, or completion without a
                        // value, leaves it as it is.
                        if (aBoolean != null && aBoolean) {
                            RedDotManager.getInstance().setRedDot("CollectionFragment", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Terminal events clear the stored disposable, so the next schedule starts
                        // fresh.
                        cancelUpdateCheck();
                    }

                    @Override
                    public void onComplete() {
                        cancelUpdateCheck();
                    }
                });
    }

    /**
     * Sets updateDisposable to null after cancelling it, so the next check's onSubscribe stores a
     * new one.
     */
    public void cancelUpdateCheck() {
        cancelDisposable(updateDisposable);
        updateDisposable = null;
    }

    /**
     * 检查收藏是否有更新，无可查询内容时直接结束
     */
    private Observable<Boolean> observeUpdates(final Context context,
                                               final ComicDaoBase comicDao,
                                               final String userId) {
        // A missing context or DAO, an empty user id or the id "0" completes without emitting, so
        // the red dot is not touched.
        if (context == null || comicDao == null || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean hasUpdate = hasUpdatedChapters(e, context, userId, comicDao);
                if (e.isDisposed()) {
                    return;
                }
                e.onNext(hasUpdate);
                e.onComplete();
            }
        });
    }

    /**
     * Returns the server's list for one batch. It returns null on an exception, an unsuccessful
     * HTTP status, or a missing body or data, and fetchAllUpdates then skips the batch. For
     * example, ids "a" and "b" are sent as "a,b".
     */
    private List<ComicBookUpdateBean> fetchUpdates(Context context,
                                                   List<ComicCollectOperationDBean> collections) {
        String collectIds = CollectionUtils.join(",", collections, bookIdSelector, false);
        Response<AcgCollectionServerBean<List<ComicBookUpdateBean>>> rawResponse = null;
        HashMap map = getCommonRequestParam(context);
        try {
            rawResponse = collectionApi.getUpdates(map, collectIds).execute();
        } catch (Exception e) {
            LogUtils.log(e);
        }
        if (rawResponse != null && rawResponse.isSuccessful() &&
                rawResponse.body() != null && rawResponse.body().data != null) {
            return rawResponse.body().data;
        }
        return null;
    }

    /** 是否有收藏更新 */
    private boolean hasUpdatedChapters(ObservableEmitter<Boolean> e, Context context, String userId, ComicDaoBase comicDao) {
        if (context == null || comicDao == null) {
            return false;
        }
        // Reads this user's collections from the database; disposal is checked after each blocking
        // step so a cancelled check stops early.
        List<ComicCollectOperationDBean> collections = comicDao.queryCollections(userId, 2);
        if (e.isDisposed() || CollectionUtils.isEmpty(collections)) {
            return false;
        }
        List<ComicBookUpdateBean> updates = fetchAllUpdates(context, collections);
        if (e.isDisposed() || CollectionUtils.isEmpty(updates)) {
            return false;
        }
        // If two beans share an id, the later one in the list wins.
        Map<String, ComicCollectOperationDBean> beanMap = new HashMap<>();
        for (ComicCollectOperationDBean collect : collections) {
            beanMap.put(collect.id, collect);
        }
        for (int i = 0; i < updates.size(); i++) {
            ComicBookUpdateBean update = updates.get(i);
            // An update with no book id or with a chapter id of zero or less is ignored. A book
            // with no stored latest episode id is also ignored.
            if (update == null || TextUtils.isEmpty(update.bookId) || update.chapterId <= 0) {
                continue;
            }
            ComicCollectOperationDBean collect = beanMap.get(update.bookId);
            if (collect == null || TextUtils.isEmpty(collect.latestEpisodeId)) {
                continue;
            }
            // Compares the ids as strings. Example: stored "105" against update 106 gives "106",
            // which differs, so true is returned at once without checking the rest. A stored "106"
            // matches and the loop goes on.
            if (!TextUtils.equals(collect.latestEpisodeId, update.chapterId + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one request per batch, in order, and skips any batch that fails. The result holds the
     * batches that succeeded and may be empty.
     */
    private List<ComicBookUpdateBean> fetchAllUpdates(Context context, List<ComicCollectOperationDBean> collections) {
        if (CollectionUtils.isEmpty(collections)) return null;
        List<List<ComicCollectOperationDBean>> partitions = partitionBooks(collections, 5);
        List<ComicBookUpdateBean> all = new ArrayList<>();
        for (int i = 0; i < partitions.size(); i++) {
            List<ComicCollectOperationDBean> partion = partitions.get(i);
            List<ComicBookUpdateBean> updates = fetchUpdates(context, partion);
            if (updates != null) {
                all.addAll(updates);
            }
        }
        return all;
    }

    /**
     * Returns subList views backed by the input list, so the input must not change structurally
     * while the batches are in use. With a size of 5, 12 beans give [0,5), [5,10) and the tail
     * [10,12). Exactly 10 beans give [0,5) and the tail [5,10). Five or fewer beans return the
     * input itself as the single batch.
     */
    private List<List<ComicCollectOperationDBean>> partitionBooks(List<ComicCollectOperationDBean> collectionAll, int partionSize) {
        List<List<ComicCollectOperationDBean>> partions = new ArrayList<>();
        int size = collectionAll.size();
        if (size <= partionSize) {
            partions.add(collectionAll);
            return partions;
        }
        int index = 0;
        while (index + partionSize < size) {
            List<ComicCollectOperationDBean> subArray = collectionAll.subList(index, index + partionSize);
            partions.add(subArray);
            index += partionSize;
        }
        if (index < size) {
            List<ComicCollectOperationDBean> subArray = collectionAll.subList(index, size);
            partions.add(subArray);
        }
        return partions;
    }

}
