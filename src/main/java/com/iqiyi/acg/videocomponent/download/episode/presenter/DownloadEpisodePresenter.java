/*
 * Drives a screen listing video downloads in one of two modes picked in initData by the "isSorted"
 * argument: unsorted shows the repository's unfinished downloads, loaded asynchronously, and
 * sorted shows the objects of a card handed over through OfflineVideoSource.currentCard. One
 * main-looper Handler is registered with DownloadBinderHelper and DownloadModuleHelper, and their
 * integer-coded messages drive list, header, title and storage-bar updates on the view. initData
 * must run first because it sets the activity, the mode and the storage path; onResume then
 * registers the handler and onPause unregisters it. Deletion removes objects locally, asks the
 * download module to delete them by key, and arms a 10-second timeout that a completion message
 * cancels.
 */
package com.iqiyi.acg.videocomponent.download.episode.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.DownloadSelectActivity;
import com.iqiyi.acg.videocomponent.download.contract.DownloadActivityView;
import com.iqiyi.acg.videocomponent.download.contract.DownloadListPresenter;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.acg.videocomponent.download.module.DownloadBinderHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadObjectExt;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.OfflineVideoSource;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.impl.EpisodeDownloadModel;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class DownloadEpisodePresenter implements DownloadListPresenter {

    /**
     * All UI output goes through this view, and initData takes the activity from its
     * getOwnerActivity.
     */
    private DownloadActivityView view;

    /**
     * Read from the arguments in initData; when true, updateListHeader, updateHeaderStatus,
     * updateTitleDownloading and startLastDownloadingTask all do nothing.
     */
    private boolean isSorted;

    private String title;

    /**
     * Flipped by onPageShow, set by setSelectAllFlag, and passed to view.setEditable, including
     * after a finished item is removed.
     */
    private boolean allSelected = false;

    // 是否编辑状态
    private boolean deleteMode = false;

    /**
     * Set when the network is not Wi-Fi at init or on messages 10 and 11; cleared in
     * handleSingleItemRefresh the first time an item refreshes on Wi-Fi, which also hides the
     * empty view.
     */
    private boolean networkChanged = false;
    /**
     * The first onResume clears this before calling registerHandlers, so message 6 is skipped only
     * when registerHandlers runs through updateCleanView before that first resume.
     */
    private boolean firstLoad = true;

    /**
     * Holds repository.isAllDownloadsFinished() after header updates; onPageHide flips it to
     * choose between stopping and starting all tasks.
     */
    private boolean allPaused;

    /**
     * Set by an item click or a PAUSING/FAILED item refresh so the next single-item refresh
     * updates the header; reset right after that use.
     */
    private boolean needRefresh;

    private EpisodeDownloadModel repository;

    private long clickTime;

    /**
     * Starts at 0, so the first message 28 or 5 refreshes storage info; after that it is refreshed
     * at most once every 10 seconds.
     */
    private long lastRefreshTime = 0L;

    /**
     * Null until initData runs; every method that shows a toast, reads preferences or starts an
     * activity depends on it.
     */
    private Activity activity;

    /**
     * Set by unregisterHandlers and cleared by onResume, so a delayed message 1011 posted before a
     * pause does not register the handler again.
     */
    private boolean paused = false;

    /**
     * Empty until initData loads it from preferences; refreshStorageInfo loads it again whenever
     * it is still empty.
     */
    private String storagePath = "";
    /**
     * Album id of the card's first object, set only in sorted mode; refreshSelection passes it to
     * DownloadSelectActivity.
     */
    private String animeId;
    /**
     * Read once here; when true, handleSingleItemRefresh logs each refreshed item's non-empty
     * errorCode.
     */
    private boolean checkQsv;

    public DownloadEpisodePresenter(DownloadActivityView view) {
        this.view = view;
        repository = new EpisodeDownloadModel();

        // Uses the application context because the activity is not known until initData.
        checkQsv = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_CHECK_QSV", false);
    }

    /**
     * Header state follows whether the repository reports all downloads finished; sorted mode has
     * no such header.
     */
    private void updateListHeader() {
        if (!isSorted) {
            allPaused = repository.isAllDownloadsFinished();
            DebugLog.v("DownloadEpisodePresenter", "changeListHeaderViewStatus>>>当" +
                    "前任务状态: ", allPaused ? "全部暂停" : "有任务在执行");
            view.setRefreshing(allPaused);
        }
    }

    /**
     * Clears the card name that doOnResume set; runs through message 1010 posted by onPause.
     */
    private void refreshDownloadModule() {
        DownloadModuleHelper.setDownloadCardName2("");
    }

    /**
     * Runs through message 1003, which initData posts in sorted mode; fills the list, restarts
     * paused tasks, and clears the loading bar last.
     */
    private void doOnResume() {
        long startTime = System.currentTimeMillis();

        DownloadModuleHelper.setDownloadCardName2(title);

        updateListHeader();
        List<DownloadObject> data;
        if (isSorted) {
            // Sorted mode shows the card objects stored by initData, while unsorted mode shows the
            // repository's unfinished list.
            data = repository.getDownloadObjects();
        } else {
            data = repository.unfinishedObjects;
        }
        view.updateObjects(data);
        updateHeaderStatus(true);

        startLastDownloadingTask();
        if (isSorted) {
            // The finished-downloads cleanup runs on a background job after the view already has
            // its list.
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    repository.clearFinishedDownloads();
                }
            }, "ClearFinishedList");
        }

        // The Wi-Fi tip is shown once, since the pending flag is cleared right after the toast.
        if (!isSorted && DownloadNetworkUtils.isWifiTipPending()) {
            ToastHelper.showToastRes(activity, R.string.phone_enter_download_keep_wifi_tips);
            DownloadNetworkUtils.setWifiTipPending(false);
        }
        DebugLog.v("DownloadEpisodePresenter",
                "doOnResume cost = ", System.currentTimeMillis() - startTime);

        view.dismissLoadingBar();
    }

    private String getOfflineDownloadDir() {
        return SharedPreferencesFactory.get(activity, "offlineDownloadDir", "");
    }

    /**
     * Used by message 6 for a full reload; isSorted decides which list the repository returns.
     */
    private void refreshDownloadData() {
        List<DownloadObject> list = repository.getDownloadList(isSorted);
        view.dismissLoadingBar();
        view.updateObjects(list);
    }

    private void updateTitleDownloading() {
        if (!isSorted) {
            final String title = activity.getString(R.string.phone_download_downloading);
            view.setTitle(title);
        }
    }

    private void startLastDownloadingTask() {
        DebugLog.v("DownloadEpisodePresenter", "startLastDownloadingTask");

        if (isSorted) {
            DebugLog.v("DownloadEpisodePresenter", "不是正在缓存页面，不启动上次暂停的任务");
            return;
        }
        repository.startPausedTasks(activity);
    }

    /**
     * Both helpers get the same handler, so all callbacks arrive as messages on the main thread.
     */
    public void registerHandlers() {
        DownloadBinderHelper.setVideoUIHandler2(downloadHandler);
        DownloadModuleHelper.setMainUIHandler2(downloadHandler);

        // Message 6 asks for a full reload of the list, header and storage info.
        if (!firstLoad) {
            downloadHandler.sendEmptyMessage(6);
        }

        // re-register the video UI handler once more after a short delay
        downloadHandler.sendEmptyMessageDelayed(1011, 1000);
    }

    /**
     * paused is set in both modes, but registrations are cleared only in unsorted mode, so in
     * sorted mode the handler stays registered after a pause.
     */
    protected void unregisterHandlers() {
        paused = true;
        if (!isSorted) {
            DownloadBinderHelper.setVideoUIHandler2(null);
            DownloadModuleHelper.setMainUIHandler2(null);
        }
    }

    /**
     * Runs on the main looper, so every case may touch the view directly; msg.what picks the event
     * and arg1 often carries a refresh type.
     */
    private Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj holds a list of changed objects, and arg1 is passed on to
                // showAnchoredView as the refresh type.
                case 28:
                    // batch refresh of item views
                    refreshItemViews(msg);
                    // With the last refresh at t=0, a message at t=4s skips the storage refresh,
                    // and a message at t=10s refreshes and records t=10s.
                    if (System.currentTimeMillis() - lastRefreshTime >= 10 * 1000) {
                        lastRefreshTime = System.currentTimeMillis();
                        refreshStorageInfo();
                    }
                    break;
                case 7:
                    DebugLog.log("DownloadEpisodePresenter", "MSG_DOWNLOAD_STORAGE_REFRESH");
                    refreshStorageInfo();
                    break;
                // Registers the video UI handler again one second after registerHandlers, unless
                // the screen was paused in between.
                case 1011:
                    if (!paused) {
                        DebugLog.log("DownloadEpisodePresenter", "延时设置downloadHandler");
                        DownloadBinderHelper.setVideoUIHandler2(
                                downloadHandler);
                    }
                    break;
                case 6:
                    DebugLog.log("DownloadEpisodePresenter", "MSG_DOWNLOAD_DATA_SET_CHANGED");
                    refreshDownloadData();
                    updateHeaderStatus(true);
                    refreshStorageInfo();
                    break;
                // In sorted mode only arg1 == 2 is processed, and handleSingleItemRefresh returns
                // right after updating the item for that type.
                case 5:
                    // single item refresh; in sorted mode only arg1 == 2 is handled
                    int mark = msg.arg1;
                    if (!isSorted || mark == 2) {
                        handleSingleItemRefresh(msg);
                        if (System.currentTimeMillis() - lastRefreshTime >= 10 * 1000) {
                            lastRefreshTime = System.currentTimeMillis();
                            refreshStorageInfo();
                        }
                    }
                    break;
                // A completion reply ends the pending delete: the callback runs at most once and
                // the deleting flag is cleared.
                case 8:
                    DebugLog.log("DownloadEpisodePresenter", "MSG_DOWNLOAD_DELETE_COMPLETE");
                    handleDeleteComplete(msg);
                    if (deleteCallback != null) {
                        deleteCallback.callback();
                        deleteCallback = null;
                    }
                    deleting = false;

                    // Cancels the 10-second timeout armed by showCleanList so it cannot dismiss a
                    // later dialog.
                    downloadHandler.removeMessages(1012);

                    break;
                // Resets every object to DEFAULT, and auto-starts tasks only when mobile
                // downloading is allowed and the network is mobile; a NullPointerException is
                // logged instead of thrown.
                case 209:
                    try {
                        DebugLog.log("DownloadEpisodePresenter", "MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
                        List<DownloadObject> objects = repository.getDownloadObjects();
                        for (DownloadObject downloadObject : objects) {
                            downloadObject.status = DownloadStatus.DEFAULT;
                        }
                        view.updateObjects(objects);
                        updateHeaderStatus(true);
                        refreshStorageInfo();

                        if (DownloadUtils.isDownloadAllowed(activity)
                                && NetworkTypeUtils.isMobileNetwork(activity)) {
                            DownloadModuleHelper.autoStartDownloadTask2();
                        }
                    } catch (NullPointerException e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // Marks every object WAITING and refreshes the header and storage bar.
                case 210:
                    try {
                        DebugLog.log("DownloadEpisodePresenter", "MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
                        List<DownloadObject> objects = repository.getDownloadObjects();
                        for (DownloadObject downloadObject : objects) {
                            downloadObject.status = DownloadStatus.WAITING;
                        }
                        view.updateObjects(objects);
                        updateHeaderStatus(true);
                        refreshStorageInfo();
                    } catch (NullPointerException e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // msg.obj holds changed objects matched to stored ones by DOWNLOAD_KEY; changed
                // objects with no stored match are ignored, and a key present twice updates every
                // match.
                case 211:
                    DebugLog.log("DownloadEpisodePresenter", "MSG_DOWNLOAD_CALLBACK_ON_VIDEO_SIZE_CHANGE");
                    try {
                        List<DownloadObject> extObjs = (List<DownloadObject>) msg.obj;
                        List<DownloadObject> items = repository.getDownloadObjects();
                        for (DownloadObject changed : extObjs) {
                            for (DownloadObject item : items) {
                                if (changed.DOWNLOAD_KEY.equals(item.DOWNLOAD_KEY)) {
                                    item.update(changed);
                                }
                            }
                        }
                        view.updateObjects(items);
                    } catch (NullPointerException e) {
                        ExceptionLogger.logException(e);
                    }
                    break;
                // Shows the low-space dialog when the storage-full message arrives.
                case 208:
                    DownloadLogicHelper.checkLowSpaceDialog(activity, "OfflineVideoEpisodeUI->sd full msg");
                    break;
                case 9:
                    DebugLog.log("DownloadEpisodePresenter", "handler消息>>wifi网络");
                    updateHeaderStatus(true);
                    view.hideEmptyView();
                    updateTitleDownloading();
                    break;
                // Both branches set networkChanged and hide the empty view; only the log message
                // depends on whether mobile downloading is allowed.
                case 10:
                    DebugLog.log("DownloadEpisodePresenter", "handler消息>>蜂窝网络");
                    if (DownloadUtils.isDownloadAllowed(activity)) {
                        DebugLog.log("DownloadEpisodePresenter",
                                "回调蜂窝网络状态>>4G下载开关开");
                        view.hideEmptyView();
                        networkChanged = true;
                    } else {
                        DebugLog.log("DownloadEpisodePresenter", "回调蜂窝网络状态>>4G下载开关关");
                        view.hideEmptyView();
                        networkChanged = true;
                    }
                    updateHeaderStatus(true);
                    updateTitleDownloading();
                    break;
                // With no network, networkChanged is set so that a later item refresh on Wi-Fi
                // takes the auto-resume path.
                case 11:
                    DebugLog.log("DownloadEpisodePresenter", "handler消息>>无网络");
                    view.hideEmptyView();
                    updateHeaderStatus(true);
                    networkChanged = true;
                    break;
                // Fires 10 seconds after showCleanList; if no completion message cleared deleting
                // by then, the dialog is dismissed, the callback runs and delete mode ends.
                case 1012:
                    DebugLog.log("DownloadEpisodePresenter", "MSG_VIDEO_DELETE_DELAY");
                    if (deleting) {
                        DebugLog.log("DownloadEpisodePresenter", "IPC通信失败，loading消失");
                        view.dismissDialog();
                        if (deleteCallback != null) {
                            deleteCallback.callback();
                            deleteCallback = null;
                        }
                        deleteMode = false;
                        deleting = false;
                    }
                    break;
                case 1003:
                    doOnResume();
                    break;
                case 1010:
                    refreshDownloadModule();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True from showCleanList until message 8 or the 1012 timeout clears it.
     */
    private boolean deleting = false;

    /**
     * Does nothing in sorted mode or when updateTitle is false; handleSingleItemRefresh passes
     * needRefresh here to skip header work on routine progress updates.
     */
    private void updateHeaderStatus(boolean updateTitle) {
        if (isSorted) {
            return;
        }
        if (!updateTitle) {
            return;
        }

        allPaused = repository.isAllDownloadsFinished();

        view.setRefreshing(allPaused);
    }

    /**
     * A positive arg1 with a List in obj means some deletions failed; for example, arg1 = 0 just
     * dismisses the dialog, while arg1 = 3 with a list shows the failure count.
     */
    public void handleDeleteComplete(Message msg) {
        if (msg == null || msg.arg1 <= 0 || msg.obj == null || !(msg.obj instanceof List)) {
            view.dismissDialog();
        } else {
            showDeleteFailure((List<DownloadObject>) msg.obj);
        }
    }

    /**
     * Classifies each failed item's directory by its storage; a removable unwritable card outranks
     * internal storage, which outranks other causes, in the code sent to showCount.
     */
    private void showDeleteFailure(List<DownloadObject> deleteFailed) {
        boolean sdcardFailed = false;
        boolean internalFailed = false;

        StorageItem storageItem;
        for (DownloadObject item : deleteFailed) {
            // Null when no known storage contains the path, and such items set neither flag.
            storageItem = StorageCheckor.getStorageItemContainPath(item.downloadFileDir);
            // no storage contains videoDir
            if (storageItem == null) {
                DebugLog.v("DownloadEpisodePresenter", "deleteFailed()>>>sdcard cannot found, " +
                        "this sdcard may be removed or unmounted, no handle");
            } else if (storageItem.canRealWrite(activity)) {
                // videoDir can writable, but delete failed
                DebugLog.v("DownloadEpisodePresenter", "deleteFailed()>>>sdcard is " +
                        "writable, but delete failed, this may be caused by iobusy");
            } else if (storageItem.mRemovable) {
                // removable sdcard, cannot write
                DebugLog.v("DownloadEpisodePresenter", "deleteFailed()>>>external sdcard " +
                        "app files dir cannot writable, videoDir=", item.downloadFileDir);
                sdcardFailed = true;
            } else {
                // app files sdcard, cannot write
                DebugLog.v("DownloadEpisodePresenter", "deleteFailed()>>>internal sdcard " +
                        "app files dir cannot writable, videoDir=" + item.downloadFileDir);
                internalFailed = true;
            }
        }
        // One item on a removable unwritable card and one on internal storage gives showCount(0),
        // because the removable check comes first.
        if (sdcardFailed) {
            view.showCount(0);
        } else if (internalFailed) {
            view.showCount(1);
        } else {
            view.showCount(2);
        }
    }

    /**
     * 处理没有下载完成的条目的点击
     *
     * @param item
     * @param showHasTips
     */
    private void onUnFinishedItemClicked(final DownloadObject item,
                                         final boolean showHasTips) {
        // A null item is ignored before any state changes.
        if (item == null) {
            return;
        }

        DebugLog.v("DownloadEpisodePresenter", "onUnFinishedItemClicked>>status = ",
                item.status);

        // Ensures the next single-item refresh updates the header to show the new state.
        needRefresh = true;
        // The space check applies only to items that are not downloading; a downloading item is
        // always just toggled. With too little space, the code refreshes the view if storage is
        // low overall, shows details for items outside the offline directory, and otherwise clears
        // the selection.
        if (item.status != DownloadStatus.DOWNLOADING && DownloadLogicHelper.isSpaceInsufficient(item)) {
            if (!DownloadLogicHelper.hasEnoughStorage()) {
                view.refreshView();
            } else {
                if (!DownloadLogicHelper.isInOfflineDownloadDir(item)) {
                    view.showObjectDetail(item);
                } else {
                    view.clearSelection();
                }
            }
        } else {
            // The mobile-data toast appears only when starting a non-downloading item with
            // showHasTips, which handleNotFinishedItem passes on mobile networks.
            if (item.status != DownloadStatus.DOWNLOADING && showHasTips) {
                ToastHelper.showToast(activity, "正在使用流量下载");
            }
            // The start or pause call runs on a background job rather than on the main thread.
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    DownloadModuleHelper.startOrPauseDownloadTask(item);
                }
            }, "DownloadEpisodePresenter");
        }
    }

    /**
     * Registers the handler again, which also requests a full reload once the first resume has
     * happened.
     */
    @Override
    public void updateCleanView() {
        registerHandlers();
    }

    /**
     * Skipped in delete mode. Loads the storage path if it is still empty, then shows the name,
     * total and free size and the percentage used, for example 64 GB total and 16 GB free gives
     * (64-16)*100/64 = 75.
     */
    public void refreshStorageInfo() {
        if (deleteMode) {
            return;
        }

        final String[] args;
        if (TextUtils.isEmpty(storagePath)) {
            storagePath = getOfflineDownloadDir();
        }
        StorageItem storageItem = StorageCheckor.getStorageItemByPath(storagePath);
        String curDownloadPath;
        if (storageItem != null) {
            curDownloadPath = DownloadLogicHelper.getStorageDisplayName(activity, storageItem.path);
            args = new String[2];
            args[0] = StringUtils.formatSize(storageItem.getTotalSize());
            args[1] = StringUtils.formatSize(storageItem.getAvailSize());
        } else {
            curDownloadPath = "";
            args = null;
        }

        // args is non-null only when storageItem was found, so storageItem is non-null inside this
        // branch.
        if (args != null && !StringUtils.isEmptyArray(args, 2)) {
            final String strSz = activity.getString(R.string.phone_download_store, curDownloadPath, args[0], args[1]);
            long available = storageItem.getAvailSize();
            long total = storageItem.getTotalSize();
            long percent = 0;
            // A zero total leaves the percentage at 0 instead of dividing by zero; otherwise the
            // integer division truncates.
            if (total != 0) {
                percent = (total - available) * 100 / total;
            }
            view.showTipWithCount(strSz, (int) percent);
        }
    }

    private void openDownloadedItem(DownloadObject object) {
        DownloadLogicHelper.playOffline(activity, object);
    }

    /**
     * Registers both handlers and asks for a full reload at once, without the delayed 1011 step of
     * registerHandlers.
     */
    @Override
    public void reload() {
        DownloadBinderHelper.setVideoUIHandler2(
                downloadHandler);
        DownloadModuleHelper.setMainUIHandler2(downloadHandler);
        downloadHandler.sendEmptyMessage(6);
    }

    /**
     * Enters delete mode and shows the confirm dialog once; further calls while in delete mode are
     * ignored.
     */
    @Override
    public void deleteSelected() {
        if (deleteMode)
            return;

        view.setEditStatus(true, true);

        view.showConfirmDialog(true, true, null);
        deleteMode = true;
    }

    @Override
    public void setCleanLoading(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * One-shot callback run and cleared by message 8 or the 1012 timeout, whichever comes first.
     */
    private DeleteCallback deleteCallback;

    interface DeleteCallback {
        void callback();
    }

    /**
     * Null or empty input does nothing. Otherwise each object is removed from the repository and
     * its key collected, one deletion request covers all keys, and a 10-second timeout (1012) is
     * armed in case no completion message arrives.
     */
    @Override
    public void showCleanList(List<DownloadObject> objs) {
        if (objs == null || objs.isEmpty()) {
            return;
        }
        DebugLog.log("DownloadEpisodePresenter", "删除视频->显示loading");
        view.updateCount(R.string.phone_download_deleting);
        deleting = true;
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            DebugLog.log("DownloadEpisodePresenter", "del video = ", objs.get(i).text);
            repository.removeDownloadObject(objs.get(i));
            keys.add(objs.get(i).DOWNLOAD_KEY);
        }
        DownloadModuleHelper.deleteDownloadTaskByKey2(keys);

        downloadHandler.sendEmptyMessageDelayed(1012, 10000);
    }

    /**
     * Clicks are ignored in delete mode; finished items play offline and all others go through the
     * network checks in handleNotFinishedItem.
     */
    @Override
    public void onItemClick(DownloadObject item, int position) {
        if (deleteMode) {
            return;
        }
        if (item.status == DownloadStatus.FINISHED) {
            if (clickTime == 0) {
                openDownloadedItem(item);
            } else {
                openDownloadedItem(item);
            }
        } else {
            handleNotFinishedItem(item);
        }
    }

    /**
     * Stores the flag and makes the view editable to match it.
     */
    @Override
    public void setSelectAllFlag(boolean allSelected) {
        view.onLoadComplete();
        this.allSelected = allSelected;
        view.setEditable(allSelected);
    }

    /**
     * Unlike onItemClick, there is no delete-mode check; finished items and playable items that
     * have not failed are played, and all others go through handleNotFinishedItem.
     */
    @Override
    public void onItemLongClick(DownloadObject item, int position) {
        DownloadStatus status = item.status;
        if (status == DownloadStatus.FINISHED) {
            if (clickTime == 0) {
                openDownloadedItem(item);
            } else {
                openDownloadedItem(item);
            }
        } else if (status != DownloadStatus.FAILED && item.canPlay()) {
            openDownloadedItem(item);
        } else {
            handleNotFinishedItem(item);
        }
    }

    /**
     * Must run before the other calls because it sets activity, isSorted, title and storagePath.
     */
    @Override
    public void initData(Bundle arguments) {
        firstLoad = true;
        activity = view.getOwnerActivity();
        // Any status other than Wi-Fi, including no network, marks networkChanged so that the
        // first item refresh on Wi-Fi hides the empty view.
        if (NetworkTypeUtils.getNetworkStatus(activity) != NetworkStatus.WIFI) {
            networkChanged = true;
        }

        title = IntentExtras.getString(arguments, "title");

        isSorted = IntentExtras.getBoolean(arguments, "isSorted", false);
        // Unsorted mode shows a progress view and loads the list in the background, and the
        // results reach downloadHandler.
        if (!isSorted) {
            view.showProgress(R.string.phone_loading_data_waiting);
            repository.loadDownloadListAsync(downloadHandler);
        } else {
            // The shared card is read and then set to null so that a later screen does not take
            // the same card again.
            DownloadCard card = OfflineVideoSource.currentCard;
            OfflineVideoSource.currentCard = null;
            if (card != null && card.downloadExtList != null) {
                List<DownloadObjectExt> downloadExtList = card.downloadExtList;
                // animeId comes from the first entry only; an empty list leaves it unset.
                if (!downloadExtList.isEmpty()) {
                    animeId = downloadExtList.get(0).downloadObj.getAlbumId();
                    String qipuId = downloadExtList.get(0).downloadObj.getTVId();
                    String plistId = downloadExtList.get(0).downloadObj.plistId;
                }
                List<DownloadObject> downloadObjectList = new ArrayList<>();
                for (DownloadObjectExt downloadObjectExt : downloadExtList) {
                    downloadObjectList.add(downloadObjectExt.downloadObj);
                }
                repository.setDownloadObjects(downloadObjectList);
            }
            // Message 1003 runs doOnResume even when no card was present, in which case the
            // repository list is left as it was.
            downloadHandler.sendEmptyMessage(1003);
        }

        storagePath = getOfflineDownloadDir();
    }

    /**
     * 处理没有下载完成的条目
     *
     * @param item
     */
    private void handleNotFinishedItem(DownloadObject item) {
        // With no network, a retry toast is shown and nothing else happens.
        if (NetworkTypeUtils.getNetworkStatus(activity) == NetworkStatus.OFF) {
            ToastHelper.showToast(activity, activity.getString(R.string.phone_download_nonet_and_retry));
            return;
        }
        boolean isVip = PassportHelper2.isVipValid2();
        DebugLog.v("DownloadEpisodePresenter", "isVip = ", item.isVip());
        DebugLog.v("DownloadEpisodePresenter", "status = ", item.status);
        DebugLog.v("DownloadEpisodePresenter", "vipUser = ", isVip);

        // On a mobile network the click is dropped when mobile downloading is not allowed; on any
        // other connected network it goes ahead without the mobile-data tip.
        if (NetworkTypeUtils.isMobileNetwork(activity)) {
            // 流量网络，需要看下开关是否打开
            if (DownloadUtils.isDownloadAllowed(activity)) {
                onUnFinishedItemClicked(item, true);
            }
        } else {
            onUnFinishedItemClicked(item, false);
        }
    }

    /**
     * The progress view is shown only on the first resume; each resume marks the download view
     * visible, clears paused, registers handlers and refreshes storage info.
     */
    @Override
    public void onResume() {

        if (firstLoad) {
            view.showProgress(R.string.phone_loading_data_waiting);
            firstLoad = false;
        }

        DownloadModuleHelper.setDownloadViewVisible(true);
        paused = false;

        registerHandlers();
        refreshStorageInfo();
        DownloadLogicHelper.requestDownloadBatchOnce();
    }

    /**
     * Message 1010 is handled by this presenter's own handler after unregistering, so the card
     * name is still cleared.
     */
    @Override
    public void onPause() {
        unregisterHandlers();
        downloadHandler.sendEmptyMessage(1010);
    }

    /**
     * Removes every pending message, including the delayed 1011 registration and the 1012 delete
     * timeout.
     */
    @Override
    public void onDestroy() {
        downloadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Passes the current delete mode to the view's select-all and delete-dialog controls.
     */
    @Override
    public void onDestroyView() {
        view.showSelectAll(deleteMode, false);
        view.showDeleteDialog(deleteMode, false, null);
    }

    /**
     * In delete mode the key is consumed to close the dialog and leave edit mode; otherwise false
     * lets the caller handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (deleteMode) {
            view.showConfirmDialog(false, true, null);
            deleteMode = false;
            return true;
        }
        return false;
    }

    /**
     * Needs a connected network; it opens DownloadSelectActivity for animeId with "downloadMore"
     * set, where animeId is null outside sorted mode.
     */
    @Override
    public void refreshSelection() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(activity, "网络未连接，请检查网络后再试");
            return;
        }
        Intent intent = new Intent(activity, DownloadSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("animeId", animeId);
        bundle.putBoolean("downloadMore", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Toggles delete mode and shows or hides the confirm dialog to match.
     */
    @Override
    public void showEmptyState() {
        if (deleteMode) {
            view.showConfirmDialog(false, true, null);
            deleteMode = false;
        } else {
            view.showConfirmDialog(true, true, null);
            deleteMode = true;
        }
    }

    /**
     * Each call flips allSelected and updates the loading view and editability to match.
     */
    @Override
    public void onPageShow() {
        allSelected = !allSelected;
        view.setLoadingVisible(allSelected);
        view.onLoadComplete();
        view.setEditable(allSelected);
    }

    /**
     * Ignored in delete mode. It flips allPaused, for example false becomes true and calls
     * stopAllTask2; going from paused to running needs a network, otherwise a toast is shown and
     * allPaused stays true.
     */
    @Override
    public void onPageHide() {
        if (deleteMode) {
            return;
        }
        if (!allPaused) {
            allPaused = true;
        } else {
            if (
                    NetworkTypeUtils.getNetworkStatus(activity) == NetworkStatus.OFF) {
                ToastHelper.showToast(activity, activity.getString(R.string.phone_download_nonet_and_retry));
                return;
            } else {
                allPaused = false;
            }
        }
        if ((allPaused)) {
            DebugLog.v("DownloadEpisodePresenter", "operateAllTask--->全部暂停");
            DownloadModuleHelper.stopAllTask2();
        } else {
            DebugLog.v("DownloadEpisodePresenter", "operateAllTask--->全部开始");
            DownloadModuleHelper.startAllTask2();
        }
    }

    /**
     * msg.obj must be a DownloadObject, and null is ignored; in delete mode only a log line is
     * written.
     */
    private void handleSingleItemRefresh(Message msg) {
        DownloadObject itemData = (DownloadObject) msg.obj;
        if (itemData == null) {
            return;
        }
        if (checkQsv && !TextUtils.isEmpty(itemData.errorCode)) {
            DebugLog.log("HCDNDownloadTask", "refresh:", itemData.errorCode);
        }
        if (!deleteMode) {
            DebugLog.log("DownloadEpisodePresenter", itemData.getFullName(),
                    " refreshListItemView");
            refreshItemStatus(itemData, msg.arg1);
            // Refresh type 2 only updates the item, with no list or header changes.
            if (msg.arg1 == 2) {
                return;
            }
            // A finished item leaves the list; in sorted mode, removing the last one closes the
            // activity.
            if (itemData.status == DownloadStatus.FINISHED) {
                repository.removeDownloadObject(itemData);
                List<DownloadObject> objects = repository.getDownloadObjects();
                view.updateObjects(objects);
                if (isSorted && objects.isEmpty()) {
                    view.finishActivity();
                } else {
                    updateHeaderStatus(true);
                    view.onLoadComplete();
                    view.setEditable(allSelected);
                }
            } else if (!isSorted) {
                final NetworkStatus netWorkStatus = NetworkTypeUtils
                        .getNetworkStatus(activity);
                boolean isAutoResumed = netWorkStatus == NetworkStatus.WIFI
                        && networkChanged;

                if (isAutoResumed) {
                    view.hideEmptyView();
                    networkChanged = false;
                }
                DownloadStatus status = itemData.status;
                // PAUSING and FAILED force a header update even when no click came before them.
                if (status == DownloadStatus.PAUSING
                        || status == DownloadStatus.FAILED) {
                    needRefresh = true;
                }
                updateHeaderStatus(needRefresh);
                needRefresh = false;
            }

        } else {
            DebugLog.log("DownloadEpisodePresenter", itemData.getFullName(),
                    " in delete mode,do not refresh single view");
        }
    }

    /**
     * msg.obj must be an ArrayList of objects; each is stored, and rows not found by DOWNLOAD_KEY
     * tag are skipped, with no delete-mode or edit-mode check here.
     */
    private void refreshItemViews(Message msg) {
        ArrayList<DownloadObject> items = (ArrayList<DownloadObject>) msg.obj;
        if (items == null) {
            return;
        }
        for (DownloadObject item : items) {
            repository.updateDownloadObject(item);
            View view = this.view.findViewByTag(item.DOWNLOAD_KEY);

            if (view != null) {
                this.view.showAnchoredView(msg.arg1, view);
            }
        }
    }

    private void refreshItemStatus(DownloadObject item, int arg1) {
        // A null view means no row carries this key, so only the stored object may change.
        View view = this.view.findViewByTag(item.DOWNLOAD_KEY);

        // refresh type 22 only updates the view, not the stored object
        if (arg1 != 22) {
            repository.updateDownloadObject(item);
        }

        // refresh type 1 is applied to the view only in edit mode
        if (view != null && !(arg1 == 1
                && !this.view.isEditMode())) {
            this.view.showAnchoredView(arg1, view);
        }
    }

}
