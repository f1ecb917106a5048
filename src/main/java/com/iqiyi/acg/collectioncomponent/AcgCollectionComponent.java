/*
 * Routes actions from the March component bus to the collection store, the database and a shared
 * BookshelfController, and answers each handled call by sending a MarchResult to the caller's id.
 * Most actions go to the CollectionManager singleton. Clearing tables and update flags is queued
 * on the RxJava io scheduler, while migration and the update check are handed to one lazily built
 * BookshelfController. When an add or delete changes the store, the registered CollectionManager
 * callback is dropped and a CollectionEvent is posted on the default EventBus. toOperationBean
 * converts a component-model item into the database bean shape.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.ComicDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.collectioncomponent.bookshelf.BookshelfDetailFragment;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.runtime.event.CollectionEvent;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AcgCollectionComponent implements ComponentHandler {
    
    /**
     * Created on first use by migrateBackend or startQueryUpdates and shared by both afterwards;
     * stopQueryUpdates releases it without clearing this field.
     */
    private volatile BookshelfController bookshelfController;

    static {
        // Runs once when the class loads and registers analytics page keys for both fragments this
        // component exposes.
        AnalyticsKeys.register(CollectionFragment.class.getSimpleName(), AnalyticsKeys.COLLECTION_PAGE);
        AnalyticsKeys.register(BookshelfDetailFragment.class.getSimpleName(),"");
    }

    /**
     * This request-only overload handles nothing; every action is served by the overload that also
     * receives a context, an action and an extra bundle.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    /**
     * Matches the action string against a fixed set. A handled action sends exactly one result and
     * returns true; an unknown action sends nothing and returns false.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle extra) {
        if (TextUtils.equals(action, "ACTION_BACKEND_MIGRATION")) {
            migrateBackend(context);
            // Success is reported once the migration is started, not when it finishes, because
            // migrateBackend only subscribes and returns.
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_FRAGMENT")) {
            March.sendResult(marchRequest.getCallerId(), new MarchResult(new CollectionFragment(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_ADD")) {
            // The item arrives serialized in the request params under "extra". The result payload
            // is the boolean itself, with FAIL when the store reported no change.
            boolean isSuccess = addCollection((AcgCollectionItemData) marchRequest.getParams().getSerializable("extra"));
            March.sendResult(marchRequest.getCallerId(), new MarchResult(isSuccess, isSuccess ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
            return true;
        } else if (TextUtils.equals(action, "ACTION_DELETE")) {
            boolean isSuccess = deleteCollection(marchRequest.getParams().getString("extra"));
            March.sendResult(marchRequest.getCallerId(), new MarchResult(isSuccess, isSuccess ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
            return true;
        } else if (TextUtils.equals(action, "ACTION_REMOVE")) {
            // removeCollections sends its own result, so none is sent here.
            removeCollections(marchRequest.getCallerId(), marchRequest.getParams().getStringArrayList("extra"));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_UPDATES")) {
            // Reported as successful at once; the database work is only queued on the io
            // scheduler.
            clearUpdatesAsync();
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_QUERY_UPDATES")) {
            startQueryUpdates(context);
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_STOP_QUERY_UPDATES")) {
            stopQueryUpdates();
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_REMOVE_UPDATE")) {
            // Unlike the other actions, the comic id is read from the extra argument rather than
            // from the request params.
            removeUpdate(extra.getString("extra"));
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR")) {
            clearCollectionsAsync();
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_UPDATE")) {
            refreshCollections();
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_QUERY")) {
            boolean isSuccess = isCollected(marchRequest.getParams().getString("extra"));
            // The result type is always SUCCESS; the payload carries whether the id is collected.
            March.sendResult(marchRequest.getCallerId(), new MarchResult(isSuccess, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "init_on_user_change")) {
            clearCollections();
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "init")) {
            // Clears whatever callback a presenter registered with CollectionManager.
            CollectionManager.getInstance().setCallback(null);
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if(TextUtils.equals(action, "update_optime")) {
            // Removes the comic named by EXTRA_COMIC_ID through CollectionManager.removeComic. A
            // null bundle or a missing key makes this a no-op that still reports success.
            deleteComicFromBundle(marchRequest.getParams());
            March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    private void deleteComicFromBundle(Bundle params) {
        if (params != null) {
            if (params.containsKey("EXTRA_COMIC_ID")) {
                String comicId = params.getString("EXTRA_COMIC_ID");
                CollectionManager.getInstance().removeComic(comicId);
            }
        }
    }

    /**
     * Side effects happen only on a real change: the CollectionManager callback is dropped and
     * CollectionEvent 48 is posted, the same code removeCollections posts.
     */
    private boolean deleteCollection(String comicId) {
        boolean changed = CollectionManager.getInstance().deleteComic(comicId);
        if(changed){
            CollectionManager.getInstance().setCallback(null);
            EventBus.getDefault().post(new CollectionEvent(48));
        }
        return changed;
    }

    private void clearCollections() {
        CollectionManager.getInstance().clearAll();
    }

    /**
     * Does nothing if no controller was ever created; otherwise it cancels the pending update
     * check and releases the controller.
     */
    private void stopQueryUpdates() {
        if(null == bookshelfController){
            return;
        }
        bookshelfController.onRelease();
    }

    /**
     * Only delegates to CollectionManager.clearUpdates; no collection data is fetched again here.
     */
    private void refreshCollections() {
        CollectionManager.getInstance().clearUpdates();
    }

    /**
     * An empty or null id returns false without asking CollectionManager.
     */
    private boolean isCollected(String comicId) {
        boolean isCollected = false;
        if (!TextUtils.isEmpty(comicId)) {
            isCollected = CollectionManager.getInstance().contains(comicId);
        }
        return isCollected;
    }

    /**
     * Works like deleteCollection but posts CollectionEvent 47 on a change.
     */
    private boolean addCollection(AcgCollectionItemData collectionData) {
        boolean changed = CollectionManager.getInstance().add(collectionData);
        if(changed){
            CollectionManager.getInstance().setCallback(null);
            EventBus.getDefault().post(new CollectionEvent(47));
        }
        return changed;
    }

    /**
     * Copies the item field by field into a new bean. volumeId is parsed as a long; a non-numeric
     * value is logged and leaves the bean's default. A collectTime of zero or less is replaced by
     * the current time, so 0 becomes System.currentTimeMillis(). isFinished is stored as its
     * string form and syncStatus is always 1. type stores the enum's getValue(), and ext is set to
     * JSON only when mComicExt is non-null.
     */
    @NonNull
    static ComicCollectOperationDBean toOperationBean(final AcgCollectionItemData item){
        ComicCollectOperationDBean operationBean = new ComicCollectOperationDBean();
            operationBean.userId  = item.userId; //转换
            operationBean.id   = item.mId; // 设置漫画ID
            operationBean.author = item.author;
            operationBean.title  = item.mTitle;// 设置漫画名称
            operationBean.imageUrl   = item.imageUrl; // 设置漫画封面url
            operationBean.latestEpisodeId = item.latestChapterId; //设置最新跟新
            operationBean.latestEpisodeTitle = item.latestChapterTitle;
            operationBean.currentEpisodeId  = item.currentChapterId; // 设置最新看到的话ID
            operationBean.currentEpisodeTitle = item.currentChapterTitle;
        try {
            operationBean.volumeId = Long.parseLong(item.volumeId);
        }catch (Exception e){
            LogUtils.log((Object) e.getMessage());
        }
            operationBean.readImageIndex  = item.readImageIndex; //阅读进度

        long collectTime = item.collectTime;
        operationBean.collectTime  = collectTime > 0 ? collectTime : System.currentTimeMillis()	; // 设置收藏的时间
        operationBean.isFinished   = item.isFinished + ""; // 设置漫画是否已经完结
        operationBean.syncStatus   = 1; // 设置同步状态
        operationBean.totalCount   = item.totalCount;
        operationBean.type = item.type.getValue();
            if(item.mComicExt != null) {
                operationBean.ext = JsonUtils.toJson(item.mComicExt);
            }
        operationBean.prompt = item.prompt;
        operationBean.lastUpdateTime = item.lastUpdateTime;
        operationBean.lastChapterTitle = item.latestEpisodeTitle;
        return operationBean;
    }

    /**
     * Removes the whole list through CollectionManager.removeAll and posts CollectionEvent 48 on
     * success. In either case the caller gets the boolean with SUCCESS or FAIL.
     */
    private void removeCollections(final long callerId, List<String> idList) {
        boolean successFlag  = CollectionManager.getInstance().removeAll(idList);
        if(successFlag){
            EventBus.getDefault().post(new CollectionEvent(48));
        }
        March.sendResult(callerId, new MarchResult(successFlag, successFlag ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));

    }

    /**
     * Deletes every row through the comic DAO on an io thread; the caller does not wait for it.
     */
    private void clearCollectionsAsync() {
        Schedulers.io().scheduleDirect(() -> ComicDatabase.getInstance().getComicDao().deleteAll());
    }


    /**
     * Empty or null ids are ignored; otherwise CollectionManager.clearUpdate is called for that
     * id.
     */
    private void removeUpdate(final String id){
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CollectionManager.getInstance().clearUpdate(id);
    }

    /**
     * Skips everything when no user is logged in. Only the application context is kept, so the
     * controller holds no activity. checkMigration is subscribed on the io scheduler, so its
     * blocking request and preference writes run off the calling thread.
     */
    private void migrateBackend(final Context context) {
        final Context ctx = context.getApplicationContext();
        if (!UserInfoModule.isLogin()) {
            return;// 没有登陆不需要后台迁移
        }
        if (bookshelfController == null) {
            bookshelfController = new BookshelfController(ctx);
        }
        bookshelfController.checkMigration()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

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
     * There is no login check here; scheduleUpdateCheck returns early on its own when no user is
     * logged in.
     */
    private void startQueryUpdates(final Context context) {
        if (bookshelfController == null) {
            bookshelfController = new BookshelfController(context.getApplicationContext());
        }
        bookshelfController.scheduleUpdateCheck();
    }

    /**
     * Resets the update flags on all rows through the DAO on an io thread, without waiting.
     */
    private void clearUpdatesAsync() {
        Schedulers.io().scheduleDirect(() -> ComicDatabase.getInstance().getComicDao().clearUpdateFlags());
    }

    @Override
    public String getName() {
        return "AcgCollectionComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

}
