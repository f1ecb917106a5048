/*
 * Gathers the static download-side logic for offline playback, storage selection and download
 * permission checks. Playing an offline video runs one chain: clear the unread mark, confirm the
 * local file exists, check VIP and login rules, then build a from-type token and start the player.
 * Storage methods scan the cards, choose and persist a root directory under the
 * "offlineDownloadDir" preference, and later read that same preference for space and membership
 * checks. Static flags shared across calls limit the batch request, the low-space check and the
 * permission check.
 */
package com.iqiyi.acg.videocomponent.download.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.acg.videocomponent.download.commonview.CleanStorageDialogController;
import com.iqiyi.acg.videocomponent.download.commonview.ConfirmDialogManager;
import com.iqiyi.acg.videocomponent.download.module.PayHelper;
import com.iqiyi.acg.videocomponent.download.module.PlayerHelper;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.utils.PingbackDeliverUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.android.coreplayer.utils.PlayerDeliverHelper;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.XTaskBean;

public class DownloadLogicHelper {
    /**
     * 为true时跳过空间不足检查
     */
    public static boolean lowSpaceCheckSuppressed = false;

    /**
     * 是否仍需执行下载许可检查
     */
    private static volatile boolean authCheckEnabled = true;

    /**
     * 请求服务端下载数据标志
     */
    private static boolean batchRequested = false;

    /**
     * 空间不足对话框是否已经显示
     */
    private static boolean lowSpaceDialogShown = false;

