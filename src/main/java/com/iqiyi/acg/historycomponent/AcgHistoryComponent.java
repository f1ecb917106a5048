/*
 * Handles history requests that arrive through March, keyed by an action string: it opens the
 * history screen, saves comic, cartoon, feed and short-video records, answers queries, starts
 * server sync and fetches server-side history. Every saved record becomes a
 * ComicHistoryOperationDBean row keyed by user id and item id, and logged-out users are stored
 * under "0". Reads turn rows back into AcgHistoryItemData. Each save first copies the server id
 * and ext from any existing row, then calls insertOrUpdate, and finally starts a history sync and
 * asks the collection component to refresh its operation time.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcgHistoryComponent implements ComponentHandler {

    static {
        RPageRegistry.register(HistoryFragment.class.getSimpleName(), RPageRegistry.PAGE_HISTORY);
        RPageRegistry.register(HistoryRecyclerFragment.class.getSimpleName(), RPageRegistry.PAGE_HISTORY);
    }

    @Override
    public String getName() {
        return "AcgHistoryComponent";
    }

    /**
     * The context-less overload handles no action; returning false leaves the request unhandled by
     * this component.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    /**
     * Returns true when the action is one of the recognized strings, and false for any other
     * action. Most branches send SUCCESS before or without waiting on the work they start.
     */
    @Override
    public boolean onCall(final MarchRequest request, final Context session, String action, Bundle bundle) {
        if (TextUtils.equals(action, "ACTION_GET_HISTORY")) {
            openHistoryActivity(bundle, session);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(action, "ACTION_ADD_HISTORY")) {
            // The write runs on RxJava's io scheduler, so the SUCCESS below reaches the caller
            // before the row is stored, and any failure inside the write is never reported back.
            Schedulers.io().scheduleDirect(() -> {
                // Routes the save. A null bundle, or neither flag set, saves a comic record.
                // IS_VIDEO_HIS wins over IS_COMMUNITY_HIS, so a bundle with both flags true saves
                // a video record. Only IS_COMMUNITY_HIS alone saves a feed record.
                if (bundle == null || (!bundle.getBoolean("IS_COMMUNITY_HIS", false) && !bundle.getBoolean("IS_VIDEO_HIS", false))) {
                    saveComicHistory(request.getParams());
                } else {
                    if (bundle.getBoolean("IS_VIDEO_HIS", false)) {
                        saveVideoHistory(request.getParams());
                    } else {
                        saveFeedHistory(request.getParams());
                    }
                }
            });
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(action, "ACTION_PULL_HISTORY")) {
            new HistorySyncManager().syncHistory();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(action, "ACTION_UPDATE_USER_DATA")) {
            new HistorySyncManager().syncHistoryAndCleanup();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(action, "ACTION_QUERY")) {
            // The "extra" string is the comic id. An empty id, or no matching row for the current
            // user key, gives null data and a FAIL result.
            AcgHistoryItemData data = queryHistoryItem(request.getParams().getString("extra"));
            March.deliverResult(request.getCallerId(), new MarchResult(data,
                    data == null ? MarchResult.ResultType.FAIL : MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(action, "ACTION_QUERY_LIST")) {
            // The map is built on the caller's thread before the result is delivered.
            March.deliverResult(request.getCallerId(), new MarchResult(queryHistoryMap(), MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(action, "ACTION_QUERY_LIST_ASYN")) {
            String business = "";
            if (bundle != null) {
                // A missing "business" key yields null, which the list query treats like an empty
                // string and so returns every type.
                business = (String) bundle.get("business");
            }
            List<AcgHistoryItemData> listData = queryHistoryListByType(business);
            March.deliverResult(request.getCallerId(), new MarchResult(listData, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(action, "query_product")) {
            March.deliverResult(request.getCallerId(), new MarchResult(queryHistoryFlowable(), MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(action, "query_product_count")) {
            // No result is delivered here; queryPulledHistory delivers it later from its observer.
            queryPulledHistory(request.getCallerId(), bundle);
            return true;
        }
        return false;
    }

    /**
     * Reads the anonymous "0" rows first and then appends the current user's rows, so when both
     * hold the same comicId the user's row is put later and overwrites it. For example, anonymous
     * c1 at chapter 3 and user c1 at chapter 7 map c1 to chapter 7. Null beans are skipped.
     */
    private Map<String, AcgHistoryItemData> queryHistoryMap() {
        List<ComicHistoryOperationDBean> comicHistoryAlbums = CartoonDatabaseManager.getInstance().getComicDao().queryHistoryByUser(
                UserInfoModule.getUserId());
        List<ComicHistoryOperationDBean> anonymousHis = CartoonDatabaseManager.getInstance().getComicDao().
                queryHistoryByUser("0");
        anonymousHis.addAll(comicHistoryAlbums);

        Map<String, AcgHistoryItemData> map = new HashMap<>();
        for (ComicHistoryOperationDBean bean : anonymousHis) {
            if (bean == null) {
                continue;
            }
            AcgHistoryItemData data = toHistoryItemData(bean);
            map.put(data.comicId, data);
        }
        return map;
    }

    private void queryPulledHistory(final long callerId, Bundle params) {
        // Fetches and converts server history inside an Observable composed with
        // RxUtils.asyncTransformer. onNext delivers the converted list. onError also delivers
        // SUCCESS, but with null data, so callers of query_product_count must accept a null
        // result.
        Observable.create((ObservableOnSubscribe<List<AcgHistoryItemData>>) emitter -> {
            List<AcgHistoryItemData> itemList = new ArrayList<>();
            List<AcgHistoryPullBean> pullBeans = new HistorySyncManager().fetchServerHistory(params);
            // An empty server list still emits an empty itemList, which is delivered as SUCCESS.
            if (pullBeans.size() > 0) {
                for (AcgHistoryPullBean bean : pullBeans) {
                    if (bean == null) {
                        continue;
                    }
                    itemList.add(convertPullBean(bean));
                }
            }
            emitter.onNext(itemList);
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<AcgHistoryItemData>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<AcgHistoryItemData> historyItemData) {
                        March.deliverResult(callerId, new MarchResult(historyItemData, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Reads only the current user id's rows, not the anonymous "0" rows, passing "2" and -1 to
     * queryHistoryList as given. A non-empty business keeps only rows whose type equals it
     * exactly. An empty or null business keeps every non-null row.
     */
    private List<AcgHistoryItemData> queryHistoryListByType(String business) {
        List<ComicHistoryOperationDBean> list = CartoonDatabaseManager.getInstance().getComicDao()
                .queryHistoryList(new String[]{UserInfoModule.getUserId()}, "2", -1);
        List<AcgHistoryItemData> arrayList = new ArrayList<>();

        if (CollectionUtils.isEmpty(list)) {
            return arrayList;
        }

        for (final ComicHistoryOperationDBean bean : list) {
            if (bean == null) {
                continue;
            }
            if (!TextUtils.isEmpty(business)) {
                if (TextUtils.equals(bean.type, business)) {
                    arrayList.add(toHistoryItemData(bean));
                } else {
                    continue;
                }
            } else {
                arrayList.add(toHistoryItemData(bean));
            }
        }
        return arrayList;
    }

    //漫画&&动漫历史数据拉取
    private AcgHistoryItemData convertPullBean(AcgHistoryPullBean bean) {
        // Pulled records are always tagged with user "0", whatever the logged-in user.
        AcgHistoryItemData data = new AcgHistoryItemData();
        data.userId = "0";
        data.comicId = bean.bookId;
        data.author = bean.authorName;
        data.title = bean.name;
        data.coverUrl = bean.image;
        data.latestChapterId = bean.lastChapterId;
        // The chapter order strings fill the title fields, and chapterOrder feeds both
        // currentChapterTitle and chapterTitle.
        data.latestChapterTitle = bean.lastChapterOrder;
        data.episodesTotalCount = bean.chapterCount;
        data.currentChapterId = bean.chapterId;
        data.currentChapterTitle = bean.chapterOrder;
        data.chapterTitle = bean.chapterOrder;
        // Concatenating with an empty string turns the numeric volumeId into text, for example 12
        // becomes "12".
        data.volumeId = bean.volumeId + "";
        if (!TextUtils.isEmpty(bean.schedule)) {
            // A non-numeric schedule leaves readImageIndex at its default.
            try {
                data.readImageIndex = Integer.parseInt(bean.schedule);
            } catch (NumberFormatException e) {
                AcgLog2.logThrowable(e);
            }
        }
        data.recordTime = bean.opTime;
        data.finishState = bean.serializeStatus;
        // Business "1" maps to CARTOON, and any other value, including null, maps to COMIC.
        data.type = TextUtils.equals(bean.business, "1") ? AcgBizType.CARTOON : AcgBizType.COMIC;
        return data;
    }

    /**
     * Drops the record unless it has a comicId, a non-null current chapter id and title, and
     * readImageIndex of at least 0. It then merges with the stored row and writes it back.
     */
    private void saveComicHistory(final Bundle params) {
        AcgHistoryItemData itemData = (AcgHistoryItemData) params.getSerializable("extra");
        if (itemData == null || TextUtils.isEmpty(itemData.comicId)) {
            return;
        }
        if (!isValidHistory(itemData)) {
            return;
        }
        ComicHistoryOperationDBean historyBean = toComicHistoryBean(itemData);
        // The lookup uses the login-dependent user key set in toComicHistoryBean, and only the
        // first matching row is used for merging.
        List<ComicHistoryOperationDBean> olds = CartoonDatabaseManager.getInstance().getComicDao().queryHistory(
                historyBean.userId, itemData.comicId);
        if (!CollectionUtils.isEmpty(olds)) {
            ComicHistoryOperationDBean oldBean = olds.get(0);
            historyBean.serverId = oldBean.serverId;
            if (!TextUtils.isEmpty(oldBean.ext)) {
                // A non-empty ext already stored takes precedence over the ext just built from
                // mComicExt.
                historyBean.ext = oldBean.ext;
            }
            // 重置已看章节ID列表
            historyBean.episodeHistoryList = oldBean.episodeHistoryList;
        }
        // 只有漫画才更新已看章节ID列表
        if ("0".equals(historyBean.type)) {
            // update列表为空则初始化
            if (CollectionUtils.isEmpty(historyBean.episodeHistoryList)) {
                historyBean.episodeHistoryList = new ArrayList<>();
            }
            //如果ID列表里面不包含该章节就刷新ID列表
            if (!historyBean.episodeHistoryList.contains(historyBean.currentChapterId)) {
                historyBean.episodeHistoryList.add(historyBean.currentChapterId);
            }

        }
        CartoonDatabaseManager.getInstance().getComicDao().insertOrUpdate(historyBean);
        notifyCollectionUpdate(historyBean.comicId);
    }

    /**
     * An empty id returns before any sync or collection request. Otherwise it starts a history
     * sync and then sends "update_optime" with the id to AcgCollectionComponent. When called from
     * a save, this runs on the io thread.
     */
    private void notifyCollectionUpdate(String mId) {
        if (TextUtils.isEmpty(mId)) {
            return;
        }
        //更新历史数据也需要更新本地收藏理层数据
        new HistorySyncManager().syncHistory();
        March.newRequest("AcgCollectionComponent", AppGlobals.appContext, "update_optime")
                .extra("EXTRA_COMIC_ID", mId)
                .build()
                .run();
    }

    @NonNull
    private ComicHistoryOperationDBean toComicHistoryBean(AcgHistoryItemData itemData) {
        ComicHistoryOperationDBean historyBean = new ComicHistoryOperationDBean();
        // Logged-out saves are stored under user "0", matching the anonymous rows read by
        // queryHistoryMap.
        historyBean.userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        historyBean.comicId = itemData.comicId;
        historyBean.author = itemData.author;
        historyBean.title = itemData.title;
        historyBean.coverUrl = itemData.coverUrl;
        historyBean.latestChapterId = itemData.latestChapterId;
        // String concatenation turns a null title into the text "null" rather than leaving it
        // null.
        historyBean.latestChapterTitle = itemData.latestChapterTitle + "";

        historyBean.currentChapterId = itemData.currentChapterId;
        historyBean.currentChapterTitle = itemData.currentChapterTitle + "";
        historyBean.chapterTitle = itemData.chapterTitle + "";
        try {
            // A null or non-numeric volumeId throws. The exception is only logged, and volumeId
            // keeps the bean's default.
            historyBean.volumeId = Long.parseLong(itemData.volumeId);
        } catch (Exception ex) {
            AcgLog2.verboseObject(ex.getMessage());
        }
        historyBean.readImageIndex = itemData.readImageIndex;
        // recordTime is always the save time, not any time carried by itemData.
        historyBean.recordTime = System.currentTimeMillis();
        historyBean.finishState = itemData.finishState;
        // 本地历史数据变更为未同步
        historyBean.syncStatus = 1;
        historyBean.episodesTotalCount = itemData.episodesTotalCount;
        // A missing biz type falls back to "0", which is also the only type whose chapter-id list
        // is maintained on save.
        if (itemData.type != null) {
            historyBean.type = itemData.type.getValue();
        } else {
            historyBean.type = "0";
        }
        // 0为过期
        historyBean.availableStatus = 1;
        historyBean.video_vertical = itemData.video_vertical ? 1 : 0;
        AcgHistoryComicExt ext = itemData.mComicExt;
        if (ext != null) {
            String json = JsonUtils.toJson(ext);
            historyBean.ext = json;
        }
        return historyBean;
    }

    /**
     * Passes 2 and -1 to the DAO and, for each emitted row list, keeps only types "0" and "1" and
     * converts them. Each list is re-emitted as one List through RxUtils.asyncTransformer. The
     * caller receives the Flowable itself as the March result and must subscribe to it.
     */
    private Flowable<List<AcgHistoryItemData>> queryHistoryFlowable() {
        return CartoonDatabaseManager.getInstance().getComicDao()
                .queryHistoryFlowable(UserInfoModule.getUserId(), 2, -1)
                .flatMap(list ->
                        Observable.fromIterable(list)
                                .filter(bean -> TextUtils.equals("1", bean.type) ||
                                        TextUtils.equals("0", bean.type))
                                .map(this::toHistoryItemData)
                                .toList()
                                .toFlowable()).compose(RxUtils.asyncTransformer());
    }



    /**
     * Uses the same login-dependent key as the save path, so a logged-out query only finds "0"
     * rows. When there are several matches, only the first row is returned.
     */
    private AcgHistoryItemData queryHistoryItem(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return null;
        }
        List<ComicHistoryOperationDBean> olds = CartoonDatabaseManager.getInstance().getComicDao().queryHistory(
                UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0", comicId);
        if (olds == null || olds.size() < 1) {
            return null;
        }
        return toHistoryItemData(olds.get(0));
    }

    @NonNull
    private AcgHistoryItemData toHistoryItemData(ComicHistoryOperationDBean bean) {
        AcgHistoryItemData data = new AcgHistoryItemData();
        data.userId = bean.userId;
        data.comicId = bean.comicId;
        data.author = bean.author;
        data.title = bean.title;
        data.coverUrl = bean.coverUrl;
        data.latestChapterId = bean.latestChapterId;
        data.latestChapterTitle = bean.latestChapterTitle;
        data.episodesTotalCount = bean.episodesTotalCount;

        data.currentChapterId = bean.currentChapterId;
        data.currentChapterTitle = bean.currentChapterTitle;
        data.chapterTitle = bean.chapterTitle;
        data.volumeId = bean.volumeId + "";
        data.readImageIndex = bean.readImageIndex;
        data.recordTime = bean.recordTime;
        data.finishState = bean.finishState;
        data.type = AcgBizType.fromValue(bean.type);
        data.video_vertical = bean.video_vertical == 1 ? true : false;
        AcgHistoryComicExt ext = null;
        try {
            // A parse exception is caught and printed, so a bad ext leaves mComicExt unset while
            // the rest of the item is still returned.
            ext = JsonUtils.fromJson(bean.ext, AcgHistoryComicExt.class);
            data.mComicExt = ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores the feed under its feedId as text. A non-empty stored ext replaces the freshly
     * serialized FeedModel. The collection update is keyed by albumId, so an empty albumId skips
     * both the sync and the collection request.
     */
    private void saveFeedHistory(Bundle params) {
        FeedModel itemData = (FeedModel) params.getSerializable("extra");
        if (itemData == null) {
            return;
        }
        ComicHistoryOperationDBean historyBean = toFeedHistoryBean(itemData);
        List<ComicHistoryOperationDBean> olds = CartoonDatabaseManager.getInstance().getComicDao().queryHistory(
                historyBean.userId, String.valueOf(itemData.feedId));
        if (!CollectionUtils.isEmpty(olds)) {
            ComicHistoryOperationDBean oldBean = olds.get(0);
            historyBean.serverId = oldBean.serverId;
            if (!TextUtils.isEmpty(oldBean.ext)) {
                historyBean.ext = oldBean.ext;
            }
        }
        CartoonDatabaseManager.getInstance().getComicDao().insertOrUpdate(historyBean);
        notifyCollectionUpdate(historyBean.albumId);
    }

    public void saveVideoHistory(Bundle params) {
        ShortVideoBean itemData = (ShortVideoBean) params.getSerializable("extra");
        if (itemData == null) {
            return;
        }
        // "time" is the playback position and defaults to 0. It is carried through to
        // readImageIndex and the serialized schedule.
        long time = params.getLong("time", 0);

        ComicHistoryOperationDBean historyBean = toVideoHistoryBean(itemData, time);
        List<ComicHistoryOperationDBean> olds = CartoonDatabaseManager.getInstance().getComicDao().queryHistory(
                historyBean.userId, itemData.getId());
        if (!CollectionUtils.isEmpty(olds)) {
            ComicHistoryOperationDBean oldBean = olds.get(0);
            historyBean.serverId = oldBean.serverId;
            // Unlike the comic and feed saves, the stored ext is reused only when the new one is
            // empty. Because toVideoHistoryBean always serializes the bean, this applies only when
            // toJson returns an empty string.
            if (TextUtils.isEmpty(historyBean.ext) && !TextUtils.isEmpty(oldBean.ext)) {
                historyBean.ext = oldBean.ext;
            }
        }
        CartoonDatabaseManager.getInstance().getComicDao().insertOrUpdate(historyBean);
        notifyCollectionUpdate(historyBean.albumId);
    }

    @NonNull
    private ComicHistoryOperationDBean toFeedHistoryBean(FeedModel itemData) {
        ComicHistoryOperationDBean historyBean = new ComicHistoryOperationDBean();
        historyBean.userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        historyBean.comicId = String.valueOf(itemData.feedId);
        historyBean.title = itemData.title;
        historyBean.coverUrl = itemData.imageUrl;
        historyBean.recordTime = System.currentTimeMillis();
        historyBean.syncStatus = 1;
        historyBean.finishState = 1;
        // Type "5" marks community feed rows, so they are excluded from queryHistoryFlowable's
        // "0"/"1" filter.
        historyBean.type = "5";
        historyBean.ext = JsonUtils.toJson(itemData);
        historyBean.albumId = itemData.albumId;
        // 0为过期
        historyBean.availableStatus = 1;
        return historyBean;
    }

    /**
     * Video rows use type "6", and albumId is set to the video id so notifyCollectionUpdate is
     * keyed by the same id as the row.
     */
    private ComicHistoryOperationDBean toVideoHistoryBean(ShortVideoBean itemData, long time) {
        ComicHistoryOperationDBean historyBean = new ComicHistoryOperationDBean();
        historyBean.userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        historyBean.comicId = itemData.getId();
        historyBean.title = itemData.getTitle();
        historyBean.coverUrl = itemData.getFirstFrameCover();
        historyBean.recordTime = System.currentTimeMillis();
        historyBean.syncStatus = 1;
        historyBean.finishState = 1;
        historyBean.type = "6";
        // The long time is narrowed to int, so values beyond the int range wrap. For example,
        // 125000 stays 125000.
        historyBean.readImageIndex = (int) time;
        // This mutates the caller's ShortVideoBean before serialization so the stored ext carries
        // the same position as a schedule string, for example "125000".
        itemData.setSchedule(String.valueOf(time));
        historyBean.ext = JsonUtils.toJson(itemData);
        historyBean.albumId = itemData.getId();
        // 0为过期
        historyBean.availableStatus = 1;
        historyBean.video_vertical = 1;
        return historyBean;
    }

    /**
     * A record counts as valid only with a non-null current chapter id and title and a
     * non-negative readImageIndex. A readImageIndex of 0 passes.
     */
    private boolean isValidHistory(AcgHistoryItemData itemData) {

        return itemData.currentChapterId != null
                && itemData.currentChapterTitle != null
                && itemData.readImageIndex >= 0;
    }

    /**
     * Copies every extra from the incoming bundle onto the intent and starts
     * HistoryAndDownloadActivity from the given context.
     */
    private void openHistoryActivity(Bundle bundle, Context session) {
        Intent intent = new Intent(session, HistoryAndDownloadActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        session.startActivity(intent);
    }
}
