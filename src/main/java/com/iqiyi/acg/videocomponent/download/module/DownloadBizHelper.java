/*
 * Static facade over the download subsystem. Service binding and connection state go through the
 * DownloadIPCCenter singleton, UI handlers through CallbackProcessor, and in-memory entries
 * through DownloadDataCache. Finished-video lookups and record queries go through the
 * DownloadRecordProvider operator, and config-file reads go through the download config manager.
 * The callback-based methods adapt the subsystem's listener interfaces to the generic Callback and
 * treat a null callback as a no-op. Transfer broadcasts are either answered with a toast and the
 * download center, or handed on to UsbDispatchCenter.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.download.usb.UsbDispatchCenter;
import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.ipc.CallbackProcessor;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;
import com.iqiyi.acg.videocomponent.download.transfer.ErrorCodeFilter;
import com.iqiyi.video.download.config.QiyiDownloadConfigMgr;
import com.iqiyi.video.download.db.DownloadRecordProvider;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.download.BindCallback;
import org.velreren.video.module.api.download.ISearchCfgFileListener;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;

public class DownloadBizHelper {

    /**
     * 开启和下载器服务的连接。
     */
    public static <V> void bindDownloadService(Activity download_service, boolean flag, final Callback<V> callback) {
        // Adapts BindCallback to Callback: a failure passes its message to onFail, and a success
        // calls onSuccess with null because binding produces no result value.
        DownloadIPCCenter.getInstance().bindService(download_service, flag, new BindCallback() {
            @Override
            public void bindFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void bindSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 设置Video界面的Handler。
     */
    public static void setVideoUIHandler(Handler mHandler) {

        // The null check only changes the log text; the handler, null or not, is still passed to
        // CallbackProcessor below.
        if (mHandler == null) {
            DebugLog.d("DownloadBizHelper", "setVideoUIHandler>>null");
        } else {
            DebugLog.d("DownloadBizHelper", "setVideoUIHandler>>mHandler");
        }

        CallbackProcessor.getInstance().setHandler(mHandler);
    }

    /**
     * 关闭和下载器服务的连接。
     */
    public static void unbindDownloadService(Activity download_service) {

        DownloadIPCCenter.getInstance().unbindService(download_service);
    }

    /**
     * 查询下载器是否成功连接。
     */
    public static boolean isDownloadServiceBound() {

        return DownloadIPCCenter.getInstance().isServiceConnected();
    }

    /**
     * 初始化离线服务，重置重启次数。
     */
    public static void initDownloadService() {

        // Sets the IPC center's reboot counter back to zero so the new session starts with no
        // recorded restarts.
        DownloadIPCCenter.getInstance().setRebootCount(0);
    }

    /**
     * 设置MainUI页面的Handler。
     */
    public static void setMainUIHandler(Handler mHandler) {

        // As in setVideoUIHandler, only the log line depends on null; the handler is stored as the
        // dialog handler, which getMainUIHandler reads back through getDialogHandler.
        if (mHandler == null) {
            DebugLog.d("DownloadBizHelper", "setMainUIHandler>>null");
        } else {
            DebugLog.d("DownloadBizHelper", "setMainUIHandler>>mHandler");
        }
        CallbackProcessor.getInstance().setDialogHandler(mHandler);
    }

    /**
     * 获取VideoActivity页面的Handler。
     */
    public static Handler getVideoUIHandler() {

        // Pairs with setVideoUIHandler; both use CallbackProcessor's plain handler accessors
        // rather than the dialog handler.
        return CallbackProcessor.getInstance().getHandler();
    }

    /**
     * 删除下载缓存数据中的一条记录。
     */
    public static void deleteCacheEntry(String albumId, String key) {

        // Entries are addressed by album id plus key, the same pair putCacheEntry uses to add
        // them.
        DownloadDataCache.getInstance().removeObject(albumId, key);
    }

    /**
     * 获取已缓存视频的单集。
     *
     * @param album_id 专辑id
     * @param video_id 单集id
     */
    public static DownloadObject getFinishedVideoByAidTvid2(String album_id, String video_id) {

        return DownloadRecordProvider.getInstance().getOperator().getFinishedVideoByAidTvid(album_id, video_id);
    }

    /**
     * 同步从配置文件读取下载信息。
     *
     * @param path 配置文件路径
     */
    public static <V> void readConfigSync(String path, final Callback<V> callback) {

        // Both listener events map to onSuccess: finding a config file reports null, and the
        // finished search reports the DownloadObject list cast to V. Callers must therefore tell a
        // null result from a list result. V must accept a List, because the unchecked cast fails
        // only where the caller uses the value.
        QiyiDownloadConfigMgr.getInstance().readFromConfigSync(path,
                new ISearchCfgFileListener() {
                    @Override
                    public void onFindCfgFile() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onSearchCfgFileFinish(List<DownloadObject> list) {
                        if (callback != null) {
                            callback.onSuccess((V) list);
                        }
                    }
                });
    }

    private static String getQsvFileName(String path){

        if (!TextUtils.isEmpty(path)) {
            // Takes the text between the last slash and the first ".qsv" after it. For example,
            // "/sdcard/a/movie.qsv" gives iHead 9 and iTail 15, so the result is "movie". A path
            // with no slash, or with no ".qsv" after the last slash, returns null.
            int iHead = path.lastIndexOf('/');
            int iTail = path.indexOf(".qsv", iHead + 1);
            return (iHead != -1 && iTail != -1) ? path.substring(iHead + 1, iTail) : null;
        }
        
        return null;
    }


    /**
     * 异步从配置文件读取下载信息。
     *
     * @param path 配置文件路径
     */
    public static <V> void readConfigAsync(String path, final Callback<V> callback) {

        // Same adapter as readConfigSync, but it uses the manager's asynchronous read, so the
        // callback can run after this method has returned.
        QiyiDownloadConfigMgr.getInstance().readFromConfigAsync(path,
                new ISearchCfgFileListener() {
                    @Override
                    public void onFindCfgFile() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onSearchCfgFileFinish(List<DownloadObject> list) {
                        if (callback != null) {
                            callback.onSuccess((V) list);
                        }
                    }
                });
    }

    /**
     * 获取MainUI页面的Handler。
     */
    public static Handler getMainUIHandler() {

        return CallbackProcessor.getInstance().getDialogHandler();
    }

    /**
     * 往下载缓存数据中添加一条记录。
     */
    public static void putCacheEntry(String albumId, String key, Object value) {

        DownloadDataCache.getInstance().putObject(albumId, key, value);
    }

    /**
     * 获取已缓存视频的单集。
     *
     * @param video_id 单集id
     */
    public static DownloadObject getFinishedVideoByTvid2(String video_id) {

        return DownloadRecordProvider.getInstance().getOperator().getFinishedVideoByTvid(video_id);
    }

    /**
     * 获取已缓存视频的单集。
     *
     * @param album_id 专辑id
     * @param episode  集数
     */
    public static DownloadObject getFinishedVideoByAidEpisode2(String album_id, String episode) {

        return DownloadRecordProvider.getInstance().getOperator().getFinishedVideoByAidEpisode(album_id, episode);
    }

    /**
     * 查询该视频是否在缓存列表。
     *
     * @return 1表示已缓存完成，2表示在缓存列表中，0表示其他情况
     */
    @Deprecated
    public static int getCacheStatus(String albumId, String tvId) {

        // The finished check comes first, so a video that is both finished and listed returns 1; a
        // null cache instance falls through to 0.
        DownloadDataCache mDataCache = DownloadDataCache.getInstance();
        if (mDataCache != null) {
            if (mDataCache.isFinishedTv(albumId, tvId)) {
                return 1;
            } else if (mDataCache.containsTvId(albumId, tvId)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * 查询所有下载的记录。
     */
    public static List<DownloadObject> getAllDownloadRecords() {

        return DownloadRecordProvider.getInstance().getOperator().getDownloadRecordByAll();
    }

    /**
     * 设置下载总开关
     */
    public static void setDownloadEnabled(boolean enable) {

        DownloadIPCCenter.getInstance().setStopRequested(enable);
    }

    public static void onDownloadPageClosed(Activity download_service) {
        
    }

    /**
     * 处理数据迁移广播接收器
     */
    public static void handleTransferReceiver(Context mContext, Bundle bundle) {
        // A missing bundle is ignored without any logging.
        if (bundle == null) return;

        String action = bundle.getString("action");
        String content = bundle.getString("content");
        String path = bundle.getString("path");
        String status = bundle.getString("status");
        String errmsg = bundle.getString("errmsg");

        DebugLog.log("DownloadBizHelper", "******************TransferReceiver******************");
        DebugLog.log("DownloadBizHelper", "content = ", content);
        DebugLog.log("DownloadBizHelper", "action = ", action);
        // Logs content a second time after Base64 decoding; decodeBase64 turns a null value into
        // an empty string.
        DebugLog.log("DownloadBizHelper", "content = ", decodeBase64(content));
        DebugLog.log("DownloadBizHelper", "path = ", path);
        DebugLog.log("DownloadBizHelper", "status = ", status);
        DebugLog.log("DownloadBizHelper", "errmsg = ", errmsg);

        // With no action, the bundle is treated as a completed file reception. The toast names the
        // .qsv file when a name can be parsed from path, and otherwise shows the generic message;
        // the download center is then launched for that path. Any non-empty action is routed to
        // UsbDispatchCenter with the full bundle.
        if (TextUtils.isEmpty(action)) {
            String qsvName = getQsvFileName(bundle.getString("path"));
            DebugLog.log("DownloadBizHelper", "path = ", path);
            ToastHelper.showToast(mContext, qsvName == null ? "已成功接收来自PC端的视频文件" : "已成功接收" + qsvName +"文件");

            ErrorCodeFilter.launchDownloadCenter(mContext, path);
        } else {
            UsbDispatchCenter.dispatchMessage(mContext, action, bundle);
        }
    }

    /**
     * base64解码
     *
     */
    private static String decodeBase64(String encoded) {
        // A null input returns an empty string without calling the decoder.
        if (encoded == null) return "";

        String result = "";

        // Base64.decode throws IllegalArgumentException on malformed input. It is not caught here,
        // so it propagates out of handleTransferReceiver before the action check runs.
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // The decoded bytes are interpreted as UTF-8 text.
        result = new String(bytes, StandardCharsets.UTF_8);

        DebugLog.log("DownloadBizHelper", "decodeBase64 = ", result);

        return result;
    }

    public static void showContinueDownloadPrompt(Activity act) {
        DebugLog.log("DownloadBizHelper", "showContinueDownloadOnHomePage:traffic is insufficient");

        // The check and any resulting prompt are left entirely to DownloadLogicHelper, which
        // receives the same activity.
        DownloadLogicHelper.checkAuthAndPrompt(act);
    }
}