    /**
     * 离线视频播放：校验文件、鉴权并播放
     */
    private static void playOfflineVideo(final Activity activity, DownloadObject downloadObject, int subType, String fromSubType, boolean toOnline) {
        // Runs in a fixed order: clear the unread mark, confirm the file exists, check the auth
        // rules, then pick the from-type token. A missing file or a failed check returns before
        // the player is started.
        DebugLog.v("DownloadLogicHelper", "**********播放离线视频 start**********");

        // Start time for the cost logs below; each one prints time elapsed since this point, not
        // the time of its own step.
        long pStart = System.currentTimeMillis();

        // 更新下载任务已读状态，小红点去除
        if (downloadObject.clicked == 0) {
            // Only unread tasks (clicked == 0) are updated: field 32 is set to "1" so the red dot
            // goes away and later plays skip this write.
            DownloadModuleHelper.updateDownloadObject2(downloadObject.DOWNLOAD_KEY, 32, 1 + "");
        }

        DebugLog.log("DownloadLogicHelper", "playVideo>>update reddot cost:", System.currentTimeMillis() - pStart);

        // 调试信息
        if (DebugLog.isDebug()) {
            DebugLog.log("DownloadLogicHelper", "filepath:", downloadObject.downloadFileDir);
            DebugLog.log("DownloadLogicHelper", "fileName:", downloadObject.fileName);
            DebugLog.log("DownloadLogicHelper", "ctype:", downloadObject.ctype);
            DebugLog.log("DownloadLogicHelper", "sourceId:", downloadObject.sourceId);
            DebugLog.log("DownloadLogicHelper", "vipVideo:", downloadObject.vipVideo);
            DebugLog.log("DownloadLogicHelper", "plistid:", downloadObject.plistId);
            DebugLog.log("DownloadLogicHelper", "supportStar:", downloadObject.supportStar);
            DebugLog.log("DownloadLogicHelper", "starInfo:", downloadObject.starInfo);
            String starSliceFilePath = downloadObject.getStarSliceFilePath();
            // Debug builds only: logs whether the star slice file and each star head image file
            // exist, to help trace incomplete downloads.
            DebugLog.log("DownloadLogicHelper", "starSliceFilePath:", starSliceFilePath, " exist:", new File(starSliceFilePath).exists());
            for (Map.Entry<String, String> entryTmp : downloadObject.getStarNameAndImg().entrySet()) { // 遍历明星头像
                String starHeadImageUrl = URLDecoder.decode(entryTmp.getValue());
                String starHeadImageFilePath = entryTmp.getKey();
                DebugLog.log("DownloadLogicHelper", starHeadImageUrl, " filepath:", starHeadImageFilePath, " exist:", new File(starHeadImageFilePath).exists());
            }
        }

        // The file check comes before auth, so a missing file shows the play-error toast and never
        // the auth dialog or its pingback.
        if (!downloadObject.isPlayFileExist()) {
            DebugLog.v("DownloadLogicHelper", downloadObject.getName(), " 文件不存在");
            ToastHelper.showToastRes(activity, R.string.phone_download_finish_play_error);
            return;
        }
        DebugLog.log("DownloadLogicHelper", "playVideo>>check file cost:", System.currentTimeMillis() - pStart);

        // 视频鉴权检查
        int authResult = getAuthResult(activity, downloadObject);
        if (authResult != 0) {
            showAuthFailureDialog(activity, authResult);
            DebugLog.log("DownloadLogicHelper", "**********离线视频鉴权失败， auth_result=", authResult);
            return;
        }
        DebugLog.log("DownloadLogicHelper", "playVideo>>auth video cost:", System.currentTimeMillis() - pStart);

        // PC transfers (downloadWay 6), cloud pushes and any other non-default source keep this
        // empty token; only the DOWNLOAD_DEFAULT branch builds one.
        String sAuthToken = "";
        // play video.
        if (downloadObject.downloadWay == 6) {
            DebugLog.v("DownloadLogicHelper", "播放来自PC客户端传输的视频，", downloadObject.getPlayFile().getAbsolutePath());
        } else if (downloadObject.downloadSource == DownloadObject.DownloadSource.DOWNLOAD_CLOUD_PUSH) {
            DebugLog.v("DownloadLogicHelper", "播放来自云推送的视频");
        } else if (downloadObject.downloadSource == DownloadObject.DownloadSource.DOWNLOAD_DEFAULT) {
            DebugLog.v("DownloadLogicHelper", "播放Qiyi正常的视频，", downloadObject.getFullName(), downloadObject.getPlayFile().getAbsolutePath());
            // Sub type "5" for a task that is not yet FINISHED but can already play, "6" for an
            // automatic download (auto == 1), and "0" for every other case.
            if (downloadObject.status != DownloadStatus.FINISHED && downloadObject.canPlay()) {
                DebugLog.v("DownloadLogicHelper", "可播放视频，from_sub_type=5");
                sAuthToken = PlayerHelper.buildFromTypeJson(subType, fromSubType, "5");
            } else if (downloadObject.auto == 1) {
                DebugLog.v("DownloadLogicHelper", "已下载完成视频，from_sub_type=6");
                sAuthToken = PlayerHelper.buildFromTypeJson(subType, fromSubType, "6");
            } else {
                DebugLog.v("DownloadLogicHelper", "已下载完成视频，from_sub_type=0");
                sAuthToken = PlayerHelper.buildFromTypeJson(subType, fromSubType, "0");
            }
        }

        PlayerHelper.playVideo(activity, sAuthToken, downloadObject, toOnline);
        DebugLog.log("DownloadLogicHelper", "playVideo>>play video cost:", System.currentTimeMillis() - pStart);
        DebugLog.v("DownloadLogicHelper", "**********离线视频鉴权成功，播放视频**********");
    }

    /**
     * 设置是否跳过空间不足检查
     */
    public synchronized static void setLowSpaceCheckSuppressed(boolean status) {
        lowSpaceCheckSuppressed = status;
    }

    /**
     * 获取是否跳过空间不足检查
     */
    public synchronized static boolean getLowSpaceCheckSuppressed() {
        return lowSpaceCheckSuppressed;
    }

    /**
     * Posts the batch request on the job queue under the tag "requestVDownload". Without network
     * info no request is posted and the flag stays false, so a later call tries again.
     */
    public static void requestDownloadBatchOnce() {
        if (batchRequested) {
            return;
        }

        if (NetworkTypeUtils.hasNetworkInfo(AppGlobals.appContext)) {
            JobManagerUtils.postRunnable(() -> DownloadModules.getDownloadServiceApi().requestVDownloadBatch(), "requestVDownload");

            // Set once the job is posted, not when it completes, so a failed request is not
            // retried.
            batchRequested = true;
        }
    }

