/*
 * Runs an Android service that owns the download task queue and two in-memory item lists, one for
 * episodes still to download and one for finished ones, and keeps them in step with the database
 * and the episode files. onCreate builds the TaskManager, registers both lists with the
 * DownloadManager registry, then reloads saved episodes on a background thread that sets
 * initFinished when done; waitForInit lets callers block until then. The public start, pause,
 * resume and remove methods each update the queue, the lists and the database together. Broadcast
 * receivers start or stop all unfinished tasks when the network or external storage changes, and a
 * static instance and a static active counter are shared with other code.
 */
package com.iqiyi.acg.biz.cartoon.download;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.database.DatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.DownloadComicBean;
import com.iqiyi.acg.biz.cartoon.download.data.source.DataSource;
import com.iqiyi.acg.biz.cartoon.download.data.source.DoneDataSource;
import com.iqiyi.acg.biz.cartoon.download.data.source.UndoDataSource;
import com.iqiyi.acg.biz.cartoon.model.ShowMobileDownloadConfigEvent;
import com.iqiyi.acg.biz.cartoon.utils.DownloadFileUtils;
import com.iqiyi.acg.biz.cartoon.utils.StorageUtils;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载服务， 持有一个全局下载任务栈对象taskManager.
 * 执行下载、暂停下载、恢复下载、删除下载、添加任务监听等功能。
 */
public class ComicDownloadService extends Service {
    private static final String TAG = ComicDownloadService.class.getName();
    /**
     * Volatile because the loader thread writes it while other threads poll it through
     * isInitFinished and waitForInit.
     */
    private volatile boolean initFinished = false;

    /**
     * Returns the service last created by onCreate, or null before that and after stopService;
     * onDestroy does not clear it.
     */
    public static ComicDownloadService getInstance() {
        return instance;
    }

