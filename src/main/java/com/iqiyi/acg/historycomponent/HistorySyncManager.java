/*
 * Keeps the logged-in user's locally stored reading history in step with the server, off the main
 * thread on the RxJava io scheduler. One pass reads the user's rows and sorts them by syncStatus.
 * Rows with status 2 are removed on the server and then locally. Rows with any other nonzero
 * status are pushed, and a successful push resets them to 0. The pass then pulls up to four pages
 * of server history and merges it into the database, overwriting metadata, taking newer progress
 * and inserting unknown books. Local type codes and server business codes are translated by
 * toLocalType and toServerBusiness, which are not exact inverses. fetchServerHistory is a separate
 * synchronous pull that returns raw beans without touching the database.
 */
package com.iqiyi.acg.historycomponent;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.TypeCodeUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class HistorySyncManager{

    public HistorySyncManager() {
    }

    /**
     * Adopts guest rows stored under user id "0" before syncing. When such rows exist, they are
     * marked for sync and then reassigned to the current user, so the pass that follows pushes
     * them to this account.
     */
    public void syncHistoryAndCleanup(){
        // When no user is logged in, nothing is scheduled and the call returns without any signal.
        if(UserInfoModule.isLogin()){
            Schedulers.io().scheduleDirect(() -> {
                // The user id is read when the task runs, not when it was scheduled.
                String userId = UserInfoModule.getUserId();
                // 处理 userId 为 "0" 的本地记录
                CartoonDatabaseManager.getInstance().getComicDao().cleanupRecords(new String[]{userId, "0"});
                if(CartoonDatabaseManager.getInstance().getComicDao().countByUserId("0") > 0) {
                    // The marking call selects rows by "0", so it must run before
                    // reassignGuestRecords gives those rows the real user id.
                    CartoonDatabaseManager.getInstance().getComicDao().markNeedSyncByUserId("0");
                    CartoonDatabaseManager.getInstance().getComicDao().reassignGuestRecords(userId);
                }
                syncHistoryForUser(userId);
            });
        }
    }

    public void syncHistory() {
        if(UserInfoModule.isLogin()){
            Schedulers.io().scheduleDirect(() -> {
                String userId = UserInfoModule.getUserId();
                syncHistoryForUser(userId);
            });
        }
    }

    /**
     * Maps a server business code to a local type: "1"→"1", "3"→"2", "4" and "5"→"3", and anything
     * else, including null or empty, →"0". For example, server "4" becomes local "3", which
     * toServerBusiness later sends back as "5".
     */
    private String toLocalType(String type) {
        if(TextUtils.isEmpty(type)) {
            return "0";
        }
        switch (type) {
            case "1":
                return "1";
            case "3":
                return "2";
            case "4":
            case "5":
                return "3";
            default:
                return "0";
        }
    }

    /**
     * Synchronized on this manager, so passes scheduled on the same instance never interleave
     * their reads and writes. The three steps always run in order, and a failed removal or push
     * does not stop the merge. Pushing before pulling means the pulled list is requested after
     * local changes have been sent.
     */
    private synchronized void syncHistoryForUser(String userId) {
        List<ComicHistoryOperationDBean> list = CartoonDatabaseManager.getInstance().getComicDao().queryByUserId(userId);
        List<ComicHistoryOperationDBean> needSync = new ArrayList<>();
        List<ComicHistoryOperationDBean> deleteList = new ArrayList<>();
        int size = list.size();
        for(int i = 0; i < size; i++) {
            ComicHistoryOperationDBean bean = list.get(i);
            if (bean != null) {
                // Status 2 means pending delete, 0 means nothing to send, and every other value is
                // treated as a local change to push.
                if(bean.syncStatus == 2) {
                    deleteList.add(bean);
                } else if(bean.syncStatus != 0) {
                    needSync.add(bean);
                }
            }
        }
        HistoryApi api = AcgApiFactory.createApi(HistoryApi.class, PlayerConfigHelper.getPlayerCoreId());
        removeSyncedOnServer(api, deleteList);
        pushLocalChanges(api, needSync);
        mergeServerHistory(api, userId);

    }

    /**
     * The isSupportedType check comes first, so a type matching both checks gets the album bean
     * (business "5"). Type six gets business "6". Every remaining type goes through
     * toServerBusiness.
     */
    private AcgHistoryPushBean toPushBean(ComicHistoryOperationDBean bean) {
        if(TypeCodeUtils.isSupportedType(bean.type)) {
            return buildAlbumPushBean(bean);
        } else if(TypeCodeUtils.isTypeSix(bean.type)) {
            return buildOtherPushBean(bean);
        } else {
            return buildComicPushBean(bean);
        }
    }

    private AcgHistoryPushBean buildComicPushBean(ComicHistoryOperationDBean bean) {
        AcgHistoryPushBean result = new AcgHistoryPushBean();
        result.bookId = bean.comicId;
        result.opTime = bean.recordTime;
        result.userId = bean.userId;
        result.chapterId = bean.currentChapterId;
        // The local chapter title travels as chapterOrder; toDbBean maps chapterOrder back into
        // currentChapterTitle, so the field round-trips.
        result.chapterOrder = bean.currentChapterTitle;
        result.schedule = bean.readImageIndex;
        // String concatenation turns volumeId into text whatever its declared type.
        result.volumeId = "" + bean.volumeId;
        result.business = toServerBusiness(bean.type);
        return result;
    }

    /**
     * Server beans are keyed by bookId. Each local row of a supported type claims its match with
     * remove(), and whatever is left unclaimed afterwards is inserted as new rows.
     */
    private void mergeServerHistory(HistoryApi api, String userId) {
        Map<String, ComicHistoryOperationDBean> map = fetchAllServerHistory(api);

        List<ComicHistoryOperationDBean> localList = CartoonDatabaseManager.getInstance().
                getComicDao().queryByUserIdAndTypes(userId, TypeCodeUtils.SUPPORTED_TYPES);
        List<ComicHistoryOperationDBean> updateList = new ArrayList<>();
        int size = localList.size();
        for(int i = 0; i < size; i++) {
            ComicHistoryOperationDBean bean = localList.get(i);
            if(bean == null || TextUtils.isEmpty(bean.comicId)) {
                continue;
            }
            ComicHistoryOperationDBean serverBean = map.remove(bean.comicId);
            // Rows with no server counterpart, or whose server bean compares equal, are left
            // untouched and are not written back.
            if(serverBean == null || serverBean.equals(bean)) {
                continue;
            }
            // Metadata always comes from the server, but reading progress is only replaced when
            // the server copy is newer.
            bean.serverId = serverBean.serverId;
            bean.title = serverBean.title;
            bean.coverUrl = serverBean.coverUrl;
            bean.finishState = serverBean.finishState;
            bean.episodesTotalCount = serverBean.episodesTotalCount;
            bean.latestChapterId = serverBean.latestChapterId;
            bean.latestChapterTitle = serverBean.latestChapterTitle;
            bean.availableStatus = serverBean.availableStatus;
            bean.chapterTitle = serverBean.chapterTitle;
            bean.volumeId = serverBean.volumeId;
            bean.type = serverBean.type;
            bean.ext = serverBean.ext;

            // Example: local recordTime 1000 and server 2000 take the server's page, chapter and
            // time, and the row becomes synced. With local 3000, the local progress and its
            // pending status are kept for the next push.
            if(bean.recordTime < serverBean.recordTime) {
                bean.recordTime = serverBean.recordTime;
                bean.readImageIndex = serverBean.readImageIndex;
                bean.currentChapterId = serverBean.currentChapterId;
                bean.currentChapterTitle = serverBean.currentChapterTitle;
                // 保留待删除状态
                if(bean.syncStatus != 2) {
                    bean.syncStatus = 0;
                }
            }
            // The row is written even when only its metadata changed.
            updateList.add(bean);
        }

        CartoonDatabaseManager.getInstance().getComicDao().updateRecords(updateList);
        if(map.size() > 0) {
            // Inserted rows come from toDbBean, so they carry syncStatus 0 and the user id
            // reported by the server.
            List<ComicHistoryOperationDBean> addList = new ArrayList<>(map.values());
            CartoonDatabaseManager.getInstance().getComicDao().insertRecords(addList);
        }
    }

    /**
     * Returns true for an empty list without any request. Otherwise it returns whether the server
     * accepted the removal.
     */
    private boolean removeSyncedOnServer(HistoryApi api, List<ComicHistoryOperationDBean> list) {
        if(CollectionUtils.isEmpty(list)) return true;
        boolean deleted = false;
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for(int i = 0; i < size; i++) {
            ComicHistoryOperationDBean bean = list.get(i);
            // Rows without a serverId are left out of the id list. If every row is left out, the
            // request is still sent with an empty idList.
            if(bean == null || TextUtils.isEmpty(bean.serverId)) {
                continue;
            }
            // Joins ids with commas, for example serverIds "a" and "b" give "a,b".
            if(sb.length() > 0) {
                sb.append(",");
                sb.append(list.get(i).serverId);
            } else {
                sb.append(bean.serverId);
            }
        }
        try {
            Response<AcgHistoryServerBean> response = api.removeHistory(AcgHttpUtil.getCommonParams(), sb.toString()).execute();
            // Success requires an HTTP success, a non-null body and the code "A00000". Anything
            // else, or an exception, counts as failure.
            if(response != null && response.body() != null && response.isSuccessful() && TextUtils.equals("A00000", response.body().code)) {
                deleted = true;
            }
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        if(deleted) {
            // Local status-2 rows are cleared only after a confirmed removal. On failure they keep
            // status 2 and are sent again on the next pass.
            CartoonDatabaseManager.getInstance().getComicDao().deleteBySyncStatus(2);
        }

        return deleted;
    }

    private AcgHistoryPushBean buildOtherPushBean(ComicHistoryOperationDBean bean) {
        AcgHistoryPushBean result = new AcgHistoryPushBean();
        result.bookId = bean.comicId;
        result.opTime = bean.recordTime;
        result.userId = bean.userId;
        // Chapter and volume are fixed placeholders, with only the progress value taken from the
        // row.
        result.chapterId = "1";
        result.chapterOrder = "1";
        try {
            result.schedule = bean.readImageIndex;
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        result.volumeId = "0";
        result.business = "6";
        return result;
    }

    /**
     * A null input yields a bean holding only syncStatus 0. A non-empty schedule that is not
     * numeric leaves readImageIndex at its default value.
     */
    private ComicHistoryOperationDBean toDbBean(AcgHistoryPullBean bean) {
        ComicHistoryOperationDBean result = new ComicHistoryOperationDBean();
        AcgHistoryPullBean.Ext ext;
        result.syncStatus = 0;
        if (bean != null) {
            result.type = toLocalType(bean.business);
            result.author = bean.authorName;
            result.title = bean.name;
            result.userId = bean.userId;
            result.comicId = bean.bookId;
            result.coverUrl = bean.image;
            result.episodesTotalCount = bean.chapterCount;
            result.currentChapterId = bean.chapterId;
            result.currentChapterTitle = bean.chapterOrder;
            result.latestChapterId = bean.lastChapterId;
            result.latestChapterTitle = bean.lastChapterOrder;
            result.finishState = bean.serializeStatus;
            result.recordTime = bean.opTime;
            result.volumeId = bean.volumeId;
            // historyId becomes serverId, the value removeSyncedOnServer later sends in idList.
            result.serverId = bean.historyId;
            result.availableStatus = bean.availableStatus;

            if (!TextUtils.isEmpty(bean.schedule)) {
                try {
                    result.readImageIndex = Integer.parseInt(bean.schedule);
                } catch (NumberFormatException e) {
                    AcgLog2.logThrowable(e);
                }
            }
            ext = bean.ext;
            if (ext != null) {
                // ext is stored as its JSON string form.
                result.ext = JsonUtils.toJson(ext);
            }
        }
        return result;
    }

    /**
     * Pages of up to 50 records for businesses 1, 2 and 3 are requested. Paging continues while a
     * page returns at least 20 records and the page number is at most 3, so full pages 1, 2 and 3
     * lead to a fourth request and then stop, at most 200 records. A failed page or an exception
     * ends paging but keeps the records already collected. A later duplicate bookId overwrites the
     * earlier entry in the map.
     */
    private Map<String, ComicHistoryOperationDBean> fetchAllServerHistory(HistoryApi api) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        int page = 1;
        params.put("size", "50");
        params.put("business", "1,2,3");
        boolean readMore = false;
        List<AcgHistoryPullBean> allList = new ArrayList<>();
        do {
            params.put("page", "" + page);
            try {
                Response<AcgHistoryServerBean<List<AcgHistoryPullBean>>> response =  api.fetchHistoryList(params).execute();
                if(response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code)) {
                    List<AcgHistoryPullBean> list = response.body().data;
                    readMore = list != null && list.size() >= 20 && page <= 3;
                    if(readMore) {
                        page ++;
                    }
                    if(list != null) {
                        allList.addAll(list);
                    }
                } else {
                    readMore = false;
                }
            } catch (Exception e) {
                AcgLog2.logThrowable(e);
                readMore = false;
            }
        } while (readMore);
        if(CollectionUtils.isEmpty(allList)) {
            // An empty result gives an empty map, so the merge only updates nothing and inserts
            // nothing.
            return new HashMap<>();
        }

        Map<String, ComicHistoryOperationDBean> result = new HashMap<>();
        for(AcgHistoryPullBean bean : allList) {
            if(bean == null) continue;
            result.put(bean.bookId, toDbBean(bean));
        }
        return result;
    }

    /**
     * All rows go out in one request as a JSON array of push beans. Only on a confirmed success
     * are their statuses set to 0 in memory and saved. After a failure the rows keep their status
     * and are pushed again on the next pass.
     */
    private boolean pushLocalChanges(HistoryApi api, List<ComicHistoryOperationDBean> list) {
        if(CollectionUtils.isEmpty(list)) return true;

        boolean syncResult = false;
        ArrayList<AcgHistoryPushBean> pushBeans = new ArrayList<>(CollectionUtils.map(list, item -> toPushBean(item)));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(pushBeans));
        try {
            Response<AcgHistoryServerBean> response = api.pushHistory(AcgHttpUtil.getCommonParams(), body).execute();
           if(response != null && response.body() != null && response.isSuccessful() && "A00000".equals(response.body().code)){
               syncResult = true;
           }
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        if(syncResult) {
            for (ComicHistoryOperationDBean bean : list) {
                bean.syncStatus = 0;
            }
            CartoonDatabaseManager.getInstance().getComicDao().updateSyncedRecords(list);
        }
        return syncResult;
    }

    /**
     * Maps a local type to a server business code: "1"→"1", "2"→"3", "3"→"5", and anything else,
     * including null or empty, →"2".
     */
    private String toServerBusiness(String type) {
        if(TextUtils.isEmpty(type)) {
            return "2";
        }
        switch (type) {
            case "1":
                return "1";
            case "2":
                return "3";
            case "3":
                return "5";
            default:
                return "2";
        }
    }

    private AcgHistoryPushBean buildAlbumPushBean(ComicHistoryOperationDBean bean) {
        AcgHistoryPushBean result = new AcgHistoryPushBean();
        result.bookId = bean.comicId;
        result.opTime = bean.recordTime;
        result.userId = bean.userId;
        result.chapterId = "1";
        result.chapterOrder = "1";
        try {
            if (!TextUtils.isEmpty(bean.albumId)) {
                // The album id travels in the schedule field as a long. A non-numeric id is logged
                // and leaves schedule at its default.
                result.schedule = Long.parseLong(bean.albumId);
            }
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        result.volumeId = "0";
        result.business = "5";
        return result;
    }

    /**
     * Runs its network calls on the caller's thread. A "business" entry in the bundle replaces the
     * default filter "1,2,3". Paging follows the same 20-record and four-page rules as
     * fetchAllServerHistory, and a fresh API instance is created for every page request.
     */
    public List<AcgHistoryPullBean> fetchServerHistory(Bundle bundle) {
        int page = 1;
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("size", "50");
        if (bundle != null && bundle.containsKey("business")) {
            params.put("business", bundle.getString("business"));
        } else {
            params.put("business", "1,2,3");
        }
        List<AcgHistoryPullBean> allList = new ArrayList<>();
        boolean readMore = false;
        do {
            params.put("page", "" + page);
            try {
                Response<AcgHistoryServerBean<List<AcgHistoryPullBean>>> response = AcgApiFactory.createApi(HistoryApi.class, PlayerConfigHelper.getPlayerCoreId()).fetchHistoryList(params).execute();
                if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code)) {
                    List<AcgHistoryPullBean> list = response.body().data;
                    readMore = list != null && list.size() >= 20 && page <= 3;
                    if (readMore) {
                        page++;
                    }
                    if (list != null) {
                        allList.addAll(list);
                    }
                } else {
                    readMore = false;
                }
            } catch (Exception e) {
                AcgLog2.logThrowable(e);
                readMore = false;
            }
        }while (readMore);
        return allList;
    }
}