    /**
     * Shows the expired toast first, then plays with from-sub-type "7" and toOnline true, and
     * sends the "download_expiredplay" click pingback after the play call.
     */
    public static void playExpiredOnline(Activity activity, DownloadObject downloadObject) {
        ToastHelper.showToastRes(activity, R.string.phone_download_expire_play_online);

        // 播放离线
        playOfflineVideo(activity, downloadObject, 12, "7", true);
        PingbackDeliverUtils.sendPingback(activity, new ClickPingbackStatistics("download_expiredplay"));
    }

    /**
     * 播放离线视频的主入口，处理播放业务，包含【鉴权】/【播放PC端传输】/【播放qiyi】
     */
    public static void playOffline(Activity activity, DownloadObject downloadObject) {
        // Same path as playExpiredOnline but with no from-sub-type and toOnline false.
        playOfflineVideo(activity, downloadObject, 12, null, false);
    }

    /**
     * 设置离线视频下载存储路径，并通过 StorageCheckor.setCurrentRootPath 生效
     */
    public static void setOfflineDownloadDir(Context context, String path) {
        // Null is ignored, but an empty string is applied and saved, so callers that find no
        // storage store "". The path goes to StorageCheckor first, then into the preference that
        // initOfflineDownloadDir, isInOfflineDownloadDir and checkLowSpaceDialog read.
        if (path != null) {
            StorageCheckor.setCurrentRootPath(context, path);
            SharedPreferencesFactory.set(context, "offlineDownloadDir", path);
        }
    }

    private synchronized static boolean getAuthCheckEnabled() {
        return authCheckEnabled;
    }

    private synchronized static void setAuthCheckEnabled(boolean enabled) {
        authCheckEnabled = enabled;
    }

    /**
     * Opens the clean-storage dialog from the clean UI with the given tip type; building and
     * showing both happen on the caller's thread.
     */
    public static void showCleanStorageDialog(Activity activity, int tipType) {
        CleanStorageDialogController dialogController = new CleanStorageDialogController(activity, CleanStorageDialogController.FROM_TYPE.CLEAN_UI);
        dialogController.setTipType(tipType);
        dialogController.show();
    }

    /**
     * Maps 1 to "download_option", 2 to "download_hczt" and 3 to "download_cleantips"; any other
     * value logs and returns an empty rpage.
     */
    public static String getRpageForSubType(int fromSubType) {
        DebugLog.log("DownloadLogicHelper", "from_sub_type = ", fromSubType);

        String rpage = "";
        if (fromSubType == 1) {
            rpage = "download_option";
        } else if (fromSubType == 2) {
            rpage = "download_hczt";
        } else if (fromSubType == 3) {
            rpage = "download_cleantips";
        } else {
            DebugLog.v("DownloadLogicHelper", "wrong rpage");
        }

        return rpage;
    }

    /**
     * True when the task's save directory has less than 15728640 bytes (15 × 1024 × 1024, i.e. 15
     * MB) free; a null task or an empty save directory gives false.
     */
    public static <B extends XTaskBean> boolean isSpaceInsufficient(B task) {
        if (task == null || TextUtils.isEmpty(task.getSaveDir())) {
            return false;
        }

        String availDir = task.getSaveDir();
        return TextUtils.isEmpty(availDir) || !StorageCheckor.checkSpaceEnough(availDir, 15728640L);
    }

    /**
     * 视频鉴权流程
     * <p>
     * 返回0说明鉴权成功
     */
    private static int getAuthResult(Activity activity, DownloadObject download) {
        // Any network state other than OFF counts as online here, whatever the connection type,
        // despite the variable name.
        NetworkStatus networkStatus = NetworkTypeUtils.getNetworkStatus(activity);
        boolean is3g = networkStatus != NetworkStatus.OFF;
        // isAuthorized returns true when this video must be checked; if it doesn't need checking
        // the result is 0 and playback goes ahead. Codes: 1 not logged in online, 2 logged in
        // without VIP online, 3 not logged in offline, 4 logged in without VIP offline.
        if (!isAuthorized(download, is3g))
            return 0;
        if (PassportHelper2.isLogin3()) {
            if (PassportHelper2.canPlayWithVip(download)) {
                return 0;
            } else {
                // 用户已登录但无VIP：有网返回2，无网返回4
                return is3g ? 2 : 4;
            }
        } else {
            // 用户未登录：有网返回1，无网返回3
            return is3g ? 1 : 3;
        }
    }

