/*
 * Receives system broadcasts and handles them off the receiving thread: onReceive wraps each
 * intent in a ProcessBroadcastTask on the HCSDK executor, which dispatches on the action. A
 * connectivity change updates connection and heartbeat state, and a connect also resets the
 * restart count, sends a ping and uploads buffered pingbacks. Screen-off and user-present events
 * update HeartbeatState, and user-present also depends on whether the app is in the foreground.
 */
package com.iqiyi.hcim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.core.im.HCRestart;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

public class BroadcastCenter extends BroadcastReceiver {
    /**
     * Set once any connectivity broadcast has carried NetworkInfo; nothing in this class sets it
     * back to false, even on disconnect.
     */
    private static boolean mHasNetworkInfo = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("[BroadcastCenter] onReceive: " + intent.getAction());
        HCSDK.INSTANCE.getExecutor().execute(new ProcessBroadcastTask(context, intent));
    }

    @SuppressWarnings("deprecation")
    private static void onConnectivityAction(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info;

            if (connMgr != null) {
                info = connMgr.getActiveNetworkInfo();
            } else {
                info = null;
            }

            // No active network is handled as a disconnect, and mHasNetworkInfo is left unchanged.
            if (info == null) {
                QuillHelper.write("BroadcastCenter", "[BroadcastCenter] onConnectivityAction, info == null");
                onNetworkDisconnected();
                return;
            }

            // The earlier value is kept so that ConnState is invalidated only for a connect that
            // follows an earlier broadcast with info; the first such broadcast does not invalidate
            // it.
            boolean hasNetworkInfoBackup = mHasNetworkInfo;
            mHasNetworkInfo = true;
            QuillHelper.write("BroadcastCenter", "[BroadcastCenter], onConnectivityAction: " + info);

            if (info.isConnected()) {
                HCRestart.INSTANCE.resetRepeatCount();
                if (hasNetworkInfoBackup) {
                    ConnState.getInstance().setInvalid();
                }
                // After a connect, a ping is sent from a child thread and buffered pingbacks are
                // uploaded.
                HCPing.INSTANCE.sendOnChildThread();
                PingbackStore.INSTANCE.batchUpload();
            } else {
                onNetworkDisconnected();
            }
        } catch (Throwable throwable) {
            L.e("[BroadcastCenter] onConnectivityAction, "
                    + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
        }
    }

    private static void onNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.getInstance().onNetworkDisconnected();
    }

    private static void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    private static void onUserPresent(Context context) {
        // Unlocking with the app in the foreground also resets the restart repeat count; in the
        // background only the heartbeat state changes.
        if (HCTools.isRunningForeground(context)) {
            HCRestart.INSTANCE.resetRepeatCount();
            HeartbeatState.onForegroundUnlock();
        } else {
            HeartbeatState.onBackgroundUnlock();
        }
    }

    private static class ProcessBroadcastTask implements Runnable {
        private Context context;
        private Intent intent;

        @Override
        public void run() {
            // Intents without an action are ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            L.d("[ProcessBroadcastTask] run: " + intent.getAction());

            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    onConnectivityAction(context);
                    break;

                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;

                case Intent.ACTION_USER_PRESENT:
                    onUserPresent(context);
                    break;

                // Any other action is only logged.
                default:
                    L.d("[ProcessBroadcastTask] no use action, nothing to do.");
                    break;
            }
        }

        private ProcessBroadcastTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }
    }
}
