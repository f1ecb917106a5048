/*
 * Static helpers that turn download-service callbacks into Android Handler messages for a UI
 * handler, or write settings and local cache entries. Each notify or show method takes a
 * caller-supplied handler, picks a fixed integer message code, may attach a list, object or int
 * taken from the DownloadExBean, and posts it; the receiving handler decides what each code means.
 * A null handler means nothing is posted, and most methods log that case. The cache methods share
 * the DownloadDataCache singleton under the "DOWNLOAD" group, and the preference setters map an
 * int to a boolean where only 1 counts as true.
 */
package com.iqiyi.acg.videocomponent.download.ipc;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache;
import com.iqiyi.video.download.utils.ReddotPrefs;

import java.util.ConcurrentModificationException;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

public class VideoCallbackProcesser {
    private static final String TAG = "VideoCallbackProcesser";
    /**
     * 更新当前显示的列表
     */
    public static void notifyDataSetChanged(Handler handler) {
        if (handler != null) {
            // The message carries only what = 6, with no obj or args, so the receiver gets the
            // code alone.
            handler.sendEmptyMessage(6);
        } else {
            DebugLog.log(TAG, "CALLBACK_DATA_SET_CHANGE>>mVideoUIHandler!=null");
        }
    }

    /**
     * 通知更新video列表
     * @param handler
     * @param bean
     */
    public static void sendVideoListUpdate(Handler handler, DownloadExBean bean) {
        // Posting needs both a handler and a non-null video list; otherwise only diagnostic logs
        // are written and nothing reaches the UI.
        if (handler != null && bean.mVideoList != null) {
            // obtainMessage takes a pooled Message already targeted at this handler, so
            // sendMessage delivers it there.
            Message msg = handler.obtainMessage();
            msg.what = 28;
            // obj holds the same list object, not a copy, so the receiver and the download side
            // share it.
            msg.obj = bean.mVideoList;
            handler.sendMessage(msg);
        } else {
            if (handler == null) {
                DebugLog.log(TAG, "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (bean.mVideoObj == null) {
                DebugLog.log(TAG, "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoObj==null");
            }
        }
    }

    /**
     * 通知video状态变化
     * @param handler
     * @param bean
     */
    public static void notifyVideoStatusChanged(Handler handler, DownloadExBean bean) {
        // A status change is posted only when both the handler and the single video object are
        // present.
        if (handler != null && bean.mVideoObj != null) {
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = bean.mVideoObj;
            // arg1 carries bean.iValue next to the object, so the receiver gets both values in one
            // message.
            msg.arg1 = bean.iValue;
            handler.sendMessage(msg);
        } else {
            if (handler == null) {
                DebugLog.log(TAG, "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (bean.mVideoObj == null) {
                DebugLog.log(TAG, "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoObj==null");
            }
        }
    }

    /**
     * 通知数据发生变化了
     * @param handler
     */
    public static void notifyDataRefreshed(Handler handler) {
        // 数据刷新通知
        if (handler != null) {
            // Unlike most methods here, a null handler is skipped without any log.
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * 向界面发送回调消息
     * @param handler
     */
    public static void notifyCallback(Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(208);
        } else {
            DebugLog.log(TAG, "mVideoUIHandler==null");
        }
    }

    /**
     * 显示缓存等待对话框
     */
    public static void showContinueDialog(Handler handler) {
        if (handler != null) {
            // A plain new Message works here too, because sendMessage sets the target to this
            // handler.
            Message msg = new Message();
            msg.what = 30;
            handler.sendMessage(msg);
        } else {
            DebugLog.log(TAG, "MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG>>mVideoUIHandler==null");
        }
    }

    /**
     * 隐藏缓存等待对话框
     */
    public static void notifyDialogDismissed(Handler handler) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 31;
            handler.sendMessage(msg);
        }
    }

    /**
     * 显示流量弹窗
     * @param handler
     */
    public static void showTrafficDialog(Handler handler) {
        if (handler != null) {
            DebugLog.log(TAG, "send msg:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
            handler.sendEmptyMessage(400);
        } else {
            DebugLog.log(TAG, "mVideoUIHandler==null");
        }
    }

    /**
     * 显示离线弹窗
     * @param handler
     * @param bean
     */
    public static void showOfflineDialog(Handler handler, DownloadExBean bean) {
        if (handler != null) {
            int type = bean.iValue;
            Message msg = new Message();
            msg.arg1 = type;
            // arg1 passes bean.iValue through as the dialog type, so the receiver can tell
            // variants of message 4 apart.
            msg.what = 4;
            handler.sendMessage(msg);
        } else {
            DebugLog.log(TAG, "MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG>>mVideoUIHandler==null");
        }
    }

    /**
     * 刷新删除后的列表
     * @param handler
     * @param bean
     */
    public static void notifyDeleteSuccess(Handler handler, DownloadExBean bean) {
        // The early return comes before bean is read, so a null handler never touches bean.
        if (handler == null) {
            DebugLog.log(TAG, "CALLBACK_DELETE_SUCCESS>>mVideoUIHandler==null");
            return;
        }
        // obtainMessage(8) sets what to 8; arg1 and obj are then filled from the bean.
        Message msg = handler.obtainMessage(8);
        msg.arg1 = bean.iValue;
        msg.obj = bean.mVideoList;
        handler.sendMessage(msg);
    }

    /**
     * 保存下载option
     * @param option option
     */
    public static void setDownloadOption(int option) {
        // Only 1 enables the option; 0, 2 or -1 all store false.
        ReddotPrefs.setDownloadOption(option == 1);
    }

    /**
     * 保存vip提示时间
     * @param bean
     */
    public static void saveVipTipsTime(DownloadExBean bean) {
        // Stores the bean's long value under the key KEY_DOWNLOAD_VIP_TIPS in the app-wide
        // preferences.
        SharedPreferencesFactory.set(AppGlobals.appContext, "KEY_DOWNLOAD_VIP_TIPS", bean.lValue);
    }

    /**
     * 清空列表
     * @param handler
     */
    public static void notifyListCleared(Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * 删除本地缓存
     * @param ids
     */
    public static void removeLocalCache(List<String> ids) {
        long start = System.currentTimeMillis();
        // A null or empty id list removes nothing, but the elapsed-time log below is still
        // written.
        if (null != ids && !ids.isEmpty()) {
            for (String id : ids) {
                // Ids are used as cache keys exactly as given; updateLocalCache writes keys of the
                // form albumId~tvId, so an entry for album 100 and tv 200 is removed only by the
                // id "100~200".
                DownloadDataCache.getInstance().removeObject("DOWNLOAD", id);
                DebugLog.log(TAG, "remove local cache:", id);
            }
        }
        DebugLog.log(TAG, "remove local cache cost:", (System.currentTimeMillis() - start));
    }

    /**
     * 保存设置
     * @param cellularOption
     */
    public static void setCellularDownloadEnabled(int cellularOption) {
        // As with the other setters, only 1 turns cellular downloading on.
        ReddotPrefs.setCellularDownloadEnabled(cellularOption == 1);
    }

    /**
     * 通知下载系统的任务已经被更新
     * @param handler
     */
    public static void notifyTaskUpdated(Handler handler) {
        if (handler != null) {
            // Posts code 9 with no payload; a null handler is ignored silently.
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * 更新本地缓存
     * @param bean
     */
    public static void updateLocalCache(DownloadExBean bean) {
        long start;
        try {
            List<DownloadObject> dataList = bean.mVideoList;
            start = System.currentTimeMillis();
            if (dataList != null) {
                for (DownloadObject obj : dataList) {
                    // The key joins album and tv ids with "~", e.g. album 100 and tv 200 give
                    // "100~200", matching what removeLocalCache expects.
                    DownloadDataCache.getInstance().putObject("DOWNLOAD", obj.getAlbumId() + "~" + obj.getTVId(), obj);
                    DebugLog.log(TAG, "update local cache = ", obj.getFullName());
                }
            }
            DebugLog.log(TAG, "update local cache cost = ", (System.currentTimeMillis() - start));
        }catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 设置后台默认下载
     * @param bean
     */
    public static void setBackgroundDownload(DownloadExBean bean) {
        // bean.iValue of 1 enables background downloading; any other value disables it.
        ReddotPrefs.setBackgroundDownloadEnabled(bean.iValue == 1);
    }

    /**
     * 通知下载器数据集合长度更新
     * @param handler
     * @param msgType
     * @param data
     */
    public static void notifyDataSetUpdated(Handler handler, int msgType, List<DownloadObject> data) {
        // The message type is logged even when no handler is available.
        DebugLog.log(TAG, "notifyDataSetUpdated:", msgType);
        if (handler != null){
            // The caller chooses the code; a null list sends a bare message, otherwise the list
            // rides in obj.
            if (data == null) {
                handler.sendEmptyMessage(msgType);
            } else {
                Message msg = new Message();
                msg.what = msgType;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } else {
            DebugLog.log(TAG, "mVideoUIHandler==null");
        }
    }

}