    /**
     * Returns whether the video needs an auth check, combining the offline auth type (which
     * vipVideo values count) with the auth switch. Example: type 2 with vipVideo 2 marks it; with
     * switch 1 and no network the result is still false, so getAuthResult returns 0.
     */
    private static boolean isAuthorized(DownloadObject download, boolean isNetworkAvailable) {
        boolean isOnlyVip = false;

        // 根据离线鉴权类型判断该视频是否需要鉴权
        if (DownloadConstance.getOfflineAuthType() == 1 && download.vipVideo == 1) {
            isOnlyVip = true;
        } else if (DownloadConstance.getOfflineAuthType() == 2 && (download.vipVideo == 1 || download.vipVideo == 2)) {
            isOnlyVip = true;
        } else if (DownloadConstance.getOfflineAuthType() == 3 && (download.vipVideo == 1 || download.vipVideo == 3)) {
            isOnlyVip = true;
        } else if (DownloadConstance.getOfflineAuthType() == 4 && (download.vipVideo == 1 || download.vipVideo == 2 || download.vipVideo == 3)) {
            isOnlyVip = true;
        } else if (DownloadConstance.getOfflineAuthType() == 5 && (download.vipVideo == 1 || download.vipVideo == 2 || download.vipVideo == 3 || download.vipVideo == 4)) {
            isOnlyVip = true;
        }

        // 鉴权开关：1 仅有网时鉴权，2 总是鉴权，其他不鉴权
        switch (DownloadConstance.getOfflineAuthSwitch()) {
            case 1:
                return isNetworkAvailable && isOnlyVip;
            case 2:
                return isOnlyVip;
            default:
                return false;
        }
    }

    private static void showAuthFailureDialog(Activity activity, int authResult) {
        // Codes 3 and 4 (offline) get a single-button notice that only closes itself, since
        // neither login nor payment is offered here.
        if (authResult == 3 || authResult == 4) {
            // 离线视频鉴权失败，无网条件，用户未登录或非VIP，弹窗提示
            DebugLog.v("DownloadLogicHelper", "离线视频鉴权失败，无网条件，用户未登录或非VIP，弹窗提示");
            String title = activity.getResources().getString(R.string.phone_download_auth_nofree_title);
            String msg = activity.getResources().getString(R.string.phone_download_auth_offnet_content);
            String okLabel = activity.getResources().getString(R.string.phone_download_common_ok);
            ConfirmDialogManager.getInstance().showTitledNegativeDialog(activity, title, msg, okLabel,
                    (dialog, which) -> ConfirmDialogManager.getInstance().dismiss());
        } else {
            // Code 1 gets the login wording and every other code, in practice 2, gets the open-VIP
            // wording. Both use the same buttons: cancel closes, and confirm calls
            // PayHelper.startPay then closes.
            String title, msg, negativeLabel, positiveLabel;
            if (authResult == 1) {
                // 离线视频鉴权失败，有网条件，用户未登录，弹窗提示
                DebugLog.v("DownloadLogicHelper", "离线视频鉴权失败，有网条件用户未登录，弹窗提示");

                title = activity.getResources().getString(R.string.phone_download_login_please);
                msg = activity.getResources().getString(R.string.phone_download_auth_nologin_content);
                negativeLabel = activity.getResources().getString(R.string.phone_download_common_cancel);
                positiveLabel = activity.getResources().getString(R.string.phone_download_to_login);
            } else {
                // 离线视频鉴权失败，有网条件，用户登录是非VIP，弹窗提示
                DebugLog.v("DownloadLogicHelper", "离线视频鉴权失败，有网条件用户登录是非VIP，弹窗提示");

                title = activity.getResources().getString(R.string.phone_download_auth_novip_title);
                msg = activity.getResources().getString(R.string.phone_download_auth_novip_content);
                negativeLabel = activity.getResources().getString(R.string.phone_download_common_cancel);
                positiveLabel = activity.getResources().getString(R.string.phone_download_common_open);
            }
            ConfirmDialogManager.getInstance().showTitledConfirm(
                    activity,
                    title,
                    msg,
                    negativeLabel,
                    positiveLabel,
                    (dialog, which) -> ConfirmDialogManager.getInstance().dismiss(),
                    (dialog, which) -> {
                        // 点击确定
                        PayHelper.startPay("", "88e551b71e2ea66b");

                        ConfirmDialogManager.getInstance().dismiss();
                    });
        }

        // The pingback is sent for every code once the dialog has been shown.
        sendAuthPingback(authResult);
    }

