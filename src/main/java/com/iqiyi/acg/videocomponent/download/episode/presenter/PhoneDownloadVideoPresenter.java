/*
 * Drives the phone download-management screen. It registers a main-thread Handler with
 * DownloadOperator, asks it for all downloads, and turns the replies into card lists, progress
 * popups and a storage-usage tip on the view. onResume registers the handler and reloads unless
 * returning from playback, onPause unregisters it unless a video was opened, and onDestroy drops
 * every pending message. A deletion sets deleting and arms a 10-second message 1012; when
 * completion message 8 arrives it cancels that timeout, and whichever runs first runs
 * pendingCallback, if any, and clears it.
 */
package com.iqiyi.acg.videocomponent.download.episode.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.contract.DownloadManagePresenter;
import com.iqiyi.acg.videocomponent.download.contract.DownloadManageView;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.OfflineVideoSource;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.impl.DownloadOperator;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class PhoneDownloadVideoPresenter implements DownloadManagePresenter {

    private Activity activity;
    private DownloadOperator model;

    private DownloadManageView view;
    /**
     * Set when an episode card is opened; the next onResume skips the loading indicator and resets
     * the flag.
     */
    private boolean skipLoading = false;

    /**
     * Set when a non-episode card is opened. It keeps the handler registered across onPause, makes
     * the next onResume skip reloading, and causes single-refresh updates with arg1 2 to be
     * dropped.
     */
    private boolean playing = false;
    /**
     * True from the start of a deletion until message 8 or the 1012 timeout; the timeout acts only
     * while it is still true.
     */
    private boolean deleting = false;
    private boolean deleteMode;
    private boolean checkAll;
    private Callback2 pendingCallback;
    private boolean showWhenFinished;
    /**
     * Limits storage-tip redraws from progress messages to one per 10 seconds; starting at 0 means
     * the first progress message always redraws.
     */
    private long lastRefreshTime = 0;

    /**
     * Bound to the main looper, so every view call below runs on the UI thread whichever thread
     * DownloadOperator posts from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // single update
                case 5:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_SINGLE_REFRESH");
                    handleSingleRefresh(msg);
                    break;

                // batch update
                case 28:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_BATCH_REFRESH_PROGRESS");
                    handleBatchRefresh(msg);
                    break;

                // refresh a single item
                case 29:
                    updateDownloadItem((DownloadObject) msg.obj, msg.arg1, msg.arg2);
                    break;

                // all downloads fetched
                case 1005:
                    // arg1 carries the code that was passed to loadAllDownloads: 1003 gives the
                    // full resume refresh, 1004 a card-only refresh. The model's list is replaced
                    // first in both cases, and a null obj changes nothing.
                    if (msg.obj != null) {
                        List<DownloadObject> list = (List<DownloadObject>) msg.obj;
                        model.setDownloadObjects(list);
                        if (msg.arg1 == 1003) {
                            DebugLog.v("PhoneDownloadVideoFragment", "MSG_DO_ON_RESUME");
                            refreshOnResume(list);
                        } else if (msg.arg1 == 1004) {
                            DebugLog.v("PhoneDownloadVideoFragment", "MSG_REFRESH_DOWNLOAD_CARD");
                            refreshDownloadCard(list);
                        }
                    }
                    break;

                // 下载数据改变
                case 6:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_DATA_SET_CHANGED");
                    // A data change reloads everything; the reply comes back as 1005, routed by
                    // the 1004 code.
                    loadAllDownloads(1004);
                    break;

                // storage redraw
                case 7:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_STORAGE_REFRESH");
                    // Despite its name, onDestroyView2 only redraws the storage tip here.
                    onDestroyView2();
                    break;

                // delete complete
                case 8:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_DELETE_COMPLETE");
                    onDeleteComplete(msg);
                    if (pendingCallback != null) {
                        pendingCallback.callback();
                        pendingCallback = null;
                    }
                    deleting = false;
                    // Cancels the pending timeout, so it cannot dismiss the dialog or run a
                    // callback after completion.
                    handler.removeMessages(1012);
                    break;

                case 11:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_ON_NETWORK_OFF");
                    PhoneDownloadVideoPresenter.this.onNetworkChanged(11);
                    break;
                case 9:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_ON_NETWORK_WIFI");
                    // Both Wi-Fi and non-Wi-Fi messages map to code 10; onNetworkChanged treats 10
                    // and 11 the same.
                    PhoneDownloadVideoPresenter.this.onNetworkChanged(10);
                    break;
                case 10:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_DOWNLOAD_ON_NOT_NETWORK_WIFI");
                    PhoneDownloadVideoPresenter.this.onNetworkChanged(10);
                    break;
                // 低存储提醒
                case 208:
                    DownloadLogicHelper.checkLowSpaceDialog(activity, "OfflineVideoUI");
                    break;

                case 1013:
                    DebugLog.v("PhoneDownloadVideoFragment", "MSG_CHECK_DOWNLOAD_SERVICE_VALID");
                    // Reloads with whatever code arg1 carries, so the 1005 reply is routed like a
                    // 1003 or 1004 request.
                    loadAllDownloads(msg.arg1);
                    break;

                // delete did not call back in time
                case 1012:
                    // If message 8 has already arrived, deleting is false and the timeout does
                    // nothing; otherwise the dialog is dismissed and the callback released, so the
                    // screen is not left waiting.
                    if (deleting) {
                        DebugLog.v("PhoneDownloadVideoFragment", "IPC通信失败，loading消失");
                        view.dismissDialog();
                        if (pendingCallback != null) {
                            pendingCallback.callback();
                            pendingCallback = null;
                        }
                        deleting = false;
                    }
                    break;
            }
        }
    };
    /**
     * Empty means the preference has not been read yet; it is read on a storage redraw and read
     * again on each redraw while it stays empty.
     */
    private String downloadDir = "";

    public PhoneDownloadVideoPresenter(DownloadManageView view) {
        this.view = view;
        model = new DownloadOperator();
    }

    /**
     * Uses the activity set by initData, so it depends on initData having run first.
     */
    private String getDownloadDir() {
        String dir = SharedPreferencesFactory
                .get(activity, "offlineDownloadDir", "");
        return dir;
    }

    /**
     * Deletes the view's current cards: it marks deleting, passes the cards to DownloadOperator,
     * removes them from the model at once, and arms the 1012 timeout 10 seconds later.
     */
    @Override
    public void loadData() {
        DebugLog.log("PhoneDownloadVideoFragment", "删除视频");
        deleting = true;
        List<DownloadCard> cards = view.getCards();
        model.deleteDownloadCards(activity, cards, view);
        model.removeCards(cards);
        handler.sendEmptyMessageDelayed(1012, 10000);
    }

    /**
     * Redraws the storage tip. It formats total and available sizes into the text and computes the
     * used share with integer division; for example, 64 GB total with 16 GB free gives
     * (64−16)×100/64 = 75. A total of 0 gives 0 instead of dividing by zero, and an unknown
     * storage item draws nothing.
     */
    @Override
    public void onDestroyView2() {
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = getDownloadDir();
        }
        StorageItem storageItem = StorageCheckor.getStorageItemByPath(downloadDir);
        if (storageItem != null) {
            String name = DownloadLogicHelper.getStorageDisplayName(activity,
                    storageItem.path);
            String[] sizeStr = new String[2];
            sizeStr[0] = StringUtils.byte2XB(storageItem
                    .getTotalSize());
            sizeStr[1] = StringUtils.byte2XB(storageItem
                    .getAvailSizeSync());
            if (!StringUtils.isEmptyArray(sizeStr, 2)) {
                String string = activity
                        .getResources()
                        .getString(R.string.phone_download_store, name,
                                sizeStr[0], sizeStr[1]);

                long availSize = storageItem.getAvailSize();
                long totalSize = storageItem.getTotalSize();
                long percent = totalSize != 0 ? (totalSize - availSize) * 100
                        / totalSize : 0;

                view.showTipWithCount(string, (int) percent);
            }
        }
    }

    /**
     * Removes every pending message, including the delete timeout, so no handler case touches the
     * view after destruction.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the select-all bar and the delete dialog but leaves deleteMode unchanged.
     */
    @Override
    public void onDestroyView() {
        view.showSelectAll(false, false);
        view.showDeleteDialog(false, false, null);
    }

    /**
     * In delete mode, the back key leaves it and is consumed; otherwise it returns false for
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (deleteMode) {
            setAllSelected(false, true);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        DebugLog.v("PhoneDownloadVideoFragment", "onPause");
        DownloadModuleHelper.setDownloadViewVisible(false);
        // 只有在视频播放的时候才需要保存下载管理界面的handler
        if (!playing) {
            model.unregisterDownloadHandler();
        }
    }

    /**
     * Marks the view visible, clears the red dots and resets the download module before loading.
     * When returning from playback, the handler is still registered because onPause skipped
     * unregistering, so only the flag is cleared and nothing is reloaded.
     */
    @Override
    public void onResume() {
        DebugLog.v("PhoneDownloadVideoFragment", "onResume");
        DownloadModuleHelper.setDownloadViewVisible(true);

        // 清除所有入口的小红点
        model.clearDownloadReddot(activity);
        model.clearMainDownloadReddot(activity);

        // 重置下载模块
        model.resetDownloadModule();

        if (!skipLoading && !playing) {
            view.showLoading();
        }
        skipLoading = false;

        if (playing) {
            playing = false;
        } else {
            model.registerDownloadHandler(handler);
            loadAllDownloads(1003);
        }
        // The storage tip is redrawn on every resume, including after playback.
        onDestroyView2();
        DownloadLogicHelper.requestDownloadBatchOnce();
    }

    /**
     * 刷新下载卡片列表
     *
     * @param downloadObjects 新的下载素材列表
     */
    private void refreshDownloadCard(List<DownloadObject> downloadObjects) {
        // Cards are rebuilt from the raw objects each time, and the select-all bar follows the
        // current deleteMode.
        DebugLog.v("PhoneDownloadVideoFragment", "refreshDownloadCard");
        view.dismissLoading();

        List<DownloadCard> cardList = OfflineVideoSource.classifyVideos(downloadObjects);
        view.updateCards(cardList);

        view.showSelectAll(deleteMode, false);
    }

    /**
     * One-shot action run when a deletion finishes or times out, then cleared.
     */
    interface Callback2 {
        void callback();
    }

    /**
     * Only flips checkAll and pushes it to the view; nothing is deleted here.
     */
    @Override
    public void confirmDelete() {
        checkAll = !checkAll;
        DebugLog.log("PhoneDownloadVideoFragment", "isCheckAll = ", checkAll);
        view.setLoadingVisible(checkAll);
        view.refreshView();
        view.setCheckAll(checkAll);
    }

    /**
     * Toggles delete mode. Leaving it always succeeds; entering it goes through setAllSelected,
     * which refuses when nothing is selected.
     */
    @Override
    public void refreshList() {
        if (deleteMode) {
            setAllSelected(false, true);
        } else {
            setAllSelected(true, true);
        }
    }

    /**
     * Re-registers the handler and posts message 6, so the whole list reloads through the 1005 and
     * 1004 path.
     */
    @Override
    public void cancelEdit() {
        if (model != null) {
            model.registerDownloadHandler(handler);
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Several methods dereference activity, so this must run before them.
     */
    @Override
    public void initData(Bundle bundle) {
        DebugLog.v("PhoneDownloadVideoFragment", "initData");
        activity = view.getActivity2();
    }

    @Override
    public void setSelectAll(boolean select) {
        checkAll = select;
    }

    /**
     * 处理批量刷新消息
     */
    private void handleBatchRefresh(Message msg) {
        // A null payload returns without updating items or redrawing the tip.
        ArrayList<DownloadObject> progressData = (ArrayList<DownloadObject>) msg.obj;
        if (progressData == null) {
            return;
        }
        for (DownloadObject bean : progressData) {
            updateDownloadItem(bean, msg.arg1, msg.arg2);
        }

        if ((System.currentTimeMillis() - lastRefreshTime) >= 10 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            onDestroyView2();
        }
    }

    /**
     * 刷新下载管理
     */
    private void refreshOnResume(List<DownloadObject> downloadObj) {
        // Configs are scanned after the cards are drawn, and loading is dismissed again
        // afterwards.
        refreshDownloadCard(downloadObj);
        model.scanDownloadConfigs(activity, downloadObj);
        view.dismissLoading();
    }

    /**
     * The card's flag and the view's editable state change only when selection actually changes;
     * checkAll becomes true when the view's selected count equals getMode().
     */
    @Override
    public void setCardSelected(DownloadCard card, boolean selected) {
        if (card.isUnderDelete() != selected) {
            card.setUnderDelete(selected);
            view.setEditable(selected);
        }
        checkAll = view.getSelectedCount() == view.getMode();
        view.refreshView();
        view.setCheckAll(checkAll);
    }

    /**
     * 更新/刷新下载列表
     */
    private void handleSingleRefresh(Message msg) {
        // A null object here would fail at the status check below.
        DownloadObject downloadObject = (DownloadObject) msg.obj;

        // This is true when playback is flagged and arg1 is 2. Such updates are dropped without
        // touching the UI.
        boolean isPlayingVideo = playing && msg.arg1 == 2;

        // 在播放视频的时候，不刷新UI
        if (isPlayingVideo) {
            DebugLog.log("PhoneDownloadVideoFragment", "play video do not refresh ui");
            return;
        }

        // A finished download updates the model and redraws the whole card list; any other status
        // updates just that item and its popup.
        if (downloadObject.status == DownloadStatus.FINISHED) {
            model.updateDownloadObject(downloadObject);
            List<DownloadCard> downloadCards = model.loadDownloadCards();
            view.updateCards(downloadCards);
        } else {
            updateDownloadItem(downloadObject, msg.arg1, msg.arg2);
        }

        if ((System.currentTimeMillis() - lastRefreshTime) >= 10 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            onDestroyView2();
        }

    }

    /**
     * Codes 10 and 11 both hide the empty view; any other code does nothing.
     */
    private void onNetworkChanged(int type) {
        switch (type) {
            case 10:
                view.hideEmptyView();
                break;
            case 11:
                view.hideEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * 长按进入删除状态
     */
    @Override
    public void resumeAll() {
        // Ignored while already in delete mode; otherwise switches the view to edit status and
        // enters delete mode, subject to the empty-selection check in setAllSelected.
        DebugLog.v("PhoneDownloadVideoFragment", "handleLongClickEvent");
        if (deleteMode) {
            DebugLog.v("PhoneDownloadVideoFragment", "already in delete state, do not response to long click");
        } else {
            view.setEditStatus(true, true);
            setAllSelected(true, true);
        }
    }

    /**
     * 处理删除失败的情况
     */
    private void showDeleteFailure(List<DownloadObject> fails) {
        // The flags accumulate over all failed objects, and storage that cannot be found counts
        // toward neither. The result reaches the view as 0 if any removable storage was not
        // writable, otherwise 1 if internal storage was not writable, otherwise 2.
        boolean showSDCardNotWritable = false;
        boolean showInternalNotWritable = false;
        for (DownloadObject videoBean : fails) {
            String videoDir = videoBean.downloadFileDir;
            StorageItem item = StorageCheckor
                    .getStorageItemContainPath(videoDir);
            if (item == null) {
                // item为空的可能性：a.下载视频的sdcard被移除了 b.下载视频的sdcard被卸载了
                DebugLog.v("PhoneDownloadVideoFragment",
                        "deleteFailed()>>>sdcard cannot found, this sdcard may be removed or unmounted, no handle");
                continue;
            }

            boolean canWrite = item.canRealWrite(activity);
            if (canWrite) {
                // sdcard可读写情况下，依旧删除失败，应该是iobusy情况了
                DebugLog.v("PhoneDownloadVideoFragment",
                        "deleteFailed()>>>sdcard is writable, but delete failed, this may be caused by iobusy");
            } else {
                if (item.mRemovable) {
                    DebugLog.v("PhoneDownloadVideoFragment",
                            "deleteFailed()>>>external sdcard app files dir cannot writable, videoDir=",
                            videoDir);
                    showSDCardNotWritable = true;
                } else {
                    DebugLog.v("PhoneDownloadVideoFragment",
                            "deleteFailed()>>>internal sdcard app files dir cannot writable, videoDir=",
                            videoDir);
                    showInternalNotWritable = true;
                }
            }

        }

        if (showSDCardNotWritable) {
            view.showSelectedCount(0);
        } else if (showInternalNotWritable) {
            view.showSelectedCount(1);
        } else {
            view.showSelectedCount(2);
        }
    }

    /**
     * Before opening the card, sets the flag that shapes the next onResume: a non-episode card
     * sets playing, while an episode or null card sets skipLoading.
     */
    @Override
    public void deleteCard(DownloadCard card) {
        if (card != null && !card.isEpisode()) {
            playing = true;
        } else {
            skipLoading = true;
        }
        model.openDownloadCard(activity, card);
    }

    /**
     * Entering delete mode with zero selected items shows a toast and returns without changing the
     * mode or the view.
     */
    @Override
    public void setAllSelected(boolean selected, boolean hasAnimation) {
        DebugLog.v("PhoneDownloadVideoFragment", "showDeleteView = ", selected);

        if (selected) {

            int count = view.getSelectedCount();
            if (count == 0) {
                view.showToast(activity.getResources().getString(R.string.phone_download_no_delete_items));
                return;
            }
        }

        deleteMode = selected;

        view.showSelectAll(selected, false);
        view.showDeleteDialog(selected, false, null);
    }

    /**
     * Changes deleteMode without touching the view.
     */
    @Override
    public void setEditMode(boolean edit) {
        deleteMode = edit;
    }

    /**
     * The model is always updated. The popup appears only when an anchor view exists and either
     * showMenu is not 1 or showWhenFinished is set; for example, showMenu 1 with the flag off
     * updates the model only.
     */
    public void updateDownloadItem(DownloadObject downloadData, int showMenu, int animationMode) {
        View v = view.getAnchorView();
        model.updateDownloadObject(downloadData);
        if (v != null && (showMenu != 1 || showWhenFinished)) {
            view.showPopupMenu(downloadData, v, showMenu, animationMode);
        }
    }

    /**
     * 获取所有下载项
     */
    private void loadAllDownloads(int what) {
        // The code is handed to fetchAllDownloads, and the 1005 case routes the reply by arg1.
        DebugLog.v("PhoneDownloadVideoFragment", "getAllDownloadListFromDownloader");
        model.fetchAllDownloads(handler, what);
    }

    /**
     * Hands the object to playExpiredOnline; nothing is deleted here.
     */
    @Override
    public void deleteObject(DownloadObject downloadObject) {
        DownloadLogicHelper.playExpiredOnline(activity, downloadObject);
    }

    /**
     * Always leaves delete mode. A positive arg1 with a List in obj is treated as the failed
     * objects and reported; any other result just dismisses the dialog.
     */
    public void onDeleteComplete(Message msg) {
        DebugLog.v("PhoneDownloadVideoFragment", "删除回调，loading消失");
        deleteMode = false;

        if (msg != null && msg.arg1 > 0) {
            if (msg.obj != null && msg.obj instanceof List<?>) {
                List<DownloadObject> fails = (List<DownloadObject>) msg.obj;
                showDeleteFailure(fails);
            } else {
                view.dismissDialog();
            }
        } else {
            view.dismissDialog();
        }
    }
}
