/*
 * Lists downloaded videos that can be cleaned to free storage, tracks which ones the user has
 * marked, and deletes the marked ones in the background. loadDownloadObjects fetches the
 * downloaded list, keeps entries with a positive completed size, sorts them and passes them to the
 * view. Item and select-all events then update each item's delete flag and the shared allChecked
 * and allSelected flags before asking the view to redraw. startDeleteTask runs DeleteCleanTask on
 * a job queue; the task deletes by download key, may restart downloads, and sends the freed size
 * back through the caller's Handler as message 1002.
 */
package com.iqiyi.acg.videocomponent.download.episode.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.acg.videocomponent.download.commonview.CleanStorageDialogController;
import com.iqiyi.acg.videocomponent.download.contract.CleanDownloadView;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCleanObject;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.impl.CleanSizeCalculator;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class OfflineCleanPresenter {

    private CleanDownloadView view;
    private CleanSizeCalculator model;
    /**
     * True when the view's selected count equals the list size; it is recomputed on every item
     * change and flipped by toggleSelectAll.
     */
    private boolean allChecked = false;
    /**
     * Set by toggleSelectAll or setAllSelected; while true, item events take the branches that
     * only log and leave the default-select flag untouched.
     */
    private boolean allSelected = false;
    private Activity activity;
    private CleanStorageDialogController.FROM_TYPE fromType;

    /**
     * Cleared and refilled in place, so the view is given this same list instance on every load.
     */
    private List<DownloadCleanObject> cleanObjects = new ArrayList<>();

    public OfflineCleanPresenter(Activity activity, CleanDownloadView view, CleanStorageDialogController.FROM_TYPE fromType) {
        this.view = view;
        this.model = new CleanSizeCalculator();
        this.activity = activity;
        this.fromType = fromType;
    }

    /**
     * Delegates to CleanSizeCalculator; DeleteCleanTask also calls it on the worker thread with
     * the list it has just deleted.
     */
    public long calculateCleanSize(List<DownloadCleanObject> cleanObj) {
        return model.calculateCompleteSize(cleanObj);
    }

    public void loadDownloadObjects() {
        List<DownloadObject> objects = DownloadModuleHelper.getDownloadedVideoList2();
        handleLoadedObjects(objects);
    }

    /**
     * Message 1000 is scheduled 30 seconds after posting, whether or not the task has sent 1002 by
     * then.
     */
    public void startDeleteTask(Handler handler, List<DownloadCleanObject> cleanObjList) {
        JobManagerUtils.postRunnable(new DeleteCleanTask(handler, cleanObjList, fromType), "deleteCleanTask");
        handler.sendEmptyMessageDelayed(1000, 30 * 1000);
    }

    /**
     * Entries with a completed size of 0 or less are dropped; for example, sizes 0, 5 MB and 2 MB
     * give a list of two, ordered by DownloadCleanObject's own comparison.
     */
    private void handleLoadedObjects(List<DownloadObject> objects) {
        List<DownloadCleanObject> downloadObjects = new ArrayList<>();
        for (DownloadObject object : objects) {
            if (object.getCompleteSize() > 0) {
                DownloadCleanObject obj = new DownloadCleanObject(object);
                downloadObjects.add(obj);
            }
        }
        Collections.sort(downloadObjects);
        cleanObjects.clear();
        cleanObjects.addAll(downloadObjects);
        view.showCleanList(cleanObjects);
    }

    /**
     * For a video with playRc 0, unchecking it outside select-all mode clears its default-select
     * flag the first time only; later unchecks just log. For other videos every branch only logs.
     * The item's delete flag is then set to isChecked, and allChecked is recomputed by comparing
     * counts, so 5 listed items with 5 selected gives true.
     */
    public void onItemSelected(DownloadCleanObject bean, boolean isChecked) {
        DebugLog.v("OfflineCleanPresenter", "select event = ", bean.getDownloadObject().getFullName(), "--", isChecked);
        int mCount = view.getCleanCount();
        DownloadLogicHelper.getRpageForSubType(mCount);
        if (bean.getDownloadObject().playRc == 0) {
            if (!isChecked) {
                if (!allSelected) {
                    DebugLog.v("OfflineCleanPresenter", "已看完视频，是否投递“取消默认勾选的视频”pingback");
                    boolean isDefaultChecked = bean.isDefaultSelect();
                    if (isDefaultChecked) {
                        DebugLog.v("OfflineCleanPresenter", "name = ", bean.getDownloadObject().getFullName(), "pingback--cancel_layer");
                        bean.setDefaultSelect(false);
                    } else {
                        DebugLog.v("OfflineCleanPresenter", "第N次取消默认勾选的视频，不投递pingback");
                    }
                } else {
                    DebugLog.v("OfflineCleanPresenter", "已看完视频，全选或者取消全选，不投递手动勾选视频 pingback");
                }
            }
        } else {
            if (!allSelected) {
                DebugLog.v("OfflineCleanPresenter", "是否投递“手动勾选视频” pingback = ", isChecked);
                if (isChecked) {
                    DebugLog.v("OfflineCleanPresenter", "name = ", bean.getDownloadObject().getFullName(), "pingback--add_layer");
                }
            } else {
                DebugLog.v("OfflineCleanPresenter", "全选或者取消全选，不投递“手动勾选视频” pingback");
            }
        }
        if (bean.isUnderDelete() != isChecked) {
            bean.setUnderDelete(isChecked);
        }
        // Compares counts, not identities, so the result depends on the view counting only items
        // from this list.
        allChecked = cleanObjects.size() == view.getSelectedCleanCount();
        view.updateCleanView();
        view.setCleanAll(allChecked);
        view.refreshCleanList();
    }

    public void onSelectAllChanged(boolean check) {
    }

    public void setAllSelected(boolean checked) {
        allSelected = checked;
    }

    /**
     * Flips allChecked and sets allSelected, so item events that follow take the select-all
     * branches until setAllSelected(false) resets the flag.
     */
    public void toggleSelectAll() {
        DebugLog.v("OfflineCleanPresenter", "isCheckAll = ", allChecked);
        allChecked = !allChecked;
        allSelected = true;
        view.setCleanLoading(allChecked);
        view.updateCleanView();
        view.setCleanAll(allChecked);
        view.refreshCleanList();
    }

    /**
     * Non-static inner class, so run can call the outer calculateCleanSize; its cleanObjects field
     * shadows the presenter's list.
     */
    private class DeleteCleanTask implements Runnable {

        private List<DownloadCleanObject> cleanObjects;
        private Handler resultHandler;
        private CleanStorageDialogController.FROM_TYPE fromType;

        DeleteCleanTask(Handler handler, List<DownloadCleanObject> cleanObjects, CleanStorageDialogController.FROM_TYPE type) {
            this.cleanObjects  = cleanObjects;
            this.resultHandler = handler;
            this.fromType = type;
        }

        @Override
        public void run() {
            // A null or empty list still reaches the delete call, with an empty key list.
            List<String> downloadKeys = new ArrayList<>();
            if (cleanObjects != null && !cleanObjects.isEmpty()) {
                DebugLog.v("OfflineCleanPresenter", "delete size = ", cleanObjects.size());
                for (DownloadCleanObject obj : cleanObjects) {
                    DebugLog.v("OfflineCleanPresenter", "delete object name = ", obj.getDownloadObject().getFullName());
                    downloadKeys.add(obj.getDownloadObject().DOWNLOAD_KEY);
                }
            }
            long start = System.currentTimeMillis();
            // The call is synchronous, so the logged time covers the whole deletion.
            DownloadModuleHelper.deleteDownloadTaskByKeySync2(downloadKeys);
            long end = System.currentTimeMillis();
            DebugLog.v("OfflineCleanPresenter", "delete task cost = ", end - start, "ms");
            // All download tasks are restarted only when the dialog was opened from the clean UI.
            if (fromType == CleanStorageDialogController.FROM_TYPE.CLEAN_UI) {
                DownloadModuleHelper.startAllTask2();
            }
            // The freed size is computed by the calculator from the same list that was just
            // deleted.
            long freeCleanSize = calculateCleanSize(cleanObjects);
            String storeInfoText = "已释放\n" + StringUtils.byte2XB(freeCleanSize) + "空间";

            // The formatted text travels in obj under what 1002 and is handled on the Handler's
            // own thread.
            Message message = new Message();
            message.what = 1002;
            message.obj = storeInfoText;
            resultHandler.sendMessage(message);
        }
    }

}