    private static ComicDownloadService instance;
    private DownloadManager dataSourceRegistry;
    private DataSource<DownloadItem> undoDataSource;
    private DataSource<DownloadItem> doneDataSource;
    private DownloadTaskListener taskListener;
    private TaskManager<DownloadItem> taskManager;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "------------------>onCreate");
        instance = this;
        initFinished = false;

        // Order matters: addListener inside initDataSources does nothing while taskManager is
        // null, and the loader thread started next writes into the data sources, so both must
        // exist first.
        initTaskManager();
        initDataSources(instance);
        loadDownloadedTasks();
        initPlaceholder(instance);
        registerMediaReceiver(instance);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming intent is ignored; START_REDELIVER_INTENT asks the system to recreate the
        // service and redeliver the last intent if the process is killed.
        return Service.START_REDELIVER_INTENT;
    }

    private void initTaskManager() {
        taskManager = new TaskManager<>(this);
    }

    private void initDataSources(Context context) {
        dataSourceRegistry = DownloadManager.getInstance();

        undoDataSource = new UndoDataSource("DATA_SOURCE_UNDO");
        doneDataSource = new DoneDataSource("DATA_SOURCE_DONE");

        dataSourceRegistry.addDataSource(undoDataSource);
        dataSourceRegistry.addDataSource(doneDataSource);

        // After the default completion handling, a red dot is set only when the finished episode
        // was the last one of its comic still in the unfinished list.
        taskListener = new DownloadTaskListener(this) {
            @Override
            public void onComplete(DownloadItem item) {
                super.onComplete(item);
                //如果所有剧集都下载完成，在下载界面添加一个小红点
                if (hasNoOtherEpisode(item)) {
                    RedDotManager.getInstance().setRedDot("DownloadFragment", true);
                }
            }
        };
        addListener(taskListener);
    }

    /**
     * Scans a copy of the unfinished list for any item with the same comicId but another
     * episodeId. Example: comic A has episodes 1 and 2 unfinished and 1 completes; episode 2
     * matches, so this returns false and no red dot is set. The finished item itself never counts,
     * since its episodeId is equal.
     */
    private boolean hasNoOtherEpisode(DownloadItem item) {
        List<DownloadItem> list = new ArrayList<>();
        list.addAll(undoDataSource.getAll());
        boolean hasOtherEpisode = false;
        for (DownloadItem downloadComicItem : list) {
            if (downloadComicItem.comicId.equals(item.comicId) && !downloadComicItem.episodeId.equals(item.episodeId)) {
                hasOtherEpisode = true;
                break;
            }
        }
        return !hasOtherEpisode;
    }

    private void initPlaceholder(Context context) {

    }

    private void releasePlaceholder(Context context) {

    }

    /**
     * Null listeners are ignored, and after onDestroy sets taskManager to null both methods do
     * nothing.
     */
    public void addListener(DownloadListener listener) {
        if (taskManager != null && listener != null) {
            taskManager.addListener(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        if (taskManager != null && listener != null) {
            taskManager.removeListener(listener);
        }
    }

    /**
     * Each call builds a new PageScroller around the item, so pause, resume and remove hand
     * TaskManager new task objects rather than the ones already queued.
     */
    private DownloadTask<DownloadItem> createDownloadTask(DownloadItem item) {
        return new PageScroller(item);
    }

    /**
     * Skips items already in either list so no episode is queued twice, adds the rest to the
     * unfinished list, and persists whatever addTasks returns. Then a comic row is made or
     * updated: an existing row only has displayType raised to 1 when picType or autoDown is 1,
     * never lowered. A new row's totalCount is info.size(), counting skipped items too: with five
     * items of which two already exist, three tasks are queued but totalCount is 5.
     */
    public void startTasks(String comicId, String title, String book_cover, int picType,int autoDown, List<DownloadItem> info) {
        if (instance != null && taskManager != null && !CollectionUtils.isNullOrEmpty(info)) {
            LogUtils.info(TAG, "startTask-开始批量任务");

            List<DownloadTask<DownloadItem>> list = new ArrayList<>();
            List<DownloadItem> undoList = new ArrayList<>();
            for (int i = 0; i < info.size(); i++) {
                DownloadItem item = info.get(i);
                if (!isTaskExisting(item)) {
                    undoList.add(item);
                    list.add(createDownloadTask(item));
                }
            }
            //数据源
            undoDataSource.addAll(undoList);
            //任务队列
            DatabaseManager.getInstance().saveEpisodes(taskManager.addTasks(list));

            //防止重复添加，先查询
            DownloadComicBean dbBean = DatabaseManager.getInstance().queryComic(comicId);
            // Querying first keeps one row per comic when more episodes of an already stored comic
            // are added.
            if (dbBean != null){
                if(dbBean.displayType != 1 && (picType == 1 || autoDown == 1)){
                    dbBean.displayType = 1;
                    DatabaseManager.getInstance().updateComic(dbBean);
                }
            }else {
                dbBean = new DownloadComicBean();
                dbBean.createTime = System.currentTimeMillis();
                dbBean.totalCount = info.size();
                dbBean.downloadedCount = 0;
                dbBean.comicId = comicId;
                dbBean.book_cover = book_cover;
                dbBean.title = title;
                dbBean.status = 1;
                dbBean.displayType = (picType == 1 || autoDown == 1) ? 1 : 0;
                DatabaseManager.getInstance().insertComic(dbBean);
            }
        }
    }

    /**
     * The episode is marked paused in the database only if TaskManager reports the pause took
     * effect, yet true is returned whenever the guards pass. fromMedia is passed through;
     * onMediaUnmounted passes true.
     */
    public boolean pauseTask(DownloadItem item, boolean fromMedia) {
        if (instance == null || taskManager == null || item == null) return false;
        LogUtils.info(TAG, "pauseTask-暂停任务");
        if(taskManager.pause(item.getId(), fromMedia)){
            DatabaseManager.getInstance().markEpisodePaused(item.comicId, item.episodeId);
        }
        return true;
    }

    /**
     * Pauses the given tasks, then calls taskManager.start(), and marks the whole comic paused in
     * the database without checking either result.
     */
    public boolean pauseTasks(String comicId, List<DownloadItem> info) {
        if (instance == null || taskManager == null || CollectionUtils.isNullOrEmpty(info)) return false;
        LogUtils.info(TAG, "pauseTask-暂停任务");
        List<DownloadTask<DownloadItem>> list = new ArrayList<>();
        for (DownloadItem i: info) {
            list.add(createDownloadTask(i));
        }
        taskManager.pauseTasks(list);
        taskManager.start();
        DatabaseManager.getInstance().markComicPaused(comicId);
        return true;
    }

    /**
     * Like pauseTask: the database row is changed only when TaskManager reports the resume, but
     * true is returned whenever the guards pass.
     */
    public boolean resumeTask(DownloadItem item) {
        if (instance == null || taskManager == null || item == null) return false;
        LogUtils.info(TAG, "resumeTask-恢复任务");
        if(taskManager.resume(item.getId())){
            DatabaseManager.getInstance().markEpisodeResumed(item.comicId, item.episodeId);
        }
        return true;
    }

    /**
     * Resumes the given tasks and marks the whole comic resumed in the database regardless of what
     * TaskManager did.
     */
    public boolean resumeTasks(String comicId, List<DownloadItem> info) {
        if (instance == null || taskManager == null || CollectionUtils.isNullOrEmpty(info)) return false;
        LogUtils.info(TAG, "resumeTask-恢复任务");
        List<DownloadTask<DownloadItem>> list = new ArrayList<>();
        for (DownloadItem i: info) {
            list.add(createDownloadTask(i));
        }
        taskManager.resumeTasks(list);
        DatabaseManager.getInstance().markComicResumed(comicId);
        return true;
    }

    // 批量删除
    public void removeTasks(String comicId, List<DownloadItem> info) {
        // Each item is sorted into at most one list, the unfinished list being checked first. The
        // steps then run in order: dequeue, drop from the lists, delete database rows, and finally
        // delete the episode files.
        if (instance == null || taskManager == null || CollectionUtils.isNullOrEmpty(info)) return ;
        List<DownloadItem> undoList = new ArrayList<>();
        List<DownloadItem> doneList = new ArrayList<>();
        List<String> episodeIdList = new ArrayList<>();
        List<DownloadItem> saveList = new ArrayList<>();
        //封装task队列
        List<DownloadTask<DownloadItem>> list = new ArrayList<>();
        for (int i = 0; i < info.size(); i++) {
            DownloadItem item = info.get(i);
            episodeIdList.add(item.episodeId);
            saveList.add(item);
            list.add(createDownloadTask(item));
            if (undoDataSource.contains(item)) {
                undoList.add(item);
            }else if (doneDataSource.contains(item)) {
                doneList.add(item);
            }
        }

        taskManager.removeTasks(list);
        undoDataSource.removeAll(undoList);
        doneDataSource.removeAll(doneList);
        //数据库清除data
        DatabaseManager.getInstance().deleteEpisodes(comicId,saveList);
        //删除剧集文件
        DownloadFileUtils.deleteEpisodes(comicId,episodeIdList);
    }

    /**
     * Map keys are comic ids and values their items. Lists and database rows are cleared by comic
     * id, so every episode of a key's comic goes, but only items in the values are removed from
     * the queue. Folders are deleted per comic after the queue removal.
     */
    public void removeTasksByComic(Map<String, List<DownloadItem>> info) {
        if (instance == null || taskManager == null || info == null || info.size() == 0) return ;
        for (String id: info.keySet()) {
            undoDataSource.removeByComicId(id);
            doneDataSource.removeByComicId(id);
            DatabaseManager.getInstance().deleteComic(id);
        }

        List<DownloadTask<DownloadItem>> list = new ArrayList<>();
        for (List<DownloadItem> itemList: info.values()) {
            for (DownloadItem item: itemList) {
                list.add(createDownloadTask(item));
            }
        }

        taskManager.removeTasks(list);

        for (String id: info.keySet()) {
            DownloadFileUtils.deleteComic(id);
        }
    }

    /**
     * 停止所有未完成任务
     */
    public void stopUndoTasks() {
        // Called by the network receiver on mobile-only or no network, and by stopService.
        if (instance == null || taskManager == null) return;
        LogUtils.info(TAG, "stopAllUndoTask-停止所有未完成任务");
        taskManager.stopAll();
    }

    /**
     * Called by the network receiver whenever wifi is connected.
     */
    public void startUndoTasks() {
        if (instance == null || taskManager == null) return;
        LogUtils.info(TAG, "startAllUndoTask-开启所有未完成任务");
        taskManager.startAll();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");

        // Guarded because stopService sets the registry to null before stopSelf leads here.
        if (dataSourceRegistry != null) {
            dataSourceRegistry.removeDataSource(doneDataSource);
        }
        if (dataSourceRegistry != null) {
            dataSourceRegistry.removeDataSource(undoDataSource);
        }
        removeListener(taskListener);
        releasePlaceholder(this);

        unregisterMediaReceiver(this);
        unregisterReceiver(networkReceiver);

        initFinished = false;
        // Clearing taskManager makes every public method that checks it return early from now on.
        taskManager = null;
        super.onDestroy();
    }

    /**
     * Reads every stored episode off the main thread. Complete ones go to the finished list; the
     * rest are grouped by comicId so each comic's tasks are queued in one addTasks call. Example:
     * rows A1 complete, A2 paused, B1 waiting give finished list [A1], and two batches A:[A2] and
     * B:[B1], after which A2 is paused again.
     */
    private void loadDownloadedTasks() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadItem> list = DatabaseManager.getInstance().queryAllEpisodes();
                List<DownloadItem> needRemoveList = new ArrayList<>();

                Map<String, List<DownloadItem>> unDownloadMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    DownloadItem item = list.get(i);
                    if (item.isComplete()) {
                        doneDataSource.add(item);
                    } else {
                        if (unDownloadMap.containsKey(item.comicId)) {
                            unDownloadMap.get(item.comicId).add(item);
                        } else {
                            List<DownloadItem> comicItemList = new ArrayList<>();
                            comicItemList.add(item);
                            unDownloadMap.put(item.comicId, comicItemList);
                        }
                    }
                }
                for (String comicId : unDownloadMap.keySet()) {
                    // Every episode that was not complete at startup is reloaded into
                    // undoDataSource and queued again; complete episodes go into doneDataSource.
                    List<DownloadItem> comicItems = unDownloadMap.get(comicId);
                    List<DownloadTask<DownloadItem>> tasks = new ArrayList<>();
                    List<DownloadItem> pausedItems = new ArrayList<>();
                    for (DownloadItem comicItem : comicItems) {
                        tasks.add(createDownloadTask(comicItem));
                        if (comicItem.status == DownloadItem.DownloadStatus.STATUS_PAUSE) {
                            pausedItems.add(comicItem);
                        }
                    }
                    undoDataSource.addAll(comicItems);
                    taskManager.addTasks(tasks);
                    // addTasks queues every item as waiting; episodes the user paused stay paused.
                    for (DownloadItem pausedItem : pausedItems) {
                        taskManager.pause(pausedItem.getId(), false);
                    }
                }
                // Set only after that reload, on this background thread; waitForInit polls this
                // flag.
                initFinished = true;
            }
        });
        t.start();
    }

    /**
     * An item counts as existing if either list holds it, finished or not.
     */
    private boolean isTaskExisting(DownloadItem item) {
        boolean doneEpisode = doneDataSource.contains(item);
        return doneEpisode || undoDataSource.contains(item);
    }

    /**
     * Sorts the mobile and wifi states into cases. Wifi connected, with or without mobile, starts
     * all unfinished tasks. Mobile connected without wifi stops them and, if any remain, shows a
     * toast when activeCount is 0 or posts ShowMobileDownloadConfigEvent otherwise. Neither
     * connected stops them. If either NetworkInfo is missing, only the last branch can run: wifi
     * connected starts tasks, anything else does nothing.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) &&
                    getResultCode() == Activity.RESULT_OK) {
                ConnectivityManager conn = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State gprs = null;
                NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    gprs = networkInfo.getState();
                }
                NetworkInfo.State wifi = null;
                networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    wifi = networkInfo.getState();
                }
                if (gprs != null && wifi != null && gprs != NetworkInfo.State.CONNECTED
                        && wifi == NetworkInfo.State.CONNECTED) {
                    // wifi
                    startUndoTasks();

                } else if (gprs != null && wifi != null && gprs == NetworkInfo.State.CONNECTED
                        && wifi != NetworkInfo.State.CONNECTED) {
                    // gprs
                    stopUndoTasks();
                    //给出提示，暂停了正在下载的任务
                    if (undoDataSource != null && undoDataSource.size() > 0) {
                        // activeCount is the static counter kept by incrementActiveCount and
                        // decrementActiveCount; its value alone picks toast versus event.
                        if (activeCount.get() <= 0) {
                            showMobilePausedToast();
                        } else {  //告诉页面显示UI
                            EventBus.getDefault().post(new ShowMobileDownloadConfigEvent());
                        }
                    }
                } else if (gprs != null && wifi != null && gprs == NetworkInfo.State.CONNECTED
                        && wifi == NetworkInfo.State.CONNECTED) {
                    // wifi
                    startUndoTasks();
                } else if (gprs != null && wifi != null && gprs != NetworkInfo.State.CONNECTED
                        && wifi != NetworkInfo.State.CONNECTED) {
                    // no network
                    stopUndoTasks();
                } else if (wifi != null && wifi == NetworkInfo.State.CONNECTED) {
                    startUndoTasks();
                }
            }
        }
    };

    /**
     * Items with status 2 become status 3; status 1 and any other value are left as they are. Then
     * the item for the current task's id is looked up through ComicPagerAdapter.findItem and
     * paused with fromMedia true; if no current task or no item is found, nothing is paused.
     */
    private void onMediaUnmounted(String path) {

        if (taskManager == null) return;
        if (undoDataSource != null) {
            List<DownloadItem> infoList = undoDataSource.getAll();
            for (int i = 0; i < infoList.size(); i++) {
                DownloadItem info = infoList.get(i);
                // No default case, so statuses other than 1 and 2 pass unchanged.
                switch (info.status) {
                    case 1:
                        // do nothing
                        break;
                    case 2: {
                        info.status = 3;
                    }
                    break;
                }
            }

        }
        DownloadTask<DownloadItem> task = taskManager.getCurrentTask();
        if (task != null) {
            String tid = task.getId();
            DownloadItem item = ComicPagerAdapter.getInstance().findItem(tid);
            if (item != null) {
                pauseTask(item, true);
            }
        }
    }

    /**
     * Every unfinished item is set to status 2 whatever its previous status, and startAll runs
     * only when at least one item exists. Example: an empty unfinished list leaves count at 0, so
     * no tasks are started.
     */
    private void onMediaMounted(String path) {
        if (taskManager == null) return;
        int count = 0;
        if (undoDataSource != null) {
            List<DownloadItem> infoList = undoDataSource.getAll();
            for (int i = 0; i < infoList.size(); i++) {
                DownloadItem info = infoList.get(i);
                info.status = 2;
                count++;
            }

        }
        if (count > 0) {
            taskManager.startAll();
        }
    }

    /**
     * SHARED is ignored; EJECT, BAD_REMOVAL and REMOVED count as unmount, and MOUNTED as mount.
     * UNMOUNTED and CHECKING are in the filter but match no branch. StorageUtils is told of the
     * change before the service reacts.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri uri = intent.getData();
            if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                // do nothing
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {

                StorageUtils.onMediaStateChanged(uri.getPath(), "unmount");

                // sdcard is unmounted
                ComicDownloadService.this.onMediaUnmounted(uri.getPath());
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

                StorageUtils.onMediaStateChanged(uri.getPath(), "mount");

                // sdcard is mounted
                ComicDownloadService.this.onMediaMounted(uri.getPath());
            }
        }
    };

    private void registerMediaReceiver(Context context) {
        if (context != null && mediaReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);

            // Media broadcasts carry a file URI, and an IntentFilter with no data scheme matches
            // only intents without data, so without this none of these actions would arrive.
            intentFilter.addDataScheme("file");
            //register broadcast receiver for media mount
            context.registerReceiver(mediaReceiver, intentFilter);
        }
    }

    private void unregisterMediaReceiver(Context context) {
        if (context != null && mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
        }
    }

    /**
     * Stops all tasks, empties both lists, drops them from the registry, then stops the service
     * and clears instance. After this the public methods return early at their instance checks,
     * and a second call returns at once.
     */
    public void stopService() {
        if (instance == null) return;

        stopUndoTasks();

        doneDataSource.clear();
        undoDataSource.clear();

        dataSourceRegistry.removeDataSource(doneDataSource);
        dataSourceRegistry.removeDataSource(undoDataSource);
        dataSourceRegistry = null;

        instance.stopSelf();
        instance = null;
    }

    /**
     * Becomes true only once the startup reload thread has finished; onCreate and onDestroy set it
     * back to false.
     */
    public boolean isInitFinished() {
        return initFinished;
    }

    /**
     * Posts to the main looper so download threads can call it; nothing is shown if the service or
     * application context is gone when the runnable runs.
     */
    public void showNoSpaceToast() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instance == null || ComicsApplication.applicationContext == null) return;
                ToastUtils.defaultToast(ComicsApplication.applicationContext, R.string.download_no_space_tosat);
            }
        });
    }

    /**
     * Same main-thread posting and guards as showNoSpaceToast; the network receiver calls it when
     * it stops tasks on mobile data while activeCount is 0.
     */
    public void showMobilePausedToast() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instance == null || ComicsApplication.applicationContext == null) return;
                ToastUtils.defaultToast(ComicsApplication.applicationContext, "移动网络下已暂停下载任务");
            }
        });
    }

    /**
     * Blocks the calling thread, checking every 500 ms until the reload thread finishes; it
     * returns at once when no instance exists. An interrupt is only logged and the loop continues.
     */
    public static void waitForInit() {
        ComicDownloadService downloadService = getInstance();
        if (downloadService != null) {
            while (!downloadService.isInitFinished()) {
                try {
                    LogUtils.debug("AppUtils isDownloadInitFinish false sleep");
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LogUtils.error(e);
                }
            }
        }
    }

    /**
     * Static, so it is shared across service instances and survives stopService.
     */
    private static AtomicInteger activeCount = new AtomicInteger();

    public static void incrementActiveCount() {
        activeCount.incrementAndGet();
    }

    /**
     * Never goes below zero: a decrement with no matching increment leaves it at 0.
     */
    public static void decrementActiveCount() {
        if (activeCount.get() > 0) {
            activeCount.decrementAndGet();
        }
    }
}
