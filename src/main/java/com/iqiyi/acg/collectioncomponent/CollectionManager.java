/*
 * Keeps one process-wide manager that sends bookshelf operations to a presenter chosen by login
 * state: LocalCollectionPresenter for the logged-out user id "0", and AcgCollectionPresenter
 * otherwise. Almost every operation first calls refreshPresenter, which replaces and releases the
 * presenter only when the user id has changed. Loaded lists are sorted, passed through
 * RxTransformers.asyncTransformer(), and handed to the caller's listener and to every listener
 * registered through soft references. Adding from a card skips the presenter: it sends a March
 * request to "AcgCollectionComponent" and shows a toast on success.
 */
package com.iqiyi.acg.collectioncomponent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.listener.CollectionListener;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CollectionManager{

    /**
     * Sort modes for presenter.getCollection; loadCollection reads the stored mode from
     * PluginSettings under SORT_TYPE_KEY and falls back to SORT_TYPE_DEFAULT when nothing is
     * stored.
     */
    public static int SORT_TYPE_DEFAULT = 1;
    public static int SORT_TYPE_SECOND = 2;
    public static int SORT_TYPE_THIRD = 3;
    public static String SORT_TYPE_KEY = "key_sort_type";

    private static volatile CollectionManager instance;
    /**
     * The user id the current presenter was built for, with "0" for logged out; it starts as null
     * and release sets it to "", so the next refreshPresenter sees a mismatch and builds a fresh
     * presenter.
     */
    private String currentUserId;
    private AbsAcgCollectionPresenter presenter;
    /**
     * Created lazily by addListener; soft references do not keep listeners strongly reachable, and
     * cleared entries are skipped when notifying but stay in the list.
     */
    protected List<SoftReference<CollectionListener>> listeners;

    /**
     * Puts the newest opTime first; on a tie, the larger of collectTime and lastUpdateTime
     * decides, again newest first. Example: dest.opTime 5 and source.opTime 9 gives compare(9, 5)
     * = 1, so dest sorts after source.
     */
    private final Comparator<ComicCollectOperationDBean> opTimeComparator = (dest, source) -> {
        int ret = Long.compare(source.opTime, dest.opTime);
        if (ret == 0) {
            long d1 = Math.max(dest.collectTime, dest.lastUpdateTime);
            long d2 = Math.max(source.collectTime, source.lastUpdateTime);
            ret = Long.compare(d2, d1);
        }
        return ret;
    };
    /**
     * Moves entries with availableStatus == 1 ahead of all others and treats any two entries in
     * the same group as equal. Example: dest 1 and source 0 returns -1, so dest comes first; dest
     * 0 and source 1 returns 1.
     */
    private final Comparator<ComicCollectOperationDBean> availableComparator = (dest, source) -> {
        if ((dest.availableStatus == 1) || source.availableStatus == 1) {
            if ((dest.availableStatus == 1) && source.availableStatus == 1)
                return 0;
            else if (dest.availableStatus != 1) {
                return 1;
            } else {
                return -1;
            }
        } else
            return  0;
    };

    private CollectionManager() {

    }

    /**
     * Maps component item data to a database row: collectTime falls back to now when it is zero or
     * negative, isFinished is stored as text, syncStatus is set to 1, opTime is stamped now, and
     * ext is JSON only when mComicExt is present.
     */
    private ComicCollectOperationDBean toDbBean(AcgCollectionItemData data) {
        ComicCollectOperationDBean bean = new ComicCollectOperationDBean();
        bean.userId = data.userId;
        bean.id = data.mId;
        bean.author = data.author;
        bean.title = data.mTitle;
        bean.imageUrl = data.imageUrl;
        bean.latestEpisodeId = data.latestChapterId;
        bean.latestEpisodeTitle = data.latestChapterTitle;
        bean.currentEpisodeId = data.currentChapterId;
        bean.currentEpisodeTitle = data.currentChapterTitle;
        try {
            // A null or non-numeric volumeId is only logged, and volumeId keeps the bean's default
            // value.
            bean.volumeId = Long.parseLong(data.volumeId);
        } catch (Exception e) {
            AcgLog2.verboseObject(e.getMessage());
        }
        bean.readImageIndex = data.readImageIndex;
        bean.collectTime = data.collectTime <= 0 ? System.currentTimeMillis() : data.collectTime;
        bean.isFinished = data.isFinished + "";
        bean.syncStatus = 1;
        bean.totalCount = data.totalCount;
        bean.type = data.type.getValue();
        if (data.mComicExt != null) {
            bean.ext = JsonUtils.toJson(data.mComicExt);
        }
        bean.prompt = data.prompt;
        bean.lastUpdateTime = data.lastUpdateTime;
        bean.lastChapterTitle = data.latestEpisodeTitle;
        bean.opTime = System.currentTimeMillis();
        return bean;
    }


    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip it.
     */
    public static CollectionManager getInstance() {
        if (instance == null) {
            synchronized (CollectionManager.class) {
                if(instance == null) {
                    instance = new CollectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Logged out maps to "0". Example: the first call while logged out turns null into "0" and
     * builds a LocalCollectionPresenter; after a login as user X, the next call builds an
     * AcgCollectionPresenter and releases the local one.
     */
    public void refreshPresenter() {
        String nowUserId;
        if (UserInfoModule.isLogin()) {
            nowUserId = UserInfoModule.getUserId();
        } else {
            nowUserId = "0";
        }
        if (TextUtils.equals(currentUserId, nowUserId)) {
            return;
        }
        currentUserId = nowUserId;
        // The old presenter is released only after the new one has gone through onInit, so the
        // field never points at an uninitialised presenter.
        AcgBaseMvpModulePresenter old = presenter;
        if (TextUtils.equals("0", currentUserId)) {
            presenter = new LocalCollectionPresenter(AppGlobals.appContext, RPageRegistry.defaultRPage);
        } else {
            presenter = new AcgCollectionPresenter(AppGlobals.appContext, RPageRegistry.defaultRPage);
        }
        // No view is attached; the presenter is used only for data.
        presenter.onInit(null);
        if (old != null) {
            old.onRelease();
        }
    }


    /**
     * When logged out, LocalCollectionPresenter returns false and removes nothing.
     */
    public boolean removeCollections(List<String> comicIds) {
        refreshPresenter();
        return presenter.removeByBookIds(comicIds);
    }

    /**
     * 根据历史记录同步本地收藏的阅读进度
     */
    void syncLocalHistory() {
        // When logged out, this copies history reading progress into the local rows and publishes
        // the changed rows on the update LiveData.
        refreshPresenter();
        presenter.updateLocalHistory();
    }

    /**
     * Nulls the presenter; any later method that calls refreshPresenter rebuilds it, because ""
     * never equals "0".
     */
    public void release() {
        currentUserId = "";
        if (presenter != null) {
            presenter.onRelease();
            presenter = null;
        }
    }
    /**
     * The opTime update runs on the calling thread before the list is read. The list is sorted by
     * opTime and then by availability; because Collections.sort is stable, entries within each
     * availability group keep their newest-first order.
     */
    public void refreshOptime(String volumeId){
        refreshPresenter();
        presenter.updateOptime(volumeId);
        // The argument to just() is evaluated right away on the calling thread, so the database
        // read happens here, not inside the Rx chain.
        Observable.just(presenter.getCollectOperationDBeans())
                .map(comicCollectOperationDBeans -> {
                    Collections.sort(comicCollectOperationDBeans, opTimeComparator);
                    Collections.sort(comicCollectOperationDBeans, availableComparator);
                    return comicCollectOperationDBeans;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<ComicCollectOperationDBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<ComicCollectOperationDBean> comicCollectionDBeans) {
                        // No direct listener is passed, so only registered listeners receive the
                        // refreshed list.
                        notifyListeners(null, comicCollectionDBeans);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A null list tells listeners that the refresh failed.
                        notifyListeners(null, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    boolean isCollected(String bookId) {
        refreshPresenter();
        return presenter.queryCollected(bookId);
    }

    /**
     * Removes only the first live reference whose listener equals the argument, so a listener
     * added twice stays registered once; cleared references are not pruned.
     */
    public void removeListener(CollectionListener listener) {
        if(CollectionUtils.isEmpty(listeners) || null == listener) {
            return;
        }

        SoftReference<CollectionListener> refListener = null;
        for(SoftReference<CollectionListener> ref : listeners) {
            if(null != ref && null != ref.get()) {
                if(ref.get().equals(listener)) {
                    refListener = ref;
                    break;
                }
            }
        }
        if(null != refListener) {
            listeners.remove(refListener);
        }
    }


    /**
     * userId is overwritten using the same logged-out "0" rule as refreshPresenter, so the row
     * matches the user the presenter serves.
     */
    public boolean addCollection(AcgCollectionItemData data) {
        refreshPresenter();
        ComicCollectOperationDBean dBean = toDbBean(data);
        if (UserInfoModule.isLogin()) {
            dBean.userId = UserInfoModule.getUserId();
        } else {
            dBean.userId = "0";
        }
        return presenter.addCollection(dBean);
    }

    /**
     * Returns true straight away; the add runs asynchronously through March, and its outcome is
     * not awaited.
     */
    public boolean addFromCard(Context context, CardContentBean.MoreBean item) {
        sendCollectionAction(context, toCollectionItem(item), true);
        return true;
    }

    /**
     * An add sends the whole item as "extra"; a delete sends only the id as a string, and its
     * response is ignored.
     */
    private void sendCollectionAction(Context context, AcgCollectionItemData item, boolean isAdd) {
        if(isAdd) {
            March.newRequest("AcgCollectionComponent",
                    context,
                    "ACTION_ADD")
                    .extra("extra", item)
                    .build()
                    .callAsync(marchResponse -> {
                        if (null != marchResponse && marchResponse.getResultType() == MarchResult.ResultType.SUCCESS) {
                            // The toast is shown only for an Activity context and a SUCCESS
                            // response, and it is posted with runOnUiThread so it shows on the
                            // main thread.
                            if(context instanceof Activity) {
                                ((Activity)context).runOnUiThread(new UpdateSuccessToast(this, context));
                            }
                        }
                    });
        } else {
            March.newRequest("AcgCollectionComponent",
                    context,
                    "ACTION_DELETE")
                    .extra("extra", item.mId + "")
                    .build()
                    .callAsync(marchResponse -> {
                    });
        }
    }

    /**
     * Builds a cartoon item from a card with reading index 0 and collectTime set to now; userId
     * comes straight from UserInfoModule, with no "0" substitution for logged-out users.
     */
    public AcgCollectionItemData toCollectionItem(CardContentBean.MoreBean item) {
        AcgCollectionItemData data = new AcgCollectionItemData();
        data.mId = item.id;
        data.userId = UserInfoModule.getUserId();
        data.type = AcgBizType.CARTOON;
        data.mTitle = item.title;
        data.imageUrl = item.image;
        data.readImageIndex = 0;
        data.collectTime = System.currentTimeMillis();
        return data;
    }

    boolean deleteCollection(String id) {
        refreshPresenter();
        return presenter.deleteCollection(id);
    }

    /**
     * Does not call refreshPresenter, so it reads the presenter left by an earlier call.
     */
    public LiveData<Map<String, ComicCollectOperationDBean>> getUpdateLiveData() {
        return presenter.getUpdateLocaleLiveData();
    }

    /**
     * Null is ignored, and duplicates are allowed: each call adds another reference.
     */
    public void addListener(CollectionListener listener) {
        if (listener == null) {
            return;
        }
        if(listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(new SoftReference<>(listener));
    }

    public void loadCollection(CollectionListener listener) {
        int sortType = PluginSettings
                .getInstance(AppGlobals.appContext)
                .getIntOrDefault(SORT_TYPE_KEY, SORT_TYPE_DEFAULT);
        loadCollectionBySort(listener, sortType);
    }

    /**
     * Only the availability sort is applied here; order within each group comes from
     * presenter.getCollection(sortType). Each emission notifies the given listener and then every
     * registered one, so a listener that is also registered is called twice.
     */
    public void loadCollectionBySort(CollectionListener listener, int sortType) {
        refreshPresenter();
        presenter.getCollection(sortType)
                .map(comicCollectionDBeans -> {
                    Collections.sort(comicCollectionDBeans, availableComparator);
                    return comicCollectionDBeans;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<ComicCollectOperationDBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<ComicCollectOperationDBean> comicCollectionDBeans) {
                        notifyListeners(listener, comicCollectionDBeans);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        notifyListeners(listener, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * An empty bookId returns before the presenter is refreshed; LocalCollectionPresenter ignores
     * clearUpdate.
     */
    public void clearUpdateFlag(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        refreshPresenter();
        presenter.clearUpdate(bookId);
    }

    /**
     * The explicit listener is called first, then each live registered listener; data is null
     * after a failure.
     */
    protected void notifyListeners(CollectionListener listener, List<ComicCollectOperationDBean> data) {
        if (listener != null) {
            listener.onGetCollection(data);
        }
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(SoftReference<CollectionListener> ref : listeners) {
            if(ref != null && ref.get() != null) {
                ref.get().onGetCollection(data);
            }
        }
    }
}
