/*
 * Runs a background message-loop thread that owns one native HCDN downloader task, created with
 * fixed "global" arguments, and forwards settings to it. When the looper is ready,
 * onLooperPrepared creates, registers and starts the task. Callers then push values either
 * directly, as reportDeviceState does with device JSON, or by posting codes 26 and 27 through
 * sendEmptyMessage, which the loop turns into switching local log collection on or off. The task
 * field is volatile because the loop thread writes it and caller threads read it. cancel quits the
 * loop, which ends run.
 */
package com.iqiyi.video.download.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iqiyi.psdk.base.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class GlobalCubeTask extends HandlerThread implements IHCDNDownloaderTaskCallBack {
    private final String TAG = "GlobalCubeTask";
    private Handler handler = null;
    /**
     * Null until onLooperPrepared creates the task; the setters only log when it is missing, so
     * values sent before that are dropped, not queued.
     */
    private volatile HCDNDownloaderTask downloaderTask;
    private HCDNDownloaderCreator mHCDNDownloaderCreator;
    public GlobalCubeTask(HCDNDownloaderCreator creator) {
        super("GlobalCubeTask");
        mHCDNDownloaderCreator = creator;
    }

    /**
     * Sends the JSON under "device_state"; an UnsatisfiedLinkError from the native library is
     * logged and swallowed, so it never reaches the caller.
     */
    private void setDeviceState(String json) {
        DebugLog.log(TAG, "setParams");
        if (downloaderTask != null) {
            try {
                downloaderTask.SetParam("device_state", json);
                DebugLog.log(TAG, "json = ", json);
            } catch (UnsatisfiedLinkError e) {
                ExceptionLogger.printStackTrace(e);
            }
        } else {
            DebugLog.log(TAG, "downloaderTask==null");
        }
    }

    @Override
    public void OnComplete(HCDNDownloaderTask task) {
        DebugLog.log(TAG, "OnComplete");
    }

    @Override
    public void OnError(HCDNDownloaderTask task, int errorCode) {
        DebugLog.log(TAG, "OnError");
    }

    @Override
    public void OnProcess(HCDNDownloaderTask task, long positon, long total) {
        DebugLog.log(TAG, "OnProcess");
    }

    @Override
    public void OnStartTaskSuccess(HCDNDownloaderTask task) {
        DebugLog.log(TAG, "OnStartTaskSuccess");
    }

    /**
     * Builds the handler lazily; with no looper the message is silently dropped.
     */
    public void sendEmptyMessage(int what) {
        handler = getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Quitting lets run return and the thread end, after which sendEmptyMessage finds no looper
     * and drops its messages.
     */
    public void cancel() {
        if (getLooper() != null) {
            getLooper().quit();
            DebugLog.log(TAG, "cancel()>>" + TAG + " exit message loop");
        }
        handler = null;
    }

    @Override
    protected void onLooperPrepared() {
        DebugLog.log(TAG, "onLooperPrepared()>>>" + TAG + " message looper is prepared");
        if(mHCDNDownloaderCreator == null) {
            cancel();
            return;
        }
        try {
            downloaderTask = mHCDNDownloaderCreator.CreateTask("global", "global", "global", "global.qsv", "global", "global", "global", "global", false);
            if (downloaderTask != null) {
                downloaderTask.RegisterTaskCallback(this);
                boolean startResult = downloaderTask.Start();
                DebugLog.log(TAG, "startResult = ", startResult);
            }
        } catch (UnsatisfiedLinkError e) {
            ExceptionLogger.printStackTrace(e);
            cancel();
        }
    }

    @Override
    public void run() {
        super.run();
        DebugLog.log(TAG, TAG + " is destroyed");
    }

    /**
     * HandlerThread.getLooper returns null while the thread is not alive and otherwise waits for
     * the looper, so a first call from another thread may block briefly.
     */
    private Handler getHandler() {
        if (getLooper() == null) {
            DebugLog.log(TAG, "getHandler()>>>there is no looper in this thread");
            return null;
        }

        if (handler == null)  {
            handler = new Handler(getLooper()) {
               @Override
               public void handleMessage(Message msg) {
                   switch (msg.what) {
                       // Code 26 turns local log collection on and 27 turns it off; other codes
                       // are ignored.
                       case 26:
                           DebugLog.log(TAG, "enable_collect_log 开始");
                           setLocalLog("true");
                           break;
                       case 27:
                           DebugLog.log(TAG, "enable_collect_log 结束");
                           setLocalLog("false");
                           break;
                   }
               }
            };
        }
        return handler;
    }

    public void reportDeviceState(int wifi, int power, int batteryState, int lockScreenState) {
        String deviceStateJson = constructDeviceJson(wifi, power, batteryState, lockScreenState);
        setDeviceState(deviceStateJson);
    }

    public void setLocalLog(String value) {
        if (downloaderTask != null) {
            try {
                downloaderTask.SetParam("locallog", value);
                DebugLog.log(TAG, "locallog=true");
            } catch (UnsatisfiedLinkError e) {
                ExceptionLogger.printStackTrace(e);
            }
        } else {
            DebugLog.log(TAG, "downloaderTask==null");
        }
    }

    /**
     * Only the model is real device data, passed through StringUtils.encodeUtf8; cpu, mem and tmem
     * are fixed at -1, and the four arguments go in unchanged.
     */
    public String constructDeviceJson(int wifi, int power, int battery, int lockScreen) {
        DebugLog.log(TAG, "constructJson");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model", StringUtils.encodeUtf8(DeviceUtil.getDeviceModel()));
            jsonObject.put("cpu", -1);
            jsonObject.put("mem", -1);
            jsonObject.put("tmem", -1);
            jsonObject.put("wifi", wifi);
            jsonObject.put("power", power);
            jsonObject.put("battery", battery);
            jsonObject.put("lockScreen", lockScreen);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
        String jsonResult = jsonObject.toString();
        DebugLog.log(TAG, "jsonResult = ", jsonResult);
        return jsonResult;
    }
}
