/*
 * Starts pingback collection; if either start-up call throws an Exception, it logs the message and
 * installs an empty pingback implementation instead, so the failure does not reach initAppForQiyi.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import org.teldetix.video.statistics.EmptyPingbackImpl;
import org.teldetix.video.statistics.PlayerPingbackController;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.PingbackManager;

public class QYAppInitUtil {
    public static void initPingbackManager(@NonNull Context context) {
        // 统计, Pingback 统计
        try {
            PlayerCommonParameterHelper.initPingbackManager();
            PingbackManager.start();
        } catch (Exception e) {
            // Only Exception is caught; an Error still propagates.
            DebugLog.d("qiyippsplay", e.getMessage());
            // 如果初始化pingback失败，默认不发送任何pingback
            PlayerPingbackController.setPingbackImpl(new EmptyPingbackImpl());
        }
    }
}
