/*
 * Base presenter for the comic collection list. It converts between server records and local
 * database rows, mapping business type codes in both directions. New collections are written
 * through the comic DAO after being enriched with reading progress fetched from the history
 * component. Subclasses supply querying, deletion, sync and update behaviour through the abstract
 * methods, and publish changed local records through a LiveData that observers get from
 * getUpdateLocaleLiveData.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.ComicDao;
import com.iqiyi.acg.collectioncomponent.bookshelf.AcgCollectionView;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.apis.AcgCollectionApi;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPushBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

abstract class AbsAcgCollectionPresenter extends AcgBaseMvpModulePresenter<AcgCollectionView> {
    /**
     * Written with postValue, so subclasses may publish from background threads;
     * updateLocaleLivedata never posts an empty map.
     */
    protected MutableLiveData<Map<String, ComicCollectOperationDBean>> updateLocaleLiveData = new MutableLiveData<>();

    protected AcgCollectionApi mApiAcgCollection;
    protected ComicDao mComicDao;

    AbsAcgCollectionPresenter(Context context, String tag) {
        super(context, tag, null);
        // The API client is built against the base URL from PlayerConfigHelper, and the DAO comes
        // from the shared database manager instance.
        mApiAcgCollection = AcgApiFactory.createApi(AcgCollectionApi.class, PlayerConfigHelper.getBaseUrl());
        mComicDao = CartoonDatabaseManager.getInstance().getComicDao();
    }

    // local business type -> server business type
    private static String mapBizLocal2Server(String type) {
        // Local "1", "2" and "3" become server "1", "3" and "4"; empty and unknown types both fall
        // back to server "2", so local "0" is sent as "2".
        if (TextUtils.isEmpty(type)) {
            return "2";
        }
        String serverType;
        switch (type) {
            case "1":
                serverType = "1";
                break;
            case "2":
                serverType = "3";
                break;
            case "3":
                serverType = "4";
                break;
            default:
                serverType = "2";
                break;
        }
        return serverType;
    }

    // server business type -> local business type
    private static String mapBizServer2Local(String type) {
        // This is the inverse of mapBizLocal2Server for "1", "3" and "4"; empty or unknown server
        // types, including "2", become local "0", so server "2" round-trips as "2" to "0" to "2".
        if (TextUtils.isEmpty(type)) {
            return "0";
        }
        String serverType;
        switch (type) {
            case "1":
                serverType = "1";
                break;
            case "3":
                serverType = "2";
                break;
            case "4":
                serverType = "3";
                break;
            default:
                serverType = "0";
                break;
        }
        return serverType;
    }

    /**
     * Builds a fresh local row with syncStatus set to 0; the server's chapter order strings fill
     * the episode title fields.
     */
    static ComicCollectOperationDBean toCollectionDBean(AcgCollectionPullBean bean) {
        ComicCollectOperationDBean collect = new ComicCollectOperationDBean();
        collect.syncStatus = 0;
        collect.type = mapBizServer2Local(bean.business);
        collect.author = bean.authorName;
        collect.title = bean.name;
        collect.userId = bean.userId;
        collect.id = bean.bookId;
        collect.imageUrl = bean.image;
        collect.totalCount = bean.chapterCount;
        collect.currentEpisodeId = bean.chapterId;
        collect.currentEpisodeTitle = bean.chapterOrder;
        collect.latestEpisodeId = bean.lastChapterId;
        collect.latestEpisodeTitle = bean.lastChapterOrder;
        // String concatenation turns the numeric serialize status into text, so 1 is stored as
        // "1".
        collect.isFinished = bean.serializeStatus + "";
        collect.collectTime = bean.collectTime;
        collect.volumeId = bean.volumeId;
        collect.serverId = bean.collectId;
        collect.availableStatus = bean.availableStatus;
        collect.lastChapterTitle = bean.lastChapterTitle;
        collect.prompt = bean.prompt;
        collect.lastUpdateTime = bean.lastUpdateTime;
        // ext is serialized to JSON only when the server sent it; otherwise the row keeps its
        // default ext.
        if (bean.ext != null) {
            collect.ext = JsonUtils.toJson(bean.ext);
        }
        collect.opTime = bean.opTime;

        return collect;
    }

    /**
     * Only the book id, user id, business type and collect time are pushed; a local type "2" is
     * sent as business "3".
     */
    static AcgCollectionPushBean toPushCollectionBean(ComicCollectOperationDBean bean) {
        AcgCollectionPushBean collect = new AcgCollectionPushBean();
        collect.bookId = bean.id;
        collect.userId = bean.userId;
        collect.business = mapBizLocal2Server(bean.type);
        collect.time = bean.collectTime;
        return collect;
    }

    abstract boolean deleteCollection(String bookId);

    abstract Observable<List<ComicCollectOperationDBean>> getCollection(int syncStatus);

    /**
     * Returns false without writing when the bean is null or has no id. The passed bean is
     * modified in place and then inserted with availableStatus set to 1.
     */
    public boolean addCollection(ComicCollectOperationDBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.id)) {
            return false;
        }
        // Synchronous query to the history component, keyed by book id, for the reader's last
        // position in this book.
        AcgHistoryItemData data = (AcgHistoryItemData) March
                .obtainBuilder("AcgHistoryComponent", mContext, "ACTION_QUERY")
                .extra("extra", bean.id).build().executeAndGet();
        // Progress is copied only when history has a chapter id, so a book never opened keeps the
        // bean's own episode fields.
        if (data != null && !TextUtils.isEmpty(data.currentChapterId)) {
            bean.currentEpisodeId = data.currentChapterId;
            bean.currentEpisodeTitle = data.currentChapterTitle;
            bean.readImageIndex = data.readImageIndex;
            try {
                // If volumeId cannot be parsed, the bean keeps its previous volumeId, while the
                // chapter and image index fields copied above still apply.
                bean.volumeId = Long.parseLong(data.volumeId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        bean.availableStatus = 1;
        mComicDao.insertCollectOperation(bean);
        return true;
    }

    abstract boolean queryCollected(String bookId);

    abstract List<ComicCollectOperationDBean> getCollectOperationDBeans();

    abstract boolean removeByBookIds(List<String> ids);

    abstract void clearUpdate(String bookId);

    abstract void updateOptime(String bookId);

    abstract void updateLocalHistory();

    public LiveData<Map<String, ComicCollectOperationDBean>> getUpdateLocaleLiveData() {
        return updateLocaleLiveData;
    }

    protected void updateLocaleLivedata(Map<String, ComicCollectOperationDBean> collections) {
        if (CollectionUtils.isEmpty(collections)) {
            return;
        }
        updateLocaleLiveData.postValue(collections);
    }
}
