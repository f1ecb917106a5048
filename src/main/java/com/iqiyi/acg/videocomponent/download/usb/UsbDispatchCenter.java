/*
 * Receives USB transfer events as an action string plus a Bundle, turns them into numbered
 * messages and rebroadcasts each one as an app-wide Intent. dispatchMessage maps "connect",
 * "sendmsg" and "sendfile" to codes 0, 1 and 2 and handles each at once on the calling thread.
 * Bundle values are copied into static fields, so state carries over between calls: the last
 * VideoTransferInfo payload is kept and passed on when a file transfer ends. A batch "begin" opens
 * the transfer screen at most once per five seconds and sets a flag that delays broadcasts by one
 * second until a file transfer reports "end".
 */
package com.iqiyi.acg.videocomponent.download.usb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.download.module.PluginHelper;
import com.iqiyi.acg.videocomponent.download.transfer.ErrorCodeFilter;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * @Title: USBDispatchCenter
 * @description: USB连接，传片消息接收，分发
 */

public class UsbDispatchCenter {
    /**
     * True from a transfer-screen jump until a sendfile message with status "end"; while true,
     * broadcasts are posted one second late.
     */
    private static boolean delayed;

    /**
     * These static fields hold values from the latest bundle and are shared across all calls.
     */
    private static String status;
    private static String errMsg;
    private static String path;
    private static String filePath;
    /**
     * Last decoded VideoTransferInfo payload, later handed to handleTransferResult when a file
     * ends.
     */
    private static String message;
    private static String content;

    private static void jumpToTransfer(Context context){
        // Gives up without jumping when the global application context is unset.
        if (AppGlobals.appContext == null) {
            DebugLog.log("USBDispatchCenter", "mContext==null");
            return;
        }

        long time = SharedPreferencesFactory.get(context, "JUMP_TO_TRANSFER_TIME", 0L);
        // Throttles jumps to one per 5000 ms. For example, a stored time of 10000 and a current
        // time of 13000 differ by 3000, so the call returns.
        if (System.currentTimeMillis() - time < 5 * 1000) {
            DebugLog.log("USBDispatchCenter", "USB 传片，两次跳转时间过短, 返回");
            return;
        }

        if (context != null) {
            SharedPreferencesFactory.set(context, "JUMP_TO_TRANSFER_TIME", System.currentTimeMillis());
            delayed = true;
            // When context is non-null it must be an Activity, or this cast throws
            // ClassCastException.
            PluginHelper.jumpToVideoTransfer((Activity) context, 1);
        }
    }

    private static void handleMessage(Message msg, Context context) {
        Intent intent = new Intent();

        // A missing key in the bundle makes getString return null, which overwrites the earlier
        // value. A null obj leaves all previous values in place.
        if (msg.obj != null) {
            Bundle bundle = (Bundle) msg.obj;
            content = bundle.getString("content");
            path = bundle.getString("path");
            status = bundle.getString("status");
            errMsg = bundle.getString("errmsg");
        }

        switch (msg.what) {
            case 0:
                DebugLog.log("USBDispatchCenter", "MSG_CONNECT");
                intent.setAction("com.velreren.video.usb.connect.new");
                break;
            case 1:
                // The payload arrives Base64-encoded and is decoded before its type is read.
                content = ErrorCodeFilter.decodeBase64(content);

                String type = ErrorCodeFilter.parseType(content);
                DebugLog.log("USBDispatchCenter", "type = ", type);

                if ("BatchTransferStatus".equals(type)) {
                    String messageStatus = ErrorCodeFilter.isRetryableError(content);
                    DebugLog.log("USBDispatchCenter", "status = ", messageStatus);

                    // "begin" opens the transfer screen and sets no action on the intent.
                    if (messageStatus.equals("begin")) {
                        DebugLog.log("USBDispatchCenter", "MSG_SEND_ALL_FILE_BEGIN");
                        jumpToTransfer(context);
                    } else if (messageStatus.equals("end")) {
                        DebugLog.log("USBDispatchCenter", "MSG_SEND_ALL_FILE_END");
                        intent.setAction("com.velreren.video.usb.send_all_file_end.new");
                    }
                }  else if ("VideoTransferInfo".equals(type)) {
                    DebugLog.log("USBDispatchCenter", "MSG_SEND_MESSAGE");
                    // Kept so that a later sendfile "end" can match the finished file to this
                    // message.
                    message = content;
                    intent.setAction("com.velreren.video.usb.sendmsg.new");
                }

                break;
            case 2:
                DebugLog.log("USBDispatchCenter", "MSG_SEND_FILE");

                filePath = path;

                DebugLog.log("USBDispatchCenter", "myPath = ", filePath);

                // Only a finished transfer clears the delay flag and shows a toast.
                if (!TextUtils.isEmpty(status) && status.equals("end")) {
                    delayed = false;
                    // A non-empty code leads to an "added to offline viewing" toast. An empty code
                    // leads to an "added to local videos" toast with the file name.
                    String errCode = ErrorCodeFilter.handleTransferResult(message, filePath, status, errMsg);
                    if (!TextUtils.isEmpty(errCode)) {
                        ToastHelper.showToast(AppGlobals.appContext, errCode + " 添加至离线观看");
                    } else {
                        if (!TextUtils.isEmpty(filePath)) {
                            int index = filePath.lastIndexOf('/');
                            if (index != -1) {
                                // Here path equals filePath, so "/sdcard/a/movie.qsv" gives
                                // "movie.qsv".
                                String fileName = path.substring(index + 1);
                                DebugLog.log("USBDispatchCenter", "fileName = ", fileName);

                                ToastHelper.showToast(AppGlobals.appContext, fileName + " 添加至本地视频");
                            }
                        }
                    }
                }

                // The sendfile action is set whatever the status, so progress updates are
                // broadcast too.
                intent.setAction("com.velreren.video.usb.sendfile.new");
                break;
        }
        DebugLog.log("USBDispatchCenter", "USB action = ", intent.getAction());
        if (msg.obj != null) {
            // Receivers get the original bundle, so its "content" is still the undecoded Base64
            // string.
            intent.putExtras((Bundle) msg.obj);
        }

        if (delayed) {
            // Handler() binds to the calling thread's Looper, so a delayed broadcast needs a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppGlobals.appContext.sendBroadcast(intent);
                }

            }, 1000);
        } else {
            AppGlobals.appContext.sendBroadcast(intent);
        }
    }

    /**
     * Processes the event synchronously on the caller's thread; the Message is used only as a
     * holder and never goes through a queue.
     */
    public static void dispatchMessage(Context context, String action, Bundle data) {
        DebugLog.log("USBDispatchCenter", "******************dispatchMessage******************");
        if (!TextUtils.isEmpty(action)) {
            Message msg = new Message();
            switch (action) {
                case "connect":
                    msg.what = 0;
                    DebugLog.log("USBDispatchCenter", "ACTION_CONNECT");
                    break;
                case "sendmsg":
                    msg.what = 1;
                    DebugLog.log("USBDispatchCenter", "ACTION_SEND_MESSAGE");
                    break;
                case "sendfile":
                    msg.what = 2;
                    DebugLog.log("USBDispatchCenter", "ACTION_SEND_FILE");
                    break;
            }
            msg.obj = data;
            UsbDispatchCenter.handleMessage(msg, context);
        } else {
            DebugLog.log("USBDispatchCenter", "action==null");
        }
    }
}