    /**
     * 鉴权提示弹窗打pingback
     */
    public static void sendAuthPingback(int authResult) {
        DebugLog.v("DownloadLogicHelper", "***离线视频鉴权，弹框pingback***");
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        // Every auth pingback uses type "21"; only the block differs.
        clickPingback.t = "21";

        // Online failures (1 or 2) go to block "offlinepop_1"; everything else, in practice the
        // offline codes 3 and 4, goes to "offlinepop_2".
        if (authResult == 1 || authResult == 2) {
            clickPingback.block = "offlinepop_1";
        } else {
            clickPingback.block = "offlinepop_2";
        }
        PlayerDeliverHelper.deliverClickPingbackNew(AppGlobals.appContext, clickPingback);
    }

    public static void initOfflineDownloadDir(Context context) {
        // The scan must come first so the max item and the path lookups below see the cards
        // currently mounted.
        StorageCheckor.scanSDCards(context);
        StorageItem maxItem = StorageCheckor.getMaxStorageItem(context);

        // The stored value is either empty (nothing chosen yet), one of the words "sdcard" or
        // "local", or an actual root path; each form is turned into a real path and stored again
        // through setOfflineDownloadDir.
        String path = SharedPreferencesFactory.get(context, "offlineDownloadDir", "");
        if (TextUtils.isEmpty(path)) {
            DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->first time install!");
            initOfflineDirWithItem(context, maxItem);
        } else if (path.equals("sdcard")) {
            DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->from version6.8 update install and select sdcard!");
            // "sdcard" prefers the default external card, falls back to internal storage, and
            // stores "" when neither exists.
            StorageItem sdcardItem = StorageCheckor.getDefaultExternalSDCardItem();
            if (sdcardItem != null) {
                setOfflineDownloadDir(context, sdcardItem.path);
            } else {
                StorageItem localItem = StorageCheckor.getInternalSDCardItem();
                if (localItem != null)
                    setOfflineDownloadDir(context, localItem.path);
                else
                    setOfflineDownloadDir(context, "");
            }
        } else if (path.equals("local")) {
            DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->from version6.8 update install and select local!");
            StorageItem localItem = StorageCheckor.getInternalSDCardItem();
            if (localItem != null)
                setOfflineDownloadDir(context, localItem.path);
            else
                setOfflineDownloadDir(context, "");
        } else {
            DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->from version6.8.1 update install and select path:", path);
            // A stored path that no longer matches any scanned item, such as a removed card, falls
            // back to the largest storage item.
            StorageItem pathItem = StorageCheckor.getStorageItemByPath(path);
            if (pathItem == null) {
                DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->", path, " is not exist!,so we auto select max item");
                initOfflineDirWithItem(context, maxItem);
            } else {
                DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->", pathItem.path, " is selected");
                setOfflineDownloadDir(context, pathItem.path);
            }
        }
    }

    /**
     * Stores the item's path, or "" when no storage item was found.
     */
    public static void initOfflineDirWithItem(Context context, StorageItem item) {
        if (item != null) {
            DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->first time install! and path:", item.path);
            setOfflineDownloadDir(context, item.path);
        } else {
            DebugLog.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->first time install! but not find sdcard!");
            setOfflineDownloadDir(context, "");
        }
    }

