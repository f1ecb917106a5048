/*
 * Carries out user actions on offline video data: clearing red-dot markers in the download service
 * and in preferences, opening a download card, deleting the tasks behind cards, and a one-time
 * scan of config files on disk. The scan compares the tasks found on disk with the list taken from
 * the database. Through addDownloadTasks it re-adds only those the database lacks. State shared
 * across instances is the static configScanned flag and OfflineVideoSource.currentCard, which is
 * set when a sorted episode card is opened.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.PhoneDownloadEpisodeActivity;
import com.iqiyi.acg.videocomponent.download.contract.DownloadManageView;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadObjectExt;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.OfflineVideoSource;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QYTips;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 对下载数据的操作
 */
public class DownloadOperator extends OfflineVideoSource {

    /**
     * Process-wide flag that is set as soon as the first scan begins, so the config-file search
     * runs at most once; nothing in this class resets it.
     */
    public static boolean configScanned = false;

    public void clearDownloadReddot(Activity activity) {
        DebugLog.log("OfflineVideo", "enableDownloadMMV2:clearReddotList");
        // The service-side clear runs later on the job queue under the tag "clearVideoReddot". The
        // preference below is written at once on the caller's thread, so the flag can change
        // before the service list is cleared.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DownloadModules.getDownloadServiceApi().clearReddotList();
            }
        }, "clearVideoReddot");
        SharedPreferencesFactory.set(activity, "showDownloadRedDot", false, "song_download", true);
    }

    public void resetDownloadModule() {
        DownloadModuleHelper.clearMyTabReddot2();
    }

    /**
     * Passes the objects to the download service's add call for the player; rebuildDownloadObjects
     * is the only caller and uses it to restore records found on disk.
     */
    private void addDownloadTasks(List<DownloadObject> downloadObjects) {
        DebugLog.log("OfflineVideo", "enableDownloadMMV2:addDownloadTask");
        DownloadModules.getDownloadServiceApi().addDownloadTaskForPlayer(downloadObjects);
    }

    public void clearMainDownloadReddot(Activity activity) {
        //删除红点
        DownloadModuleHelper.clearMyMainReddotList2();
        SharedPreferencesFactory.set(activity, "MyMainDownloadRedDot", false, true);
    }

    public void openDownloadCard(Activity activity, DownloadCard card) {
        DebugLog.v("OfflineVideo", "clickDownloadCard");
        if (card == null) {
            DebugLog.v("OfflineVideo", "card==null");
            return;
        }
        if (card.isEpisode()) {
            // The card keyed "正在缓存" (in progress) opens unsorted, and every other episode card
            // opens sorted; the flag reaches the episode page as the "isSorted" extra.
            boolean isSorted = !"正在缓存".equals(card.getKey());
            //打开详情
            Bundle b = new Bundle();
            b.putBoolean("isSorted", isSorted);
            // Only sorted cards are stored in the static currentCard; opening an unsorted card
            // leaves any previously stored card in place.
            if (isSorted) {
                OfflineVideoSource.currentCard = card;
            }

            String title = card.getName();
            b.putString("title", title);
            Intent intent = new Intent();
            intent.setClass(activity, PhoneDownloadEpisodeActivity.class);
            intent.putExtras(b);

            // A missing target activity is only logged, so a click on a card cannot crash the
            // caller.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.e("OfflineVideo", "startActivity exception: ", e.getMessage());
            }
        } else {
            // Non-episode cards go straight to offline playback of their running video, so
            // card.mRunningVideo must be non-null here.
            DownloadLogicHelper.playOffline(activity, card.mRunningVideo.downloadObj);
        }

    }

    public void deleteDownloadCards(Activity activity, List<DownloadCard> cards, DownloadManageView manageView) {
        DebugLog.log("OfflineVideo", "deleteDownloadTask");
        if (cards == null || cards.isEmpty()) {
            return;
        }
        // The deleting status text is shown before the keys are gathered, and this method never
        // replaces it.
        manageView.updateCount(R.string.phone_download_deleting);
        List<String> keyList = new ArrayList<>();
        List<DownloadObject> objectList = new ArrayList<>();
        for (DownloadCard card : cards) {
            ArrayList<DownloadObjectExt> list = card.downloadExtList;
            if (list != null && !list.isEmpty()) {
                for (DownloadObjectExt ext : card.downloadExtList) {
                    keyList.add(ext.downloadObj.DOWNLOAD_KEY);
                    objectList.add(ext.downloadObj);
                    DebugLog.log("OfflineVideo", "delete video = ", ext.downloadObj.text);
                }
            }
        }
        // Deletion goes by key alone; cards with a null or empty downloadExtList add nothing, and
        // repeated keys are passed on as they are.
        DownloadModuleHelper.deleteDownloadTaskByKey2(keyList);
    }

    public void scanDownloadConfigs(final Activity activity, final List<DownloadObject> downloadObjects) {
        DebugLog.v("OfflineVideo", "scanDownloadConfig");
        // The flag is set before the async load starts, so any later call returns without
        // scanning, even while the first scan is still running.
        if (!configScanned) {
            configScanned = true;
            DownloadModuleHelper.loadConfigFileAsync(DownloadModuleHelper.getDownloadRootPath(), new DownloadModuleHelper.ConfigFileListener() {
                @Override
                public void onFindCfgFile() {
                    // The loading dialog appears only when the database list passed in is empty,
                    // and it is posted to the UI thread; otherwise the scan runs with no dialog.
                    if (downloadObjects.isEmpty()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QYTips.showVertLoadingDialog(activity, activity.getString(R.string.phone_download_search_cfg_file));
                            }
                        });
                    }
                }

                @Override
                public void onSearchCfgFileFinish(List<DownloadObject> objects) {
                    // The rebuild runs on the listener's thread before the dismiss is posted. The
                    // dismiss is requested even if no dialog was shown.
                    rebuildDownloadObjects(activity, downloadObjects, objects);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QYTips.dismissDialog();
                        }
                    });
                }
            });
        }
    }


    /**
     * For example, with database keys {A, B} and scanned keys {B, C}, only C is re-added. An empty
     * database re-adds every scanned object, and a null or empty scan adds nothing.
     */
    private void rebuildDownloadObjects(Activity activity, List<DownloadObject> dbDownloadObjects, List<DownloadObject> scanedDownloadObjects) {
        DebugLog.v("OfflineVideo", "constructDownloadObject");
        if (scanedDownloadObjects != null) {
            // dbDownloadObjects must be non-null, because its size is read here and again in the
            // branches below.
            DebugLog.v("OfflineVideo", "配置文件个数:", scanedDownloadObjects.size(), ";数据库个数:", dbDownloadObjects.size());
            DebugLog.v("OfflineVideo", "********扫描到的文件 start********");
            for (int i = 0; i < scanedDownloadObjects.size(); i++) {
                DebugLog.v("OfflineVideo", scanedDownloadObjects.get(i).toString());
            }
            DebugLog.v("OfflineVideo", "********扫描到的文件 end********");
        }

        if (scanedDownloadObjects == null || scanedDownloadObjects.isEmpty()) {
            DebugLog.v("OfflineVideo", "未扫描到配置文件");
        } else if (dbDownloadObjects.isEmpty()) {
            //数据库为空，重构全部扫描到的下载数据
            DebugLog.v("OfflineVideo", "扫描到了配置文件，但是数据库中没有此记录");
            addDownloadTasks(scanedDownloadObjects);
        } else {
            ArrayList<DownloadObject> reConstructDownloadList = new ArrayList<>();
            // Lookups use ArrayList.contains, so the comparison costs about the database size
            // times the scan size.
            ArrayList<String> dbDownloadKeys = new ArrayList<>();
            for (DownloadObject obj : dbDownloadObjects) {
                dbDownloadKeys.add(obj.DOWNLOAD_KEY);
            }
            //根据配置文件，重构数据库中缺少的下载数据
            for (DownloadObject obj : scanedDownloadObjects) {
                if (dbDownloadKeys.contains(obj.DOWNLOAD_KEY)) {
                    DebugLog.v("OfflineVideo", obj.getFullName(), ">>>数据库存在此下载记录，不用添加");
                } else {
                    DebugLog.v("OfflineVideo", obj.getFullName(), ">>>数据库不存在此下载记录，需要重构下载数据");
                    reConstructDownloadList.add(obj);
                }
            }
            if (!reConstructDownloadList.isEmpty()) {
                addDownloadTasks(reConstructDownloadList);
                DebugLog.v("OfflineVideo", "重构下载个数:", reConstructDownloadList.size());
            }
        }
    }

}
