/*
 * Static helpers for the download module, in four groups: building status JSON for the Cupid SDK
 * (member status, new-user type, service filter); resolving app-private directories and device
 * ids; checking storage space; deleting downloaded files. Deletion is two-phase: each target is
 * renamed first, then removed in a second pass, and a failed removal renames it back where a
 * rename was recorded. The storage checks share three static fields. isStorageFullSync always
 * refreshes them, while isStorageFull reuses them until space looks low or ten seconds have
 * passed. The retry-delay helpers turn a retry count into a jittered wait in milliseconds.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.common.DownloadLog;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.PageTraceUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.XTaskBean;

public class DownloadHelper {

    /**
     * Wall-clock time of the last space check; isStorageFull uses it to decide whether its cached
     * answer is stale.
     */
    private static long lastSpaceCheckTime;
    /**
     * Despite its name, this holds the result of the last "storage full" check: it is true when
     * the checked volume had no more than the required free bytes.
     */
    private static boolean hasEnoughSpace;
    /**
     * Free bytes found by the last checkAvailSize call, in bytes. It stays 0 until the first
     * check, so the first isStorageFull call always queries storage.
     */
    private static long availSpaceBytes;

    /**
     * 更新会员状态
     */
    public static void updateMemberStatus(String id, String cookie, int vipType) {
        // The VIP type list goes into the userProperty JSON. If the put fails, the SDK still
        // receives the empty object "{}".
        String vipTypes = PassportHelper2.getAllVipTypes2();
        JSONObject userProperty = new JSONObject();
        try {
            userProperty.put("vipTypes", vipTypes);// 用户所有VIP
        } catch (JSONException e) {
            DebugLog.d("DownloadHelper", "setUserProperty error");
        }

        DebugLog.d("DownloadHelper", "; setMemberStatus() ###  vip =", vipType, " passport id = ", id, " passport cookie =", "***", " userProperty =", vipTypes);
        // The cookie is masked in the log line above but passed in full here. The int vipType is
        // narrowed to short, so values outside the short range wrap.
        Cupid.setMemberStatus(new CupidMemberParam((short) vipType, id, cookie, userProperty.toString()));
    }

    //当QyContext.getQiyiId(context)为空，返回"0000000000"
    public static String getDeviceQiyiId(Context context) {
        String qiyiId = QyContext.getQiyiId(context);
        // A fixed ten-character fallback replaces a null or empty id, so callers never get an
        // empty string.
        return TextUtils.isEmpty(qiyiId) ? "0000000000" : qiyiId;

    }

    /**
     * Joins the enabled service tags with commas and drops the trailing comma. For example, with
     * the first and third switches on, "biz_qishow,biz_appstore," becomes
     * "biz_qishow,biz_appstore". With none on it returns "".
     */
    private static String buildServiceFilter() {
        StringBuilder sb = new StringBuilder();
        // 启查询qichow的开关
        if (isQishowServiceEnabled()) {
            sb.append("biz_qishow");
            sb.append(",");
        }
        // 游戏中心的开关
        if (isGameCenterServiceEnabled()) {
            sb.append("biz_gamecenter");
            sb.append(",");
        }
        // 应用中心的开关
        if (isAppStoreServiceEnabled()) {
            sb.append("biz_appstore");
            sb.append(",");
        }

        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1).toString();
        }
        return "";
    }

    /**
     * Stores the version in the "song_download" preference file. An empty or null version is
     * stored as the placeholder "no version info", so a read-back can tell that a save happened.
     */
    public static void saveCubeVersion(Context context, String cubeVersion) {
        if (!TextUtils.isEmpty(cubeVersion)) {
            SharedPreferencesFactory.set(context, "cubeVersion",
                    cubeVersion, "song_download", true);
        } else {
            SharedPreferencesFactory.set(context, "cubeVersion",
                    "no version info", "song_download", true);
        }
    }

    /**
     * Sends {"new_user_type": value} as SDK status. UnsatisfiedLinkError is caught because
     * Cupid.setSdkStatus is a native call that may not be linked.
     */
    public static void setNewUserType(String newUserType) {
        try {
            DebugLog.log("DownloadHelper", "newUserType = ", newUserType);
            JSONObject json = new JSONObject();
            try {
                json.put("new_user_type", newUserType);
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
            }
            DebugLog.log("DownloadHelper", "newUserType>>>", json.toString());
            Cupid.setSdkStatus(json.toString());
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    private static boolean isQishowServiceEnabled() {
        return isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(),
                "1016", false);
    }

    /**
     * Master switch for the three per-service switches: only the exact stored string "1" enables
     * them, and the default "-1" counts as off.
     */
    private static boolean isCustomServiceEnabled() {
        String enable = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "KEY_SETTING_CUSTOM_SERVICE", "-1");
        return enable.equals("1");
    }

    /**
     * Returns the filter wrapped as a JSON string, for example
     * {"service_filter":"biz_gamecenter"}, which reportServiceFilter hands to the SDK.
     */
    public static String getServiceFilter(Context context) {
        String filter = ServiceFilterStore.getInstance().getServiceFilter(context);
        DebugLog.log("DownloadHelper", "final serviceFilter = ",
                filter);

        // 如果sp中的service下发为空，主动拉取一次
        if (!TextUtils.isEmpty(filter) && filter.equals("nofilter")) {
            // When the stored value is the literal "nofilter", the filter is rebuilt from the
            // local preference switches and written back to the store. An empty stored value is
            // not rebuilt and is sent as is.
            DebugLog.log("DownloadHelper", "service filter is empty");
            filter = buildServiceFilter();
            ServiceFilterStore.getInstance().saveServiceFilter(context, filter);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("service_filter", filter);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
        DebugLog.log("DownloadHelper", "service_filter>>>", json.toString());
        return json.toString();
    }

    /**
     * Native link failures from the SDK are logged and swallowed, so reporting never throws
     * UnsatisfiedLinkError to the caller.
     */
    public static void reportServiceFilter(Context context) {
        try {
            Cupid.setSdkStatus(getServiceFilter(context));
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    public static String getNetType(Context context) {
        return NetworkTypeUtils.getNetworkTypeString(context);
    }

    /**
     * Same test as isStorageFull, but it always queries the volume with the synchronous size call
     * and refreshes the shared cache. It returns false when the bean or its save directory is
     * missing.
     */
    public static <B extends XTaskBean> boolean isStorageFullSync(B bean) {

        if (bean != null && !TextUtils.isEmpty(bean.getSaveDir())) {
            hasEnoughSpace = !checkAvailSize(bean.getSaveDir(), DownloadLog.MIN_AVAILABLE_SPACE, true);//latest sync check
            lastSpaceCheckTime = System.currentTimeMillis();
            return hasEnoughSpace;
        } else {
            return false;
        }
    }

    /**
     * CUPID 广告信息存储的数据库目录
     *
     * @param context for storage check.
     * @return 返回全路径，包含path+"/";
     */
    public static String getCubeAdDbDir(Context context) {
        return getDownloadDir(context, "cube_ad_db_dir");
    }

    private static boolean isAppStoreServiceEnabled() {
        return isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(),
                "8003", false);
    }

    /**
     * Decides whether enough data exists for the object, by its downloadWay. Way 0 compares the
     * completed size with 5 MiB. Way 8 compares continuous_size with a per-res_type threshold of
     * 20, 36, 12 or 60 MiB. Any other way returns false.
     */
    public static boolean isContinuousSizeEnough(DownloadObject mAlbum) {
        switch (mAlbum.downloadWay) {
            case 0:
                return mAlbum.getCompleteSize() >= 5242880L;
            // For example, with res_type 8 and continuous_size 40000000, 40000000 >= 37748736
            // holds and the result is true.
            case 8:
                // 所需的连续下载大小取决于res_type
                switch (mAlbum.res_type) {
                    case 4:
                        return mAlbum.continuous_size >= 20971520L;
                    case 8:
                        return mAlbum.continuous_size >= 37748736L;
                    case 128:
                        return mAlbum.continuous_size >= 12582912L;
                    default:
                        return mAlbum.continuous_size >= 62914560L;
                }
        }

        return false;
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }

        if (url.startsWith("http")) {
            return url;
        } else if (url.startsWith("ttp://")) {
            return "h" + url;
        } else if (url.startsWith("://")) {
            return "http" + url;
        } else if (url.startsWith("//")) { // 默认采用http协议
            return "http:" + url;
        } else {
            return "http://" + url;
        }
    }

    private static boolean isGameCenterServiceEnabled() {
        return isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(),
                "8005", false);
    }

    /**
     * Cached variant of the full-storage test. It queries the volume with the non-sync size call
     * only when the last known free space is under 512 MiB (536870912 bytes) or ten seconds have
     * passed since the last check. Otherwise it returns the stored result without touching
     * storage.
     */
    public static <B extends XTaskBean> boolean isStorageFull(B bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getSaveDir())) {
            // For example, with 2 GiB free found three seconds ago, neither condition holds and
            // the cached result is returned. With 400 MiB free, every call rechecks.
            if (availSpaceBytes < 536870912L || System.currentTimeMillis() - lastSpaceCheckTime >= 10000) {
                hasEnoughSpace = !checkAvailSize(bean.getSaveDir(), DownloadLog.MIN_AVAILABLE_SPACE, false);//latest async check
                lastSpaceCheckTime = System.currentTimeMillis();
            }
            return hasEnoughSpace;
        } else {
            return false;
        }
    }

    /**
     * 给字符串首尾加上[]
     */
    public static String wrapInBrackets(String string) {
        // Null and empty strings come back unchanged, without brackets.
        if (!TextUtils.isEmpty(string)) {
            string = "[" + string + "]";
        }

        return string;
    }

    /**
     * 日志目录
     */
    public static String getLogDir(Context context) {
        return getDataDir(context, "log");
    }

    /**
     * Renames the file to "<path>.del" before deleting it. If the rename fails, the original path
     * is deleted instead. A missing file or empty path counts as success. Only the delete result
     * is returned, so a failed rename alone is not a failure.
     */
    public static boolean deleteFileSafely(String filePath) {

        if (TextUtils.isEmpty(filePath)) return true;

        File file = new File(filePath);

        if (!file.exists()) return true;

        File delFile = new File(filePath + ".del");
        if (!file.renameTo(delFile)) {
            DebugLog.log("DownloadHelper", filePath , " rename file failed");
        } else {
            file = delFile;
        }

        // file points at the ".del" copy only when the rename succeeded.
        boolean result = file.delete();

        if (!result) {
            DebugLog.log("DownloadHelper", filePath, " delete file failed");
        }

        return result;
    }

    public static String getP2pDir(Context context) {
        return getDownloadDir(context, "iqiyi_p2p");
    }

    /**
     * Returns true when the volume for filePath has more than needSize free bytes, and stores the
     * free size in availSpaceBytes as a side effect. isSync picks between the item's synchronous
     * and regular size queries.
     */
    private static boolean checkAvailSize(String filePath, long needSize, boolean isSync) {

        // Iterates over a copy of the shared volume list, so later changes to that list do not
        // affect the loop.
        List<StorageItem> sdCardItems = new ArrayList<>(StorageCheckor.sdCardItems);
        // With exactly one volume, that volume is used even if filePath does not start with its
        // path.
        if (sdCardItems.size() == 1) {
            StorageItem item = sdCardItems.get(0);
            if (isSync) {
                availSpaceBytes = item.getAvailSizeSync();//availSpaceBytes updated here
            } else {
                availSpaceBytes = item.getAvailSize();//availSpaceBytes updated here
            }
            return availSpaceBytes > needSize ? true : false;
        }

        // With several volumes, the first whose path is a prefix of filePath is used, so list
        // order matters when paths nest.
        for (StorageItem item : sdCardItems) {
            if (filePath.startsWith(item.path)) {
                if (isSync) {
                    availSpaceBytes = item.getAvailSizeSync();//availSpaceBytes updated here
                } else {
                    availSpaceBytes = item.getAvailSize();//availSpaceBytes updated here
                }
                return availSpaceBytes > needSize ? true : false;
            }
        }

        // No matching volume, or an empty list, counts as enough space, and availSpaceBytes keeps
        // its old value.
        return true;
    }

    /**
     * Returns the share as a 0–100 float. For example, 25 of 200 bytes gives 12.5. The result is
     * not clamped.
     */
    public static float getDownloadPercent(DownloadObject object) {
        if (object == null) {
            return 0;
        }
        // Sizes of 0 or -1 mark unknown totals or progress and yield 0 instead of a division by
        // zero or a negative percentage.
        return (object.fileSize == 0
                || object.getCompleteSize() == -1 || object.fileSize == -1) ? 0f : (float) object
                .getCompleteSize() / (float) object.fileSize * 100;
    }

    public static String getPlatformType() {
        return PlatformUtil.getPlatFormType(QyContext.getAppContext());
    }

    /**
     * Falls back from IMEI to Android id to MAC address. The first two getters are each called
     * twice, once for the test and once for the value.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(QyContext.getIMEI(context))) {
            return QyContext.getIMEI(context);
        }
        if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        } else {
            return QyContext.getMacAddress(context);
        }
    }

    /**
     * 删除文件和文件夹
     *
     * @param file :文件路径名
     */
    public static boolean deleteFileOrDir(File file) {
        // Deletes a file, or a directory together with its direct children. A null or missing
        // target counts as success.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                boolean del = file.delete();
                if (del) {
                    DebugLog.log("DownloadHelper", "文件", file.getAbsolutePath(), "删除成功！");
                } else {
                    DebugLog.log("DownloadHelper", "文件", file.getAbsolutePath(), "删除失败！");
                }
                return del;
            } else if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be listed; the directory delete
                // is then tried directly.
                File[] files = file.listFiles();
                if (files != null) {
                    // Each child gets a single File.delete, so a child directory that still has
                    // contents stays, and the parent delete below then returns false.
                    for (File cFile : files) {
                        boolean delete = cFile.delete();
                        if (!delete) {
                            DebugLog.log("DownloadHelper", "文件夹", file.getAbsolutePath(), "中的", cFile.getAbsolutePath(), "删除失败，导致文件夹删除失败！");
                        }
                    }
                    DebugLog.log("DownloadHelper", "文件夹", file.getAbsolutePath(), "里面所有的文件都已经删除成功！");
                }
                boolean del = file.delete();
                if (del) {
                    DebugLog.log("DownloadHelper", "文件夹", file.getAbsolutePath(), "删除成功！");
                } else {
                    DebugLog.log("DownloadHelper", "文件夹", file.getAbsolutePath(), "删除失败！");
                }
                return del;
            } else {
                return false;
            }
        } else {
            // Both null and a path that does not exist return true, so callers treat "nothing to
            // delete" as success.
            if (file == null) {
                DebugLog.log("DownloadHelper", "file不存在，不用删除，直接返回true");
            } else {
                DebugLog.log("DownloadHelper", file.getAbsolutePath(), "不存在，不用删除，直接返回true");
            }
            return true;
        }
    }

    /**
     * One deletion in progress. currentFile is what deleteLocalFile removes. renamedFile and
     * originalFile are set only by renameForDeletion after a successful rename, so the failure
     * path can rename back.
     */
    public static class PendingDelete {
        public PendingDelete(DownloadObject downloadObject, File file) {
            this.downloadObject = downloadObject;
            this.currentFile = file;
        }

        public DownloadObject downloadObject;
        public File currentFile;
        public File renamedFile;
        public File originalFile;
    }


    /**
     * Posts a monitor record whose action is "delete_dlfiles" for finished downloads and
     * "delete_dltask" for all other statuses.
     */
    public static void logDeleteTask(DownloadObject downloadObject) {
        String action = (downloadObject.status == DownloadStatus.FINISHED) ? "delete_dlfiles" : "delete_dltask";
        String logMsg = "delete from db";
        DownloadInfoMonitor.postLogFormat(DownloadInfoMonitor.LogType.Info, downloadObject.tvId,
                action, logMsg);
    }

    /**
     * Directory under internal storage at app/player/<md5>/, or app/player/ when md5 is empty. The
     * returned path ends with a separator.
     */
    public static String getPlayerDir(Context context, String md5) {
        File dirDir;
        if (!TextUtils.isEmpty(md5)) {
            dirDir = StorageCheckor
                    .getInternalStorageFilesDir(context, "app/player/" + md5 + "/");
        } else {
            dirDir = StorageCheckor
                    .getInternalStorageFilesDir(context, "app/player/");
        }
        if (dirDir != null) {
            return dirDir.getAbsolutePath() + File.separator;
        } else {
            // The fallback resolves through getDataDir, which builds an app/download/ path, not an
            // app/player/ one.
            return getDataDir(context, md5);
        }

    }

    /**
     * Called by deleteRenamedFiles after each successful deletion, before the object is added to
     * the success list.
     */
    public interface DeleteCallback {
        void onDelete(PendingDelete pendingDelete);
    }

    /**
     * Deletes the downloads as deleteDownloads does, and for each deleted object with downloadWay
     * 8 and a non-empty tvId, tells the HCDN layer through "delete_offlinevideo". A null creator
     * skips the notification but not the deletion.
     */
    public static List<DownloadObject> deleteCubeAds(List<DownloadObject> downloadObjectList, final HCDNDownloaderCreator creator) {
        return deleteDownloads(downloadObjectList, new DeleteCallback() {
            @Override
            public void onDelete(PendingDelete pendingDelete) {
                if (creator != null &&
                        pendingDelete.downloadObject != null &&
                        !TextUtils.isEmpty(pendingDelete.downloadObject.tvId) &&
                        pendingDelete.downloadObject.downloadWay == 8) {
                    try {
                        // SetCubeParam is static; creator is only checked for null. A native link
                        // error is logged and does not stop the loop over the remaining deletions.
                        HCDNDownloaderCreator.SetCubeParam("delete_offlinevideo", pendingDelete.downloadObject.tvId);
                        DebugLog.log("DownloadHelper", pendingDelete.downloadObject.getFullName(),
                                "--", pendingDelete.downloadObject.tvId, "通知cube成功!");
                    } catch (UnsatisfiedLinkError e) {
                        DebugLog.log("DownloadHelper", pendingDelete.downloadObject.getFullName(),
                                "--", pendingDelete.downloadObject.tvId, "jni异常");
                        ExceptionLogger.printStackTrace(e);
                    }
                } else {
                    DebugLog.log("DownloadHelper", "不是cube下载，不删除广告");
                }
            }
        });
    }

    /**
     * The cast picks the overload that takes a callback, passing none.
     */
    public static List<DownloadObject> deleteDownloads(List<DownloadObject> downloadObjectList) {
        return deleteDownloads(downloadObjectList, (DeleteCallback) null);
    }

    /**
     * handle download delete.
     *
     * first step : rename the file (rename operation is fast).
     * second step: really delete the file.
     *
     * @return the objects whose files were deleted
     */
    public static List<DownloadObject> deleteDownloads(List<DownloadObject> downloadObjectList, DeleteCallback callback) {

        DebugLog.log("DownloadHelper", "DownloadUtil->开始删除本地视频文件...");

        ArrayList<DownloadObject> successObjectList = new ArrayList<>();
        ArrayList<DownloadObject> failedObjectList = new ArrayList<>();

        ArrayList<PendingDelete> beRemoveObjectList = new ArrayList<>();

        // Entries with an empty directory or file name are skipped and counted neither as
        // successes nor as failures, so the counts in the log can add up to less than the list
        // size.
        for (DownloadObject downloadObject : downloadObjectList) {
            if (TextUtils.isEmpty(downloadObject.downloadFileDir) || TextUtils.isEmpty(downloadObject.fileName)) {
                DebugLog.log("DownloadHelper", "downloadFile Dir is null or fileName is null!");
                continue;
            }

            // downloadWay 6 takes the prepareDeleteFile path, which can target a single file. All
            // other ways rename the whole downloadFileDir.
            boolean isCloudCube = downloadObject.downloadWay == 6;

            if (isCloudCube) {
                prepareDeleteFile(downloadObject, beRemoveObjectList);
            } else {
                beRemoveObjectList.add(renameForDeletion(downloadObject));
            }
        }

        printRemoveLog(beRemoveObjectList);
        // All renames finish before any real deletion starts, so each target leaves its original
        // path quickly while the slower removal follows.
        deleteRenamedFiles(beRemoveObjectList, successObjectList, failedObjectList, callback);

        DebugLog.log("DownloadHelper", "需要删除文件个数：", downloadObjectList.size(),
                ", 成功删除的个数：", successObjectList.size(), ", 删除失败的个数：", failedObjectList.size());

        BLog.e("ADD_DOWNLOAD", "DownloadHelper", "需要删除文件个数：", downloadObjectList.size(),
                ", 成功删除的个数：", successObjectList.size(), ", 删除失败的个数：", failedObjectList.size());

        // Only objects whose files were actually removed are returned. Failed ones are logged and
        // dropped.
        return successObjectList;
    }

    /**
     * Renames downloadFileDir to the same path with the current millisecond count appended with no
     * separator, for example ".../video" to ".../video<millis>". If the rename fails, currentFile
     * stays the original path and renamedFile stays null.
     */
    private static PendingDelete renameForDeletion(DownloadObject downloadObject) {
        // 要删除的文件
        File beRemoveFile = new File(downloadObject.downloadFileDir);
        DebugLog.log("DownloadHelper", "其他下载-->原文件名为->", beRemoveFile.getAbsolutePath());
        File removingFile = new File(beRemoveFile.getAbsolutePath() + System.currentTimeMillis());
        DebugLog.log("DownloadHelper", "其他下载-->重命名文件名->",
                removingFile.getAbsolutePath());
        // originalFile is kept even when the rename fails, but the rename back in
        // deleteRenamedFiles runs only when renamedFile is set.
        PendingDelete pendingDelete = new PendingDelete(downloadObject, beRemoveFile);
        pendingDelete.originalFile = beRemoveFile;
        boolean result = beRemoveFile.renameTo(removingFile);
        if (result) {
            pendingDelete.currentFile = removingFile;
            pendingDelete.renamedFile = removingFile;
            DebugLog.log("DownloadHelper", "其他下载重命名成功！");
        } else {
            DebugLog.log("DownloadHelper", "其他下载重命名失败！");
        }
        return pendingDelete;
    }

    /**
     * status 0 posts an Info record naming currentFile. Any other status posts an Error record
     * with "delete error". The action follows the object's FINISHED status as in logDeleteTask.
     */
    private static void logDeleteResult(PendingDelete pendingDelete, int status) {
        String action = (pendingDelete.downloadObject.status == DownloadStatus.FINISHED) ? "delete_dlfiles" : "delete_dltask";
        DownloadInfoMonitor.LogType logType = status == 0 ? DownloadInfoMonitor.LogType.Info : DownloadInfoMonitor.LogType.Error;
        String logMsg = (status == 0) ? ("delete local file:" + pendingDelete.currentFile) : "delete error";
        DownloadInfoMonitor.postLogFormat(logType, pendingDelete.downloadObject.tvId,
                action, logMsg);
    }

    /**
     * Second phase: removes each currentFile, fills the success and failure lists, and calls the
     * callback only for successes.
     */
    private static void deleteRenamedFiles(ArrayList<PendingDelete> beRemoveObjectList, ArrayList<DownloadObject> successObjectList, ArrayList<DownloadObject> failedObjectList, DeleteCallback callback) {
        for (PendingDelete pendingDelete : beRemoveObjectList) {
            // The Info record is posted before the attempt, so a failed deletion produces both an
            // Info record and the Error record below.
            logDeleteResult(pendingDelete, 0);
            if (deleteLocalFile(pendingDelete)) {
                if (callback != null) {
                    callback.onDelete(pendingDelete);
                }
                successObjectList.add(pendingDelete.downloadObject);
            } else {
                logDeleteResult(pendingDelete, -1);
                // Only renameForDeletion sets renamedFile, so targets renamed by prepareDeleteFile
                // keep their renamed name after a failure.
                File file = pendingDelete.renamedFile;
                if (file != null) {
                    String resultText = "renameBackResult:" + file.renameTo(pendingDelete.originalFile);
                    DebugLog.log("DownloadHelper", resultText);
                    PageTraceUtils.report(new DLVException(resultText), resultText);
                }
                DownloadObject downloadObject = pendingDelete.downloadObject;
                DebugLog.log("DownloadHelper"
                        , "文件删除失败, albumId=", downloadObject.albumId, ",tvId=", downloadObject.tvId);
                BLog.e("ADD_DOWNLOAD", "DownloadHelper"
                        , "文件删除失败, albumId=", downloadObject.albumId, ",tvId=", downloadObject.tvId);
                failedObjectList.add(downloadObject);
            }
        }
    }

    /**
     * Builds the path list only when debug logging is on, so release builds skip the string work.
     */
    private static void printRemoveLog(ArrayList<PendingDelete> beRemoveObjectList) {
        if (DebugLog.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("需要删除的文件为：").append("\n");
            for (PendingDelete beRemoveObject : beRemoveObjectList) {
                sb.append(beRemoveObject.currentFile.getAbsolutePath()).append("\n");
            }
            DebugLog.log("DownloadHelper", sb.toString());
            BLog.e("ADD_DOWNLOAD", "DownloadHelper", "printRemoveLog: ", sb.toString());
        }
    }

    /**
     * Used for downloadWay 6. Paths under the transfer folder delete just
     * downloadFileDir/fileName, renamed with "_<millis>" appended. Other paths rename the whole
     * directory with "<millis>" appended. A failed rename queues the original path, so it is still
     * deleted.
     */
    private static void prepareDeleteFile(DownloadObject downloadObject, ArrayList<PendingDelete> beRemoveObjectList) {
        // The substring test matches anywhere in the path, not only at its start.
        if (downloadObject.downloadFileDir.contains("QiYiVideo_Local/QiYiVideo_transfer")) {
            //PC端推送的文件
            // 要删除的文件
            File beRemoveFile = new File(downloadObject.downloadFileDir,
                    downloadObject.fileName);
            DebugLog.log("DownloadHelper", "单个文件>>PC端推送qsv,原文件名->", beRemoveFile.getAbsolutePath());
            // 新文件名
            File backUpFileName = new File(beRemoveFile.getAbsolutePath() + "_"
                    + System.currentTimeMillis());
            DebugLog.log("DownloadHelper", "单个文件>>PC端推送qsvr,重命名文件名->", backUpFileName.getAbsolutePath());
            boolean result = beRemoveFile.renameTo(backUpFileName);
            if (result) {
                DebugLog.log("DownloadHelper", beRemoveFile.getName(), "重命名为",
                        backUpFileName.getName(), "成功！");
                beRemoveObjectList.add(new PendingDelete(downloadObject, backUpFileName));
            } else {
                DebugLog.log("DownloadHelper", beRemoveFile.getName(), "重命名为",
                        backUpFileName.getName(), "失败！");
                beRemoveObjectList.add(new PendingDelete(downloadObject, beRemoveFile));
            }
        } else {
            // 要删除的文件
            File beRemoveFile = new File(downloadObject.downloadFileDir);
            DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv,原文件名为->", beRemoveFile.getAbsolutePath());
            File backUpFileName = new File(beRemoveFile.getAbsolutePath() + System.currentTimeMillis());
            DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv,重命名文件名->",
                    backUpFileName.getAbsolutePath());
            boolean result = beRemoveFile.renameTo(backUpFileName);
            if (result) {
                beRemoveObjectList.add(new PendingDelete(downloadObject, backUpFileName));
                DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv重命名成功！");
            } else {
                beRemoveObjectList.add(new PendingDelete(downloadObject, beRemoveFile));
                DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv重命名失败！");
            }
        }
    }

    /**
     * remove PendingDelete.currentFile
     */
    public static boolean deleteLocalFile(PendingDelete pendingDelete) {
        DebugLog.log("DownloadHelper", "really delete local file");
        // Directory targets lose only their direct children plus themselves, as deleteFileOrDir
        // does.
        return deleteFileOrDir(pendingDelete.currentFile);
    }

    public static String getCubeDbDir(Context context) {
        return getDownloadDir(context, "cubeDB");
    }

    /**
     * The cube's base folder, where it writes its feedback file; ends with a separator.
     */
    public static String getHcdnBasePath(Context context) {
        return getDownloadDir(context, "hcdn");
    }

    /**
     * The cube's user id: the device's qiyi id, else the ten-digit fallback the file downloader's
     * cube (CubeModel2.getQiyiIdOrDefault) gives the same parameter.
     */
    public static String getCubeUuid(Context context) {
        String qiyiId = QyContext.getQiyiId(context);
        return TextUtils.isEmpty(qiyiId) ? "0000000000" : qiyiId;
    }

    /**
     * The user id the ad SDK is created with: the first non-empty of the legacy device id and the
     * Android id, else the MAC address.
     */
    public static String getCupidUserId(Context context) {
        String deviceId = DeviceUtil.getDeviceIdLegacy(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        }
        return QyContext.getMacAddress(context);
    }

    /**
     * Internal-storage path app/download/<md5>/, or app/download/ when md5 is empty, always ending
     * with a separator. When storage returns null it falls back to the same relative path under
     * the internal data directory.
     */
    public static String getDownloadDir(Context context, String md5) {
        File dirDir;
        if (!TextUtils.isEmpty(md5)) {
            dirDir = StorageCheckor.getInternalStorageFilesDir(context,
                    "app/download/" + md5 + "/");
        } else {
            dirDir = StorageCheckor.getInternalStorageFilesDir(context,
                    "app/download/");
        }
        if (dirDir != null) {
            return dirDir.getAbsolutePath() + File.separator;
        } else {
            return getDataDir(context, md5);
        }
    }

    /**
     * need2Wait is a value copy, so the loop either returns at once (false) or sleeps for the full
     * timeout (true). It never reacts to a later change of the caller's flag.
     */
    public static void waitWhile(boolean need2Wait, long timeoutInMillis) {
        // Whole seconds only: 2500 ms waits two seconds, and anything under 1000 ms does not wait
        // at all.
        long timeoutInSeconds = timeoutInMillis / 1000;
        int sleepTime = 0;
        while (need2Wait && sleepTime < timeoutInSeconds) {
            try {
                Thread.sleep(1000);
                sleepTime++;
            } catch (InterruptedException e) {
                DebugLog.log("DownloadUtils", "InterruptedException->", e.getMessage());
                // Restores the interrupt flag so callers further up can still see the interrupt,
                // then stops waiting early.
                Thread.currentThread().interrupt();
                break;
            }

        }
    }

    /**
     * Delay cycles every six retries: (retryTimes % 6 + 1) * 5 seconds plus a random 5–10 seconds,
     * returned in milliseconds.
     */
    public static int computeRetryDelay(Random random, int retryTimes) {
        int delaySec = retryTimes % 6;
        DebugLog.log("DownloadUtils", "retryTimes = ", delaySec);
        delaySec = (delaySec + 1) * 5;
        // For example, retryTimes 7 gives 7 % 6 = 1, then 10 s, then 15–20 s, which is 15000–20000
        // ms. The overall range is 10–40 s.
        delaySec = delaySec + (random.nextInt(6) + 5);
        return delaySec * 1000;
    }

    /**
     * Grows linearly with no cycle or cap: retryTimes * 5 s plus a random 5–10 s. For example,
     * retryTimes 3 gives 20000–25000 ms.
     */
    public static int computeSimpleRetryDelay(Random random, int retryTimes) {
        int delaySec = (retryTimes) * 5;
        delaySec = delaySec + (random.nextInt(6) + 5);
        return delaySec * 1000;
    }

    /**
     * Same cycling formula as computeRetryDelay, but returns -1 once retryTimes reaches limit. For
     * example, with limit 3, retries 0–2 get a delay and retry 3 gets -1.
     */
    public static int computeRetryDelayLimited(Random random, int retryTimes, int limit) {
        if (retryTimes >= limit) {
            return -1;
        }
        int delaySec = retryTimes % 6;
        DebugLog.log("DownloadUtils", "retryTimes = ", delaySec);
        delaySec = (delaySec + 1) * 5;
        delaySec = delaySec + (random.nextInt(6) + 5);
        return delaySec * 1000;
    }

    /**
     * 通过InputStream 获取数据
     *
     * @return byte[]，读取失败时返回null
     */
    public static byte[] readStreamToBytes(InputStream instream) {
        // Reads the stream to its end into memory in 1 KiB chunks. Null input and any IOException
        // both yield null, so callers cannot tell an empty stream from a failure by a null check
        // alone.
        if (instream == null) {
            return null;
        }
        ByteArrayOutputStream outstream = null;
        byte[] data = null;
        try {
            outstream = new ByteArrayOutputStream();
            // 创建一个Buffer字符串
            byte[] buffer = new byte[1024];
            // 每次读取的字符串长度，如果为-1，代表全部读取完毕
            int len = 0;
            // 使用一个输入流从buffer里把数据读取出来
            while ((len = instream.read(buffer, 0, buffer.length)) != -1) {
                // 用输出流写入读到的数据，len代表读取的长度
                outstream.write(buffer, 0, len);
            }
            // 把outstream转换成byte数组
            data = outstream.toByteArray();
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            // The caller's input stream is closed here too, whether or not the read succeeded, so
            // it cannot be reused afterwards.
            FileUtils.silentlyCloseCloseable(outstream);
            FileUtils.silentlyCloseCloseable(instream);
        }
    }

    /**
     * Produces log text such as "(+350)" for a start time 350 ms ago.
     */
    public static String formatElapsed(long startTimeInMills) {
        return "(+" + (System.currentTimeMillis() - startTimeInMills) + ")";
    }

    /**
     * Path under the internal data files directory, app/download/<packageName>/ or app/download/
     * when the name is empty, ending with a separator. It is the fallback for getDownloadDir and
     * getPlayerDir.
     */
    public static String getDataDir(Context context, String packageName) {
        File dirDir;
        if (!TextUtils.isEmpty(packageName)) {
            dirDir = StorageCheckor.getInternalDataFilesDir(context,
                    "app/download/" + packageName + "/");
        } else {
            dirDir = StorageCheckor.getInternalDataFilesDir(context,
                    "app/download/");
        }
        return dirDir.getAbsolutePath() + File.separator;
    }

    /**
     * Null and missing files are ignored. Otherwise it uses the rename-then-delete routine, whose
     * result is discarded.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        deleteFileSafely(file.getAbsolutePath());
    }

    public static void deleteFileByPath(String filePath) {
        File file = new File(filePath);
        deleteFile(file);
    }

    public static String getLowerPlatformType() {
        return PlatformUtil.getLowerPlatformType(QyContext.getAppContext());
    }

    /**
     * Integer percentage truncated toward zero, for example 1 of 3 gives 33. A total of zero or
     * less yields 0, and finished > total gives more than 100.
     */
    public static int calcPercent(long finished, long total) {
        if (total <= 0) {
            return 0;
        }

        return (int) ((double) (finished) / total * 100);
    }

    /**
     * Adds traffic headers only on a mobile network or when isTrafficHeaderMultiLink is set. The
     * params come from the host callback and are expected as "key=value", optionally followed by a
     * separator and "userid=<id>".
     */
    public static void addTrafficHeader(Context context, HttpURLConnection cn, boolean isTrafficHeaderMultiLink) {
        boolean isMobileNetwork = NetworkTypeUtils.isMobileNetwork(context);
        DebugLog.log("DownloadHelper", "isMobileNetwork:", isMobileNetwork);
        DebugLog.log("DownloadHelper", "isMultiLink:", isTrafficHeaderMultiLink);
        boolean needTrafficHeader = isMobileNetwork || isTrafficHeaderMultiLink;
        if (!needTrafficHeader) {
            return;
        }
        if (cn != null) {
            String param = "";
            // With no host callback, param stays "" and only the "get traffic params failed" log
            // is written.
            if (FileDownloadManager.getHostCallback() != null) {
                param = FileDownloadManager.getHostCallback().getTrafficParams();
            }

            if (!TextUtils.isEmpty(param)) {
                DebugLog.log("DownloadHelper", "trafficParams:", param);
                String trafficValue;

                // For example, "k=v&userid=42" has userid at index 4. trafficValue becomes
                // substring(0, 3) = "k=v", dropping the separator, and the headers userid: 42 and
                // k: v are added.
                int userIdIndex = param.indexOf("userid=");

                if (userIdIndex != -1) {
                    // Math.max keeps the end index at 0 when "userid=" starts the string;
                    // trafficValue is then empty and only the user id header can be added.
                    trafficValue = param.substring(0, Math.max(userIdIndex - 1, 0));
                    String userId = param.substring(userIdIndex);
                    if (!TextUtils.isEmpty(userId)) {
                        String[] userInfos = userId.split("=");
                        // The user part runs to the end of the string, so anything after the id,
                        // such as "userid=42&x=1", splits into more than two pieces and no userid
                        // header is added.
                        if (userInfos.length == 2) {
                            cn.addRequestProperty(userInfos[0], userInfos[1]);
                            DebugLog.log("DownloadHelper", "key:", userInfos[0], "  value:", userInfos[1]);
                        }
                    }
                } else {
                    trafficValue = param;
                }

                if (!TextUtils.isEmpty(trafficValue)) {
                    DebugLog.log("DownloadHelper", "trafficValue:", trafficValue);
                    // A value that itself contains "=" splits into more than two pieces, and the
                    // header is skipped with a log line.
                    String[] values = trafficValue.split("=");
                    if (values.length == 2) {
                        cn.addRequestProperty(values[0], values[1]);
                        DebugLog.log("DownloadHelper", "key:", values[0], "  value:", values[1]);
                    } else {
                        DebugLog.log("DownloadHelper", "addTrafficParamsToHeader:split traffic value failed");
                    }
                } else {
                    DebugLog.log("DownloadHelper", "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                DebugLog.log("DownloadHelper", "addTrafficParamsToHeader:get traffic params failed");
            }
        }
    }

}
