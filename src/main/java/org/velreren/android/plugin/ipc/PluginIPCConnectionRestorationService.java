package org.velreren.android.plugin.ipc;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * this service is used for restore IPC connection that built before when IPC server is killed by system
 */
public class PluginIPCConnectionRestorationService extends IntentService {

    public static final String ACTION_LAUNCH_HOST_PROCESS = "action_launch_host_process";

    private static final String TAG = "IPCConnectionRestoration";

    /**
     * The name is used for the worker thread. IntentService handles intents one at a time off the
     * main thread and stops itself when the queue is empty.
     */
    public PluginIPCConnectionRestorationService() {
        super(PluginIPCConnectionRestorationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // protect incorrect intent
        if (null == intent || null == intent.getAction() || !intent.getAction().equals(ACTION_LAUNCH_HOST_PROCESS)) {
            // Only ACTION_LAUNCH_HOST_PROCESS triggers a restore; a null or other intent is
            // ignored.
            return;
        }
        final PluginHistoryRecorder recorder = PluginHistoryRecorder.getInstance();
        final List<PluginHistoryRecorder.PluginRecord> cachedRecords = recorder.getCachedPluginRecords();
        // protect no recorded plugins
        if (null == cachedRecords || cachedRecords.size() <= 0) {
            // no recorded plugin can restore, return
            return;
        }

        // traverse cachedRecord
        int size = cachedRecords.size();
        for (int i = 0; i < size; i++) {
            PluginHistoryRecorder.PluginRecord record = cachedRecords.get(i);
            // A record with a positive pid is restored only if that pid is still a live plugin
            // process, and is then rebound. If the process is dead, the record is skipped. Records
            // without a pid are only handed to IpcServiceManager, with no bind.
            if (record.pid > 0) {
                // this record has process, check if process alive
                if (isProcessExist(record.pid)) {
                    // alive process found.
                    IpcServiceManager.asignPluginRecord(record);
                    // try to bind to it
                    IPCPlugNative.getInstances().bindService(getApplicationContext(), record.serviceName);
                }
            } else {
                IpcServiceManager.asignPluginRecord(record);
            }
        }
    }

    /**
     * Check if plugin process alive by it's pid
     * @param pid
     * @return true for pid exist
     */
    private boolean isProcessExist(int pid) {
        // A missing context, ActivityManager or process list answers false, so the record counts
        // as dead.
        Context ctx = QyContext.sAppContext;
        if (null == ctx) {

            // no found by default
            return false;
        }
        PluginDebugLog.runtimeLog(TAG, "try to check existence of process with pid " + pid);
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        if (null == am || null == am.getRunningAppProcesses()) {

            // no found by default
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = iterator.next();
            // Both the name prefix and the pid must match, so a pid now reused by some other
            // process does not count.
            if (process.processName != null && process.processName.startsWith("com.velreren.video:") && process.pid == pid) {

                PluginDebugLog.runtimeLog(TAG, "process with pid " + pid + " exist");
                return true;
            }
        }

        // no found by default
        return false;
    }


}
