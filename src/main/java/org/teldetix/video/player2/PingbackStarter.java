package org.teldetix.video.player2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.android.pingback.PingbackManager;
import org.teldetix.video.statistics.EmptyPingbackImpl;
import org.teldetix.video.statistics.PingbackController;

public class PingbackStarter {
    /**
     * If releasing resources or starting the manager throws, the error is logged and the adapter
     * that sends nothing is installed instead.
     */
    public static void startPingback(@NonNull Context pluginContext) {
        try {
            PlayerEnvironmentHelper.releaseResources();
            PingbackManager.start();
        } catch (Exception e) {
            PlayerLog.logDebug("qiyippsplay", e.getMessage());
            PingbackController.setAdapter(new EmptyPingbackImpl());
        }
    }
}
