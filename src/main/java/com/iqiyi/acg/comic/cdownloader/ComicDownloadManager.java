/*
 * Keeps the in-memory download state of every comic for the current user and drives a
 * ComicDownloader from it. loadData must run first: it creates or clears the per-comic model map
 * and the listener map, registers for network and account changes, fills the models from the
 * database and then pauses everything. Adding, resuming and pausing go through the model map, hand
 * episode ids to the downloader, and save each model's episode list to the database on
 * Schedulers.io(). Status changes go to per-comic listeners and list changes to the single
 * downloadListener; losing the network, mobile data, a full disk or a user switch pause all
 * downloads.
 */
package com.iqiyi.acg.comic.cdownloader;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetworkChangeMonitor;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ComicDownloadManager extends NetworkChangeMonitor.NetworkStatusListener {

    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static ComicDownloadManager sInstance;

    private boolean isInitialized = false;
    /**
     * Keyed by comicId in a synchronized TreeMap; stays null until loadData, so methods that check
     * for null do nothing before it.
     */
    private Map<String, ComicDownloadModel> models = null;
    /**
     * One listener per comicId, filled by addListener and cleared by loadData.
     */
    private Map<String, ComicDownloadListener> comicListeners = null;
    private ComicDownloader downloader = new ComicDownloader();
    /**
     * Read at call time by addComicToDownload and removeComics.
     */
    private ComicDownloadListener downloadListener;


    private IUserInfoChangedListener userInfoListener = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean isLogin, AcgUserInfo oldAccountInfo, AcgUserInfo newAccountInfo) {
            // A different user id means another account: downloads are paused, the database is
            // reset, folders outside the new user's download list are scheduled for deletion, and
            // the models are reloaded. Losing monthly membership on the same account only reloads
            // the models.
            if (!TextUtils.equals(oldAccountInfo.userId, newAccountInfo.userId)) {
                Schedulers.io().scheduleDirect(()->{
                    pauseAll();
                    CartoonDatabaseManager.getInstance().getComicDao().reset();
                    ComicDownloadManager.getInstance().reloadDownloadList();
                    loadData();
                });
            } else if (oldAccountInfo.isMonthlyMember == 1 && newAccountInfo.isMonthlyMember != 1) {
                Schedulers.io().scheduleDirect(()->{
                    loadData();
                });
            }
        }
    };

    private ComicDownloadManager() {
    }

    /**
     * 停止所有下载，并更新状态
     */
    private void pauseAll() {
        // Stops the downloader before marking each model paused and saving its episodes on
        // Schedulers.io(), then lets every model recompute its state through refreshModels. Needs
        // loadData to have created models, since it locks the map without a null check.
        if (downloader != null) {
            downloader.stopAll();
        }

        // Iterating a synchronized map requires holding its lock for the whole loop.
        synchronized (models) {
            Iterator<Map.Entry<String, ComicDownloadModel>> iterator = models.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComicDownloadModel> entry = iterator.next();
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().pause();
                    //持久化episodeList的状态
                    Schedulers.io().scheduleDirect(()->CartoonDatabaseManager.getInstance().getComicDao().saveDownloadEntities(entry.getValue().mEpisodeList));
                }
            }
        }

        refreshModels();
    }

    public static ComicDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ComicDownloadManager();
        }
        return sInstance;
    }

    private boolean hasDownloadingTask() {
        // True while the downloader still has pending work.
        return downloader != null ? downloader.hasPendingWork() : false;
    }

    private void registerListeners() {
        // Clearing downloadListener here means each loadData drops any list listener set earlier,
        // so setListener must be called again afterwards.
        downloadListener = null;
        NetworkChangeMonitor.getInstance().addListener("comic_download", this);
        UserInfoModule.addUserInfoListener("comic_download", userInfoListener);
    }

    private void refreshModels() {
        if (models == null) {
            return;
        }

        synchronized (models) {
            Iterator<Map.Entry<String, ComicDownloadModel>> iterator = models.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComicDownloadModel> entry = iterator.next();
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().update();
                }
            }
        }
    }

    /**
     * 这部漫画被移除下载列表，不再监听
     */
    public void removeListener(String comicId) {
        if (comicListeners == null) {
            return;
        }
        comicListeners.remove(comicId);
    }


    /**
     * Runs pauseAll on Schedulers.io(), so callers return before downloads have stopped.
     */
    public void pauseAllAsync() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                pauseAll();

            }
        });
    }

    /**
     * Merges a batch of entities into the comic's model, creating one when the comic is new; a new
     * model takes each entity through init, an existing one through addDownloadEntity.
     */
    private void addEntities(String comicId, List<ComicDownloadEntity> entities) {
        if (models == null) {
            return;
        }

        if (models.containsKey(comicId)) {
            ComicDownloadModel model = models.get(comicId);
            if (model != null) {
                for (ComicDownloadEntity entity : entities) {
                    model.addDownloadEntity(entity);
                }
            }
        } else {
            ComicDownloadModel model = new ComicDownloadModel();
            for (ComicDownloadEntity entity : entities) {
                model.init(entity);
            }
            models.put(comicId, model);
        }
    }

    /**
     * Rebuilds all state from the database for the current user. Clearing rather than replacing
     * the model map keeps the same object that pauseAll and refreshModels lock.
     */
    public void loadData() {
        AcgLog2.trace("AcgComicDownloader", "ComicDownloadManager in comic download manager load data");
        /** 已初始化过的话，清除缓存 */
        if (models != null) {
            models.clear();
        } else {
            models = Collections.synchronizedSortedMap(new TreeMap<String, ComicDownloadModel>());
        }

        if (comicListeners != null) {
            comicListeners.clear();
        } else {
            comicListeners = new ConcurrentHashMap<>();
        }

        registerListeners();

        String userId = ComicDownloadUtil.getCurrentUserId();

        List<ComicDownloadEntity> poList = CartoonDatabaseManager.getInstance().getComicDao().getDownloadEntities(userId);
        if (poList != null) {
            for (ComicDownloadEntity entity : poList) {
                if (entity != null) {
                    addEntity(entity.comicId, entity);
                }
            }
        }

        // Nothing is restarted here; loaded models are paused on Schedulers.io() and their
        // episodes saved.
        pauseAllAsync();

        // addComicToDownload refuses to run until this flag is set.
        isInitialized = true;
        AcgLog2.trace("AcgComicDownloader", "ComicDownloadManager comic download manager init succeed!");
    }


    /**
     * Synchronized on the manager, so submissions run one at a time. rawList is extended in place
     * with the comic's existing episodes whose status is not 1. It is then merged into the model,
     * its ids go to updateEpisodeStatusList with 0, each entry is queued to the downloader, and
     * the list is saved on Schedulers.io().
     */
    private synchronized void submitTask(String comicId, List<ComicDownloadEntity> rawList) {

        AcgLog2.trace("AcgComicDownloader", "ComicDownloadManager submitDownloadTask: " + comicId + " episodes: " + rawList.size());

        /** 把当前漫画中所有未完成的章节也加入rawList */
        ComicDownloadModel model = models.get(comicId);
        if (model != null && model.mEpisodeList != null) {
            for (ComicDownloadEntity e : model.mEpisodeList) {
                // Status 1 is the one state skipped here and in resumeComic; every other entity is
                // queued again.
                if (null != e && e.status != 1) {
                    rawList.add(e);
                }
            }
        }

        long startTimestamp = System.currentTimeMillis();

        /**
         * 把rawList加入models
         */
        addEntities(comicId, rawList);

        AcgLog2.warn("DownloadManager", "submitDownloadTask cost1 = "+(System.currentTimeMillis() - startTimestamp));

        /**
         * rawList里面包括了正在等待下载的章节
         */
        updateEpisodeStatusList(comicId, CollectionUtils.map(rawList, item ->  item.episodeId), 0);

        AcgLog2.warn("DownloadManager", "submitDownloadTask cost2 = "+(System.currentTimeMillis() - startTimestamp));
        if (downloader != null) {
            // Every entity in rawList is queued, including the ones appended from the model.
            for (ComicDownloadEntity entity : rawList) {
                if (entity != null) {
                    downloader.addTask(comicId, entity.episodeId);
                }
            }
        }
        AcgLog2.warn("DownloadManager", "submitDownloadTask cost3 = "+(System.currentTimeMillis() - startTimestamp));
        //持久化缓存
        Schedulers.io().scheduleDirect(() -> CartoonDatabaseManager.getInstance().getComicDao().saveDownloadEntities(rawList));
    }

    /**
     * 添加entitiy到model中
     */
    private void addEntity(String comicId, ComicDownloadEntity entity) {
        // Single-entity form of addEntities, used while loadData fills the map.
        if (models == null) {
            return;
        }

        if (models.containsKey(comicId)) {
            ComicDownloadModel model = models.get(comicId);
            if (model != null) {
                model.addDownloadEntity(entity);
            }
        } else {
            ComicDownloadModel model = new ComicDownloadModel();
            model.init(entity);
            models.put(comicId, model);
        }

    }

    /**
     * 记录所有的漫画监听器
     * 如果没有就new一个，如果有就append在后面
     */
    public void addListener(String comicId, ComicDownloadListener listener) {
        // Uses the existing map or a new one, so a second listener for the same comicId replaces
        // the first rather than adding to it.
        Map<String, ComicDownloadListener> listenerMap = comicListeners != null ? comicListeners : new ConcurrentHashMap<>();
        listenerMap.put(comicId, listener);

        if (comicListeners == null) {
            comicListeners = listenerMap;
        } else {
            comicListeners.putAll(listenerMap);
        }
    }

    /**
     * 获取排好序的List<ComicDownloadModel>
     */
    public synchronized List<ComicDownloadModel> getSortedModels() {
        // Copies the entries so that sorting leaves the map untouched. Entries that fail
        // isValidDownloadEntry go last; valid ones are ordered by mDownloadListBean.timestamp,
        // largest first.
        List<Map.Entry<String, ComicDownloadModel>> entryList = new ArrayList<>(models.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, ComicDownloadModel>>() {
            @Override
            public int compare(Map.Entry<String, ComicDownloadModel> o1, Map.Entry<String, ComicDownloadModel> o2) {
                boolean valid1 = ComicDownloadUtil.isValidDownloadEntry(o1);
                boolean valid2 = ComicDownloadUtil.isValidDownloadEntry(o2);
                if (!valid1 || !valid2) {
                    // Example: o1 valid and o2 invalid gives Boolean.compare(false, true) = -1, so
                    // o1 sorts first; two invalid entries compare equal.
                    return Boolean.compare(valid2, valid1);
                }
                return Long.compare(o2.getValue().mDownloadListBean.timestamp, o1.getValue().mDownloadListBean.timestamp);
            }
        });

        List<ComicDownloadModel> result = new ArrayList<>();
        for (Map.Entry<String, ComicDownloadModel> entry : entryList) {
            result.add(entry.getValue());
        }

        return result;
    }

    public void setListener(ComicDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Applies one episode's status, lets the model recompute, saves its episodes, and tells every
     * registered listener, not only the one for comicId.
     */
    public void updateEpisodeStatus(String comicId, String episodeId, int status) {
        if (models == null) {
            return;
        }

        if (models.containsKey(comicId)) {
            ComicDownloadModel model = models.get(comicId);
            if (model != null) {
                model.update(episodeId, status);
                model.update();
                //持久化缓存
                Schedulers.io().scheduleDirect(() -> CartoonDatabaseManager.getInstance().getComicDao().saveDownloadEntities(model.mEpisodeList));

                Iterator<Map.Entry<String, ComicDownloadListener>> listenerIterator = comicListeners.entrySet().iterator();
                while (listenerIterator.hasNext()) {
                    Map.Entry<String, ComicDownloadListener> entry = listenerIterator.next();
                    if (entry != null && entry.getValue() != null) {
                        entry.getValue().onDownloadStatusChanged(comicId, model);
                    }
                }
            }
        }
    }

    /**
     * Drops the comic's queued tasks before pausing its model, then saves the episodes and
     * notifies only that comic's listener.
     */
    public void pauseComic(String comicId) {
        long startTimes = System.currentTimeMillis();
        if (downloader != null) {
            downloader.removeQueuedTasks(comicId);
        }

        if (models == null) {
            return;
        }

        if (models.containsKey(comicId)) {
            ComicDownloadModel model = models.get(comicId);
            if (model != null) {
                model.pause();
                AcgLog2.warn("DownloadManager", "pause cost = "+(System.currentTimeMillis() - startTimes));
                Schedulers.io().scheduleDirect(() -> CartoonDatabaseManager.getInstance().getComicDao().saveDownloadEntities(model.mEpisodeList));

                ComicDownloadListener listener = comicListeners.get(comicId);
                if (listener != null) {
                    listener.onDownloadStatusChanged(comicId, model);
                }
            }
        }
    }

    /**
     * Given episodes are converted and submitted as they are. With none, the comic's cached
     * catalog is used from the reading-history chapter onward, or from the first episode when
     * there is no history or no match. Episodes whose authStatus is 3 are dropped unless a
     * membership or general-authorisation flag lets every episode through. Example: history at
     * index 4 of 10 episodes takes indices 4 to 9.
     */
    private void enqueueEpisodes(String comicId, List<EpisodeItem> downList) {
        List<ComicDownloadEntity> list;
        if (downList == null || downList.size() == 0) {
            AcgHistoryItemData dbHistoryItem = ComicDownloadUtil.getHistoryItem(AppGlobals.appContext, String.valueOf(comicId));
            List<ComicCatalogEpisodeDBean> allList = CartoonDatabaseManager.getInstance().getComicDao().getCatalogEpisodes(String.valueOf(comicId));
            if (allList == null) {
                allList = Collections.emptyList();
            }
            List<ComicCatalogDBean> catalogList = CartoonDatabaseManager.getInstance().getComicDao().getCatalogs(String.valueOf(comicId));
            // All three flags read only the first catalog entry.
            boolean isMonthFreeBook = (catalogList != null && catalogList.size() > 0 && catalogList.get(0).isMonthlyMemberFreeRead == 1);
            boolean isAuthorBook = (catalogList != null && catalogList.size() > 0 && (catalogList.get(0).hasGeneralAuth == 1 && UserInfoModule.isGeneralAuth()));
            boolean isServerMonthBook = (catalogList != null && catalogList.size() > 0 && (catalogList.get(0).memberBookType == 4 && UserInfoModule.isMonthlyMember()));
            // 从阅读历史所在章节开始，找不到则从第一章开始
            int i = 0;
            if (dbHistoryItem != null) {
                for (int index = 0; index < allList.size(); index++) {
                    ComicCatalogEpisodeDBean episodeDBean = allList.get(index);
                    // The chapter id match ignores case. allList is treated as empty when no
                    // catalog episodes are cached.
                    if ( episodeDBean!= null && dbHistoryItem.currentChapterId.equalsIgnoreCase(episodeDBean.episodeId)) {
                        i = index;
                        break;
                    }
                }
            }

            List<ComicCatalogEpisodeDBean> copyList = new ArrayList<>();
            for (int j = i; j < allList.size(); j++) {
                ComicCatalogEpisodeDBean episodeItem = allList.get(j);
                if (episodeItem != null) {
                    boolean buy = (episodeItem.authStatus != 3);
                    if (isServerMonthBook || isMonthFreeBook || isAuthorBook || buy) {
                        copyList.add(episodeItem);
                    }
                }
            }
            list = ComicDownloadUtil.convertCatalogEpisodes(copyList);
        } else {
            list = ComicDownloadUtil.convertEpisodeItems(downList);
        }
        submitTask(comicId, list);
    }

    /**
     * Starts at -1 so the first call always warns.
     */
    private long lastStorageWarnTime = -1;

    public void checkStorageFull() {

        // Throttles to one pause and toast per 10 seconds: calls at 0 s and 5 s give one warning,
        // and a call at 11 s gives another.
        if (System.currentTimeMillis() - lastStorageWarnTime > 10 * 1000) {
            pauseAllAsync();

            // The toast is posted to the main thread because callers may be on a worker thread.
            AndroidSchedulers.mainThread().scheduleDirect(()-> ToastHelper.showToastRes(AppGlobals.appContext, R.string.download_hint_sdcard_full));

            lastStorageWarnTime = System.currentTimeMillis();
        }
    }


    /**
     * Resumes the model, gathers its episodes whose status is not 1, and passes them to
     * submitTask, which appends the model's unfinished episodes to that list again before queuing.
     */
    public void resumeComic(String comicId) {
        if (models == null) {
            return;
        }

        if (models.containsKey(comicId)) {
            long startMillis = System.currentTimeMillis();
            ComicDownloadModel model = models.get(comicId);
            if (model != null) {
                model.resume();
                List<ComicDownloadEntity> tempEpisodeList = model.mEpisodeList;

                List<ComicDownloadEntity> list = new ArrayList<>();
                if (tempEpisodeList.size() > 0) {
                    for (int i = 0; i < tempEpisodeList.size(); i++) {
                        ComicDownloadEntity entity = tempEpisodeList.get(i);
                        if (entity != null && entity.status != 1) {
                            list.add(entity);
                        }
                    }
                }

                AcgLog2.warn("DownloadManager", "resume cost = "+(System.currentTimeMillis() - startMillis));
                submitTask(comicId, list);
                AcgLog2.warn("DownloadManager", "resume cost11111 = "+(System.currentTimeMillis() - startMillis));
                // Only this comic's listener is told, after the tasks are queued.
                ComicDownloadListener listener = comicListeners.get(comicId);
                if (listener != null) {
                    listener.onDownloadStatusChanged(comicId, model);
                }


            }
        }
    }

    /**
     * Does nothing before loadData. The listener is read now, so a later setListener does not
     * affect this call; the episodes are enqueued and the listener told on Schedulers.io().
     */
    public void addComicToDownload(final String comicId, final List<EpisodeItem> episodeList) {
        AcgLog2.trace("AcgComicDownloader", "ComicDownloadManager add comic: " + comicId + " to download");
        if (!isInitialized) {
            AcgLog2.trace("AcgComicDownloader", "ComicDownloadManager comic download manager not inited!");
            return;
        }

        ComicDownloadListener listener = downloadListener;

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                enqueueEpisodes(comicId, episodeList);

                if (listener != null) {
                    listener.onDownloadListChanged();
                }

            }
        });
    }

    /**
     * For each id, drops the queued tasks, the model, the stored entities and the comic's folder,
     * then tells the list listener once after all ids.
     */
    public void removeComics(Collection<String> comicIds) {

        ComicDownloadListener listener = downloadListener;

        // With no ids, the listener is told at once on the caller's thread. Otherwise it is told
        // on Schedulers.io() after deletion.
        if (CollectionUtils.isEmpty(comicIds)) {
            if (listener != null) {
                listener.onDownloadListChanged();
            }
            return;
        }

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                for (String comicId : comicIds) {
                    if (downloader != null) {
                        downloader.removeQueuedTasks(comicId);
                    }
                    if (models != null) {
                        models.remove(comicId);
                    }

                    //移除所有对应该专辑缓存记录
                    CartoonDatabaseManager.getInstance().getComicDao().deleteDownloadEntities(comicId);
                    ComicDownloadUtil.deleteComicDir(AppGlobals.appContext, comicId);

                }

                if(listener != null){
                    listener.onDownloadListChanged();
                }
            }
        });
    }

    /**
     * Description: 监听网络: 从正常到无网络
     */
    @Override
    public void onNetworkLost(NetworkStatus newConfig) {
        // The pause runs later on Schedulers.io(), so hasDownloadingTask is read before stopAll
        // has necessarily run and can still see the work that was running.
        AcgLog2.warn("AcgComicDownloader", "ComicDownloadManager onChangeToOff");
        pauseAllAsync();
        if (hasDownloadingTask()) {
            AndroidSchedulers.mainThread().scheduleDirect(()->ToastHelper.showToastRes(AppGlobals.appContext, R.string.download_hint_network_notavailable));
        } else {
            AcgLog2.warn("AcgComicDownloader", "ComicDownloadManager onChangeToOff  noDownloadingTask");
        }
    }

    /**
     * Description: 监听网络: 切换到2G、3G、4G状态;
     */
    @Override
    public void onMobileConnected(NetworkStatus newConfig) {
        // Mobile data is handled like a lost network: downloads pause and a toast appears if work
        // was pending.
        AcgLog2.warn("AcgComicDownloader", "ComicDownloadManager onChangeToMobile2GAnd3GAnd4G");
        pauseAllAsync();
        if (hasDownloadingTask()) {
            AndroidSchedulers.mainThread().scheduleDirect(()->ToastHelper.showToastRes(AppGlobals.appContext, R.string.download_hint_network_notavailable));
        } else {
            AcgLog2.warn("AcgComicDownloader", "ComicDownloadManager onChangeToMobile2GAnd3GAnd4G  noDownloadingTask");
        }
    }

    /**
     * 当用户信息变化时，清理downlist中不存在与下载列表中的本地文件
     */
    public void reloadDownloadList() {
        // On Schedulers.io(), deletes every comic folder not in the current user's stored download
        // list.
        Schedulers.io().scheduleDirect(() -> {
            List<String> iDList = CartoonDatabaseManager.getInstance().getComicDao().getDownloadComicIds(UserInfoModule.getUserId());
            ComicDownloadUtil.deleteDirsExcept(AppGlobals.appContext, iDList);
        });
    }

    /**
     * Null before loadData or for a comic without a model.
     */
    public ComicDownloadModel getModel(String comicId) {
        if (models == null) {
            return null;
        }

        if (models.containsKey(comicId)) {
            return models.get(comicId);
        } else {
            return null;
        }

    }

    /**
     * 更新集合中章节的状态
     */

    public void updateEpisodeStatusList(String comicId, List<String> catalogList, int updateIndex) {
        // Same flow as updateEpisodeStatus for a list of episode ids; updateIndex goes to the
        // model unchanged.
        if (models == null) {
            return;
        }

        if (models.containsKey(comicId)) {
            ComicDownloadModel model = models.get(comicId);
            if (model != null) {
                model.update(catalogList, updateIndex);
                model.update();
                //持久化缓存
                Schedulers.io().scheduleDirect(() -> CartoonDatabaseManager.getInstance().getComicDao().saveDownloadEntities(model.mEpisodeList));

                Iterator<Map.Entry<String, ComicDownloadListener>> listenerIterator = comicListeners.entrySet().iterator();
                while (listenerIterator.hasNext()) {
                    Map.Entry<String, ComicDownloadListener> entry = listenerIterator.next();
                    if (entry != null && entry.getValue() != null) {
                        entry.getValue().onDownloadStatusChanged(comicId, model);
                    }
                }
            }
        }
    }
}
