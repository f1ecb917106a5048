/*
 * Sends commands from the host to the video transfer plugin. Every command method builds a fresh
 * IPCBean addressed to the videotransfer package and sets what to an IPCDataEnum ordinal. Some
 * methods add a payload: a download object, a key list, or type and count. The bean goes to
 * IpcPlugin.notifyIPC and no result comes back to the caller. Logging sits in try/catch blocks, so
 * an exception thrown while logging never stops the send. getQiyiContext and getQyidV2 are small
 * lookups that use no IPC.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.content.Context;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.context.QyContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class TransferPluginController {

    public static final String TAG = "TransferPluginController";

    /**
     * 添加下载任务
     *
     * @param aid      视频aid
     * @param tid      视频tvid
     * @param fileDir  下载路径
     * @param fileName 文件名字
     * @param imgUrl   图片地址
     * @param title    标题
     * @param length   视频长度
     */
    public static void addTransferTask(String aid, String tid, String fileDir, String fileName, String imgUrl, String title, int length, String clm) {
        // The try only guards logging; the bean below is sent even if logging throws.
        try {
            DebugLog.log("dev_transfer", "addTransferTask");
            DebugLog.log(TAG, "aid = ", aid);
            DebugLog.log(TAG, "tvid = ", tid);
            DebugLog.log(TAG, "fileDir = ", fileDir);
            DebugLog.log(TAG, "fileName = ", fileName);
            DebugLog.log(TAG, "imgUrl = ", imgUrl);
            DebugLog.log(TAG, "title = ", title);
            DebugLog.log(TAG, "length = ", length);
            DebugLog.log(TAG, "clm = ", clm);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_ADD.ordinal();
        // Argument mapping: subTitle "", cid 0, displayType 0, clicked 0, and vid is tid converted
        // to a string. For example tid "123" gives vid "123", and a null tid gives the text
        // "null".
        bean.mVideoTransferDownloadObj = new VideoTransferDownloadObj().init(aid, tid, fileDir, fileName, imgUrl, title, "", length, 0, clm, tid + "", 0, 0);
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 添加下载任务
     *
     * @param aid      视频aid
     * @param tid      视频tvid
     * @param fileDir  下载路径
     * @param fileName 文件名字
     * @param imgUrl   图片地址
     * @param title    标题
     * @param length   视频长度
     */
    public static void addTransferTask(String aid, String tid, String fileDir, String fileName, String imgUrl, String title, int length) {
        try {
            DebugLog.log(TAG, "aid = ", aid);
            DebugLog.log(TAG, "tvid = ", tid);
            DebugLog.log(TAG, "fileDir = ", fileDir);
            DebugLog.log(TAG, "fileName = ", fileName);
            DebugLog.log(TAG, "imgUrl = ", imgUrl);
            DebugLog.log(TAG, "title = ", title);
            DebugLog.log(TAG, "length = ", length);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_ADD.ordinal();
        // Same as the clm overload, but clm is the empty string and displayType stays 0.
        bean.mVideoTransferDownloadObj = new VideoTransferDownloadObj().init(aid, tid, fileDir, fileName, imgUrl, title, "", length, 0, "", tid + "", 0, 0);
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 添加下载任务
     *
     * @param aid      视频aid
     * @param tid      视频tvid
     * @param fileDir  下载路径
     * @param fileName 文件名字
     * @param imgUrl   图片地址
     * @param title    标题
     * @param length   视频长度
     * @param displayType   视频显示类型
     */
    public static void addTransferTask(String aid, String tid, String fileDir, String fileName, String imgUrl, String title, int length, String clm, int displayType) {
        try {
            DebugLog.log("dev_transfer addTransferTask");
            DebugLog.log(TAG, "aid = ", aid);
            DebugLog.log(TAG, "tvid = ", tid);
            DebugLog.log(TAG, "fileDir = ", fileDir);
            DebugLog.log(TAG, "fileName = ", fileName);
            DebugLog.log(TAG, "imgUrl = ", imgUrl);
            DebugLog.log(TAG, "title = ", title);
            DebugLog.log(TAG, "length = ", length);
            DebugLog.log(TAG, "clm = ", clm);
            DebugLog.log(TAG, "displayType = ", displayType);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_ADD.ordinal();
        // Only this overload passes a caller-chosen displayType; clicked is still 0.
        bean.mVideoTransferDownloadObj = new VideoTransferDownloadObj().init(aid, tid, fileDir, fileName, imgUrl, title, "", length, 0, clm, tid + "", displayType, 0);
        IpcPlugin.getInstances().notifyIPC(bean);
    }
    /**
     * 删除下载任务
     *
     * @param mDownloadKeys 下载任务key集合
     */
    public static void delTransferTask(List<String> mDownloadKeys) {
        try {
            // A null list throws NullPointerException here, which the catch absorbs; the bean is
            // then sent with null keys.
            for (String downloadKey : mDownloadKeys) {
                DebugLog.log(TAG, "downloadKey = ", downloadKey);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_DELETE.ordinal();
        // The bean holds the caller's list reference itself, so changes to the list before sending
        // show up in the bean.
        bean.mDownloadKeys = mDownloadKeys;
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 播放视频
     *
     * @param downloadKey 下载任务key
     * @param fileName    文件名字
     * @param filePath    下载路径
     */
    public static void playVideo(String downloadKey, String fileName, String filePath) {
        try {
            DebugLog.log(TAG, "downloadKey = ", downloadKey);
            DebugLog.log(TAG, "fileName = ", fileName);
            DebugLog.log(TAG, "filePath = ", filePath);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_PLAY.ordinal();
        // A bare object is used: only key, name and path are set. subTitle stays "", the numbers
        // stay 0, and the other strings stay null.
        bean.mVideoTransferDownloadObj = new VideoTransferDownloadObj();
        bean.mVideoTransferDownloadObj.downloadKey = downloadKey;
        bean.mVideoTransferDownloadObj.fileName = fileName;
        bean.mVideoTransferDownloadObj.filePath = filePath;
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * 跳转到反馈界面
     */
    public static void jumpToFeedbackActivity() {
        DebugLog.log(TAG, "jumpToFeedbackActivity");
        // Feedback, settings, download and local-video jumps carry no payload; only package and
        // what distinguish them.
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_FEEDBACK.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    public static void jumpToSettingsActivity() {
        DebugLog.log(TAG, "jumpToSettingsActivity");
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_SETTINGS.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    public static void jumpToDownloadActivity() {
        DebugLog.log(TAG, "jumpToDownloadActivity");
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_DOWNLOAD_UI.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    public static void jumpToLocalVideoActivity() {
        DebugLog.log(TAG, "jumpToLocalVideoActivity");
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_LOCAL_VIDEO_UI.ordinal();
        IpcPlugin.getInstances().notifyIPC(bean);
    }
    public static Context getQiyiContext(Context context) {
        // Delegates to ContextUtils to map the given context to its original context.
        return ContextUtils.getOriginalContext(context);

    }

    /**
     * 获取设备识别码
     */
    public static String getQyidV2() {
        // Looked up by the provider path "common/qyidv2" with the app context; a non-String result
        // fails the cast.
        return (String) QyContextProvider.obtain(QyContext.sAppContext, "common/qyidv2");
    }

    /**
     * 更新下载任务状态
     */
    public static void updateTransferTask(List<String> mDownloadKeys, int type, int downloadState) {
        try {
            for (String downloadKey : mDownloadKeys) {
                DebugLog.log(TAG, "downloadKey = ", downloadKey);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.videotransfer";
        bean.what = IPCPlugNative.IPCDataEnum.VIDEO_TRANSFER_UPDATE.ordinal();
        bean.mDownloadKeys = mDownloadKeys;
        // downloadState travels in the bean's count field, and type in its type field.
        bean.type = type;
        bean.count = downloadState;
        IpcPlugin.getInstances().notifyIPC(bean);
    }

}