    public static String getStorageDisplayName(Context context, String path) {
        // An empty path returns "" without scanning the list.
        if (TextUtils.isEmpty(path))
            return "";

        String displayName = "";
        // Works on a copy of sdCardItems so the loop runs over a fixed snapshot of the list.
        List<StorageItem> items = new ArrayList<>(StorageCheckor.sdCardItems);
        for (int i = 0; i < items.size(); i++) {
            StorageItem itemTmp = items.get(i);
            if (itemTmp.path.equals(path)) {
                // Index 0 is labelled phone memory. Other entries use the SD card format: with
                // exactly two items the number is blank, otherwise it is the index, e.g. three
                // items with a match at index 2 give the format filled with "2".
                if (i == 0) {
                    displayName = context.getString(R.string.phone_my_setting_phone_memory);
                } else {
                    String tmp = context.getString(R.string.phone_my_setting_sdcard_memory);
                    if (items.size() == 2)
                        displayName = String.format(tmp, "");
                    else
                        displayName = String.format(tmp, i + "");
                }
                break;
            }
        }
        // A path not found in the list returns "".
        return displayName;
    }

    public static boolean hasEnoughStorage() {
        // True when StorageCheckor finds an item for the 15 MB threshold (15 * 1024 * 1024 =
        // 15728640 bytes); which item it returns is not used.
        StorageItem item = StorageCheckor.findStorageItemByAvailableSize(15 * 1024 * 1024);
        return item != null;
    }

    public static <B extends XTaskBean> boolean isInOfflineDownloadDir(B task) {
        if (task == null || TextUtils.isEmpty(task.getSaveDir()))
            return false;

        String downloadDir = SharedPreferencesFactory.get(AppGlobals.appContext, "offlineDownloadDir", "");
        // A plain prefix test on the strings, so a stored "/a/b" also matches a save directory
        // "/a/bc".
        return task.getSaveDir().startsWith(downloadDir);
    }

    public static void checkLowSpaceDialog(Activity context, String filepath) {
        // While suppressed, nothing is checked or logged.
        if (getLowSpaceCheckSuppressed()) {
            return;
        }
        String offlinePath = SharedPreferencesFactory.get(context, "offlineDownloadDir", "");
        // The offline root comes from the stored preference; a path that matches no storage item
        // ends the check.
        StorageItem offlineItem = StorageCheckor.getStorageItemByPath(offlinePath);
        if (offlineItem == null)
            return;

        long availSize = offlineItem.getAvailSize();
        // 15728640 bytes is 15 × 1024 × 1024, i.e. 15 MB, the same threshold used by
        // isSpaceInsufficient and hasEnoughStorage.
        if (availSize < 15728640L) {  // 空间小于15M
            DebugLog.v("DownloadLogicHelper", "空间不足全局弹框小于15M");

            // 是否已经展示过不足弹框
            if (lowSpaceDialogShown) {
                DebugLog.v("DownloadLogicHelper", "空间不足全局弹框已经展示过，不再展示");
            } else {
                DebugLog.v("DownloadLogicHelper", "展示空间不足全局弹框");

                // Total size of completed downloads, used to decide whether freeing space by
                // deleting videos is possible; zero or less only logs.
                long currentSize = DownloadModuleHelper.getDownloadedListCompleteSize2();
                DebugLog.v("DownloadLogicHelper", "当前视频任务占用空间大小 = ", StringUtils.formatFileSize(currentSize));

                if (currentSize <= 0) {
                    DebugLog.v("DownloadLogicHelper", "当前视频任务占用空间大为0，不弹空间不足弹框");
                }
            }
        }
    }

    public static void checkAuthAndPrompt(Activity activity) {
        // Once downloading has been found allowed, later calls return here at once.
        if (!getAuthCheckEnabled()) {
            return;
        }
        // The flag is cleared only on a positive result, so while downloading isn't allowed every
        // call checks again.
        if (DownloadUtils.isDownloadAllowed(AppGlobals.appContext)) {
            setAuthCheckEnabled(false);
        }
    }
}
